/*
 * Dialog button handler that only dismisses the dialog it is attached to; onClick does not read
 * the stored activity.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

/**
 * 详情页面对话框的关闭按钮监听器
 */
class AnimeDetailDismissListener implements android.content.DialogInterface.OnClickListener {

    /**
     *详情页面
     */
    final com.belvitia.activity.AnimeDetailActivity activity;

    AnimeDetailDismissListener(com.belvitia.activity.AnimeDetailActivity animeDetailActivity)
    {
        this.activity = animeDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
