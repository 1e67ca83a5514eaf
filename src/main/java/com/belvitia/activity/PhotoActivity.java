/*
 * Shows the images of one folder in a four-column grid with check marks and returns the chosen
 * paths. Paths come from the FileTraversal parcelable stored under "data" and are wrapped in
 * PhotoBeans for PhotoGridAdapter. Each cell's image click goes to a PhotoCheckClickListener,
 * which gets the adapter, the item and its check view. Complete posts selectedPaths on the default
 * EventBus, finishes every ImgFileListActivity on the ActivityStack, then closes this screen.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.PhotoBean;
import com.belvitia.common.ActivityStack;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.logic.FileTraversal;
import com.belvitia.utils.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This list object itself is posted on complete. It is package-private, like countView.
	 */
	List<String> selectedPaths = new ArrayList<String>();
	private DisplayImageOptions displayOptions;

	private Bundle args;
	private GridView imageGrid;
	private TextView titleView;
	TextView countView;
	private Button completeButton;

	private PhotoGridAdapter imageAdapter;
	private FileTraversal fileTraversal;
	private List<String> imagePaths;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);

		ImageOptionsFactory optionsFactory = new ImageOptionsFactory();
		displayOptions = optionsFactory.buildCachedExactOptions(
				R.color.new_text_color1, false, false);

		args = getIntent().getExtras();
		// With no extras, imagePaths stays null and the grid is left empty.
		if (args != null) {
			fileTraversal = args.getParcelable("data");
			imagePaths = fileTraversal.imagePaths;
		}
		loadClicksInfo();
	}

	/*****
	 * 初始化相关控件
	 */
	@SuppressWarnings("deprecation")
	public void loadClicksInfo() {
		// 标题栏控件初始化
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.photo_));

		countView = (TextView) findViewById(R.id.count);
		// The counter starts at 0 through the check_photo_count format string.
		countView.setText(String.format(getString(R.string.check_photo_count),
				0));

		completeButton = (Button) findViewById(R.id.complete);
		completeButton.setOnClickListener(this);

		imageGrid = (GridView) findViewById(R.id.gridView);
		imageAdapter = new PhotoGridAdapter();
		imageGrid.setAdapter(imageAdapter);

		// Each path becomes an unchecked PhotoBean in the same order as the folder list.
		if (imagePaths != null && !imagePaths.isEmpty()) {
			List<PhotoBean> imageList = new ArrayList<PhotoBean>();
			for (int i = 0; i < imagePaths.size(); i++) {
				PhotoBean bean = new PhotoBean();
				bean.imagePath = imagePaths.get(i);
				imageList.add(bean);
			}
			imageAdapter.addList(imageList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.complete:
			// The event is posted before any screen finishes, so subscribers get the paths while
			// the picker stack is still open.
			EventBus.getDefault().post(selectedPaths);
			ActivityStack.getInstance().finishAllOf(ImgFileListActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	/******
	 * 图片列表适配器
	 * 
	 */
	class PhotoGridAdapter extends BaseListAdapter<PhotoBean> {
		final PhotoActivity activity = PhotoActivity.this;
		@Override
		public int getContentView() {
			return R.layout.listview_item_photoactivity;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void setLayoutParams(View view) {
			// Cells are square, with a quarter of the screen width minus 50dp. At 1080px width and
			// density 3, 50dp is 150px, so (1080 - 150) / 4 = 232 px after integer division.
			int width = (screenWidth - DensityUtils.dpToPx(view.getContext(),
					50.0F)) / 4;
			view.setLayoutParams(new GridView.LayoutParams(width, width));
		}

		@SuppressWarnings("deprecation")
		@Override
		public void initView(View view, int position, ViewGroup parent) {
			final PhotoBean item = getItem(position);
			ImageView imageView = (ImageView) getView(view, R.id.imageView);
			ImageView checkBox = (ImageView) getView(view, R.id.checkBox);
			// Both branches set the drawable, so each bind shows the current item's isCheck state.
			if (item.isCheck) {
				checkBox.setBackgroundResource(R.drawable.check_pressed);
			} else {
				checkBox.setBackgroundResource(R.drawable.check_normal);
			}
			imageLoader.displayImage("file://" + item.imagePath, imageView,
					displayOptions, null);
			// A new listener is made on each bind. It listens on the image rather than the check
			// view and gets the adapter, the item and that check view.
			imageView
					.setOnClickListener(new PhotoCheckClickListener(this, item,
							checkBox));
		}
	}
}
