/*
 * Feeds an expandable list of consumption records. Each DaodanConsumBean is a group row showing an
 * amount and a time, and its books list gives child rows naming a book and chapter. groupType,
 * fixed at construction, decides where the amount comes from: type 4 uses present with the mhjuan
 * string, and any other type uses deposit with the daodan string. Groups only build up through
 * addGroups, and both kinds of row reuse views through tagged holders.
 */
package com.belvitia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.DaodanConsumBean;

import java.util.ArrayList;
import java.util.List;

public class DaodanConsumAdapter extends BaseExpandableListAdapter {
	private List<DaodanConsumBean> groups = new ArrayList<DaodanConsumBean>();
	/**
	 * Only the value 4 changes behavior, selecting the present field and the mhjuan text.
	 */
	private int groupType = -1;
 	public DaodanConsumAdapter(int group_Type) {
		groupType = group_Type;
	}
	
	/**
	 * Appends without notifying; the list shows new groups after notifyDataSetChanged. Passing
	 * null makes addAll throw.
	 */
	public void addGroups(List<DaodanConsumBean> tmpgroups) {
		groups.addAll(tmpgroups);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		// A bad group position, or a group with null books, is caught and reported as zero
		// children.
		try {
			size = groups.get(groupPosition).books.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Out-of-range positions return null, which getGroupView checks before binding.
		return (groupPosition >= 0 && groupPosition < groups.size()) ? groups
				.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object book;
		try {
			book = groups.get(groupPosition).books.get(childPosition);
		} catch (Exception e) {
			e.printStackTrace();
			book = 0;
		}
		return book;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Inflates and tags a new row only when there is nothing to recycle; a reused row gets its
		// holder back from the tag.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(parent.getContext(),
					R.layout.fragment_consume_daodan, null);
			holder.daodanText = (TextView) convertView.findViewById(R.id.daodan);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		DaodanConsumBean group = (DaodanConsumBean) getGroup(groupPosition);
		if (group != null) {
			if(groupType == 4){
				// The stored value is multiplied by 100 and truncated; for example, "0.5" shows
				// 50. Empty text shows 0, and non-empty text must parse as a float.
				int mhjuan = TextUtils.isEmpty(group.present) ? 0 : (int)(Float.parseFloat(group.present) * 100);
				holder.daodanText.setText(String.format(parent.getContext().getString(R.string.consmu_mhjuan), mhjuan));
			}else{
				int daodan = TextUtils.isEmpty(group.deposit) ? 0 : (int)(Float.parseFloat(group.deposit) * 100);
				holder.daodanText.setText(String.format(parent.getContext().getString(R.string.consmu_daodan), daodan));
			}
			holder.timeText.setText(group.createtime);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = View.inflate(parent.getContext(),
					R.layout.fragment_consume_daodan_item, null);
			holder.bookName = (TextView) convertView.findViewById(R.id.bookname);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		DaodanConsumBean.ConsumeBooks book = (DaodanConsumBean.ConsumeBooks) getChild(groupPosition, childPosition);
		if (book != null) {
			holder.bookName.setText(String.format(parent.getContext().getString(R.string.book_name_partname), book.bookname,book.chaptername));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHolder {
		TextView timeText;
		TextView daodanText;
	}

	class ChildViewHolder {
		TextView bookName;
	}

	

}
