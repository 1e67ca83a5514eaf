/*
 * Tap handler for the more-columns button of the update tabs. It starts ChannelActivity using the
 * fragment's activity as the intent's context, so the fragment must be attached.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.ChannelActivity;

class OpenChannelListener implements View.OnClickListener{
    private final BookUpdateFragment fragment;

    OpenChannelListener(BookUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent channelIntent = new Intent(fragment.getActivity(), ChannelActivity.class);
        fragment.startActivity(channelIntent);
    }
}
