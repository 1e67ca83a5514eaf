/*
 * Stand-in for the RongCloud chat fragment. No IM server can be reached here, so it shows no
 * messages; given a chat's uri it asks RongIM for the partner's user info, as the kit's chat
 * screen does.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.rong.imkit.RongIM;

public class ConversationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext()); // an empty message list
    }

    public void setUri(Uri uri) {
        final String targetId = uri.getQueryParameter("targetId");
        final RongIM im = RongIM.getInstance();
        if (im != null && targetId != null) {
            // providers may ask the network, so not on the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    im.getUserInfo(targetId);
                }
            }).start();
        }
    }
}
