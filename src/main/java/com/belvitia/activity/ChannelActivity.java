/*
 * Lets the user move channels between two grids: a drag-capable grid of the user's channels and a
 * grid of other channels. initViews must run before loadClicksInfo, which fills both lists with
 * fixed items and attaches the adapters and the shared click listener. A tap snapshots the tapped
 * cell into a bitmap ImageView, records where its text sits in the window, and adds the channel to
 * the opposite adapter with that adapter's last item hidden. A runnable posted 50 ms later carries
 * the snapshot, start point, channel and position onward. animateItemMove then slides the snapshot
 * across an overlay on the decor view and passes the overlay to ChannelAnimationListener.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitia.adapter.ChannelAdapter;
import com.belvitia.adapter.ChannelUserAdapter;
import com.belvitia.bean.ChannelItem;
import com.belvitia.view.DragGrid;
import com.belvitia.widget.MyGridView;

import java.util.ArrayList;

public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static String TAG = "ChannelActivity";
	ChannelAdapter otherAdapter;
	ChannelUserAdapter userAdapter;
	ArrayList<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
	ArrayList<ChannelItem> userChannels = new ArrayList<ChannelItem>();
	DragGrid userGridView;
	MyGridView otherGridView;
	/**
	 * Checked first in onItemClick; while true, taps in either grid do nothing.
	 */
	boolean isEditMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel);
		initViews();
		loadClicksInfo();
	}

	private void loadClicksInfo() {
		// The third constructor argument counts from 1 within each list, and the fourth is 1 for
		// every user channel and 0 for every other channel.
		userChannels.add(new ChannelItem(1, "推荐", 1, 1));
		userChannels.add(new ChannelItem(2, "热点", 2, 1));
		userChannels.add(new ChannelItem(3, "杭州", 3, 1));
		userChannels.add(new ChannelItem(4, "时尚", 4, 1));
		userChannels.add(new ChannelItem(5, "科技", 5, 1));
		userChannels.add(new ChannelItem(6, "体育", 6, 1));
		userChannels.add(new ChannelItem(7, "军事", 7, 1));

		otherChannels.add(new ChannelItem(8, "财经", 1, 0));
		otherChannels.add(new ChannelItem(9, "汽车", 2, 0));
		otherChannels.add(new ChannelItem(10, "房产", 3, 0));
		otherChannels.add(new ChannelItem(11, "社会", 4, 0));
		otherChannels.add(new ChannelItem(12, "情感", 5, 0));
		otherChannels.add(new ChannelItem(13, "女人", 6, 0));
		otherChannels.add(new ChannelItem(14, "旅游", 7, 0));
		otherChannels.add(new ChannelItem(15, "健康", 8, 0));
		otherChannels.add(new ChannelItem(16, "美女", 9, 0));
		otherChannels.add(new ChannelItem(17, "游戏", 10, 0));
		otherChannels.add(new ChannelItem(18, "数码", 11, 0));
		otherChannels.add(new ChannelItem(19, "娱乐", 12, 0));
		userAdapter = new ChannelUserAdapter(this, userChannels);
		userGridView.setAdapter(userAdapter);
		otherAdapter = new ChannelAdapter(this, otherChannels);
		otherGridView.setAdapter(otherAdapter);
		// Both grids report to this same listener, and onItemClick tells them apart by the
		// parent's view id.
		otherGridView.setOnItemClickListener(this);
		userGridView.setOnItemClickListener(this);
	}

	private void initViews() {
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		otherGridView = (MyGridView) findViewById(R.id.otherGridView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isEditMode) {
			return;
		}
		switch (parent.getId()) {
		case R.id.userGridView:
			// position为 0，1 的不可以进行任何操作
			if (position != 0 && position != 1) {
				final ImageView moveImageView = captureViewBitmap(view);
				if (moveImageView != null) {
					TextView newTextView = (TextView) view.findViewById(R.id.text_item);
					final int[] startLocation = new int[2];
					// The start point is the window position of the cell's text view, not of the
					// whole cell.
					newTextView.getLocationInWindow(startLocation);
					final ChannelItem channel = ((ChannelUserAdapter) parent.getAdapter()).getChannel(position);
					// The channel is already in the other adapter, with its last item hidden, by
					// the time the runnable posted below runs 50 ms later on this thread's looper.
					otherAdapter.setLastItemVisible(false);
					otherAdapter.addChannel(channel);
					new Handler().postDelayed(new ChannelAddAnimRunnable(this, moveImageView, startLocation, channel, position), 50L);
				}
			}
			break;
		case R.id.otherGridView:
			// Unlike the user grid, this branch has no position guard, so every other channel can
			// be tapped across.
			final ImageView moveImageView = captureViewBitmap(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final ChannelItem channel = ((ChannelAdapter) parent.getAdapter()).getChannel(position); // 获取点击的频道内容
				userAdapter.setLastItemVisible(false);
				userAdapter.addChannel(channel);
				new Handler().postDelayed(new ChannelRemoveAnimRunnable(this, moveImageView, startLocation, channel, position), 50L);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击ITEM移动动画
	 */
	void animateItemMove(View moveView, int[] startLocation, int[] endLocation, final ChannelItem moveChannel, final GridView clickGridView) {
		// This position is read before the view is put in the overlay and becomes its left and top
		// margins there.
		int[] initLocation = new int[2];
		moveView.getLocationInWindow(initLocation);
		// 获取移动的VIEW，放入对应ViewGroup布局容器
		final ViewGroup moveViewGroup = createOverlayLayout();
		final View mMoveView = addFloatingView(moveViewGroup, moveView, initLocation);
		// Offsets are in pixels relative to the view's laid-out spot; for a start of (100, 200)
		// and an end of (300, 50), the snapshot moves from 100 right and 200 down to 300 right and
		// 50 down over 300 ms.
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
		moveAnimation.setDuration(300L);
		AnimationSet moveAnimationSet = new AnimationSet(true);
		// With fill-after off, the snapshot does not hold the end transform once the animation
		// ends.
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		// The listener gets the overlay, the moving view and the grid that was tapped.
		moveAnimationSet.setAnimationListener(new ChannelAnimationListener(this, moveViewGroup, mMoveView, clickGridView));
	}

	/**
	 * 将视图添加到容器中，按初始位置设置边距
	 */
	private View addFloatingView(ViewGroup moveViewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		moveViewGroup.addView(view);
		// Margins only position the view because the container made by createOverlayLayout is a
		// LinearLayout.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动容器
	 */
	private ViewGroup createOverlayLayout() {
		// The overlay fills the window and sits in the decor view above the content, so the
		// snapshot can travel across both grids; each call adds a new overlay.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(rootParams);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 把视图变成BITMAP图像
	 */
	private ImageView captureViewBitmap(View view) {
		// Dropping any old cache first makes getDrawingCache render the cell as it is now; the
		// bitmap is created before the cache is disabled, since disabling it can discard the
		// cached bitmap.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cacheBitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iamgeview = new ImageView(this);
		iamgeview.setImageBitmap(cacheBitmap);
		return iamgeview;
	}
}
