/*
 * Handles taps on the book-rack grid, whose positions index the shared Constants.collections list.
 * An entry with MID 0 inside the advert range is rebuilt as a GetproadBean and passed to
 * handleAdAction. Any other entry opens BookDetailActivity if a BOOK_INFO row exists for its
 * BIGMID or the network is up, then resets its update count.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belvitia.bean.CollectionBean;
import com.belvitia.bean.GetproadBean;
import com.belvitia.tools.Constants;
import com.belvitia.utils.CommonUtils;

/** Grid item click listener. */
class BookRackClickListener implements AdapterView.OnItemClickListener {
  final BookRackActivity activity;

  BookRackClickListener(BookRackActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The tapped index is stored before any check, so it is set even when the position is out of
    // range.
    activity.selectedPosition = position;
    if (position < Constants.collections.size()) {
      CollectionBean bean = Constants.collections.get(position);
      // MID = 0 说明是客户端的广告块
      if (position < Constants.advertList.size() && bean.getMID() == 0) {
        // The ad's fields travel in the entry's book fields: CNAME carries the target method,
        // MNAME the title, AUTHOR the corner mark and LASTSELECT the target argument.
        GetproadBean adBean = new GetproadBean();
        adBean.targetmethod = bean.CNAME;
        adBean.title = bean.MNAME;
        adBean.cornermark = bean.AUTHOR;
        adBean.targetargument = bean.LASTSELECT;
        activity.handleAdAction(adBean);
      } else {
        int bookId = Constants.collections.get(position).getBIGMID();
        String bookName = Constants.collections.get(position).getMNAME();
        Cursor cursor = null;
        try {
          cursor = activity.dbHelper.query(
                  "select * from BOOK_INFO where BIGMID = " + bookId, null);
          // A local BOOK_INFO row lets the detail open offline. With no row and no network, a
          // toast built from net_error and the book name is shown instead.
          if ((cursor.getCount() > 0 || CommonUtils.isNetworkConnected(activity))) {
            Intent intent = new Intent(activity, BookDetailActivity.class);
            intent.putExtra("bigBookId", String.valueOf(bookId));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.dbHelper.close();
            ContentValues values = new ContentValues();
            values.put("UPDATEPARTNUM", "0");
            // The count is cleared twice, once in the MY_COLLECTION row matched by MID and once on
            // the in-memory bean, so the two stay equal.
            activity.dbHelper.update("MY_COLLECTION", values, 
                    "MID = " + String.valueOf(Constants.collections.get(position).getMID()), null);
            Constants.collections.get(position).setUpdateNum("0");
          } else {
            Toast.makeText(activity, 
                    String.format(activity.getResources().getString(R.string.net_error), bookName),
                    Toast.LENGTH_LONG).show();
          }
        } catch (Exception e) {
          // A failure in the query or update is only printed, and the finally block still closes
          // the cursor.
          e.printStackTrace();
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
      }
    }
  }
}
