package com.belvitia.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.belvitia.view.DragGrid;

class ChannelAnimationListener implements Animation.AnimationListener {
    final ChannelActivity activity;
    final ViewGroup container;
    final View itemView;
    final GridView gridView;

    ChannelAnimationListener(ChannelActivity activity, ViewGroup container, View itemView, GridView gridView) {
        this.activity = activity;
        this.container = container;
        this.itemView = itemView;
        this.gridView = gridView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // isEditMode stays true for the whole animation and is cleared only in onAnimationEnd.
        activity.isEditMode = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The moving copy is removed from its container before the adapters refresh.
        container.removeView(itemView);
        // A move out of the DragGrid shows the new last cell of otherAdapter and drops the moved
        // cell from userAdapter; a move out of the other grid does the reverse.
        if (gridView instanceof DragGrid) {
            activity.otherAdapter.setLastItemVisible(true);
            activity.otherAdapter.notifyDataSetChanged();
            activity.userAdapter.removeSelected();
        } else {
            activity.userAdapter.setLastItemVisible(true);
            activity.userAdapter.notifyDataSetChanged();
            activity.otherAdapter.removeSelected();
        }
        activity.isEditMode = false;
    }
}
