/*
 * Binds reading-history entries to list rows with title, progress line, update line and cover. MID
 * 0 entries are placeholders. With CNAME "11" the row is an advert, filled only when updateNum
 * equals the imageUrl of an AdBean in the top or bottom list, and the matching listener is told it
 * was exposed. Other placeholders show AUTHOR, Score and PROCESSTYPE. Real entries hide the ad
 * label, show the update marker when UPFLAG is positive and build their text from formatted string
 * resources; the delete button is hidden in every branch.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdInterface;
import com.belvitia.bean.CollectionBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HistoryAdapter2 extends BaseListAdapter<CollectionBean> {

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Context context;

    /**
     * Each element is cast to AdBean while binding, so the list must contain only AdBean objects.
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

    public HistoryAdapter2(DisplayImageOptions displayOptions, ImageLoader imageLoader, Context context) {
        this.displayOptions = displayOptions;
        this.imageLoader = imageLoader;
        this.context = context;
    }

    @Override
    public int getContentView() {
        return R.layout.history_listview_item;
    }

    @Override
    public void initView(View v, final int position, final ViewGroup parent) {
        TextView bookName = getView(v, R.id.bookName);
        TextView readPart = getView(v, R.id.readPart);
        TextView updataPart = getView(v, R.id.updataPart);
        ImageView imageView = getView(v, R.id.imageView);

        ImageView updatetips = getView(v, R.id.updatetips);
        ImageView delete = getView(v, R.id.delete);

        CollectionBean bean = getItem(position);
        // MID 0 selects the placeholder layout; any other MID is treated as a book from the
        // reading history.
        if (bean.MID == 0) {
            delete.setVisibility(View.GONE);
            TextView ad = getView(v, R.id.bookshelf_ad);
            if ("11".equals(bean.CNAME)) {
                //AD
                ad.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the progress line's space, so advert rows keep
                // the same height as book rows.
                readPart.setVisibility(View.INVISIBLE);
                if (topAds != null && topAds.size() > 0) {
                    for (int i = 0; i < topAds.size(); i++) {
                        AdBean adBean = (AdBean) topAds.get(i);
                        // TextUtils.equals treats two nulls as equal, so an entry without
                        // updateNum matches any advert without imageUrl.
                        if (TextUtils.equals(bean.updateNum, adBean.imageUrl)) {
                            bookName.setText(bean.MNAME);
                            ad.setText(getItem(position).AUTHOR);
                            imageLoader.displayImage(bean.updateNum, imageView, displayOptions, null);
                            updataPart.setText(bean.PROCESSTYPE);
                            // Reported on each bind, so a row scrolled back into view is reported
                            // again.
                            if (topAdListener != null)
                                topAdListener.onExposured(v, adBean.imageUrl);
                        }
                    }
                }


                if (bottomAds != null && !bottomAds.isEmpty()) {
                    for (int i = 0; i < bottomAds.size(); i++) {
                        AdBean adBean = (AdBean) bottomAds.get(i);
                        if (TextUtils.equals(bean.updateNum, adBean.imageUrl)) {
                            bookName.setText(bean.MNAME);
                            ad.setText(getItem(position).AUTHOR);
                            imageLoader.displayImage(bean.updateNum, imageView, displayOptions, null);
                            updataPart.setText(bean.PROCESSTYPE);
                            if (bottomAdListener != null)
                                bottomAdListener.onExposured(v, adBean.imageUrl);
                        }
                    }
                }
            } else {
                ad.setVisibility(View.VISIBLE);
                ad.setText(getItem(position).AUTHOR);
                imageLoader.displayImage(bean.updateNum, imageView, displayOptions, null);
                bookName.setText(bean.MNAME);
                readPart.setText(bean.Score);
                // Made visible again because a recycled row may have been an advert row with this
                // line hidden.
                readPart.setVisibility(View.VISIBLE);
                updataPart.setText(bean.PROCESSTYPE);
            }

        } else {
            delete.setVisibility(View.GONE);
            TextView ad = getView(v, R.id.bookshelf_ad);
            ad.setVisibility(View.GONE);
            // Restored because a recycled view may come from an advert row, where it was
            // INVISIBLE.
            readPart.setVisibility(View.VISIBLE);
            bookName.setText(bean.MNAME);
            if (bean.UPFLAG > 0) {
                updatetips.setVisibility(View.VISIBLE);
            } else {
                updatetips.setVisibility(View.GONE);
            }
            // UPDATAPARTNAME is formatted into the updata_partnum resource string.
            updataPart.setText(String.format(parent.getContext().getString(R.string.updata_partnum), bean.UPDATAPARTNAME));
            imageLoader.displayImage(bean.LOGOURL, imageView, displayOptions, null);
            // A CNAME of "0" means nothing read yet; otherwise CNAME and PNAME are joined, so "12"
            // and "ch" give "12ch", which is then formatted into read_partnum.
            if ("0".equals(bean.CNAME)) {
                readPart.setText(parent.getContext().getString(R.string.read_not));
            } else {
                readPart.setText(String.format(parent.getContext().getString(R.string.read_partnum), bean.CNAME + bean.PNAME));
            }

        }
    }
}
