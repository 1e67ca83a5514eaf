/*
 * Fills the bookshelf grid: the first positions hold the collected books from the base list, and
 * any search results follow after them. Each cell shows one of three things: a search result with
 * a local image, an ad cell, or a book cover with an update marker and a superscript badge. Ad
 * cells whose CNAME is "11" are matched by image URL against the top and bottom ad lists, and each
 * match reports an exposure to that list's callback. setLayoutParams derives the cell size from
 * screenWidth.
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
import com.belvitia.bean.SearchCollectionBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookshelfAdapter2 extends BaseListAdapter<CollectionBean> {
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	/**
	 * Width in pixels that setLayoutParams divides to size every cell.
	 */
	private int screenWidth = 0;
	/**
	 * Compared with "Xiaomi", together with model against "MI PAD", to choose tablet sizing and
	 * text size.
	 */
	private String brand;
	private String model;

	// 搜索结果列表
	private List<SearchCollectionBean> searchResults = null;

	private AdInterface topAdCallback;
	/**
	 * Entries are cast to AdBean when a cell is bound, so only AdBean objects may be stored here;
	 * the same holds for bottomAds.
	 */
	private List<Object> topAds;

	private AdInterface bottomAdCallback;
	private List<Object> bottomAds;

	public BookshelfAdapter2(Context context, int screenWidth,
			ImageLoader imageLoader, DisplayImageOptions imageOptions) {
		this.context = context;
		this.screenWidth = screenWidth;
		this.imageOptions = imageOptions;
		this.imageLoader = imageLoader;
	}

	/**
	 * Takes a position in the combined grid and subtracts the book count; for example, with 5
	 * books, position 7 removes search entry 2. Positions inside the book range or past the end
	 * are ignored.
	 */
	public void removeSearchItem(int position) {
		if (null != searchResults) {
			int searchPos = position - (null != list ? list.size() : 0);
			if (searchPos >= 0 && searchPos < searchResults.size()) {
				searchResults.remove(searchPos);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Does not notify; the grid picks up the results on the next notifyDataSetChanged.
	 */
	public void setSearchResults(List<SearchCollectionBean> results) {
		this.searchResults = results;
	}

	public void setTopAdCallback(AdInterface callback) {
		this.topAdCallback = callback;
	}

	public void setTopAds(List<Object> topAds) {
		this.topAds = topAds;
	}

	public void setBottomAdCallback(AdInterface callback) {
		this.bottomAdCallback = callback;
	}

	public void setBottomAds(List<Object> bottomAds) {
		this.bottomAds = bottomAds;

	}

	@Override
	public int getCount() {
		// Books come first, then search results; for example, 5 books and 3 results give 8 cells,
		// and positions 5 to 7 show results 0 to 2.
		return (null != list ? list.size() : 0)
				+ (null != searchResults ? searchResults.size() : 0);
	}

	@Override
	public void setLayoutParams(View view) {
		// Sizes use a 126:168 cover on a 480-wide reference plus 25 dp for the title; for
		// screenWidth 1080 a cell is 283 by 378 px plus 25 dp. A matching MI PAD uses width/4.5 by
		// width/3.75*150/128 instead, giving 240 by 337 px.
		if (CommonUtils.matches(brand, "Xiaomi")) {
			if (CommonUtils.matches(model, "MI PAD")) {
				view.setLayoutParams(new AbsListView.LayoutParams(
						(int) (screenWidth / 4.5),
						(int) (screenWidth / 3.75 / 128 * 150)));
			} else {
				view.setLayoutParams(new AbsListView.LayoutParams(
						(screenWidth * 126 / 480),
						(screenWidth * 168 / 480
								+ DensityUtils.dpToPx(context, 25))));
			}
		} else {
			view.setLayoutParams(new AbsListView.LayoutParams(
					(screenWidth * 126 / 480),
					(screenWidth * 168 / 480
							+ DensityUtils.dpToPx(context, 25))));
		}
	}

	@Override
	public int getContentView() {
		return R.layout.bookshelf_gridviewitem;
	}

	@Override
	public void initView(View convertView, int position, final ViewGroup parent) {

		TextView main_RecommendText = (TextView) getView(convertView,
				R.id.main_recommend_text);
		ImageView main_RecommendImage = (ImageView) getView(convertView,
				R.id.main_recommend_image);

		TextView ad = (TextView) getView(convertView, R.id.bookshelf_ad);
		ImageView updateTip = (ImageView) getView(convertView, R.id.updatetips);
		TipTextView updateText = (TipTextView) getView(convertView, R.id.text_update);
		
		// Search results show only when that list is non-empty and the position lies past the
		// books, so the book branch handles every position below listItemCount.
		int listItemCount = list.size();
		if (null != searchResults && !searchResults.isEmpty()
				&& position >= listItemCount) {
			final SearchCollectionBean searchItem = searchResults
					.get(position - listItemCount);
			if (null != searchItem) {
				// 搜索图
				ad.setVisibility(View.GONE);
				main_RecommendText.setText(searchItem.name);
				updateTip.setVisibility(View.GONE);
				imageLoader.displayImage("file://" + searchItem.imagepaht,
						main_RecommendImage, imageOptions, null);
			}
		} else {

			CollectionBean book = getItem(position);
			if (null != book) {
				 // INVISIBLE keeps the badge's space, so cells with and without a superscript stay
				 // aligned.
				 if (!TextUtils.isEmpty(book.SUPERSCRIPT)) { 
				   updateText.setVisibility(View.VISIBLE);
                  updateText.setText(book.SUPERSCRIPT);
				 }else{ 
				   updateText.setVisibility(View.INVISIBLE);
				 }
				// MID 0 marks an ad cell; in these cells updateNum holds the image URL and AUTHOR
				// holds the ad label.
				if (getItem(position).MID == 0) {
					// 广告图
					ad.setVisibility(View.VISIBLE);

					// A "11" cell shows content only if its image URL equals the imageUrl of an
					// entry in topAds or bottomAds. Each matching entry sets the texts and the
					// image and reports an exposure for convertView.
					if ("11".equals(getItem(position).CNAME)) {
						if (topAds != null && topAds.size() > 0) {
							for (int i = 0; i < topAds.size(); i++) {
								AdBean ball = ((AdBean) topAds.get(i));
								if (TextUtils.equals(book.updateNum, ball.imageUrl)) {
									main_RecommendText.setText(book.MNAME);
									ad.setText(getItem(position).AUTHOR);
									imageLoader.displayImage(book.updateNum,
											main_RecommendImage, imageOptions, null);
									if (topAdCallback != null) {
										topAdCallback.onExposured(convertView, ball.imageUrl);
									}
								}
							}
						}
						if(bottomAds != null && bottomAds.isEmpty()==false){
							for (int i = 0,count=bottomAds.size(); i < count; i++) {
								AdBean ball = ((AdBean) bottomAds.get(i));
								if (TextUtils.equals(book.updateNum, ball.imageUrl)) {
									main_RecommendText.setText(book.MNAME);
									ad.setText(getItem(position).AUTHOR);
									imageLoader.displayImage(book.updateNum,
											main_RecommendImage, imageOptions, null);
									if (bottomAdCallback != null) {
										bottomAdCallback.onExposured(convertView, ball.imageUrl);
									}
								}
							}
						}
					}else{
						updateTip.setVisibility(View.GONE);
						ad.setText(getItem(position).AUTHOR);
						// An OutOfMemoryError while starting the load is printed and swallowed, so
						// the cell shows no new image instead of the error escaping initView.
						try {
						imageLoader.displayImage(
								getItem(position).updateNum,
								main_RecommendImage,imageOptions, null);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
						main_RecommendText
								.setText(getItem(position)
										.MNAME);
					}
				} else {
					// 图书图
					ad.setVisibility(View.GONE);

					// UPFLAG above zero shows the update marker; otherwise the marker is hidden,
					// so a recycled cell does not keep it.
					if (getItem(position).UPFLAG > 0) {
						updateTip.setVisibility(View.VISIBLE);
					} else {
						updateTip.setVisibility(View.GONE);
					}
					if (CommonUtils.matches(brand, "Xiaomi")) {
						if (CommonUtils.matches(model, "MI PAD")) {
							// Only the MI PAD model gets the larger title text.
							main_RecommendText.setTextSize(17);
						}
					}
					main_RecommendText.setText(getItem(position)
							.getBIGMNAME());
					try {
						imageLoader.displayImage(getItem(position)
								.getLOGOURL(), main_RecommendImage,
								imageOptions, null);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
