/*
 * Opens the landscape reading settings dialog. A click hides the bottom menu and inflates the
 * settings layout. It wires the quality radio group to the activity's QualityChangeListener and
 * preselects the button that matches the source config level, then shows a full-width dialog
 * pinned to the bottom. The more-setting button and both turn buttons get listeners that reach the
 * activity through this object.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvitia.activity.R;

class ReadSettingDialogClickListener implements View.OnClickListener{
    final ComicLandscapeViewActivity activity;
    ReadSettingDialogClickListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.updateBannerVisibility();
        activity.menuVisible = !activity.menuVisible;
        activity.bottomMenuView
                .setVisibility(View.GONE);// 隐藏底部栏
        activity.readInfoLayout.removeView(activity.bottomMenuView);// 去除底部栏
        if (activity.getBooleanPref("showRightCorner",true)){
            activity.systemInfoLayout.setVisibility(View.VISIBLE);
        }else {
            activity.systemInfoLayout.setVisibility(View.GONE);
        }
        LayoutInflater factory1 = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater inflater1 = factory1;
        final View popupView1 = inflater1.inflate(R.layout.read_setting_land_layout, null);
        RadioGroup radioGroup = (RadioGroup) popupView1.findViewById(R.id
                .radiogroup);
        // The listener is attached before the preselection below, so radioGroup.check can invoke
        // it; qualityChangeCount is reset to 0 just before that happens.
        radioGroup.setOnCheckedChangeListener(activity.new QualityChangeListener());
        // With no source config, the radio group keeps the checked state from its layout and
        // qualityChangeCount is left unchanged.
        if (activity.sourceConfig != null) {
            // An empty level defaults to 2. For example, "1" selects liuchang and "3" selects
            // gaoqing, and a number outside 1 to 3 leaves the check unchanged; a non-numeric level
            // makes parseInt throw.
            int level = 2;
            if (!TextUtils.isEmpty(activity.sourceConfig.level)) {
                level = Integer.parseInt(activity
                        .sourceConfig.level);
            }
            activity.qualityChangeCount = 0;
            switch (level) {
                case 1:
                    radioGroup.check(R.id.liuchang);
                    break;
                case 2:
                    radioGroup.check(R.id.biaoqing);
                    break;
                case 3:
                    radioGroup.check(R.id.gaoqing);
                    break;
            }

        }
        final Dialog dialog1 = new Dialog(activity, R.style
                .light_style);
        dialog1.addContentView(popupView1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog1.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams1 = dialog1.getWindow().getAttributes();
        layoutParams1.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog1.getWindow().setAttributes(layoutParams1);
        dialog1.getWindow().setGravity(Gravity.BOTTOM);
        dialog1.show();
        TextView turn_left_back = (TextView)
                popupView1.findViewById(R.id
                        .turn_left);
        TextView more_setting = (TextView)
                popupView1.findViewById(R.id
                        .more_setting);
        TextView turn_right_next = (TextView)
                popupView1.findViewById(R
                        .id.turn_right);
        // Both turn buttons only show the land_mode_not_turn_to_page toast, through
        // TurnLeftClickListener and TurnRightClickListener.
        more_setting.setOnClickListener(new MoreSettingClickListener(this));
        turn_left_back.setOnClickListener(new TurnLeftClickListener(this));
        turn_right_next.setOnClickListener(new TurnRightClickListener(this));
    }
}
