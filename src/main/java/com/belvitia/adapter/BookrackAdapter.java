/*
 * Binds the bookshelf grid, with one cell per entry of Constants.collections plus a trailing add
 * cell. There are three kinds of cell: the add cell, advertisement cells (MID 0 within the first
 * advertList.size() positions), and collected books. A book cell shows its cover, selection mark,
 * update badge and name. getContentView, setLayoutParams and initView override BaseListAdapter
 * hooks, and cell size is derived from the screen width with a separate formula for one tablet
 * model.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.CollectionBean;
import com.belvitia.tools.Constants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BookrackAdapter extends BaseListAdapter<CollectionBean> {
	private int columns = 0;
	private int screenWidth = 0;
	private Context context;
	private int selectedId = 0;
	private DisplayImageOptions options;
	private ImageLoader loader;
	private String manufacturer;// 获取手机声明，用于判断小米（MI）平板特殊处理
	private String model;// 获取手机品牌 ，特殊处理MI PAD

	public BookrackAdapter(Context context, int selectedId, int columns,
			int screenWidth, ImageLoader loader, DisplayImageOptions options) {
		super();
		this.options = options;
		this.loader = loader;
		this.context = null;
		this.context = context;
		this.selectedId = 0;
		this.selectedId = selectedId;
		this.columns = 0;
		this.columns = columns;
		this.screenWidth = 0;
		this.screenWidth = screenWidth;
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		// list is the same object as Constants.collections, so changes to that shared list show up
		// here, and getCount reads it directly too.
		list = Constants.collections;
	}

	@Override
	public int getCount() {
		// The extra position is the add cell; for example, 5 books give 6 cells, and position 5 is
		// the add cell.
		return Constants.collections.size() + 1;
	}

	@Override
	public int getContentView() {
		return R.layout.bookrack_gridview_item;
	}

	@Override
	public void setLayoutParams(View view) {
		if (CommonUtils.isEqual(manufacturer, "Xiaomi")
				&& CommonUtils.isEqual(model, "MI PAD")) {
			// On a 1600 px wide screen, cells are (int)(1600/4.5) = 355 wide and
			// (int)(1600/3.75/128*150) = 500 tall.
			view.setLayoutParams(new AbsListView.LayoutParams(
					(int) (screenWidth / 4.5),
					(int) (screenWidth / 3.75 / 128 * 150))); // 小米平板特殊处理
		} else {
			// Cells are 126/480 of the width and 168/480 plus 25 dp tall; for example, a 480 px
			// screen gives 126 by 168 px plus 25 dp. Multiplying before dividing keeps integer
			// rounding to one step.
			view.setLayoutParams(new AbsListView.LayoutParams(screenWidth * 126
					/ 480, screenWidth * 168 / 480
					+ DensityUtils.dpToPx(context, 25)
			));
		}
	}

	@Override
	public void initView(View view, int position, ViewGroup parent) {
		ImageView img = getView(view, R.id.bookrack_gridview_img);
		ImageView mark = getView(view, R.id.bookrack_gridview_mark);
		TextView update = getView(view, R.id.bookrack_gridview_update);
		TextView bookName = getView(view, R.id.bookrack_gridview_bookname);
		TextView ad = getView(view, R.id.bookrack_gridview_ad);

		if (CommonUtils.isEqual(manufacturer, "Xiaomi")
				&& CommonUtils.isEqual(model, "MI PAD")) {
			bookName.setTextSize(17);
		}
		// Every branch below sets the visibility of all four overlay views, because grid cells are
		// recycled and would otherwise keep the previous cell's state.
		if (position == list.size()) { // 最后一项添加
			bookName.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
			mark.setVisibility(View.GONE);
			ad.setVisibility(View.GONE);
			loader.displayImage("", img, options, null);
			img.setOnClickListener(new ShelfAddClickListener(this)); // 添加按钮的点击监听
		} else {
			bookName.setVisibility(View.VISIBLE);
			// A recycled cell may have been the add cell, so its click listener and clickability
			// are cleared.
			img.setOnClickListener(null);
			img.setClickable(false);
			CollectionBean collectionBean = list.get(position);
			// MID 0 rows within the first advertList.size() positions use the ad layout.
			// Here updateNum holds the image URL and AUTHOR the ad text.
			if (position < Constants.advertList.size()
					&& collectionBean.MID == 0) {
				ad.setVisibility(View.VISIBLE);
				mark.setVisibility(View.GONE);
				update.setVisibility(View.GONE);
				if (!Constants.advertList.isEmpty()) {
					ad.setText(collectionBean.AUTHOR);
					loader.displayImage(collectionBean.updateNum, img, options,
							null);
					bookName.setText(collectionBean.MNAME);
				}

			} else {
				if (!TextUtils.isEmpty(collectionBean.getLOGOURL())) {
					loader.displayImage(collectionBean.getLOGOURL(), img,
							options, null);
				}
				// The mark shows only on the book whose MID equals the selectedId given at
				// construction.
				if (selectedId == collectionBean.MID) {
					mark.setVisibility(View.VISIBLE);
				} else {
					mark.setVisibility(View.GONE);
				}
				// updateNum must parse as an int here, or a NumberFormatException is thrown. The
				// badge shows only when the count is above zero and FIRST is 1; for example, "3"
				// with FIRST 1 shows "3".
				if (Integer.parseInt(collectionBean.updateNum) > 0
						&& collectionBean.FIRST == 1) {
					update.setVisibility(View.VISIBLE);
					update.setText(collectionBean.updateNum);
				} else {
					update.setVisibility(View.GONE);
				}

				// A null or empty name sets empty text, which also clears a name left over from a
				// recycled cell.
				if (collectionBean.MNAME != null
						&& !"".equals(collectionBean.MNAME)) {
					bookName.setText(collectionBean.MNAME);
				} else {
					bookName.setText("");
				}
				ad.setVisibility(View.GONE);
			}
		}
	}

}
