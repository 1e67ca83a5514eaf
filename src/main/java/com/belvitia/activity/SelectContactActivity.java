/*
 * Lists contacts read from a string-array resource, grouped under sort letters, with a letter
 * index bar and a header pinned above the list. getSortedContacts gives each name a sort letter
 * taken from the first letter of its pinyin, or "#". It also puts copies of every tenth name under
 * the recent-contacts label at the front. The result is sorted with ContactSortComparator and
 * added to the adapter. getSectionForPosition and getPositionForSection map between rows and sort
 * letters over the contacts field. onScroll uses them to set the header text and to push the
 * header up as the next section arrives.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.adapter.ContactAdapter;
import com.belvitia.bean.SelectContactBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CharacterParser;
import com.belvitia.utils.ContactSortComparator;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.LetterIndexerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectContactActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, LetterIndexerView.OnLetterTouchListener {

	private Button backButton;
	private ListView listView;
	private TextView dialogTextView;
	private LetterIndexerView letterIndexerView;
	private LinearLayout titleLayout;
	private TextView firstLetterView;
	private List<SelectContactBean> contacts;

	private ContactAdapter adapter;
	/**
	 * Starts at -1, which no row index equals, so the first onScroll always sets the header text.
	 */
	private int lastFirstVisibleItem = -1;

	private DisplayImageOptions imageOptions;

	private CharacterParser characterParser;

	private ContactSortComparator pinyinComparator;

	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new ContactSortComparator();
		imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.log_icon_normal, true, ImageScaleType.EXACTLY_STRETCHED, Bitmap.Config.RGB_565);
		adapter = new ContactAdapter(imageOptions, imageLoader);
		initViews();
		initListeners();
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.bt_back);
		dialogTextView = (TextView) findViewById(R.id.tv_dialog);
		letterIndexerView = (LetterIndexerView) findViewById(R.id.view_indexer);
		letterIndexerView.setTextView(dialogTextView);

		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		firstLetterView = (TextView) findViewById(R.id.tv_first_letter);
		listView = (ListView) findViewById(R.id.lv_contacts);
		listView.setAdapter(adapter);

		contacts = getSortedContacts(getResources().getStringArray(R.array.date));
		// Sorting happens before the adapter receives the list, and the contacts field keeps this
		// order, which the position lookups below rely on to match adapter rows.
		Collections.sort(contacts, pinyinComparator);
		adapter.addList(contacts);
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		letterIndexerView.setOnLetterTouchListener(this);
		listView.setOnScrollListener(this);
	}

	/**
	 * 获取最近联系人和带排序首字母的联系人
	 */
	@SuppressLint("DefaultLocale") private List<SelectContactBean> getSortedContacts(String[] rawContacts) {

		List<SelectContactBean> contacts = new ArrayList<SelectContactBean>();
		int len = rawContacts.length;
		for (int i = 0; i < len; i++) {
			// Picks indices 10, 20, 30 and so on, never 0. With 35 names it picks 10, 20 and 30,
			// and because each goes to the front they sit as 30, 20, 10 before sorting.
			if (i >= 10 && i % 10 == 0) {
				SelectContactBean bean = new SelectContactBean();
				bean.name = rawContacts[i];
				bean.sortletters = getString(R.string.recent_contact);
				contacts.add(0, bean);
			}
		}

		for (int i = 0; i < len; i++) {
			SelectContactBean bean = new SelectContactBean();
			bean.name = rawContacts[i];
			String pinyin = characterParser.toPinyin(rawContacts[i]);
			// Takes the first pinyin character in upper case, e.g. "zhang" gives "Z"; an empty
			// pinyin string would make substring throw.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// Anything but A to Z, such as a digit, is filed under "#".
			if (sortString.matches("[A-Z]")) {
				bean.sortletters = sortString.toUpperCase();
			} else {
				bean.sortletters = "#";
			}
			contacts.add(bean);
		}
		return contacts;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onLetterTouchListener(String letter) {
		if ("↑".equals(letter)) {
			listView.setSelection(0);
		} else {
			// Jumps to the first row for that letter; -1 means there is no such row, and the list
			// stays where it is.
			int position = adapter.getPositionForSection(letter.charAt(0));
			if (position != -1) {
				listView.setSelection(position);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ToastUtils.showShort(getApplicationContext(), "点击");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int fristVisibleIndex, int visibleCount, int totalItemCount) {

		int section = getSectionForPosition(fristVisibleIndex);
		int nextSection = getSectionForPosition(fristVisibleIndex + 1);
		int nextSecPosition = getPositionForSection(+nextSection);
		// The header text and offset are reset only when the first visible row changes.
		if (fristVisibleIndex != lastFirstVisibleItem) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
			params.topMargin = 0;
			titleLayout.setLayoutParams(params);
			// Shows the sort letters of the first row in the top row's section.
			firstLetterView.setText(contacts.get(getPositionForSection(section)).sortletters);
		}
		// True when the row just below the top starts a new section; the header then slides up
		// with the top row's bottom edge. E.g. a header height of 40 and a bottom of 25 give
		// topMargin -15; at a bottom of 40 or more the margin returns to 0.
		if (nextSecPosition == fristVisibleIndex + 1) {
			View childView = view.getChildAt(0);
			if (childView != null) {
				int titleHeight = titleLayout.getHeight();
				int bottom = childView.getBottom();
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
				if (bottom < titleHeight) {
					float pushedDistance = bottom - titleHeight;
					layoutParams.topMargin = (int) pushedDistance;
					titleLayout.setLayoutParams(layoutParams);
				} else {
					// Skips a layout pass when the margin is already 0.
					if (layoutParams.topMargin != 0) {
						layoutParams.topMargin = 0;
						titleLayout.setLayoutParams(layoutParams);
					}
				}
			}
		}
		lastFirstVisibleItem = fristVisibleIndex;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the code of the first char, e.g. 65 for "A" and 35 for "#".
		return contacts.get(position).sortletters.charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@SuppressLint("DefaultLocale") public int getPositionForSection(int section) {
		// Scans in order for the first row whose upper-cased sort letters start with the given
		// code; returns -1 if there is none.
		for (int i = 0, len = contacts.size(); i < len; i++) {
			String sortStr = contacts.get(i).sortletters.toUpperCase();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

}
