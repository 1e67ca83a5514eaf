/*
 * Lists the books another user has collected, inside a TalentDetailActivity that must host it.
 * Once the activity exists, onActivityCreated takes the target and viewer ids from that activity,
 * wires the list and adapter, then requests the target's collection with a token under request
 * type 10. handleResponse parses the info array into SyncNewCollectionBean rows through
 * CollectionListTypeToken. When nothing ends up in the adapter, it hides the list and shows a hint
 * view. Tapping a row opens BookDetailActivity for that book, and each row's collect button is
 * shown unless the viewer owns the list.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.SyncNewCollectionBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：收藏列表
 */
public class CollectionListFragment extends BaseFragment implements
		View.OnClickListener {
	private ListView listView;
	private CollectionAdapter adapter;

	/**
	 * Applied to every cover image the adapter loads in initView.
	 */
	private DisplayImageOptions coverOptions;
	private DisplayImageOptions placeholderOptions;

	/**
	 * Fetched and opened in onActivityCreated from the host activity.
	 */
	private DatabaseHelper talentManager;

	/**
	 * Host activity cast in onActivityCreated; it supplies targetUserId (whose list is shown) and
	 * uid (the viewer), which the owner checks and the request read.
	 */
	private TalentDetailActivity talentActivity;

	/**
	 * Container that receives the empty-state view from showEmptyView.
	 */
	private ViewGroup rootLayout;

	/**
	 * Hint view hidden only when the logged-in user is the owner of the shown list.
	 */
	private View ownerHintView;

	/**
	 * Reassigned to a freshly inflated view on each showEmptyView call.
	 */
	private View emptyView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coverOptions = new ImageOptionsFactory().buildExactOptions(R.color.whites);
		placeholderOptions = new ImageOptionsFactory().buildCachedExactOptions(
				R.drawable.collection_default, false, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_publish_discuss,
				container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast throws ClassCastException if the fragment sits in any other activity. It must
		// come before loadClicksInfo and loadCollections, which both read talentActivity.
		talentActivity = (TalentDetailActivity) getActivity();
		talentManager = DatabaseHelper.getInstance(talentActivity);
		talentManager.openDatabase();

		// 初始化控件
		loadClicksInfo();
		
		if (talentActivity != null){
			String userId = talentActivity.targetUserId;
		}
		// Runs after loadClicksInfo so the adapter and listView already exist when handleResponse
		// fills or hides them.
		loadCollections();

	}

	/**
	 * Needs getView() to be non-null, so it only works after onCreateView has returned the
	 * inflated layout.
	 */
	private void loadClicksInfo() {
		rootLayout = (ViewGroup) getView().findViewById(R.id.rootView);
		listView = (ListView) getView().findViewById(
				R.id.id_stickynavlayout_innerscrollview);
		adapter = new CollectionAdapter();
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new CollectionItemClickListener());
		
		ownerHintView = getView().findViewById(R.id.view);
		// 如果是拥有者，则隐藏
		if (!TextUtils.isEmpty(AppConstants.currentUser.uid) && AppConstants.currentUser.uid.equals(talentActivity.targetUserId)) {
			ownerHintView.setVisibility(View.GONE);
		} else {
			ownerHintView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Does nothing if the fragment is detached (getActivity() null); otherwise inflates a
	 * full-size view whose text says the user has no collections and adds it to rootLayout.
	 */
	private void showEmptyView() {
		FragmentActivity context = getActivity();
		if (context != null) {
			emptyView = View
					.inflate(context, R.layout.bookshelf_update_empty, null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(layoutParams);
			TextView hintTv = (TextView) emptyView.findViewById(R.id.text);
			hintTv.setText(getString(R.string.talent_no_collect));
			rootLayout.removeView(emptyView);
			rootLayout.addView(emptyView);
		}
	}

	/**
	 * Row adapter over the parsed collection beans; BaseListAdapter inflates history_listview_item
	 * and calls initView to bind each position.
	 */
	class CollectionAdapter extends BaseListAdapter<SyncNewCollectionBean> {
		final CollectionListFragment owner = CollectionListFragment.this;

		@Override
		public int getContentView() {
			return R.layout.history_listview_item;
		}

		@Override
		public void initView(View contentView, int position, ViewGroup parent) {
			TextView bookNameTv = getView(contentView,
					R.id.bookName);
			TextView bookAuthorTv = getView(contentView,
					R.id.readPart);
			TextView bookPartNameTv = getView(contentView,
					R.id.updataPart);
			ImageView bookCoverIv = getView(contentView, R.id.imageView);
			TipTextView bookHintTv = getView(contentView,
					R.id.text_update);
			ImageView bookCollectIv = getView(contentView, R.id.delete);
			
			SyncNewCollectionBean book = getItem(position);
			if (book != null) {
				bookNameTv.setText(book.name);
				bookAuthorTv.setText(parent.getContext().getString(R.string.detail_author)
						+ book.author);
				// The updata_partnum string is a format template that receives the latest part
				// name.
				bookPartNameTv.setText(String.format(parent.getContext().getString(
						R.string.updata_partnum), book.lastpartname));
				imageLoader.displayImage(book.coverurl,
						bookCoverIv, coverOptions, null);
				// The placeholder background stays behind the cover while the loader fetches it.
				bookCoverIv.setBackgroundResource(R.drawable.loading_bookrack);
				
				// Three cases. With no viewer uid, or a viewer different from the target, the
				// collect icon is shown and bound to the row's book. When the viewer is the
				// target, the icon is INVISIBLE, keeping its space so rows stay aligned.
				if (TextUtils.isEmpty(talentActivity.uid)) {
					bookCollectIv.setImageDrawable(getResources().getDrawable(R.drawable.but_collect_));
					bookCollectIv.setVisibility(View.VISIBLE);
					bookCollectIv
							.setOnClickListener(new SyncCollectionClickListener(this,
									book));
				} else if (talentActivity.uid
						.equals(talentActivity.targetUserId)) {
					bookCollectIv.setVisibility(View.INVISIBLE);
				} else {
					bookCollectIv.setImageDrawable(getResources().getDrawable(R.drawable.but_collect_));
					bookCollectIv.setVisibility(View.VISIBLE);
					bookCollectIv
							.setOnClickListener(new SyncCollectionClickListener(this,
									book));
				}
			}
		}
	}

	/**
	 * Sends nothing when offline or when targetUserId is empty, so no response arrives and the
	 * empty view is never shown in those cases.
	 */
	private void loadCollections() {
		if (CommonUtils.isNetworkConnected(getActivity())) {
			if(!TextUtils.isEmpty(talentActivity.targetUserId)){
				// params is a shared map, so it is cleared first to drop keys left from any
				// earlier request.
				params.clear();
				params.put("userid", talentActivity.targetUserId);
				// myuserid is sent only for a logged-in viewer; an empty uid omits the key.
				if(!TextUtils.isEmpty(talentActivity.uid)){
					params.put("myuserid", talentActivity.uid);
				}
				// Request type 10 is the tag handleResponse checks to route this reply.
				requestWithToken("http://api.example/comic_v2/collectlist_bigbook",
						true, 10);
			}
		}
	}

	@Override
	protected void handleResponse(String response, int requestType) {
		super.handleResponse(response, requestType);
		if (requestType == 10) {
			parseCollections(response);
			// Runs after parsing whatever the code was, so a non-200 reply or a parse failure with
			// an empty adapter also ends in the empty view.
			if (adapter == null || adapter.getCount() <= 0) {
				listView.setVisibility(View.GONE);
				showEmptyView();
			}
		}
	}

	/**
	 * Only code "200" is parsed. The info array is deserialized into a list and handed to
	 * adapter.addList when it has at least one element. Any exception is printed and leaves the
	 * adapter as it was.
	 */
	private void parseCollections(String response) {
		String code = CommonUtils.getJsonValue(response, "code");
		if (TextUtils.equals("200", code)) {
			try {
				String info = CommonUtils.getJsonValue(response,
						"info");
				// The TypeToken subclass carries the generic ArrayList<SyncNewCollectionBean> type
				// that JsonUtils needs to build typed beans.
				Type collectionType = new CollectionListTypeToken(this).getType();
				List<SyncNewCollectionBean> collections = new ArrayList<SyncNewCollectionBean>();
				collections  = JsonUtils.fromJson(info, collectionType);
				if (null != collections && !collections.isEmpty()) {
					adapter.addList(collections);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Only the checkConnected view id reacts, by opening the system network settings; other ids
	 * are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the book page for the tapped row. If getItem returns null, the "bigBookId" extra is
	 * still put, with a null value.
	 */
	class CollectionItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (adapter != null) {
				Intent intent = new Intent(parent.getContext(),
						BookDetailActivity.class);
				SyncNewCollectionBean collection = adapter
						.getItem(position);
				String bigBookId = null;
				if (collection != null) {
					bigBookId = collection.bigbookid;
				}

				intent.putExtra("bigBookId", bigBookId);
				startActivity(intent);
			}
		}

	}

}
