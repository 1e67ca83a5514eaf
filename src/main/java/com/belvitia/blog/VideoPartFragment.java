/*
 * Shows the episode grid for one video and starts playback of a tapped episode. onActivityCreated
 * reads the video id, page number and level from the arguments and, if they are present, requests
 * one page of 25 episodes. handleResponse decodes the reply and appends it to EpisodeAdapter. Taps
 * go through EpisodeItemClickListener, which may ask for confirmation first, and end in
 * playEpisode. playEpisode records history on the host AnimeDetailActivity, posts "videohistory"
 * so VideoHistoryFragment reloads, then opens the in-app player or an external viewer depending on
 * level.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.AnimeDetailActivity;
import com.belvitia.activity.AnimeViewActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.VideoEpisodeBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频分集
 */
public class VideoPartFragment extends BaseFragment {


	/** 显示分集信息的视图 */
	private GridView gridView;
	/** 话录信息的Adapter */
	private EpisodeAdapter adapter = null;

	/** 视频ID */
	private String videoId = null;
	/** 页码 */
	private String pageNo = null;

	/** 等级 */
	private String level = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_part_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化话列表

		gridView = (GridView) getView().findViewById(R.id.mGridView);
		adapter = new EpisodeAdapter();
		gridView.setAdapter(adapter);
		// The listener receives this fragment so that it and PlayConfirmListener can call
		// playEpisode later.
		gridView.setOnItemClickListener(new EpisodeItemClickListener(this));
		// 获取视频ID
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The key "vedioid" is read as spelled, so the caller must put the id in the bundle
			// under that exact key.
			videoId = bundle.getString("vedioid");
			pageNo = bundle.getString("pageno");
			level = bundle.getString("level");
			// With no arguments, no request is sent and the grid stays empty.
			loadClicksInfo();
		}
	}

	void playEpisode(int position) {
		VideoEpisodeBean caseBean = adapter.getEpisode(position);
		AnimeDetailActivity animeDetailActivity = ((AnimeDetailActivity) getActivity());
		// History is saved and the event posted only when there is an attached host; a host that
		// is not an AnimeDetailActivity fails the cast above.
		if(animeDetailActivity!=null){
			animeDetailActivity.saveHistory(caseBean.number);
			EventBus.getDefault().post("videohistory");
		}
		try{
		// level arrives as a string from the arguments. Below 50 the episode opens in
		// AnimeViewActivity; otherwise its playurlh5 opens with ACTION_VIEW. A null or non-numeric
		// level makes parseInt throw, and the empty catch then skips playback.
		if (Integer.parseInt(level) < 50) {
			// 在应用内播放视频
			Intent it = new Intent(getActivity(), AnimeViewActivity.class);
			// Prefers playurl and falls back to playurlh5 when playurl is empty; for example,
			// playurl "" with an h5 url set plays the h5 url.
			String url = CommonUtils.isEmpty(
					adapter.getEpisode(position).playurl) ? adapter.getEpisode(position).playurlh5 : adapter.getEpisode(position).playurl;
			it.putExtra("playUrl", url);
			startActivity(it);

		} else {
			// 播放HTML5视频
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(adapter.getEpisode(position).playurlh5);
			intent.setData(content_url);
			startActivity(intent);
		}
		}catch (Exception e){
		}
	}

	/**
	 * 显示话
	 */
	private void loadClicksInfo() {
		// 网络不可用时提示

		if (CommonUtils.isNetworkAvailable(getActivity()) && !TextUtils.isEmpty(videoId)) {
			params.clear();
			JSONObject json = new JSONObject();
			try {
				json.put("vedioid", videoId);
				json.put("pageno", pageNo);
				// The page size is fixed at 25, and the page number is passed on as the argument
				// string. handleResponse does not check request id -1; it treats every reply as
				// the episode list.
				json.put("pagesize", "25");
				requestWithTokenAndBody(  "http://comic-api.example/comic_v2/vedioepisodelist",
						json.toString(), false, -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Shown both when offline and when no video id was given.
			Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void handleResponse(String res, int requestId) {
		super.handleResponse(res, requestId);
		if (res == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		}else {
			try {
				if ("200".equals(CommonUtils.getJsonValue(res, "code"))) {
					String info = CommonUtils.getJsonValue(res, "info");
					// An info string of 5 characters or fewer counts as no episodes; for example,
					// "[]" has length 2 and is skipped before parsing.
					if (!CommonUtils.isEmpty(info) && info.length() > 5) {
						// 有数据

						List<VideoEpisodeBean> list = JsonUtils.fromJson(info,
								new EpisodeListTypeToken(this).getType());

						if (list != null && !list.isEmpty()) {
							// Episodes are appended, not replaced, so a later response adds after
							// the earlier ones.
							adapter.appendEpisodes(list);
							adapter.notifyDataSetChanged();
						}
					}

				} else {
					Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * 话列表Adapter
	 */
	class EpisodeAdapter extends BaseAdapter {

		/** 数据源 */
		private List<VideoEpisodeBean> episodes;

		{
			// Created in the instance initializer, so the list exists before the first getCount
			// call.
			episodes = new ArrayList<VideoEpisodeBean>();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getItem(int position) {
			return getEpisode(position);
		}

		/**
		 * 添加新数据
		 */
		public void appendEpisodes(List<VideoEpisodeBean> list) {
			episodes.addAll(list);
			notifyDataSetChanged();
		}

		public void clear() {
			episodes.clear();
		}

		public void removeEpisode(int position) {
			episodes.remove(position);
		}

		public void prependEpisode(VideoEpisodeBean bean) {
			episodes.add(0, bean);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getCount() {
			return episodes.size();
		}

		/**
		 * 获取选中的Episode数据源，用于播放
		 */
		public VideoEpisodeBean getEpisode(int position) {
			// Negative or out-of-range positions return null instead of throwing; for example,
			// position 3 with 3 episodes gives null.
			if (null == episodes || episodes.isEmpty() || position < 0
					|| episodes.size() <= position) {
				return null;
			}
			return episodes.get(position);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids shift whenever the list changes.
			return position;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 创建视图
			EpisodeViewHolder holder;
			VideoEpisodeBean caseBean;
			// Unlike getEpisode, this indexes the list directly; the grid asks only for positions
			// below getCount.
			caseBean = this.episodes.get(position);
			// Recycled cells keep their holder in the tag, so findViewById runs only when a new
			// cell is inflated.
			if (null == convertView) {
				holder = new EpisodeViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.video_part_grid_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.ivAppIcon);
				convertView.setTag(holder);
			} else {
				holder = (EpisodeViewHolder) convertView.getTag();
			}
			try {
				holder.titleView.setText(caseBean.number);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * 视频分集列表视图的ViewHolder，用于显示分集名称
		 */
		class EpisodeViewHolder {

			/** 分集名称显示 */
			public TextView titleView;

		}
	}
}
