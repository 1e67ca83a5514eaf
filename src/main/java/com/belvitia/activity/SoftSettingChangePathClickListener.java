package com.belvitia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.utils.CommonUtils;

class SoftSettingChangePathClickListener implements View.OnClickListener {

    final SoftSettingActivity activity;

    SoftSettingChangePathClickListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // applied, and the width is set on the window below instead.
        RelativeLayout changepathview = (RelativeLayout) LayoutInflater
                .from(activity.activity).inflate(R.layout.dialog_changepath,
                        null);
        Dialog updateownnotice = new AlertDialog.Builder(activity.activity).create();
        // The dialog is shown before setContentView so that the custom layout replaces the content
        // AlertDialog installs when it is shown.
        updateownnotice.show();
        Window window = updateownnotice.getWindow();
        window.setContentView(changepathview);
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // For example, a display 1080 pixels wide gives a dialog 864 pixels wide, and the cast
        // drops any fraction.
        p.width = (int) (d.getWidth() * 0.8F);
        window.setAttributes(p);

        TextView pathTip = (TextView) changepathview.findViewById(R.id.notification_title);
        TextView warningtip = (TextView) changepathview.findViewById(R.id.notification_text);
        if (!activity.hasBookInfo) {
            pathTip.setVisibility(View.GONE);
            warningtip.setVisibility(View.GONE);
        }
        RelativeLayout sdcard1 = (RelativeLayout) changepathview.findViewById(R.id.sdcard1);
        sdcard1.setOnClickListener(new SdCardOnePathListener(this, updateownnotice));
        RelativeLayout sdcard2 = (RelativeLayout) changepathview.findViewById(R.id.sdcard2);
        if (CommonUtils.isEmpty(activity.appKey)) {
            sdcard2.setVisibility(View.GONE);
        }
        // The listener is attached even when the row is hidden, but a GONE view gets no clicks, so
        // SdCardTwoPathListener runs only when appKey is set.
        sdcard2.setOnClickListener(new SdCardTwoPathListener(this, updateownnotice));

        Button cancle = (Button) changepathview.findViewById(R.id.btn_cancle);
        cancle.setOnClickListener(new ChangePathCancelListener(this, updateownnotice));
    }

}
