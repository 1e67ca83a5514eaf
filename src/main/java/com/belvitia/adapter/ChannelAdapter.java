/*
 * Backs a list or grid of channel names from a caller-supplied list, which the adapter holds by
 * reference and changes in place. Two settings hide text without removing items: selectedPosition
 * blanks the cell at that index, and lastItemVisible set to false blanks the final cell.
 * removeSelected then deletes the marked index and resets the mark to -1.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.ChannelItem;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 频道列表
	 */
	public List<ChannelItem> channels;
	/**
	 * 要删除的position
	 */
	public int selectedPosition = -1;
	private TextView itemText;
	boolean lastItemVisible = true;
	
	
	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}
	public ChannelAdapter(Context context,List<ChannelItem> channels)
	{
		this.context = context;
		this.channels = channels;
	}
	
	/**
	 * 获取频道数量
	 */
	@Override
	public int getCount() {
		return (channels == null) ? 0 : channels.size();
	}
	
	/**
	 * 获取频道
	 */
	public ChannelItem getChannel(int position) {
		// Returns null for a null or empty list; for a non-empty list the position is passed
		// straight to List.get, so an out-of-range index throws.
		return ((channels == null) || (channels.size() == 0)) ? null
				: channels.get(position);
	}
	
	/**
	 * 获取条目ID（即位置）
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call rather than reusing convertView, so the itemText field
		// only ever refers to the most recently built row.
		View convertView_ = LayoutInflater.from(context).inflate(
				R.layout.channel_item, null);
		itemText = (TextView) convertView_.findViewById(R.id.text_item);
		ChannelItem channel = getChannel(position);
		itemText.setText(channel.getName());
		// Both blanking checks run after the name is set, so a hidden cell keeps its slot but
		// shows empty text; e.g. with three channels and lastItemVisible false, index 2 renders
		// blank.
		if (!lastItemVisible && position == (channels.size() - 1)) {
			itemText.setText("");
		}
		if (selectedPosition == position) {
			itemText.setText("");
		}
		return convertView_;
	}
	
	/**
	 * 获取channels
	 */
	public List<ChannelItem> getChannels() {
		return channels;
	}
	
	/**
	 * 添加一个频道
	 */
	public void addChannel(ChannelItem channel) {
		channels.add(channel);
		notifyDataSetChanged();
	}
	
	/**
	 * 设置删除position
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	/**
	 * Needs setSelectedPosition to have set a valid index first; with the default -1, List.remove
	 * throws IndexOutOfBoundsException.
	 */
	public void removeSelected() {
		channels.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}
	/**
	 * Replaces the list without calling notifyDataSetChanged, unlike addChannel, so the view shows
	 * the new list only after a later notify or redraw.
	 */
	public void setChannels(List<ChannelItem> channels) {
		this.channels = channels;
	}
	
	public boolean isLastItemVisible() {
		return lastItemVisible;
	}
	
	public void setLastItemVisible(boolean lastItemVisible) {
		this.lastItemVisible = lastItemVisible;
	}

}
