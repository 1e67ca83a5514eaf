/*
 * Closes the reading menu and opens a bottom sheet for image quality and page-turning mode. The
 * mode buttons get TurnListClickListener, LeftHandModeClickListener and
 * RightHandModeClickListener; the last two hold the dialog so they can dismiss it. The
 * more-settings button gets MoreSettingClickListener2. Each of these listeners reaches the
 * activity through this listener's field.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

class ReadSettingClickListener implements View.OnClickListener {
    /**
     * Package-visible so the sheet's listeners can reach the activity through it.
     */
    final ComicPortraitViewActivity activity;

    ReadSettingClickListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ((activity.dimView != null) && (activity.dimView.getVisibility() == View.VISIBLE)) {
            activity.dimView.setVisibility(View.GONE);
        }
        if (activity.danmakuView != null && activity.danmakuView.isShown()) {
            activity.danmakuView.hide();
        }
        activity.updateAdVisibility();
        // As in the other menu buttons, menuOpen is flipped, so the menu is expected to be open.
        activity.menuOpen = !activity.menuOpen;
        activity.menuView.setVisibility(View.GONE);
        activity.readInfoLayout.removeView(activity.menuView);
        activity.refreshDanmuButton();
        boolean showCornerInfo = activity.getBooleanPref("showRightCorner", true);
        if (showCornerInfo) {
            activity.systemInfoLayout.setVisibility(View.VISIBLE);
        } else {
            activity.systemInfoLayout.setVisibility(View.GONE);
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.read_setting_layout, null);

        final Dialog dialog = new Dialog(activity, R.style.light_style);
        dialog.addContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // With BOTTOM gravity, the sheet spans the full width at the bottom of the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        // The quality listener is attached before the programmatic check below, so that check also
        // reaches QualityListener. qualityChangeCount is zeroed just before the check.
        radioGroup
                .setOnCheckedChangeListener(activity.new QualityListener());
        if (activity.sourceConfig != null) {
            // An empty level counts as 2, and "1", "2" and "3" select their radio buttons. Any
            // other number selects none, and a non-numeric level makes parseInt throw. With no
            // sourceConfig, nothing is checked and the count keeps its old value.
            String level = activity.sourceConfig.level;
            int lev2;
            if (!TextUtils.isEmpty(level)) {
                lev2 = Integer.parseInt(level);
            } else {
                lev2 = 2;
            }
            activity.qualityChangeCount = 0;
            switch (lev2) {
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
        TextView turnlistview = (TextView) view.findViewById(R.id.turn_list);
        TextView turnleftview = (TextView) view.findViewById(R.id.turn_left);
        TextView turnrightview = (TextView) view.findViewById(R.id.turn_right);
        TextView othersetting = (TextView) view.findViewById(R.id.more_setting);
        othersetting.setOnClickListener(new MoreSettingClickListener2(this));
        // Exactly one mode button is highlighted. List mode takes priority; otherwise right-hand
        // order highlights turn_left and left-hand order highlights turn_right.
        if (activity.isListMode) {
            turnlistview.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            turnlistview.setTextColor(Color.parseColor("#e7370c"));
        } else if (!activity.leftHandMode) {
            turnleftview.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            turnleftview.setTextColor(Color.parseColor("#e7370c"));
        } else {
            turnrightview.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            turnrightview.setTextColor(Color.parseColor("#e7370c"));
        }
        turnlistview.setOnClickListener(new TurnListClickListener(this));
        // turn_right selects left-hand order and turn_left selects right-hand order, matching the
        // highlight above.
        turnrightview.setOnClickListener(new LeftHandModeClickListener(this, dialog));

        turnleftview.setOnClickListener(new RightHandModeClickListener(this, dialog));


    }
}
