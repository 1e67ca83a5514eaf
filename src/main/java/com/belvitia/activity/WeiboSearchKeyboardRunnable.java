/*
 * Opens the soft keyboard for the search input; as a Runnable the activity can post it instead of
 * calling it inline.
 */
package com.belvitia.activity;

import com.belvitia.utils.KeyboardUtils;

class WeiboSearchKeyboardRunnable implements Runnable {
    final WeiboSearchActivity activity;
    
    WeiboSearchKeyboardRunnable(WeiboSearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        KeyboardUtils.showKeyboard(activity.searchInput, activity);
    }
    
}
