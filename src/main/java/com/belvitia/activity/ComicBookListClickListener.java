/*
 * Click handler that opens CommunityComicActivity with community id "6" and the comic book list
 * title, then passes that same title to f.b with "circle_new".
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.umeng.a.f;

class ComicBookListClickListener implements View.OnClickListener {
    final Community_Activity activity;

    ComicBookListClickListener(Community_Activity ctx) {
        this.activity = ctx;
    }
    
    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, CommunityComicActivity.class)
            .putExtra("communityid", "6")
            .putExtra("title", activity.getString(R.string.comic_booklist)));
        // TabSwitchListener makes this same call with the tab titles.
        f.b(activity, "circle_new",
            activity.getString(R.string.comic_booklist));
    }
}
