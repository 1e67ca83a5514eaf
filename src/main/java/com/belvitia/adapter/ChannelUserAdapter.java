/*
 * Passes the context and channels straight to ChannelAdapter and adds nothing, so its cells work
 * exactly like that adapter's.
 */
package com.belvitia.adapter;

import android.content.Context;

import com.belvitia.bean.ChannelItem;

import java.util.List;

/**
 * The user's own channels, shown in the DragGrid with the same cells as ChannelAdapter.
 */
public class ChannelUserAdapter extends ChannelAdapter {

	public ChannelUserAdapter(Context context, List<ChannelItem> channels) {
		super(context, channels);
	}
}
