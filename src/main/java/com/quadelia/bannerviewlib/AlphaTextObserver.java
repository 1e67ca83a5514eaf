package com.quadelia.bannerviewlib;

import android.database.DataSetObserver;

class AlphaTextObserver extends DataSetObserver {
    final BannerAlphaTextView textView;

    AlphaTextObserver(BannerAlphaTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onChanged() {
        // Runs only once both the pager and a non-empty list of tip texts are set; otherwise the
        // text is left unchanged.
        if(textView.viewPager != null &&
                textView.tipTexts != null && !textView.tipTexts.isEmpty()){
            int index = textView.viewPager.getCurrentItem() %
                    textView.tipTexts.size();
            textView.setText(textView.tipTexts.get(index));
        }
    }
}
