/*
 * Returns the tapped source to the caller. The row's book_id goes into a result intent under
 * "bookid" with RESULT_OK, and ChangeSourceActivity then finishes.
 */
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SourceBean bean = activity.adapter.getItem(position);
        Intent data = new Intent();
        data.putExtra("bookid", bean.book_id);
        // The result is set before finish so that it is delivered to the activity that started
        // this one.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
