/*
 * Turns a JSON array of home-page sections into one flat list of MultiTypeItem rows. buildFromJson
 * routes each section object, by whichever type key it contains, to the comic, ad, recommendation
 * or video builder, which receives the section parsed by Gson. Each builder emits an optional
 * title row and then content rows whose row class is chosen by the section's view-type value, and
 * every row shares the same DisplayImageOptions. After all sections an empty RmListType8 row
 * closes the list.
 */
package com.belvitia.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quadelia.hfrecyleviewlib.MultiTypeItem;
import com.belvitia.activity.R;
import com.belvitia.bean.AdvertTopicBean;
import com.belvitia.bean.VedioHomeListBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.ComicTopicBean;
import com.belvitia.bean.RecomTopicBean;
import com.belvitia.bean.RmListType1;
import com.belvitia.bean.RmListType2;
import com.belvitia.bean.RmListType3;
import com.belvitia.bean.RmListType4;
import com.belvitia.bean.RmListType5;
import com.belvitia.bean.RmListType6;
import com.belvitia.bean.RmListType7;
import com.belvitia.bean.RmListType8;
import com.belvitia.bean.RmListTypeRadius2;
import com.belvitia.bean.SimpleTopicData;
import com.belvitia.bean.TopBean;
import com.belvitia.bean.VideoTopicBean;
import com.belvitia.bean.VisitBookModel;
import com.belvitia.topic.ActionTopicBean;
import com.belvitia.topic.BannerTopicBean;
import com.belvitia.topic.BookTopicBean;
import com.belvitia.topic.ComicTopicBean2;
import com.belvitia.topic.LinkTopicBean;
import com.belvitia.topic.TextTopicBean;
import com.belvitia.topic.VisitBookTopicBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**精选专题item数据生产器
 * 
 *
 */
public class TopicListBuilder {

	/**
	 * These key names serve as section discriminators: a section is handled by the builder whose
	 * key it contains.
	 */
	public static final String comicsTypeKey = "comicsviewtype";
	public static final String adTypeKey = "adviewtype";
	public static final String reviewTypeKey = "reviewtype";
	public static final String videoTypeKey = "vedioviewtype";
	
	public static List<MultiTypeItem> buildFromJson(String jsonStr, DisplayImageOptions imageOptions) {
		List<MultiTypeItem> items = new ArrayList<MultiTypeItem>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			if(jsonArray!=null) {
				Gson gson = new Gson();
				for(int i=0; i<jsonArray.length(); i++) {
					JSONObject sectionJson = jsonArray.getJSONObject(i);
					// The first recognized key ends the scan through break, so a section holding
					// two type keys is built once, by whichever comes first in keys() order;
					// sections with none of the keys add nothing.
					Iterator<String> sectionIt = sectionJson.keys();
					while(sectionIt.hasNext()) {
						String sectionItKey = sectionIt.next();
						if(comicsTypeKey.equals(sectionItKey)) {
							// The whole section object is re-serialized and handed to Gson, so the
							// bean sees every field of the section, not just the type key.
							items.addAll(buildComicItems(
									gson.fromJson(sectionJson.toString(), ComicTopicBean.class)
									, imageOptions));
							break;
						} else if(adTypeKey.equals(sectionItKey)) {
							items.addAll(buildAdItems(
									gson.fromJson(sectionJson.toString(), AdvertTopicBean.class)
									, imageOptions));
							break;
						} else if(reviewTypeKey.equals(sectionItKey)) {
							items.addAll(buildRecomItems(
									gson.fromJson(sectionJson.toString(), RecomTopicBean.class)
									, imageOptions));
							break;
						} else if(videoTypeKey.equals(sectionItKey)) {
							items.addAll(buildVideoItems(
									gson.fromJson(sectionJson.toString(), VideoTopicBean.class)
									, imageOptions));
							break;
						}
						
					}
				}
				
				//列表末尾追加一个空数据的item
				RmListType8 lastItem = new RmListType8();
				// Added only after the whole array has been walked.
				lastItem.setData(new SimpleTopicData());
				items.add(lastItem);
			}
		} catch (JSONException e) {
			// On malformed JSON the rows built before the error are returned without the trailing
			// row; a string that is not an array at all gives an empty list.
			e.printStackTrace();
		}
		
		return items;
	}

	/**
	 * 构建漫画专题的item
	 */
	public static List<MultiTypeItem> buildComicItems(ComicTopicBean data, DisplayImageOptions imageOptions) {
		List<MultiTypeItem> comicList = new ArrayList<MultiTypeItem>();
		// A null bean or an empty comic list produces no rows, not even the title.
		if(data==null||data.getComicslist()==null||data.getComicslist().size()==0) {
			return comicList;
		}
		
		// 2 gives a single RmListType5 row holding the whole list; 1 and 4 give one RmListType4
		// per comic, with setFinished true only for 1; 3 gives numbered RmListType3 rows; any
		// other value leaves just the title.
		int type = data.getComicsviewtype();
		//标题
		RmListType1 rmTitle = new RmListType1();
		// Each builder tags the beans it creates with its own constant: 100 here, 101 for ads, 102
		// for recommendations and 103 for video.
		BookTopicBean comicTitle = new BookTopicBean(100, data.getIcon(), data.getName());
		BookShopBannerBean comicTitleBanner = new BookShopBannerBean();
		comicTitleBanner.targetmethod = "3";
		comicTitleBanner.title = data.getName();
		comicTitleBanner.targetargument = String.valueOf(data.getSpecialid());
		comicTitle.setObj(comicTitleBanner);
		rmTitle.setData(comicTitle);
		rmTitle.setImageOptions(imageOptions);
		comicList.add(rmTitle);
		
		if(type==2) {
			RmListType5 rmComic = new RmListType5();
			VisitBookTopicBean comicShorts = new VisitBookTopicBean(100);
			comicShorts.setVisitBooks(data.getComicslist());
			rmComic.setData(comicShorts);
			rmComic.setImageOptions(imageOptions);
			comicList.add(rmComic);
		}else {
			for(int i=0; i<data.getComicslist().size(); i++) {
				VisitBookModel comic = data.getComicslist().get(i);
				if(comic==null) {
					continue;
				}
				if(type==1||type==4) {
					RmListType4 rmType4 = new RmListType4();
					LinkTopicBean linkModel = new LinkTopicBean(100);
					linkModel.setTitle(comic.bigbook_name);
					linkModel.setCover(JsonUtils.getValue(comic.extension,"scfk344_202"));
					linkModel.setAuthorName(comic.bigbookview);
					// A progresstype of "0" shows the last part name alone; any other value, null
					// included, adds the update prefix, so lastpartname 12 becomes 更新至12.
					String updateStr = "0".equals(comic.progresstype)?comic.lastpartname:"更新至"+comic.lastpartname;
					linkModel.setSummary(updateStr);
					linkModel.setFinished(type==1?true:false);
					BookShopBannerBean rmBanner = new BookShopBannerBean();
					rmBanner.targetmethod = "4";
					rmBanner.targetargument = comic.bigbook_id;
					linkModel.setObj(rmBanner);
					rmType4.setData(linkModel);
					rmType4.setImageOptions(imageOptions);
					comicList.add(rmType4);
				} else if(type==3){
					// These change the title bean already in comicList, so the title row is
					// restyled in place; they run once per non-null comic, and a list holding only
					// nulls leaves the title unchanged.
					comicTitle.setIndex(R.color.gray_333333);
					comicTitleBanner.isBool = true;
					
					RmListType3 rmType3 = new RmListType3();
					ComicTopicBean2 comic2 = new ComicTopicBean2(100);
					// Position counts from 1 over the raw list index, so skipped null entries
					// still use up a number.
					comic2.setPosition(i+1);
					comic2.setSubtitle(comic.bigbook_name);
					comic2.setTitle(JsonUtils.getValue(comic.extension,"scph404_190"));
					comic2.setLinkUrl(comic.bigbookview);
					//最多取前3个，以逗号连接
					if(!TextUtils.isEmpty(comic.key_name)) {
						// "a,b,c,d" is cut to "a,b,c", with the final deleteCharAt dropping the
						// trailing comma; three or fewer parts keep the string as it is.
						String[] imgsStr = comic.key_name.split(",");
						if(imgsStr.length>3) {
							StringBuffer string = new StringBuffer();
							for(int j=0; j<3; j++) {
								string.append(imgsStr[j]).append(",");
							}
							comic2.setImageUrl(string.deleteCharAt(string.length()-1).toString());
						} else {
							comic2.setImageUrl(comic.key_name);
						}
					} else {
						comic2.setImageUrl("");
					}
					
					BookShopBannerBean rmBanner2 = new BookShopBannerBean();
					rmBanner2.targetmethod = "4";
					rmBanner2.targetargument = comic.bigbook_id;
					comic2.setObj(rmBanner2);
					
					rmType3.setData(comic2);
					rmType3.setImageOptions(imageOptions);
					comicList.add(rmType3);
				}
			}
		}
		return comicList;
	}

	/**
	 * 构建广告列表的item
	 */
	public static List<MultiTypeItem> buildAdItems(AdvertTopicBean data, DisplayImageOptions imageOptions) {
		List<MultiTypeItem> adList = new ArrayList<MultiTypeItem>();
		if(data==null||data.getAdpositionlist()==null||data.getAdpositionlist().size()==0) {
			return adList;
		}
		// 2 gives a disabled title plus one RmListType6 carousel holding every ad; 1 gives an
		// RmListType2 row per ad; 3 gives an RmListTypeRadius2 row per ad; any other value gives
		// no rows.
		int type = data.getAdviewtype();
		if(type==2) {
			RmListType1 rmTitle = new RmListType1();
			BookTopicBean adBookTitle = new BookTopicBean(101, data.getIcon(), data.getName());
			adBookTitle.setIndex(R.color.gray_333333);
			// The ad title carries the whole AdvertTopicBean as its object rather than a
			// BookShopBannerBean.
			adBookTitle.setObj(data);
			adBookTitle.setEnabled(false);
			rmTitle.setData(adBookTitle);
			rmTitle.setImageOptions(imageOptions);
			adList.add(rmTitle);
			
			RmListType6 rmAd = new RmListType6();
			BannerTopicBean banner = new BannerTopicBean(101);
			banner.setBanners(data.getAdpositionlist());
			banner.setObj(data);
			rmAd.setData(banner);
			rmAd.setImageOptions(imageOptions);
			adList.add(rmAd);
		} else {
			for(BookShopBannerBean ele : data.getAdpositionlist()) {
				if(ele==null) {continue;}
				if(type==1) {
					RmListType2 rmAd = new RmListType2();
					TextTopicBean textAd = new TextTopicBean(101);
					// The text row shows the ad's imageurl value and carries the ad bean itself as
					// its object.
					textAd.setText(ele.imageurl);
					textAd.setObj(ele);
					rmAd.setData(textAd);
					rmAd.setImageOptions(imageOptions);
					adList.add(rmAd);
				} else if(type==3) {
					RmListTypeRadius2 rmAd = new RmListTypeRadius2();
					TextTopicBean textAd = new TextTopicBean(101);
					textAd.setText(ele.imageurl);
					textAd.setObj(ele);
					rmAd.setData(textAd);
					rmAd.setImageOptions(imageOptions);
					adList.add(rmAd);
				}
			}
		}
		
		return adList;
	}

	/**
	 * 构建推荐列表的item
	 */
	public static List<MultiTypeItem> buildRecomItems(RecomTopicBean data, DisplayImageOptions imageOptions) {
		List<MultiTypeItem> recomList = new ArrayList<MultiTypeItem>();
		if(data==null||data.getSpeciallist()==null||data.getSpeciallist().size()==0) {
			return recomList;
		}
		int type = data.getReviewtype();
		int retype = data.getRetype();
		// Rows come only from reviewtype 1 together with retype 3; every other pair returns an
		// empty list even when speciallist has entries.
		if(type==1&&retype==3) {
			RmListType1 rmTitle = new RmListType1();
			BookTopicBean recomTitle = new BookTopicBean(102, data.getIcon(), data.getName());
			recomTitle.setIndex(R.color.gray_333333);
			BookShopBannerBean recomTitleBanner = new BookShopBannerBean();
			recomTitleBanner.targetmethod = "23";
			recomTitleBanner.tag = "3";
			recomTitle.setObj(recomTitleBanner);
			rmTitle.setData(recomTitle);
			rmTitle.setImageOptions(imageOptions);
			recomList.add(rmTitle);
			
			for(TopBean ele : data.getSpeciallist()) { 
				if(ele==null) {
					continue;
				}
				RmListType7 rm = new RmListType7();
				ActionTopicBean recom = new ActionTopicBean(102);
				recom.setLabel(ele.coverurl2);
				recom.setActionType(R.drawable.ic_star_white);
				recom.setTitle(ele.collectcount);
				recom.setSubtitle(ele.name);
				BookShopBannerBean rmBanner = new BookShopBannerBean();
				rmBanner.targetmethod = "9";
				rmBanner.title = ele.name;
				// Appends a fixed suffix to the id, so specialid 42 becomes "42|3".
				rmBanner.targetargument = ele.specialid+"|3";
				recom.setObj(rmBanner);
				rm.setData(recom);
				rm.setImageOptions(imageOptions);
				recomList.add(rm);
			}
		}
		
		return recomList;
	}

	/**
	 * 构建视频列表的item
	 */
	public static List<MultiTypeItem> buildVideoItems(VideoTopicBean data, DisplayImageOptions imageOptions) {
		List<MultiTypeItem> videoList = new ArrayList<MultiTypeItem>();
		if(data==null||data.getVediolist()==null||data.getVediolist().size()==0) {
			return videoList;
		}
		int type = data.getVedioviewtype();
		// Only view type 1 produces rows; any other value returns an empty list.
		if(type==1) {
			RmListType1 rmTitle = new RmListType1();
			BookTopicBean videoTitle = new BookTopicBean(103, data.getIcon(), data.getName());
			BookShopBannerBean recomTitleBanner = new BookShopBannerBean();
			recomTitleBanner.targetmethod = "21";
			// Unlike the comic title, this banner fills name and id rather than title and
			// targetargument.
			recomTitleBanner.name = data.getName();
			recomTitleBanner.id = String.valueOf(data.getSpecialid());
			videoTitle.setObj(recomTitleBanner);
			rmTitle.setData(videoTitle);
			rmTitle.setImageOptions(imageOptions);
			videoList.add(rmTitle);
			
			for(VedioHomeListBean.VedioListBean ele : data.getVediolist()) {
				if(ele==null) {
					continue;
				}
				RmListType7 rm = new RmListType7();
				ActionTopicBean video = new ActionTopicBean(103);
				video.setLabel(ele.coverhorizontal);
				video.setActionType(R.drawable.video_play2);
				video.setTitle(ele.playcount);
				video.setSubtitle(ele.name);
				// The icon URL slot receives the video's brief field.
				video.setIconUrl(ele.brief);
				BookShopBannerBean rmBanner = new BookShopBannerBean();
				rmBanner.targetmethod = "19";
				rmBanner.targetargument = ele.id;
				video.setObj(rmBanner);
				rm.setData(video);
				rm.setImageOptions(imageOptions);
				videoList.add(rm);
			}
		}
		
		return videoList;
	}
	
}
