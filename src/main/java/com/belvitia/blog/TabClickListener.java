/*
 * Handles a tap on a day tab. It finds the tapped view's index in the strip by identity, selects
 * only that tab, and moves the pager to that index, whose page-change callback then centres the
 * strip.
 */
package com.belvitia.blog;

import android.view.View;

class TabClickListener  implements View.OnClickListener {
    private final BookUpdateFragment fragment;

    TabClickListener(BookUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        for(int i = 0; i< fragment.tabContainer.getChildCount(); i++){
            View child= fragment.tabContainer.getChildAt(i);
            if(child!=view){
                child.setSelected(false);
            }else{
                child.setSelected(true);
                fragment.viewPager.setCurrentItem(i);
            }
        }
    }
}
