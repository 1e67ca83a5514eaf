/*
 * Makes one row of the recharge product list the only checked one: a click sets isCheak on the row
 * at position and clears it on all other rows, then redraws the list.
 */
package com.belvitia.activity;

import android.view.View;

class RechargeItemClickListener implements View.OnClickListener {

    final RechargeActivity.ProductAdapter adapter;
    final int position;

    RechargeItemClickListener(RechargeActivity.ProductAdapter productAdapter , int index) {
        adapter=productAdapter;
        position=index;
    }

    public void onClick(View view) {
        // Single-choice rule: with four items and position 2, only item 2 ends with isCheak true.
        // If position is past the end of the list, every item is cleared.
        for (int i = 0; i < adapter.list.size(); i++) {
            if (i == position) {
                adapter.list.get(i).isCheak = true;
            } else {
                adapter.list.get(i).isCheak = false;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
