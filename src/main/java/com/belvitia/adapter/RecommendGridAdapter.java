/*
 * Grid adapter that shows at most the first six RecommendBean entries as cover cells. It overrides
 * the base class's methods for the item layout, the cell size and the binding. Cell width and
 * height are derived from the screen width passed in, with a separate ratio and a larger title
 * size when manufacturer and model match the checked tablet strings. Each cell gets the book
 * title, the superscript text and a cover image loaded through the supplied ImageLoader and
 * DisplayImageOptions.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.RecommendBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecommendGridAdapter extends BaseListAdapter<RecommendBean> {

    private Context context;
    private int screenWidth = 0;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    private String manufacturer;
    private String model;

    public RecommendGridAdapter(Context context, int screenWidth, ImageLoader imageLoader, DisplayImageOptions imageOptions) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.imageOptions = imageOptions;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {

        // At most six items are shown
        if (list == null || list.size() < 6) {
            // A null list counts as empty, and a list of 9 shows 6.
            return list == null ? 0 : list.size();
        } else {
            return 6;
        }

    }

    @Override
    public void setLayoutParams(View v) {

        if (CommonUtils.textMatches(manufacturer, "Xiaomi") && CommonUtils.textMatches(model, "MI PAD")) {
            // Example with screenWidth 1080: the width is 1080/4.5 = 240 and the height is
            // 1080/3.75/128*150 = 337.5, cut to 337.
            v.setLayoutParams(new AbsListView.LayoutParams((int)(screenWidth / 4.5), (int)((screenWidth / 3.75) / 128 * 150)));
        } else {
            // Multiplying before the integer division keeps precision: with screenWidth 1080 the
            // width is 126*1080/480 = 283 and the height is 168*1080/480 = 378 plus 25 dp
            // converted to pixels.
            v.setLayoutParams(new AbsListView.LayoutParams(126 * screenWidth / 480,
                    168 * screenWidth / 480 + DensityUtils.dpToPx(context, 25)));
        }
    }

    @Override
    public int getContentView() {
        return R.layout.bookrack_othersee_gridviewitem;
    }

    @Override
    public void initView(View convertView, int position, ViewGroup parent) {
        RecommendBean app = getItem(position);
        TextView title = (TextView) getView(convertView, R.id.main_recommend_text);
        ImageView main_recommend_image = (ImageView) getView(convertView, R.id.main_recommend_image);
        TipTextView tipText = (TipTextView) getView(convertView, R.id.text_update);
        if (CommonUtils.textMatches(manufacturer, "Xiaomi") && CommonUtils.textMatches(model, "MI PAD")) {
            title.setTextSize(17);
        }

        title.setText(app.getBigbook_name());
        if (TextUtils.isEmpty(app.superscript) == false) {
            tipText.setVisibility(View.INVISIBLE);
            tipText.setText(app.superscript);
        } else {
            tipText.setVisibility(View.INVISIBLE);
        }
        try {
            // An OutOfMemoryError thrown while starting the load is caught, so one cover cannot
            // break the whole grid bind.
            imageLoader.displayImage(app.getCoverurl(), main_recommend_image, imageOptions, null);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
    }
}
