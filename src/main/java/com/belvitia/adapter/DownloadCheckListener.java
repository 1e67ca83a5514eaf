/*
 * Copies a row checkbox's state into the selectStates field of the download item at the listener's
 * position: 1 when checked, 0 when not. A null item is ignored.
 */
package com.belvitia.adapter;

import android.widget.CompoundButton;

import com.belvitia.bean.DownloadBean;

class DownloadCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DownloadAdapter5 adapter;
    final int position;

    DownloadCheckListener(DownloadAdapter5 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The item is looked up when the change happens, so it is whatever the adapter holds at
        // that position then.
        DownloadBean downloadBean = adapter.getItem(position);
        if (downloadBean != null) {
            if (isChecked) {
                downloadBean.selectStates = 1;
            } else {
                downloadBean.selectStates = 0;
            }
        }
    }
}
