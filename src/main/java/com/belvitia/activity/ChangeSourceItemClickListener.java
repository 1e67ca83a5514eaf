package com.belvitia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.SourceBean;

class ChangeSourceItemClickListener implements AdapterView.OnItemClickListener {
    final ChangeSourceActivity activity;

    ChangeSourceItemClickListener(ChangeSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        SourceBean bean = (SourceBean) activity.adapter.getItem(arg2);
        Intent data = new Intent();
        data.putExtra("bookid", bean.book_id);
        // Returns the chosen source's book id as "bookid" with RESULT_OK, then closes this screen.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
