/*
 * Toggles one part row of DownInfoActivity in or out of the download selection. A click first
 * checks login and loaded account data when the part carries a price that applies. It then refuses
 * parts already downloaded. Otherwise it flips the row between selected and unselected, adjusting
 * selectedParts, selectedCount, the selectedPrice total and the row's checkbox image. Any toggle
 * clears the select-all state and its label, and every path that changes the selection ends with
 * refreshBottomBar so the bar shows the new count and price.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvitia.bean.PartInfoBean;
import com.belvitia.utils.ToastUtils;

/**
 * Built per row with the row's bean and index: part drives the price and login checks, while
 * position is used to reread the item from adapter.items at click time.
 */
class PartItemClickListener implements android.view.View.OnClickListener {
    final DownInfoActivity.PartAdapter adapter;
    final PartInfoBean part;
    final int position;

    PartItemClickListener(DownInfoActivity.PartAdapter partadapter, PartInfoBean partinfobean, int i) {
        super();
        adapter = partadapter;
        part = partinfobean;
        position = i;
    }

    @Override
    public void onClick(View view) {
        PartInfoBean partinfobean;
        ImageView imageview;
        // Outside the new-user case, the clicked bean's currentprice is set to null on the bean
        // itself. The price gate below is then skipped and the part adds nothing to the price
        // totals.
        if (!com.belvitia.utils.NewUserChecker.isNewUser()) {
            part.currentprice = null;
        }
        // Recorded before any early return, so the activity knows the last tapped part even when
        // the click ends in login or in loading account data.
        adapter.activity.currentPart = part;
        // A price counts only when the activity-wide limited flag and the part's islimited are
        // both not "1"; in that case a logged-in user with loaded account data is required before
        // selecting.
        if (!TextUtils.isEmpty(part.currentprice) && !TextUtils.equals(adapter.activity.limited, "1") && !TextUtils.equals(part.islimited, "1"))
        {
            if (TextUtils.isEmpty(com.belvitia.utils.AppConstants.currentUser.uid))
            {
                adapter.activity.startActivity(new Intent(adapter.activity, LoginActivity.class));
                return;
            }
            // Account data is not loaded yet, so it is requested and the user is told to wait. The
            // click is dropped, so the user must tap again once the data has arrived.
            if (adapter.activity.userAccount == null)
            {
                adapter.activity.requestAccountInfo(com.belvitia.utils.AppConstants.currentUser.uid);
                ToastUtils.showShort(adapter.activity, adapter.activity.getString(R.string.toast_userinfo));
                return;
            }
        }
        imageview = (ImageView)view.findViewById(R.id.checkbox);
        partinfobean = adapter.items.get(position);
        // A part that is already downloaded cannot be selected; only a toast is shown and nothing
        // changes.
        if (adapter.activity.downloadedPartIds.contains(partinfobean.getPart_id()))
        {
            Toast.makeText(adapter.context, adapter.activity.getString(R.string.down_part), Toast.LENGTH_SHORT).show();
            return;
        }
        // The membership test uses the bean's equals; a row that is already selected is deselected
        // below.
        if (adapter.activity.selectedParts.contains(partinfobean))
        {
            adapter.activity.selectedParts.remove(partinfobean);
            adapter.activity.selectedCount--;
            // Removing any single part ends the select-all state, so the toggle label goes back to
            // select all.
            if (adapter.activity.allSelected)
            {
                adapter.activity.allSelected = false;
                adapter.activity.downAllText.setText(adapter.activity.getString(R.string.selectall));
            }
            // Same chargeable test as the login gate, and parts already bought (buy "1") are also
            // left out. Example: currentprice "1.50" gives (int)(1.5 * 100) = 150, which is
            // subtracted.
            if (!TextUtils.isEmpty(partinfobean.currentprice) && !TextUtils.equals(adapter.activity.limited, "1") && !TextUtils.equals(partinfobean.islimited, "1") && !TextUtils.equals(partinfobean.buy, "1"))
            {
                // the selected price is summed in hundredths
                float f = Float.parseFloat(partinfobean.currentprice);
                adapter.activity.selectedPrice = adapter.activity.selectedPrice - (int)(f * 100F);
            }
            imageview.setBackgroundResource(R.drawable.down_unchecked);
            adapter.activity.refreshBottomBar();
            return;
        }
        // The row was not selected, so it is appended and counted.
        adapter.activity.selectedParts.add(partinfobean);
        adapter.activity.selectedCount++;
        if (adapter.activity.allSelected)
        {
            adapter.activity.allSelected = false;
            adapter.activity.downAllText.setText(adapter.activity.getString(R.string.selectall));
        }
        // Mirror of the deselect path: adding and then removing the same part returns
        // selectedPrice to its earlier value, as long as currentprice does not change between the
        // two clicks.
        if (!TextUtils.isEmpty(partinfobean.currentprice) && !TextUtils.equals(adapter.activity.limited, "1") && !TextUtils.equals(partinfobean.islimited, "1") && !TextUtils.equals(partinfobean.buy, "1"))
        {
            float f1 = Float.parseFloat(partinfobean.currentprice);
            adapter.activity.selectedPrice = (int)(f1 * 100F) + adapter.activity.selectedPrice;
        }
        imageview.setBackgroundResource(R.drawable.down_checked);
        adapter.activity.refreshBottomBar();
    }
}
