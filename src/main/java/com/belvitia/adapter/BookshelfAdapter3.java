/*
 * Binds collection entries to bookshelf grid cells and sizes each cell from the screen width
 * passed to the constructor. Entries with MID 0 are placeholder cells. When their CNAME is "11"
 * they are adverts, matched against the top and bottom advert lists by comparing the entry's
 * updateNum with each AdBean's imageUrl, and the matching listener is told the view was exposed.
 * Other placeholders show title, AUTHOR text and the updateNum image, while real books show title,
 * the getLOGOURL cover and an update marker. The advert lists and listeners are set separately and
 * are read again on every bind.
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
import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdInterface;
import com.belvitia.bean.CollectionBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookshelfAdapter3 extends BaseListAdapter<CollectionBean> {

    /**
     * Read by setLayoutParams and initView, together with model, to choose tablet-specific sizing;
     * this class only reads it.
     */
    private String manufacturer;
    private String model;
    private int screenWidth = 0;
    private Context context;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    /**
     * Each element is cast to AdBean in initView, so the list must hold only AdBean objects or
     * binding throws ClassCastException.
     */
    private List<Object> topAds;
    private AdInterface topAdListener;
    private List<Object> bottomAds;
    private AdInterface bottomAdListener;

    public void setTopAdListener(AdInterface topAdListener) {
        this.topAdListener = topAdListener;
    }

    public void setTopAds(List<Object> topAds) {
        this.topAds = topAds;
    }

    public void setBottomAdListener(AdInterface bottomAdListener) {
        this.bottomAdListener = bottomAdListener;
    }

    public void setBottomAds(List<Object> bottomAds) {
        this.bottomAds = bottomAds;
    }


    public BookshelfAdapter3(Context context, int screenWidth, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.displayOptions = displayOptions;
        this.imageLoader = imageLoader;
    }

    @Override
    public void setLayoutParams(View view) {
        // Tablet branch in floating point: for screenWidth 1080 the width is 1080 / 4.5 = 240, and
        // the height is (1080 / 3.75) / 128 * 150 = 288 / 128 * 150 = 337.5, truncated to 337.
        if (CommonUtils.isSame(manufacturer, "Xiaomi") && CommonUtils.isSame(model, "MI PAD")) {
            view.setLayoutParams(new AbsListView.LayoutParams((int) (screenWidth / 4.5), (int) ((screenWidth / 3.75) / 128 * 150)));
        } else {
            // Integer math on a 480-wide reference: for screenWidth 1080 the width is 1080 * 126 /
            // 480 = 283 and the height is 1080 * 168 / 480 = 378, plus 25dp in pixels for the
            // title under the image.
            view.setLayoutParams(new AbsListView.LayoutParams(screenWidth * 126 / 480, screenWidth * 168 / 480 + DensityUtils.dpToPx(context, 25.0F)));
        }
    }

    @Override
    public int getContentView() {
        return R.layout.bookshelf_gridviewitem;
    }

    @Override
    public void initView(View v, final int position, final ViewGroup parent) {
        TextView text = getView(v, R.id.main_recommend_text);
        ImageView image = getView(v, R.id.main_recommend_image);
        TextView ad = getView(v, R.id.bookshelf_ad);
        ImageView updatetips = getView(v, R.id.updatetips);
        CollectionBean bookshelfitem = getItem(position);

        // A null item leaves the view exactly as its previous binding set it.
        if (bookshelfitem != null) {
            // MID 0 marks a non-book cell, and the ad label is shown for both advert and other
            // placeholder entries.
            if (bookshelfitem.MID == 0) {
                ad.setVisibility(View.VISIBLE);
                // Both lists are scanned in full, so an entry whose updateNum matches adverts in
                // both lists, or twice in one list, is bound and reported once per match.
                if ("11".equals(bookshelfitem.CNAME)) {        //AD
                    if (topAds != null && topAds.size() > 0) {
                        for (int i = 0; i < topAds.size(); i++) {
                            AdBean adBean = (AdBean) topAds.get(i);
                            if (TextUtils.equals(bookshelfitem.updateNum, adBean.imageUrl)) {
                                text.setText(bookshelfitem.MNAME);
                                ad.setText(getItem(position).AUTHOR);
                                imageLoader.displayImage(bookshelfitem.updateNum, image, displayOptions, null);
                                // Called on every bind, so a cell scrolled back into view is
                                // reported again.
                                if (topAdListener != null)
                                    topAdListener.onExposured(v, adBean.imageUrl);
                            }
                        }
                    }


                    if (bottomAds != null && !bottomAds.isEmpty()) {
                        for (int i = 0; i < bottomAds.size(); i++) {
                            AdBean adBean = (AdBean) bottomAds.get(i);
                            if (TextUtils.equals(bookshelfitem.updateNum, adBean.imageUrl)) {
                                text.setText(bookshelfitem.MNAME);
                                ad.setText(getItem(position).AUTHOR);
                                imageLoader.displayImage(bookshelfitem.updateNum, image, displayOptions, null);
                                if (bottomAdListener != null)
                                    bottomAdListener.onExposured(v, adBean.imageUrl);
                            }
                        }
                    }
                } else {
                    // Hidden explicitly because a recycled cell may still show the marker from a
                    // book it displayed before.
                    updatetips.setVisibility(View.GONE);
                    ad.setText(getItem(position).AUTHOR);
                    imageLoader.displayImage(getItem(position).updateNum, image, displayOptions, null);
                    text.setText(getItem(position).MNAME);
                }

            } else {
                ad.setVisibility(View.GONE);
                // Any positive UPFLAG shows the marker; zero or a negative value hides it.
                if (getItem(position).UPFLAG > 0) {
                    updatetips.setVisibility(View.VISIBLE);
                } else {
                    updatetips.setVisibility(View.GONE);
                }
                // Same device test as setLayoutParams; on that tablet the title grows to 17sp.
                if (CommonUtils.isSame(manufacturer, "Xiaomi") && CommonUtils.isSame(model, "MI PAD")) {
                    text.setTextSize(17);
                }
                text.setText(getItem(position).MNAME);
                // Book covers come from getLOGOURL, whereas placeholder entries take their image
                // URL from updateNum.
                imageLoader.displayImage(getItem(position).getLOGOURL(), image, displayOptions, null);
            }

        }

    }
}
