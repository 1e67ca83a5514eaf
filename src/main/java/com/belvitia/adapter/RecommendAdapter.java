package com.belvitia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadelia.hfrecyleviewlib.c_2;
import com.quadelia.hfrecyleviewlib.k;
import com.belvitia.activity.R;
import com.belvitia.bean.RecommendBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Recommendation adapter that binds a cover and a book name per RecommendBean.
 */
public class RecommendAdapter extends k {
    DisplayImageOptions imageOptions = null;

    @Override
    public void a(c_2 holder, Object item, int position) {
        // The holder and item are cast here, so only RecommendViewHolder and RecommendBean may
        // reach this adapter.
        bindRecommend((RecommendViewHolder) holder, (RecommendBean) item, position);
    }

    @Override
    public c_2 g(View view) {
        return createHolder(view);
    }
    
    public void setImageOptions(DisplayImageOptions imageOptions){
    	this.imageOptions = imageOptions;
    }

    public RecommendAdapter(int resLayoutId) {
        super(resLayoutId);
    }

    public RecommendViewHolder createHolder(View view) {
        return new RecommendViewHolder(view);
    }

    public void bindRecommend(RecommendViewHolder holder, RecommendBean bean, int position) {
    	
    	// An empty cover url skips loading, so a reused holder may keep an old cover. The name on
    	// the next line is always overwritten.
    	if(!TextUtils.isEmpty(bean.getCoverurl()))
    		ImageLoader.getInstance().displayImage(bean.getCoverurl(),
    				holder.coverImage, imageOptions, null);
    	holder.bookName.setText(bean.getBigbook_name());
    }

	public static class RecommendViewHolder extends c_2 {
        ImageView coverImage;
        TextView bookName;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.verticalcoverImg);
            bookName=(TextView) itemView.findViewById(R.id.bookname);

        }
    }
}
