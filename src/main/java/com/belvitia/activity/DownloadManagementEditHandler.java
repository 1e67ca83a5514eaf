/*
 * Applies download progress messages to the edit screen's adapter, one task row per message.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

/**
 *  消息处理 定义一个handler，用于接收下载状态消息，进行不同的处理
 */
class DownloadManagementEditHandler extends Handler {

    /**
     * 编辑页面
     */
    final DownloadManagementEditActivity activity;

    DownloadManagementEditHandler(DownloadManagementEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // msg.obj must be an Object[] of at least four items: mid, cid, current page and page sum.
        // Both counts must parse as int, or parseInt throws before any case runs, even when the
        // code is not handled.
        Object[] objects = (Object[])message.obj;
        String mid = objects[0].toString();
        String cid = objects[1].toString();
        int currentPage = Integer.parseInt(objects[2].toString());
        int pageSum = Integer.parseInt(objects[3].toString());
        // Codes 0 to 3 each forward the same arguments and pass the code itself as the status; any
        // other code is ignored. Example: what=2 with obj {"m1","c1","3","10"} calls
        // updateTask("m1","c1",2,3,10).
        switch (message.what) {
        case 0:
            // The adapter is null once the finish listener has run, so messages that arrive after
            // that are dropped.
            if (activity.adapter != null) {
                activity.adapter.updateTask(mid, cid, message.what, currentPage, pageSum);
            }
            break;
        case 1:
            if (activity.adapter != null) {
                activity.adapter.updateTask(mid, cid, message.what, currentPage, pageSum);
            }
            break;
        case 2:
            if (activity.adapter != null) {
                activity.adapter.updateTask(mid, cid, message.what, currentPage, pageSum);
            }
            break;
        case 3:
            if (activity.adapter != null) {
                activity.adapter.updateTask(mid, cid, message.what, currentPage, pageSum);
            }
            break;
        }
    }
}
