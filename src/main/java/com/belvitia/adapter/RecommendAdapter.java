/*
 * Binds recommended books in a header/footer RecyclerView adapter, with each RecommendBean filling
 * a holder's cover image and book name. Cover loading uses the display options given through
 * setImageOptions, which stay null until set.
 */
package com.belvitia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.quadelia.hfrecyleviewlib.HeaderFooterAdapter;
import com.belvitia.activity.R;
import com.belvitia.bean.RecommendBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecommendAdapter extends HeaderFooterAdapter {
    DisplayImageOptions imageOptions = null;

    @Override
    public void bindDataToHolder(RecyclerViewHolder holder, Object item, int position) {
        // Items must be RecommendBean and holders must be RecommendViewHolder, or the casts throw
        // ClassCastException.
        bindRecommend((RecommendViewHolder) holder, (RecommendBean) item, position);
    }

    @Override
    public RecyclerViewHolder buildHolder(View view) {
        return createHolder(view);
    }
    
    public void setImageOptions(DisplayImageOptions imageOptions){
    	this.imageOptions = imageOptions;
    }

    /**
     * resLayoutId is the row layout passed to the base adapter; it must contain verticalcoverImg
     * and bookname.
     */
    public RecommendAdapter(int resLayoutId) {
        super(resLayoutId);
    }

    public RecommendViewHolder createHolder(View view) {
        return new RecommendViewHolder(view);
    }

    public void bindRecommend(RecommendViewHolder holder, RecommendBean bean, int position) {
    	
    	// An empty cover URL skips loading and leaves the image view as it was, while the name is
    	// set for every item.
    	if(!TextUtils.isEmpty(bean.getCoverurl()))
    		ImageLoader.getInstance().displayImage(bean.getCoverurl(),
    				holder.coverImage, imageOptions, null);
    	holder.bookName.setText(bean.getBigbook_name());
    }

	/**
	 * Finds the vertical cover image and book name views once per inflated row, so binding reuses
	 * them.
	 */
	public static class RecommendViewHolder extends RecyclerViewHolder {
        ImageView coverImage;
        TextView bookName;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.verticalcoverImg);
            bookName=(TextView) itemView.findViewById(R.id.bookname);

        }
    }
}
