/*
 * Dismisses the pay activity's code dialog when the bound view is clicked. The activity itself
 * stays open, and nothing else is done.
 */
package com.belvitia.activity;

import android.view.View;

class ProductPayDismissListener implements View.OnClickListener {
    final ProductPayActivity activity;

    ProductPayDismissListener(ProductPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.codeDialog.dismiss();
    }
}
