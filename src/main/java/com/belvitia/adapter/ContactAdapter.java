/*
 * Binds contact rows from the list held by BaseListAdapter, showing each name, an avatar through
 * the supplied image loader, and a letter header above the first row of each letter group. The
 * header choice in initView uses the two SectionIndexer methods together: a row's section is the
 * character code of the first character of its sortletters, and the row gets the header only when
 * a forward scan finds it is the first row whose uppercased first letter has that code.
 */
package com.belvitia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.SelectContactBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactAdapter  extends BaseListAdapter<SelectContactBean> implements
SectionIndexer {
	 private ImageLoader imageLoader;
	 private DisplayImageOptions displayOptions;
	
	@Override
	public int getContentView() {
		return R.layout.item_select_contact;
	}
	
	
	public ContactAdapter(DisplayImageOptions displayOptions, ImageLoader imageLoader){
		
		this.displayOptions=displayOptions;
		this.imageLoader=imageLoader;
		
	}
	 
	
	@Override
	public void initView(View view, int position, ViewGroup parent) {
		TextView tvName=(TextView)getView(view, R.id.name);
		TextView catalog=(TextView)getView(view, R.id.catalog);
		ImageView contact_avatar=(ImageView)getView(view, R.id.avatar);

		// 根据position获取分类的首字母的Char ascii值
		SelectContactBean user=getItem(position);
		// For sortletters "B" the section is 66; if the scan for 66 returns this same position the
		// catalog header is made visible with the letters, otherwise it is set GONE.
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(user.sortletters);
		} else {
			catalog.setVisibility(View.GONE);
		}
		
		
		tvName.setText(list.get(position).name);
		// 空地址,头像由显示选项决定
		imageLoader.displayImage("", contact_avatar, displayOptions, null);
	 
		
	}
	

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Scans every row on each call, so binding n rows costs O(n) each; returns the first index
	 * whose uppercased first sort letter equals the code, or -1 when no row matches.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// 查找首字母(大写)与该分类相同的第一个位置
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortletters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw character code, not an index into getSections, and without uppercasing
		// it.
		return list.get(position).sortletters.charAt(0);
	}

}
