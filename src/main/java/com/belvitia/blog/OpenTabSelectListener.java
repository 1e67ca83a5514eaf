/*
 * Click handler that opens TabSelectActivity with the extra "tag" set to "2". It first finishes
 * other activities on the ActivityStack, then starts the new one and finishes the current
 * activity.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.TabSelectActivity;
import com.belvitia.common.ActivityStack;

class OpenTabSelectListener implements View.OnClickListener {
    final BookShelfCollectionFragment owner;

    OpenTabSelectListener(BookShelfCollectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(), TabSelectActivity.class);
        intent.putExtra("tag", "2");
        // getClass() here is this listener's class, and that is the value finishAllExcept
        // receives.
        ActivityStack.getInstance().finishAllExcept(getClass());
        owner.startActivity(intent);
        owner.getActivity().finish();
    }
}
