/*
 * RecyclerView adapter built on HeaderFooterAdapter that binds book summaries into holders whose
 * child views are found once in the holder constructor. buildHolder and bindDataToHolder override
 * the base class's hooks; the latter casts each item to VisitBookModel and passes it to bindBook,
 * which fills title, authors, view count, cover, superscript tip and an optional rank badge.
 * Whether a row shows the hot label depends on the id list given to setBookIds. Covers load
 * through the ImageLoader singleton, and the Context for the rank lookup comes from each holder's
 * view, so the adapter keeps no Context of its own.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.quadelia.hfrecyleviewlib.HeaderFooterAdapter;
import com.belvitia.activity.R;
import com.belvitia.bean.VisitBookModel;
import com.belvitia.utils.CountFormatUtils;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VisitBookRecyclerAdapter extends HeaderFooterAdapter {

	private DisplayImageOptions displayOptions;

	private boolean showRank;// 是否显示排名

	public VisitBookRecyclerAdapter(int layoutResId,
			DisplayImageOptions displayOptions, boolean showRank) {
		// The layout id is passed to the base class, which is left to inflate each item view.
		super(layoutResId);
		this.displayOptions = displayOptions;
		this.showRank = showRank;
	}

	/**
	 * Kept by reference, not copied, so later changes to the caller's list apply on the next bind.
	 * Null or empty hides the hot label.
	 */
	private List<String> bookIds;

	@Override
	public RecyclerViewHolder buildHolder(View view) {
		return createViewHolder(view);
	}

	public BookItemRecyclerViewHolder createViewHolder(View view) {
		BookItemRecyclerViewHolder holder = new BookItemRecyclerViewHolder(view);
		return holder;
	}

	@Override
	public void bindDataToHolder(RecyclerViewHolder holder, final Object obj, int position) {
		// Items must be VisitBookModel and holders must come from buildHolder, or these casts
		// throw ClassCastException.
		bindBook((BookItemRecyclerViewHolder) holder, (VisitBookModel) obj,
				position);
	}

	public void bindBook(BookItemRecyclerViewHolder holder,
			VisitBookModel book, int position) {

		// A null book leaves the holder exactly as it was bound before.
		if (book != null) {
			holder.title.setText(book.bigbook_name);// 标题
			String authorStr = book.bigbook_author;
			if (book.bigbook_author != null) {
				authorStr = book.bigbook_author.replaceAll("@@", "  ");
			}
			holder.author.setText(authorStr);
			if ("1".equals(book.progresstype)) {
				holder.searchEnd.setVisibility(View.GONE);
			} else if ("0".equals(book.progresstype)) {
				holder.searchEnd.setVisibility(View.VISIBLE);
			}
			// 查看数量
			holder.part.setText(CountFormatUtils.formatCount(book.bigbookview));
			// 热点
			if (bookIds != null && bookIds.size() > 0
					&& position < bookIds.size()) {
				// Skipped when position is at or past the size of bookIds, which hides the hot
				// label.
				if (bookIds.contains(((VisitBookModel) getItem(position)).bigbook_id)) {
					// Every path of this check sets the label either way, so a reused holder never
					// keeps an earlier hot state.
					holder.searchHot.setVisibility(View.VISIBLE);
				} else {
					holder.searchHot.setVisibility(View.GONE);
				}
			} else {
				holder.searchHot.setVisibility(View.GONE);
			}
			// 漫画图片
			if (book.coverurl != null) {
				try {
					// Uses the shared ImageLoader instance; an OutOfMemoryError is caught and
					// logged so the rest of the row still binds.
					ImageLoader.getInstance().displayImage(book.coverurl,
							holder.icon, displayOptions, null);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

			}

			// An empty or null superscript makes the tip INVISIBLE, keeping its space in the
			// layout.
			if (!TextUtils.isEmpty(book.superscript)) {
				holder.tipUpdate.setVisibility(View.VISIBLE);
				holder.tipUpdate.setText(book.superscript);
			} else {
				holder.tipUpdate.setVisibility(View.INVISIBLE);
			}
			// 排行
			if (showRank) {
				holder.topLay.setVisibility(View.VISIBLE);
				Context context = holder.itemView.getContext();
				// The drawable name uses the 1-based rank, e.g. position 2 looks up
				// "ranklist_top3"; a result of 0 means no such drawable and the number is shown as
				// text instead.
				int resId = context.getResources().getIdentifier(
						"ranklist_top" + (position + 1), "drawable",
						context.getPackageName());
				if (resId != 0) {
					holder.topNumber.setVisibility(View.INVISIBLE);
					holder.topIcon.setImageResource(resId);
				} else {
					holder.topNumber.setText("" + (position + 1));
					holder.topNumber.setVisibility(View.VISIBLE);
					holder.topIcon
							.setImageResource(R.drawable.bg_ranklist_top_def);
				}
			} else {
				holder.topLay.setVisibility(View.GONE);
			}
		}

	}

	public void setBookIds(List<String> bookIds) {
		this.bookIds = bookIds;
	}

	/**
	 * Static so holders keep no reference to the adapter; each child view is found once when the
	 * holder is built.
	 */
	static class BookItemRecyclerViewHolder extends RecyclerViewHolder {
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

		public BookItemRecyclerViewHolder(View itemView) {
			super(itemView);
			iconBg = (RelativeLayout) itemView
					.findViewById(R.id.bookItemNew_iconbg);
			icon = (ImageView) itemView.findViewById(R.id.bookItemNew_icon);
			title = (TextView) itemView.findViewById(R.id.bookItemNew_title);
			searchEnd = (ImageView) itemView
					.findViewById(R.id.bookItemNew_searchEnd);
			topIcon = (ImageView) itemView
					.findViewById(R.id.bookItemNew_topIcon);
			searchHot = (TextView) itemView
					.findViewById(R.id.bookItemNew_searchHot);
			author = (TextView) itemView.findViewById(R.id.bookItemNew_author);
			part = (TextView) itemView.findViewById(R.id.bookItemNew_part);
			topNumber = (TextView) itemView
					.findViewById(R.id.bookItemNew_topNumber);
			tipUpdate = (TipTextView) itemView
					.findViewById(R.id.bookItemNew_TipUpdate);
			topLay = itemView.findViewById(R.id.bookItemNew_topLay);
		}
	}
}
