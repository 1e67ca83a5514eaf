/*
 * Binds one chapter row of a book's chapter list in a header/footer RecyclerView adapter.
 * bindDataToHolder and buildHolder pass their work to bindPart and createHolder, which cast to
 * PartInfoBean and PartViewHolder. bindPart sets the lock badge from the book's monthtype and the
 * chapter's buy flag. It marks the chapter whose id equals currentPartId with a red name and a
 * trailing mark icon. It loads a cover unless the book's status is "1". The book and the current
 * chapter are fixed at construction, and setUserAccount only stores an account.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.quadelia.hfrecyleviewlib.HeaderFooterAdapter;
import com.belvitia.activity.R;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.NewUserChecker;
import com.belvitia.utils.TimeFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BookPartAdapter extends HeaderFooterAdapter {
   /**
    * Compared as text with each part id; for example, 12 matches only the part id string "12".
    */
   private int currentPartId;
   private BigBookBean bigBook;
   
   private UserAccountBean userAccount;

    @Override
    public void bindDataToHolder(RecyclerViewHolder holder, Object item, int position) {
        // Items must be PartInfoBean and holders must come from buildHolder, or these casts throw
        // ClassCastException.
        bindPart((PartViewHolder) holder, (PartInfoBean) item, position);
    }

    @Override
    public RecyclerViewHolder buildHolder(View view) {
        return createHolder(view);
    }
   
   /**
    * resLayoutId goes to the base adapter as the row layout, which must contain the four view ids
    * that PartViewHolder looks up.
    */
   public BookPartAdapter(int resLayoutId, BigBookBean bigBook, int currentReadPart) {
       super(resLayoutId);
       this.currentPartId = currentReadPart;
       this.bigBook = bigBook;
       
   }
   
   public void setUserAccount(UserAccountBean userAccount){
	   this.userAccount = userAccount;
   }

    public PartViewHolder createHolder(View view) {
        return new PartViewHolder(view);
    }

    public void bindPart(PartViewHolder holder, PartInfoBean part, int position) {
    	// The lock badge shows only when isNewUser is true and the part has a non-empty
    	// currentprice. Every other case hides it, so a recycled row never keeps an old badge.
    	if(NewUserChecker.isNewUser()){
            if (!TextUtils.isEmpty(part.currentprice)){
	            holder.clockIcon.setVisibility(View.VISIBLE);
	            // monthtype "1" picks the vip_lock/vip_unlock pair and any other value picks the
	            // paid-comic pair. In both pairs, buy "1" selects the unlocked or bought image.
	            if(TextUtils.equals(bigBook.monthtype, "1")){
	            	if(TextUtils.equals(part.buy, "1")){
	            		holder.clockIcon.setImageResource(R.drawable.vip_unlock);
	            	}else{
	            		holder.clockIcon.setImageResource(R.drawable.vip_lock);
	            	}
	             }else{
	            	//vip付费漫画
	            	if(TextUtils.equals(part.buy, "1")){
	            		holder.clockIcon.setImageResource(R.drawable.ic_comic_vip_buy);
	            	}else{
	            		holder.clockIcon.setImageResource(R.drawable.part_vip_bg);
	            	}
	             }
            }else{
                holder.clockIcon.setVisibility(View.GONE);
            }
        }else{
            holder.clockIcon.setVisibility(View.GONE);
        }
		// Both branches set the drawables and the color, because rows are reused and the highlight
		// from an earlier binding would otherwise stay.
		if (TextUtils.equals(part.getPart_id(), "" + currentPartId)) {
			// 当前阅读的章节显示制定图片和标签
			Context m_context = holder.itemView.getContext();
			Drawable drawable = m_context.getResources().getDrawable(
					R.drawable.read_part_mark);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.nameView.setCompoundDrawables(null, null, drawable, null);
			// Leaves a 6 dp gap between the name and the mark, converted to pixels for the device
			// density.
			holder.nameView.setCompoundDrawablePadding(DensityUtils.dpToPx(
					m_context, 6));
			holder.nameView.setTextColor(Color.parseColor("#f43535"));
		} else {
			holder.nameView.setCompoundDrawables(null, null, null, null);
			holder.nameView.setTextColor(Color.parseColor("#333333"));
		}
		holder.nameView.setText(part.getName());
        holder.dateView.setText(TimeFormatUtils.toMonthDay(part.createtime));
        // Status "1" hides the cover. Otherwise the part's own cover is used, falling back to the
        // book cover when the part has none, with loading_land shown while it loads.
        if(bigBook!=null && TextUtils.equals(bigBook.status, "1")){
			holder.coverView.setVisibility(View.GONE);
        }else{
			holder.coverView.setVisibility(View.VISIBLE);
			String partcoverurl = part.partcoverurl;
			if (TextUtils.isEmpty(partcoverurl) && bigBook!=null)
				partcoverurl = bigBook.coverurl;
			ImageLoader.getInstance().displayImage(
					partcoverurl,
					holder.coverView,
					new ImageOptionsFactory().buildExactOptions(R.drawable.loading_land),
					null);
        }
    }

	/**
	 * Looks up the cover, lock badge, name and date views once per inflated row, so binding does
	 * not search the layout again.
	 */
	public static class PartViewHolder extends RecyclerViewHolder {
        public ImageView coverView;
        public ImageView clockIcon;
        public TextView dateView;
        public TextView nameView;
        public PartViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            clockIcon = (ImageView) itemView.findViewById(R.id.clock);
            nameView = (TextView) itemView.findViewById(R.id.partName);
            dateView = (TextView) itemView.findViewById(R.id.updataDate);
        }
    }
}
