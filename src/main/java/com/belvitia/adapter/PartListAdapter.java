/*
 * Binds a book's chapter rows in a header/footer RecyclerView: the chapter name, a month-day date
 * from createtime, a VIP state icon and a highlight on the chapter last read. The icon shows only
 * when NewUserChecker reports a new user and the chapter has a price. Which image it shows depends
 * on whether the book is monthly (monthtype "1") and whether the chapter is bought (buy "1"). The
 * read mark compares each chapter id with the CID of the detail activity's history.
 */
package com.belvitia.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.NewUserChecker;
import com.belvitia.utils.TimeFormatUtils;

public class PartListAdapter extends com.quadelia.hfrecyleviewlib.HeaderFooterAdapter {

	private BigBookBean book;
	private BookDetailActivity detailActivity;
	private String bookId;
	private String bookName;
	private UserAccountBean userAccount;

	public PartListAdapter(int layoutResId, String bookId, String bookName, BookDetailActivity detailActivity, BigBookBean book) {
		super(layoutResId);
		this.bookId = bookId;
		this.bookName = bookName;
		this.detailActivity = detailActivity;
		this.book = book;
	}

	@Override
	public com.quadelia.hfrecyleviewlib.RecyclerViewHolder buildHolder(View v) {
		return createViewHolder(v);
	}

	@Override
	public void bindDataToHolder(com.quadelia.hfrecyleviewlib.RecyclerViewHolder holder, Object item, int position) {
		bindPart((PartViewHolder) holder, (PartInfoBean) item, position);
	}

	public PartViewHolder createViewHolder(View itemView) {
		return new PartViewHolder(itemView);
	}

	public void bindPart(PartViewHolder holder, PartInfoBean part, int position) {
		if (NewUserChecker.isNewUser()) {
			if (!TextUtils.isEmpty(part.currentprice)) {
				// For a priced chapter with no book or activity, the method returns here and
				// leaves the name, date, icon and mark as the recycled holder had them.
				if (this.book == null || this.detailActivity == null) {
					return;
				}
				holder.vipIcon.setVisibility(View.VISIBLE);
				// Four cases: monthly and unbought shows vip_lock, monthly and bought shows
				// vip_unlock, non-monthly and unbought shows part_vip_bg, and non-monthly and
				// bought shows ic_comic_vip_buy.
				if (TextUtils.equals(this.book.monthtype, "1")) {
					if (!TextUtils.equals(part.buy, "1")) {
						holder.vipIcon.setImageResource(R.drawable.vip_lock);
					} else {
						holder.vipIcon.setImageResource(R.drawable.vip_unlock);
					}
				} else if (!TextUtils.equals(part.buy, "1")) {
					holder.vipIcon.setImageResource(R.drawable.part_vip_bg);
				} else {
					holder.vipIcon.setImageResource(R.drawable.ic_comic_vip_buy);
				}
			} else {
				holder.vipIcon.setVisibility(View.GONE);
			}
		} else {
			holder.vipIcon.setVisibility(View.GONE);
		}
		if (this.detailActivity != null && this.detailActivity.history != null
				&& TextUtils.equals(part.getPart_id(), "" + this.detailActivity.history.CID)) {
			Drawable drawable = this.detailActivity.getResources().getDrawable(R.drawable.read_part_mark);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set here to
			// its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.partName.setCompoundDrawables(null, null, drawable, null);
			holder.partName.setCompoundDrawablePadding(DensityUtils.dpToPx(detailActivity, 6f));
			holder.partName.setTextColor(Color.parseColor("#e7370c"));
		}else {
			// Both branches set the drawable and the colour, so a recycled holder does not carry
			// the read mark over to another chapter.
			holder.partName.setCompoundDrawables(null, null, null, null);
			holder.partName.setTextColor(Color.parseColor("#333333"));
		}
		holder.partName.setText(part.getName());
		holder.updateDate.setText(TimeFormatUtils.toMonthDay(part.createtime));
		holder.coverImage.setVisibility(View.GONE);
	
	}

	public static class PartViewHolder extends com.quadelia.hfrecyleviewlib.RecyclerViewHolder {
		public TextView partName;
		public TextView updateDate;
		public ImageView coverImage;
		public ImageView vipIcon;

		public PartViewHolder(View itemView) {
			super(itemView);
			coverImage = (ImageView) itemView.findViewById(R.id.cover);
			vipIcon = (ImageView) itemView.findViewById(R.id.clock);
			partName = (TextView) itemView.findViewById(R.id.partName);
			updateDate = (TextView) itemView.findViewById(R.id.updataDate);
		}
	}
}
