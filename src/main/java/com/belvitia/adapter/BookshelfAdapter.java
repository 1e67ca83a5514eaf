/*
 * Adapter for the bookshelf list that shows two kinds of rows in one sequence. The collection
 * beans in the base list come first, then any search result beans, so positions past the base
 * list's size index into searchResults. initView chooses the row kind by position. For collection
 * beans it then branches on MID and CNAME to fill the row as an ad row, a plain entry, or a comic
 * showing read and update progress. Ad rows report an exposure to the top or bottom AdInterface
 * when the bean matches an ad in that list.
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
import com.belvitia.bean.SearchCollectionBean;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookshelfAdapter extends BaseListAdapter<CollectionBean> {
    /**
     * Stays null until setSearchResults is called; a null list and an empty list both add no rows.
     */
    private List<SearchCollectionBean> searchResults = null;
    private List<Object> topAds;
    private AdInterface topAdListener;
    private List<Object> bottomAds;
    private AdInterface bottomAdListener;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    Context context;

    public BookshelfAdapter(DisplayImageOptions options, ImageLoader imageLoader, Context context) {
        super();
        this.options = options;
        this.imageLoader = imageLoader;
        this.context = context;
    }


    /**
     * location is a position in the combined list, so with 5 collection rows, location 7 removes
     * search result 2. Positions inside the collection part or past the end are ignored, and
     * nothing happens while searchResults is null.
     */
    public void removeSearchResult(int location) {
        if (null != searchResults) {
            int count = list == null ? 0 : list.size();
            int index = location - count;
            if (index < 0 || index >= searchResults.size()) {
                return;
            }
            searchResults.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list object itself, so removeSearchResult also removes from it. The
     * caller must notify the adapter for the list to redraw.
     */
    public void setSearchResults(List<SearchCollectionBean> results) {
        searchResults = results;
    }

    public void setTopAdListener(AdInterface listener) {
        this.topAdListener = listener;
    }

    /**
     * initView casts each entry to AdBean, so every element must be an AdBean.
     */
    public void setTopAds(List<Object> ads) {
        topAds = ads;
    }

    public void setBottomAdListener(AdInterface listener) {
        this.bottomAdListener = listener;
    }

    public void setBottomAds(List<Object> ads) {
        this.bottomAds = ads;
    }


    @Override
    public int getCount() {
        // The sum of both parts. This count must agree with the position split used in initView
        // and removeSearchResult.
        int first = list == null ? 0 : list.size();
        int second = searchResults == null ? 0 : searchResults.size();
        return first + second;
    }


    @Override
    public int getContentView() {
        return R.layout.history_listview_item;
    }

    @Override
    public void initView(View view, final int position, ViewGroup parent) {

        TextView nameView = (TextView) getView(view, R.id.bookName);
        TextView readNumView = (TextView) getView(view, R.id.readPart);
        TextView filePahtView = (TextView) getView(view, R.id.bookshelf_ad);
        TextView comicNumView = (TextView) getView(view, R.id.updataPart);
        ImageView imageView = (ImageView) getView(view, R.id.imageView);
        TipTextView textUpdate = (TipTextView) getView(view, R.id.text_update);
        ImageView update = (ImageView) getView(view, R.id.updatetips);
        ImageView deleteView = (ImageView) getView(view, R.id.delete);
        int listCount = list == null ? 0 : list.size();
        if (searchResults != null && !searchResults.isEmpty()
                && position >= listCount) {
            SearchCollectionBean bookBean = searchResults.get(position
                    - listCount);
            if (bookBean != null) {
                deleteView.setVisibility(View.GONE);
                filePahtView.setVisibility(View.GONE);
                nameView.setText(bookBean.name);
                update.setVisibility(View.GONE);
                readNumView.setText("");
                comicNumView.setText(parent.getContext().getString(
                        R.string.baidu_url));
                imageLoader.displayImage("file://" + bookBean.imagepaht,
                        imageView, options, null);
            }
            return;
        }
        CollectionBean bookBean = getItem(position);
        // Visibility is set in both branches because rows are recycled and would otherwise keep
        // the previous row's superscript.
        if (!TextUtils.isEmpty(bookBean.SUPERSCRIPT)) {
            textUpdate.setVisibility(View.VISIBLE);
            textUpdate.setText(bookBean.SUPERSCRIPT);
        } else {
            textUpdate.setVisibility(View.INVISIBLE);
        }

        // Rows with MID 0 take one of two non-comic layouts: CNAME "11" selects the ad layout, and
        // any other CNAME selects the author-and-score layout.
        if (bookBean.MID == 0) {
            deleteView.setVisibility(View.GONE);
            if ("11".equals(bookBean.CNAME)) {
                filePahtView.setVisibility(View.VISIBLE);
                readNumView.setVisibility(View.INVISIBLE);
                // Each ad's imageUrl is compared with the bean's updateNum. On a match the row
                // shows the bean's fields and the ad's listener is told of the exposure, every
                // time the row binds. Both the top and bottom lists are scanned, so a URL present
                // in both is reported twice.
                if (topAds != null && topAds.size() > 0) {
                    // top
                    for (int i = 0; i < topAds.size(); i++) {
                        AdBean ad = (AdBean) topAds.get(i);
                        if (TextUtils.equals(bookBean.updateNum, ad.imageUrl)) {
                            nameView.setText(bookBean.MNAME);
                            filePahtView.setText(getItem(position).AUTHOR);
                            imageLoader.displayImage(bookBean.updateNum,
                                    imageView, options, null);
                            comicNumView.setText(bookBean.PROCESSTYPE);
                            if (topAdListener != null) {
                                topAdListener.onExposured(view, ad.imageUrl);
                            }
                        }
                    }
                }
                if (bottomAds != null && !bottomAds.isEmpty()) {
                    // bottom
                    for (int i = 0; i < bottomAds.size(); i++) {
                        AdBean ad = (AdBean) bottomAds.get(i);
                        if (TextUtils.equals(bookBean.updateNum, ad.imageUrl)) {
                            nameView.setText(bookBean.MNAME);
                            filePahtView.setText(getItem(position).AUTHOR);
                            imageLoader.displayImage(bookBean.updateNum,
                                    imageView, options, null);
                            comicNumView.setText(bookBean.PROCESSTYPE);
                            if (bottomAdListener != null) {
                                bottomAdListener.onExposured(view, ad.imageUrl);
                            }
                        }
                    }
                }

            } else {
                filePahtView.setVisibility(View.VISIBLE);
                readNumView.setVisibility(View.VISIBLE);
                filePahtView.setText(bookBean.AUTHOR);
                imageLoader.displayImage(bookBean.updateNum, imageView,
                        options, null);
                nameView.setText(bookBean.MNAME);
                readNumView.setText(bookBean.Score);
                comicNumView.setText(bookBean.PROCESSTYPE);
            }
        } else {
            // Comic rows show the update badge for any UPFLAG above zero. The read text is
            // R.string.read_not when CNAME is "0"; otherwise it is read_partnum formatted with
            // CNAME.
            filePahtView.setVisibility(View.GONE);
            readNumView.setVisibility(View.VISIBLE);
            nameView.setText(bookBean.MNAME);
            if (bookBean.UPFLAG > 0) {
                update.setVisibility(View.VISIBLE);
            } else {
                update.setVisibility(View.GONE);
            }
            String comicNum = String.format(
                    parent.getContext().getString(R.string.updata_partnum),
                    bookBean.UPDATAPARTNAME);
            comicNumView.setText(comicNum);
            // Reads the cover from list directly. The position is below list's size here because
            // search positions have already returned.
            imageLoader.displayImage(list.get(position).LOGOURL, imageView,
                    options, null);
            if ("0".equals(bookBean.CNAME)) {
                readNumView.setText(parent.getContext().getString(
                        R.string.read_not));
            } else {
                String readNum = String.format(
                        parent.getContext().getString(R.string.read_partnum),
                        bookBean.CNAME);
                readNumView.setText(readNum);
            }

            // 跳圈子
            deleteView.setVisibility(View.GONE);
            // The community drawable and a ShelfToCommunityListener for this bean are attached on
            // every bind, so a recycled view never keeps another bean's listener. Visibility stays
            // GONE as set just above.
            deleteView.setImageDrawable(parent.getContext().getResources()
                    .getDrawable(R.drawable.shelf_to_community));
            deleteView.setOnClickListener(new ShelfToCommunityListener(this,
                    bookBean));
        }

    }
}
