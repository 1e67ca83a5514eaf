/*
 * BaseAdapter that shows a list of book summaries, keeping found child views in a view holder
 * stored in each row's tag. setBooks copies the given books into an internal list that getCount,
 * getItem and getView read, while setBookIds keeps a separate list of ids; a row whose book id is
 * in that list shows the hot label. Each row shows title, authors, view count and cover, and when
 * showRank was passed true, a rank badge from a drawable looked up by name.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.VisitBookModel;
import com.belvitia.utils.CountFormatUtils;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 书籍列表适配器。
 * 
 */
public class VisitBookAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter and never replaced; setBooks and clearBooks change its contents only.
	 */
	private ArrayList<VisitBookModel> books = new ArrayList<VisitBookModel>();
	/**
	 * Null until setBookIds is called.
	 */
	private ArrayList<String> bookIds;

	private DisplayImageOptions displayOptions;
	private LayoutInflater inflater;
	ImageLoader imageLoader;
	private Context context;

	private boolean showRank;// 是否显示排名

	public VisitBookAdapter(Context context,
			DisplayImageOptions displayOptions, ImageLoader imageLoader,
			boolean showRank) {
		inflater = LayoutInflater.from(context);
		this.displayOptions = displayOptions;
		this.imageLoader = imageLoader;
		this.context = context;
		this.showRank = showRank;
	}

	/**
	 * Builds a fresh id list from the given models, which need not be the books being shown; bs
	 * must not be null.
	 */
	public void setBookIds(ArrayList<VisitBookModel> bs) {
		bookIds = new ArrayList<String>();
		for (int i = 0; i < bs.size(); i++) {
			bookIds.add(bs.get(i).bigbook_id);
		}
	}

	/**
	 * Copies the elements, so later changes to the caller's list do not show up; neither this nor
	 * clearBooks calls notifyDataSetChanged.
	 */
	public void setBooks(ArrayList<VisitBookModel> books) {
		this.books.clear();
		this.books.addAll(books);
	}

	public void clearBooks() {
		this.books.clear();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end, whereas getView reads books directly and expects a valid
		// position.
		return position >= getCount() ? null : books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookItemViewHolder holder;
		// A recycled view without a holder tag is treated like no view and a new row is inflated.
		if ((convertView == null) || (convertView.getTag() == null)) {
			holder = new BookItemViewHolder();
			convertView = inflater.inflate(R.layout.book_item_new, null);
			holder.iconBg = (RelativeLayout) convertView
					.findViewById(R.id.bookItemNew_iconbg);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.bookItemNew_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.bookItemNew_title);
			holder.searchEnd = (ImageView) convertView
					.findViewById(R.id.bookItemNew_searchEnd);
			holder.topIcon = (ImageView) convertView
					.findViewById(R.id.bookItemNew_topIcon);
			holder.searchHot = (TextView) convertView
					.findViewById(R.id.bookItemNew_searchHot);
			holder.author = (TextView) convertView
					.findViewById(R.id.bookItemNew_author);
			holder.part = (TextView) convertView
					.findViewById(R.id.bookItemNew_part);
			holder.topNumber = (TextView) convertView
					.findViewById(R.id.bookItemNew_topNumber);
			holder.tipUpdate = (TipTextView) convertView
					.findViewById(R.id.bookItemNew_TipUpdate);
			holder.topLay = convertView.findViewById(R.id.bookItemNew_topLay);
			convertView.setTag(holder);
		} else {
			holder = (BookItemViewHolder) convertView.getTag();
		}
		VisitBookModel book = books.get(position);
		if (book != null) {
			holder.title.setText(book.bigbook_name);// 标题
			String authorStr = book.bigbook_author;
			if (book.bigbook_author != null) {
				// The "@@" separator becomes two spaces, e.g. "X@@Y" shows as "X  Y".
				authorStr = book.bigbook_author.replaceAll("@@", "  ");
			}
			holder.author.setText(authorStr);
			// A progresstype other than "1" or "0" leaves the end marker as the recycled view had
			// it.
			if ("1".equals(book.progresstype)) {
				holder.searchEnd.setVisibility(View.GONE);
			} else if ("0".equals(book.progresstype)) {
				holder.searchEnd.setVisibility(View.VISIBLE);
			}
			// 查看数量
			holder.part.setText(CountFormatUtils.formatCount(book.bigbookview));
			// 热点
			if (bookIds != null && bookIds.size() > 0) {
				if (bookIds.contains(books.get(position).bigbook_id)) {
					holder.searchHot.setVisibility(View.VISIBLE);
				} else {
					holder.searchHot.setVisibility(View.GONE);
				}
			}
			// 漫画图片
			if (book.coverurl != null) {
				// An OutOfMemoryError from image loading is caught and logged so the rest of the
				// row still binds.
				try {
					imageLoader.displayImage(book.coverurl, holder.icon,
							displayOptions, null);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

			}

			if (!TextUtils.isEmpty(book.superscript)) {
				holder.tipUpdate.setVisibility(View.INVISIBLE);
				holder.tipUpdate.setText(book.superscript);
			} else {
				holder.tipUpdate.setVisibility(View.INVISIBLE);
			}
			// 排行
			if (showRank) {
				holder.topLay.setVisibility(View.VISIBLE);
				// The drawable name is built from the 1-based rank, e.g. position 0 looks up
				// "ranklist_top1"; getIdentifier returns 0 when no such drawable exists.
				int resId = context.getResources().getIdentifier(
						"ranklist_top" + (position + 1), "drawable",
						context.getPackageName());
				if (resId != 0) {
					holder.topNumber.setVisibility(View.INVISIBLE);
					holder.topIcon.setImageResource(resId);
				} else {
					// With no named drawable, the number is drawn as text over the default badge
					// background.
					holder.topNumber.setText("" + (position + 1));
					holder.topNumber.setVisibility(View.VISIBLE);
					holder.topIcon.setImageResource(R.drawable.bg_ranklist_top_def);
				}
			} else {
				holder.topLay.setVisibility(View.GONE);
			}
		}

		return convertView;

	}

	/**
	 * Filled once per inflated row and reused through the tag, so findViewById runs only when a
	 * row is created.
	 */
	class BookItemViewHolder {
		 
		RelativeLayout iconBg;
		ImageView icon;
		TextView title;
		ImageView searchEnd;
		ImageView topIcon;
		TextView searchHot;
		TextView author;
		TextView part;
		TextView topNumber;
		TipTextView tipUpdate;
		View topLay;
	}
}
