/*
 * Full-screen photo editor that lets the user change an image in three modes (GPU filters,
 * freehand painting and movable stamps) on one shared FrameLayout canvas, then export the result.
 * The image is loaded in one of two ways. When the "from" extra names ComicPortraitViewActivity it
 * is fetched synchronously by URL with a referer. Otherwise a Uri is handed to a global-layout
 * listener on the canvas. Each enterXxxMode method sets currentState and calls switchState, which
 * changes the visibility and z-order of imageView, paintingView and gpuImageView; confirmEdit and
 * cancelEdit then use currentState to decide what is baked into imageView or thrown away. Kept
 * stamps collect in stampViews, and saveAndExit exports a GIF when any exist, otherwise a JPEG.
 * The inner adapters read the activity's resIds, currentState and stampPackages directly, so those
 * fields must be set before their lists are refreshed.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvitia.common.BaseApplication;
import com.belvitia.dialog.ExportProgressDialog;
import com.belvitia.filter.FilterManager;
import com.belvitia.image.GifMovieLoader;
import com.belvitia.image.GifSaveTask;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.stamp.StampPackageDao;
import com.belvitia.utils.BitmapUtils;
import com.belvitia.view.CommonDialog;
import com.belvitia.watermark.SingleTouchView;
import com.belvitia.widget.CustomerSeeker;
import com.belvitia.widget.GifMovieView;
import com.belvitia.widget.HorizontalListView;
import com.belvitia.widget.PaintingView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class DiyActivity extends BaseActivity implements View.OnTouchListener {
	public static final String TAG = "DIY";
	/**
	 * Request code checked in onActivityResult; a result of RESULT_REFRESH (1) for this code
	 * reloads the stamp packages.
	 */
	private static final int REQUEST_CODE_IMAGE = 2;
	/**
	 * Brush size range for sizeSeeker: enterPaintMode calls setMinMax(2, 50) and starts it at 20.
	 */
	private static final int MAX_PROGRESS = 50;
	private static final int DEFAULT_PROGRESS = 20;
	private static final int MIN_PROGRESS = 2;
	private static final int RESULT_REFRESH = 1;
	/**
	 * Box, in pixels, that gifLoader decodes each stamp and package thumbnail into.
	 */
	private static final int THUMB_WIDTH = 200;
	private static final int THUMB_HEIGHT = 200;
	/**
	 * Computed once when the class loads and ending in a slash, so a file name can be appended
	 * directly; both JPEG and GIF exports are written here.
	 */
	private static final String saveDir = Environment.getExternalStorageDirectory() + "/belvitia/saveimage/";

	private LinearLayout paintControlArea;
	LinearLayout stampGridArea;
	private LinearLayout bottomBarArea;
	private RelativeLayout titleBar;
	private RelativeLayout subtitleBar;
	ImageView imageView;
	private GridView stampGrid;
	GPUImageView gpuImageView;
	PaintingView paintingView;
	private TextView operationTitle;
	private HorizontalListView toolList;
	private HorizontalListView filterList;
	private HorizontalListView packageList;
	private SeekBar filterAdjuster;
	CustomerSeeker sizeSeeker;
	private GPUImageFilter currentFilter;
	private FilterManager.FilterAdjuster filterAdjusterHelper;
	private Button finishButton;
	private ImageButton downloadButton;
	/**
	 * Canvas snapshot taken on entering paint mode; cancelEdit puts it back into imageView, and
	 * onDestroy recycles it.
	 */
	private Bitmap originalBitmap;
	/**
	 * The "from" extra; only the value "ComicPortraitViewActivity" selects URL loading in onCreate
	 * and the share path in saveAndExit.
	 */
	private String sourceFrom;
	private String picUrl;
	private String picReferer;
	StampAdapter packageAdapter;
	StampAdapter stampAdapter;
	FilterAdapter toolAdapter;
	/**
	 * Replaced per mode (filter thumbnails in filter mode, colour swatches in paint mode);
	 * FilterAdapter takes its count from it, so null gives an empty list.
	 */
	private int[] resIds;
	/**
	 * Colour resources in the same order as the paint-mode resIds, so one index picks both a
	 * swatch and its colour.
	 */
	int[] colorResIds;

	private ArrayList<StampPackage> stampPackages;

	float ratio;

	/**
	 * Stamps that survived a stamp session; if it is non-empty, saveAndExit exports a GIF instead
	 * of a JPEG.
	 */
	private List<SingleTouchView> stampViews;
	Context context;
	private StampPackageDao packageLoader;
	CommonDialog dialog3;
	FrameLayout canvas;
	private LinearLayout stampControlArea;
	private LinearLayout filterArea;
	/**
	 * Its filters and names lists are read by the same position as the filter-mode resIds.
	 */
	FilterManager.FilterState filterState = FilterManager.getFilterState();
	private TabState currentState = TabState.INITIAL;// 初始

	/**
	 * switchState resets this to DIYMODESELECTION; the first touch-down on the canvas sets
	 * IMGDOODLE, so controls are hidden only once per mode entry.
	 */
	EditMode editMode = EditMode.DIYMODESELECTION;
	private int shareRequestCode = 1;

	/**
	 * 
	 * 编辑模式 <br>
	 * DIYMODESELECTION:编辑模式 <br>
	 * IMGDOODLE:画图模式
	 */
	enum EditMode {
		DIYMODESELECTION, IMGDOODLE
	}

	/**
	 * 
	 * 标识编辑状态 <br>
	 * INITIAL:初始标识 <br>
	 * PAINTTAG:画图标识 <br>
	 * FILTERTAG:滤镜标识 <br>
	 * STAMPTAG:贴图标识
	 */
	private enum TabState {
		INITIAL, FILTERTAG, PAINTTAG, STAMPTAG
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.diy_layout);
		this.context = this;
		// Views must be bound before anything below touches them, including switchState and the
		// adapters.
		bindViews();
		// Extras must be read before the sourceFrom branch below.
		readIntentExtras();
		Intent intent = getIntent();
		Uri sourceUri = intent.getData();

		if (sourceFrom != null && sourceFrom.equals("ComicPortraitViewActivity")) {
			// loadImageSync blocks the calling thread until the image is fetched and decoded.
			this.imageView.setImageBitmap(ImageLoader.getInstance().loadImageSync(this.picUrl, ImageOptionsFactory.withReferer(null, this.picReferer)));
		} else {
			// The top and bottom image views stay visible only on the URL path.
			findViewById(R.id.image_top).setVisibility(View.GONE);
			findViewById(R.id.image_bottom).setVisibility(View.GONE);
			loadImageFromUri(sourceUri);
		}
		// One adapter serves both the colour list and the filter list; its rows are built from
		// resIds and currentState, so the same object fits either mode.
		toolAdapter = new FilterAdapter();
		toolList.setAdapter(toolAdapter);
		filterList.setAdapter(toolAdapter);
		// Runs before stampViews is created at the end of onCreate, which is why
		// bringStampsToFront checks for null.
		switchState(TabState.INITIAL);
		packageLoader = new StampPackageDao(getApplicationContext());
		bindClickListeners();
		stampViews = new ArrayList<SingleTouchView>();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.packageAdapter = null;
		this.stampAdapter = null;
		this.toolAdapter = null;
		this.resIds = null;
		this.colorResIds = null;
		this.filterState = null;
		if (this.stampViews != null) {
			this.stampViews.clear();
			this.stampViews = null;
		}

		// Each package's arrays are dropped before the list itself is cleared.
		if (this.stampPackages != null) {
			int size = this.stampPackages.size();
			for (int i = 0; i < size; i++) {
				this.stampPackages.get(i).release();
			}
			this.stampPackages.clear();
			this.stampPackages = null;
		}

		if (this.originalBitmap != null) {
			this.originalBitmap.recycle();
			this.originalBitmap = null;
		}
	}

	/***
	 * 
	 * bindViews: 获取资源
	 * 
	 * @return void
	 */
	private void bindViews() {
		this.paintControlArea = (LinearLayout) findViewById(R.id.paintcontrolarea);
		this.filterArea = (LinearLayout) findViewById(R.id.filterarea);
		this.stampControlArea = (LinearLayout) findViewById(R.id.stampcontrolarea);
		this.stampGridArea = (LinearLayout) findViewById(R.id.stampgridarea);
		this.bottomBarArea = (LinearLayout) findViewById(R.id.bottombararea);
		this.titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		this.subtitleBar = (RelativeLayout) findViewById(R.id.subtitlebar);
		this.imageView = (ImageView) findViewById(R.id.image);
		this.filterAdjuster = (SeekBar) findViewById(R.id.filterAdjuster);
		this.filterAdjuster.setProgress(0);
		this.filterAdjuster.setOnSeekBarChangeListener(new ProgressChangeListener());
		this.sizeSeeker = (CustomerSeeker) findViewById(R.id.customerseeker);
		this.gpuImageView = (GPUImageView) findViewById(R.id.gpuimageview);
		this.paintingView = (PaintingView) findViewById(R.id.paintingview);
		this.canvas = (FrameLayout) findViewById(R.id.canvas);
		this.operationTitle = (TextView) findViewById(R.id.diyoperationtitle);
		this.stampGrid = (GridView) findViewById(R.id.stampgridView);
		this.toolList = (HorizontalListView) findViewById(R.id.horizontalScrollListView1);
		this.filterList = (HorizontalListView) findViewById(R.id.filterScrollview);
		this.packageList = (HorizontalListView) findViewById(R.id.packagelistview);
		this.finishButton = (Button) findViewById(R.id.finish_btn);
		this.downloadButton = (ImageButton) findViewById(R.id.downloadstamp);
	}

	private void loadImageFromUri(Uri sourceUri) {
		// Loading is deferred to a global-layout callback, so it runs only after the canvas has
		// been measured and laid out.
		canvas.getViewTreeObserver().addOnGlobalLayoutListener(new DiyLayoutListener(this, sourceUri));
	}

	private Intent createResultIntent() {
		Intent intent = new Intent();
		intent.putExtra("from", "DIY");
		return intent;
	}

	/***
	 * saveAndExit 保存图片退出
	 * 
	 * @return void
	 */
	final void saveAndExit() {
		// The URL path snapshots the canvas with kept stamps drawn in; the other path hides kept
		// stamps, which go to the GIF export separately through stampViews.
		Bitmap bm = "ComicPortraitViewActivity".equals(this.sourceFrom) ? this.captureWithStamps(this.canvas) : this.captureCanvas(this.canvas);
		if (this.sourceFrom != null && this.sourceFrom.equals("ComicPortraitViewActivity")) {
			Intent it = new Intent(this.context, ViewPic.class);
			((BaseApplication) getApplication()).setCachedBitmap(bm);
			BitmapUtils.saveBitmap(bm, Environment.getExternalStorageDirectory().getPath() + "/shareDIYPic.jpg");
			this.startActivityForResult(it, shareRequestCode);
			this.finish();
		} else {
			// Any kept stamp switches to GIF export; the result intent is passed to the task along
			// with the request code.
			if (this.stampViews.size() > 0) {
				this.startGifExport(bm, this.createResultIntent(), this.shareRequestCode);
			} else {
				Intent intent = createResultIntent();
				// The file name is the current time in milliseconds plus ".jpg", and the returned
				// Uri becomes the result data.
				intent.setData(BitmapUtils.saveBitmapToUri(bm, saveDir, System.currentTimeMillis() + ".jpg"));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/***
	 * confirmExit:确定退出
	 * 
	 * @return void
	 */
	final void confirmExit() {
		this.showConfirmDialog(getString(R.string.exit_diy));
	}

	/***
	 * cancelEdit:取消编辑
	 * 
	 * @return void
	 */
	final void cancelEdit() {
		// In stamp mode, stamps not marked kept are removed from the canvas and kept ones are
		// added to stampViews.
		if (currentState == TabState.STAMPTAG) {
			this.collectStampViews();
		} else if (currentState == TabState.PAINTTAG) {
			// In paint mode, the snapshot from enterPaintMode is restored, which drops the
			// strokes. Filter mode needs no undo because imageView was never changed.
			this.imageView.setImageBitmap(this.originalBitmap);
			this.canvas.invalidate();
		}
		switchState(TabState.INITIAL);
		// switchState does not store the state itself, so currentState is set here afterwards.
		currentState = TabState.INITIAL;
	}

	/***
	 * commitStampViews:提交贴纸
	 * 
	 * @return void
	 */
	private void commitStampViews() {
		int size = this.stampViews.size();
		for (int i = 0; i < size; i++) {
			this.stampViews.get(i).commit();
		}
	}

	/**
	 * confirmEdit 确定编辑
	 * 
	 * @return void
	 */
	final void confirmEdit() {
		if (currentState == TabState.STAMPTAG) {
			// The order matters. Editing is switched off first; captureCanvas then hides kept
			// stamps, so the snapshot holds the image plus any stamps that are not kept.
			// collectStampViews then removes those unkept stamps, since they are now baked into
			// the bitmap, and keeps the rest live.
			this.disableStampEditing();
			Bitmap bm = this.captureCanvas(this.canvas);
			this.collectStampViews();
			this.imageView.setImageBitmap(bm);
			this.commitStampViews();
		} else if (currentState == TabState.FILTERTAG) {
			try {
				// The GPU view is re-measured from its current width and height just before its
				// frame is captured.
				gpuImageView.measure(gpuImageView.getWidth() + View.MeasureSpec.EXACTLY, gpuImageView.getHeight() + View.MeasureSpec.EXACTLY);
				// If capture is interrupted, the exception is logged and imageView keeps its
				// previous image.
				Bitmap bitmap = gpuImageView.capture();
				imageView.setImageBitmap(bitmap);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else if (currentState == TabState.PAINTTAG) {
			// The painted strokes are merged with the image and become the new base image.
			Bitmap bitmap = paintingView.combineImgWithMask();
			imageView.setImageBitmap(bitmap);
			imageView.invalidate();
		}
		switchState(TabState.INITIAL);
		currentState = TabState.INITIAL;
	}

	/***
	 * bindClickListeners:绑定监听器
	 * 
	 * @return void
	 */
	private void bindClickListeners() {
		// Each button gets its own listener object that holds this activity and calls back into
		// its methods.
		this.finishButton.setOnClickListener(new DiyFirstClickListener(this));
		this.findViewById(R.id.back).setOnClickListener(new DiySecondClickListener(this));

		this.findViewById(R.id.diycancelbtn).setOnClickListener(new DiyThirdClickListener(this));
		this.findViewById(R.id.diyokbtn).setOnClickListener(new DiyFourthClickListener(this));
		this.findViewById(R.id.paint).setOnClickListener(new DiyFifthClickListener(this));
		this.findViewById(R.id.stamp).setOnClickListener(new DiySixthClickListener(this));
		this.findViewById(R.id.filter).setOnClickListener(new DiySeventhClickListener(this));
		this.findViewById(R.id.brushpaint).setOnClickListener(new DiyBrushClickListener(this));
		this.findViewById(R.id.linepaint).setOnClickListener(new PaintModeClickListener(this));
		this.findViewById(R.id.erase).setOnClickListener(new EraseModeClickListener(this));
		this.downloadButton.setOnClickListener(new StampDownloadClickListener2(this));
	}

	/***
	 * readIntentExtras: 读取意图标志
	 * 
	 * @return void
	 */
	private void readIntentExtras() {
		Intent it = getIntent();
		this.sourceFrom = it.getStringExtra("from");
		this.picUrl = it.getStringExtra("picurl");
		this.picReferer = it.getStringExtra("picReferer");
		// Defaults to 1 when the extra is missing.
		this.ratio = it.getFloatExtra("ratio", 1);
	}

	/***
	 * bringStampsToFront: 将贴纸置于最前
	 * 
	 * @return void
	 */
	private void bringStampsToFront() {
		// stampViews is still null during onCreate's first switchState call.
		if (this.stampViews != null) {
			int size = this.stampViews.size();
			for (int i = 0; i < size; i++) {
				this.stampViews.get(i).bringToFront();
			}
		}
	}

	/***
	 * switchState:状态切换
	 * 
	 * @return void
	 */
	private void switchState(TabState state) {
		// Resetting editMode means the next touch-down in paint mode will hide controls again.
		editMode = EditMode.DIYMODESELECTION;
		switch (state) {
		// Base state: the title and bottom bars are shown, and only imageView is raised among the
		// three layers.
		case INITIAL:
			this.bottomBarArea.setVisibility(View.VISIBLE);
			this.titleBar.setVisibility(View.VISIBLE);
			this.subtitleBar.setVisibility(View.INVISIBLE);
			this.filterArea.setVisibility(View.INVISIBLE);
			this.paintControlArea.setVisibility(View.INVISIBLE);
			this.stampControlArea.setVisibility(View.INVISIBLE);
			this.imageView.setVisibility(View.VISIBLE);
			this.imageView.bringToFront();
			this.paintingView.setVisibility(View.INVISIBLE);
			this.gpuImageView.setVisibility(View.INVISIBLE);
			break;
		// imageView is raised here, and the stamps are raised above it at the end of the method.
		case STAMPTAG:
			this.bottomBarArea.setVisibility(View.INVISIBLE);
			this.titleBar.setVisibility(View.INVISIBLE);
			this.subtitleBar.setVisibility(View.VISIBLE);
			this.filterArea.setVisibility(View.INVISIBLE);
			this.paintControlArea.setVisibility(View.INVISIBLE);
			this.stampControlArea.setVisibility(View.VISIBLE);
			this.imageView.setVisibility(View.VISIBLE);
			this.imageView.bringToFront();
			this.paintingView.setVisibility(View.INVISIBLE);
			this.gpuImageView.setVisibility(View.INVISIBLE);
			break;
		// paintingView is raised above imageView, which stays visible underneath as the image
		// being painted on.
		case PAINTTAG:
			this.bottomBarArea.setVisibility(View.INVISIBLE);
			this.titleBar.setVisibility(View.INVISIBLE);
			this.subtitleBar.setVisibility(View.VISIBLE);
			this.sizeSeeker.setVisibility(View.VISIBLE);
			this.filterArea.setVisibility(View.INVISIBLE);
			this.paintControlArea.setVisibility(View.VISIBLE);
			this.stampControlArea.setVisibility(View.INVISIBLE);
			this.paintingView.setVisibility(View.VISIBLE);
			this.paintingView.bringToFront();
			this.imageView.setVisibility(View.VISIBLE);
			this.gpuImageView.setVisibility(View.INVISIBLE);
			break;
		// gpuImageView is the only visible layer; imageView is hidden because the filtered preview
		// replaces it.
		case FILTERTAG:
			this.bottomBarArea.setVisibility(View.INVISIBLE);
			this.titleBar.setVisibility(View.INVISIBLE);
			this.subtitleBar.setVisibility(View.VISIBLE);
			this.filterArea.setVisibility(View.VISIBLE);
			this.paintControlArea.setVisibility(View.INVISIBLE);
			this.stampControlArea.setVisibility(View.INVISIBLE);
			this.gpuImageView.setVisibility(View.VISIBLE);
			this.gpuImageView.bringToFront();
			this.paintingView.setVisibility(View.INVISIBLE);
			this.imageView.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

		// Done last for every state, so stamps always sit above whichever layer was just raised.
		this.bringStampsToFront();
	}

	/***
	 * hideCurrentControls: 隐藏当前状态的控件
	 * 
	 * @return void
	 */
	private void hideCurrentControls() {
		// Called on the first touch-down after a mode change; only paint and stamp modes have a
		// control to hide.
		switch (currentState) {
		case PAINTTAG:
			this.sizeSeeker.setVisibility(View.INVISIBLE);
			break;
		case STAMPTAG:
			this.stampGridArea.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/***
	 * enterStampMode:进入贴纸模式
	 * 
	 * @return void
	 */
	final void enterStampMode() {
		this.operationTitle.setText("贴纸");
		currentState = TabState.STAMPTAG;
		this.switchState(currentState);
		// Stamp mode uses a click listener on the canvas, and the touch listener is removed so
		// onTouch no longer consumes the events.
		this.canvas.setOnClickListener(new DiyActionClickListener(this));
		this.canvas.setOnTouchListener(null);
		loadStampPackages();
		this.bottomBarArea.setVisibility(View.INVISIBLE);
		this.stampControlArea.setVisibility(View.VISIBLE);
	}

	void setFilter(GPUImageFilter filter) {
		// Example: with Sepia current, choosing Sepia again returns with no change, which keeps
		// its adjustment; choosing Grayscale applies it and shows the adjuster only if
		// hasAdjustment is true. Passing null while a filter is set clears it and hides the
		// adjuster.
		if (this.currentFilter != null && (filter == null || this.currentFilter.getClass().equals(filter.getClass()))) {
			if (filter == null) {
				findViewById(R.id.filterAdjuster).setVisibility(View.INVISIBLE);
				this.currentFilter = null;
			}
			return;
		} else {
			this.currentFilter = filter;
			this.gpuImageView.setFilter(this.currentFilter);
			this.filterAdjusterHelper = new FilterManager.FilterAdjuster(this.currentFilter);
			findViewById(R.id.filterAdjuster).setVisibility(this.filterAdjusterHelper.hasAdjustment() ? View.VISIBLE : View.INVISIBLE);
			return;
		}
	}

	/**
	 * enterFilterMode 进入滤镜模式
	 */
	final void enterFilterMode() {
		this.operationTitle.setText("滤镜");
		this.currentState = TabState.FILTERTAG;
		// The snapshot is taken before switchState hides imageView, so that the image appears in
		// the drawing cache.
		Bitmap bm = this.captureCanvas(this.canvas);

		this.switchState(currentState);
		this.gpuImageView = (GPUImageView) findViewById(R.id.gpuimageview);
		this.gpuImageView.setImage(bm);
		// Filter 0 is applied at entry, matching row 0 that setSelectedIndex(0) highlights below.
		this.setFilter(FilterManager.createFilter(this.filterState.filters.get(0)));
		this.canvas.setOnTouchListener(null);
		// Nine thumbnails; getView reads filterState.names by the same position, so names must
		// have at least this many entries.
		this.resIds = new int[] { R.drawable.filter_origin, R.drawable.filter_contrast, R.drawable.filter_sepia,
				R.drawable.filter_grayscale, R.drawable.filter_vignet, R.drawable.filter_crosshatch, R.drawable.filter_kuwahara,
				R.drawable.filter_bulgedistortion, R.drawable.filter_glasssphere };
		this.toolAdapter.setSelectedIndex(0);
		this.filterList.setOnItemClickListener(new DiyFilterItemClickListener(this));
		this.toolAdapter.notifyDataSetChanged();
		this.bottomBarArea.setVisibility(View.INVISIBLE);
	}

	/**
	 * enterPaintMode: 进入画笔模式
	 * @return void
	 */
	final void enterPaintMode() {
		// The snapshot includes earlier confirmed edits and is what cancelEdit restores.
		this.originalBitmap = this.captureCanvas(this.canvas);
		this.imageView.setImageBitmap(this.originalBitmap);
		this.paintingView.setImageView(this.imageView);
		this.operationTitle.setText("画笔");
		this.currentState = TabState.PAINTTAG;
		this.switchState(currentState);
		// The activity handles canvas touches in paint mode; the stamp-mode click listener is
		// cleared.
		this.canvas.setOnTouchListener(this);
		this.canvas.setOnClickListener(null);
		// Five swatches, in the same order as colorResIds.
		this.resIds = new int[] { R.drawable.color_lightgreen, R.drawable.color_lightblue, R.drawable.color_pink,
				R.drawable.color_yellow, R.drawable.color_orange };
		this.colorResIds = new int[] { R.color.paint_light_green, R.color.paint_light_blue, R.color.paint_light_pink,
				R.color.paint_light_yellow, R.color.paint_light_orange };
		this.sizeSeeker.setMinMax(MIN_PROGRESS, MAX_PROGRESS);
		this.sizeSeeker.setProgress(DEFAULT_PROGRESS);
		this.sizeSeeker.setOnSetted(new DiyWidthCallback(this));
		this.toolAdapter.setSelectedIndex(0);
		this.toolList.setOnItemClickListener(new DiyColorItemClickListener(this));
		// The adapter's data has been replaced with the colour swatches, so the list is
		// invalidated rather than just refreshed.
		this.toolAdapter.notifyDataSetInvalidated();
		// Controls start in line with whatever mode paintingView already holds.
		this.updatePaintControls(paintingView.getMode());

		this.bottomBarArea.setVisibility(View.INVISIBLE);
	}

	void updatePaintControls(PaintingView.ModeEnum mode) {
		// The seeker shows only for PAINT and ERASE. The scroll area shows only for PAINT; BRUSH
		// and ERASE collapse it with GONE, while NONE keeps its space with INVISIBLE.
		switch (mode) {
		case NONE:
			this.sizeSeeker.setVisibility(View.INVISIBLE);
			this.findViewById(R.id.scrollarea).setVisibility(View.INVISIBLE);
			break;
		case BRUSH:
			this.sizeSeeker.setVisibility(View.INVISIBLE);
			this.findViewById(R.id.scrollarea).setVisibility(View.GONE);
			break;
		case PAINT:
			this.sizeSeeker.setVisibility(View.VISIBLE);
			this.findViewById(R.id.scrollarea).setVisibility(View.VISIBLE);
			break;
		case ERASE:
			this.sizeSeeker.setVisibility(View.VISIBLE);
			this.findViewById(R.id.scrollarea).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * disableStampEditing: 消除贴纸编辑
	 * @return void
	 */
	final void disableStampEditing() {
		// This walks the canvas children rather than stampViews, so stamps not yet collected are
		// included.
		int childCount = this.canvas.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (this.canvas.getChildAt(i) instanceof SingleTouchView) {
				((SingleTouchView) this.canvas.getChildAt(i)).setEditable(false);
			}
		}
	}

	/**
	 * collectStampViews: 收集贴纸
	 * @return void
	 */
	private void collectStampViews() {
		SingleTouchView stv;
		int childCount = this.canvas.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = this.canvas.getChildAt(i);
			if (view instanceof SingleTouchView) {
				stv = (SingleTouchView) view;
				if (!stv.isKept()) {
					// After a removal the following children shift down by one, so the index and
					// count are both reduced. Example: with children [image, A not kept, B],
					// removing A at i=1 moves B to 1; i goes back to 0, then the loop raises it to
					// 1, so B is still checked.
					this.canvas.removeViewAt(i);
					i--;
					childCount--;
				} else {
					this.stampViews.add((SingleTouchView) view);
				}
			}
		}
	}

	/**
	 * startGifExport: 开始导出Gif
	 * @param bitmap
	 * @param intent
	 * @param requestCode
	 */
	private void startGifExport(Bitmap bitmap, Intent intent, int requestCode) {
		File dir = new File(saveDir);
		// Creates the save folder and any missing parents if it is absent.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The target is the current time in milliseconds plus ".gif"; its file Uri goes into the
		// result intent before the task starts.
		String path = saveDir + System.currentTimeMillis() + ".gif";
		intent.setData(Uri.parse("file://" + path));
		ExportProgressDialog progressDialog = new ExportProgressDialog(this);
		progressDialog.setMessage("文件生成中");
		// The task gets the base image and the live stamp list, and uses the intent and request
		// code when it finishes.
		new GifSaveTask(progressDialog, bitmap, this.stampViews, path, this, intent, requestCode).execute();
	}

	/**
	 * 捕捉画布
	 * @param horizontal
	 * @return
	 */
	private Bitmap captureCanvas(FrameLayout horizontal) {
		Bitmap bitmap;
		int childCount = horizontal.getChildCount();
		// Kept stamps are hidden so that only the base layers and unkept stamps are captured;
		// every other child gets its drawing cache enabled.
		for (int i = 0; i < childCount; i++) {
			View view = horizontal.getChildAt(i);
			if (view instanceof SingleTouchView && ((SingleTouchView) view).isKept()) {
				view.setVisibility(View.INVISIBLE);
			} else {
				horizontal.getChildAt(i).setDrawingCacheEnabled(true);
			}
		}
		horizontal.setDrawingCacheEnabled(true);
		// The bitmap is made before the cache is disabled and destroyed on the next two lines.
		bitmap = Bitmap.createBitmap(horizontal.getDrawingCache());
		horizontal.setDrawingCacheEnabled(false);
		horizontal.destroyDrawingCache();
		// Undoes the first loop: kept stamps are shown again and child caches are turned off.
		for (int i = 0; i < childCount; i++) {
			View view = horizontal.getChildAt(i);
			if (view instanceof SingleTouchView && ((SingleTouchView) view).isKept()) {
				view.setVisibility(View.VISIBLE);
			} else {
				horizontal.getChildAt(i).setDrawingCacheEnabled(false);
			}
		}
		return bitmap;
	}

	/**
	 * Takes a snapshot without changing any child's visibility; used only by the
	 * ComicPortraitViewActivity save path.
	 */
	private Bitmap captureWithStamps(FrameLayout layout) {
		// Kept stamps stay visible, so they are drawn into the snapshot.
		layout.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
		layout.setDrawingCacheEnabled(false);
		layout.destroyDrawingCache();
		return bitmap;
	}

	/**
	 * loadStampPackages 加载贴纸包
	 */
	private void loadStampPackages() {
		// Three built-in packages come first, at indices 0 to 2, followed by one entry per stored
		// record.
		com.belvitia.stamp.StampPackage[] storedPackages = this.packageLoader.getAll();
		if (this.stampPackages != null) {
			this.stampPackages.clear();
		}
		this.stampPackages = new ArrayList<StampPackage>();
		int size = storedPackages.length;
		// For built-in packages, path holds the icon's resource id as a decimal string, which the
		// adapters turn back into an id with Integer.parseInt.
		StampPackage egttxlPackage = new StampPackage(true, String.valueOf(R.drawable.egttxl), "恶搞贴图");
		egttxlPackage.resIds = new int[] { R.drawable.egttxl01, R.drawable.egttxl02, R.drawable.egttxl03, R.drawable.egttxl04,
				R.drawable.egttxl05, R.drawable.egttxl06, R.drawable.egttxl07, R.drawable.egttxl08, R.drawable.egttxl09, R.drawable.egttxl10,
				R.drawable.egttxl11, R.drawable.egttxl12, R.drawable.egttxl13, R.drawable.egttxl14, R.drawable.egttxl15, R.drawable.egttxl16,
				R.drawable.egttxl17, R.drawable.egttxl18, R.drawable.egttxl19, R.drawable.egttxl20, R.drawable.egttxl21, R.drawable.egttxl22,
				R.drawable.egttxl23 };
		this.stampPackages.add(egttxlPackage);
		StampPackage mmdxlPackage = new StampPackage(true, String.valueOf(R.drawable.mmdxl), "萌萌哒");
		mmdxlPackage.resIds = new int[] { R.drawable.mmdxl01, R.drawable.mmdxl02, R.drawable.mmdxl03, R.drawable.mmdxl04, R.drawable.mmdxl05,
				R.drawable.mmdxl06, R.drawable.mmdxl07, R.drawable.mmdxl08, R.drawable.mmdxl09, R.drawable.mmdxl10, R.drawable.mmdxl11,
				R.drawable.mmdxl12, R.drawable.mmdxl13, R.drawable.mmdxl14, R.drawable.mmdxl15, R.drawable.mmdxl16, R.drawable.mmdxl17,
				R.drawable.mmdxl18 };
		this.stampPackages.add(mmdxlPackage);
		StampPackage gifshow = new StampPackage(true, String.valueOf(R.drawable.gifshow), "动画表情");
		gifshow.resIds = new int[] { R.drawable.gif01, R.drawable.gif02, R.drawable.gif03, R.drawable.gif04, R.drawable.gif05, R.drawable.gif06,
				R.drawable.gif07, R.drawable.gif08, R.drawable.gif09, R.drawable.gif10, R.drawable.gif11 };
		this.stampPackages.add(gifshow);
		StampPackage p;
		com.belvitia.stamp.StampPackage package2;
		for (int i = 0; i < size; i++) {
			package2 = storedPackages[i];
			String smallIconPath = package2.smallIconPath;
			p = new StampPackage(false, smallIconPath, package2.title);
			// filePaths is null when the package folder cannot be listed; the grid then counts
			// zero stamps.
			p.filePaths = listImageFiles(package2.localPath);
			this.stampPackages.add(p);
		}
		// The package list gets an array copy of the list made at this point.
		this.packageAdapter = new StampAdapter(true, this.stampPackages.toArray());
		this.packageList.setAdapter(this.packageAdapter);
		this.packageList.setOnItemClickListener(new DiyTemplateItemClickListener(this));
		// The first package is highlighted and its stamps fill the grid.
		this.packageAdapter.setSelectedPosition(0);
		this.selectPackage(0);
		this.packageAdapter.notifyDataSetChanged();
	}

	public int loadClicksInfo() {
		return 200;
	}

	/**
	 * 选取贴纸包
	 * @param position
	 */
	void selectPackage(int position) {
		// The grid adapter is created on the first call; later calls give it the current package
		// array and the new index, then refresh it.
		if (this.stampAdapter == null) {
			this.stampAdapter = new StampAdapter(false, this.stampPackages.toArray());
			this.stampAdapter.setPackagePosition(position);
			if (this.stampGridArea.getVisibility() == View.INVISIBLE) {
				this.stampGridArea.setVisibility(View.VISIBLE);
			}
			this.stampGrid.setAdapter(this.stampAdapter);
			this.stampGrid.setOnItemClickListener(new DiyStickerItemClickListener(this));
		} else {
			this.stampAdapter.setItems(this.stampPackages.toArray());
			this.stampAdapter.setPackagePosition(position);
			this.stampAdapter.notifyDataSetChanged();
			if (this.stampGridArea.getVisibility() == View.INVISIBLE) {
				this.stampGridArea.setVisibility(View.VISIBLE);
			}
		}
		((TextView) this.findViewById(R.id.stamppackagetitle)).setText(this.stampPackages.get(position).title);
	}

	private String[] listImageFiles(String path) {
		File[] files = new File(path).listFiles();
		List<String> images = new ArrayList<String>();
		// listFiles returns null when the path is not a readable directory; subfolders are
		// skipped, and the order of names is not specified.
		if (files == null) {
			return null;
		} else {
			for (File f : files) {
				if (f.isFile()) {
					images.add(path + File.separator + f.getName());
				}
			}
			return images.toArray(new String[images.size()]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_IMAGE) {
			// Packages are reloaded only when this request code comes back with RESULT_REFRESH
			// (1).
			if (resultCode == RESULT_REFRESH) {
				this.loadStampPackages();
			}
		} else {
			// For any other request code, a result code of 2 closes this screen.
			if (resultCode == 2) {
				this.finish();
			}
		}
	}

	private void showConfirmDialog(String title) {
		dialog3 = new CommonDialog(this, title, new DiyCloseClickListener(this));
		dialog3.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		try {
			// Only the first Back event (repeat count 0) opens the exit dialog, and it returns
			// false; other keys and repeats go to the superclass.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
				this.showConfirmDialog(this.getString(R.string.exit_diy));
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	class FilterAdapter extends BaseAdapter {
		/**
		 * The starting value matches no position in these short lists, so no row is highlighted
		 * until setSelectedIndex is called.
		 */
		private int selectedIndex = 10000;

		@Override
		public int getCount() {
			return DiyActivity.this.resIds == null ? 0 : DiyActivity.this.resIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row is reused only if it was inflated for the current state, because
				// each state inflates a different layout and, in filter mode, needs nameView.
				if (holder.state != currentState) {
					view = null;
				} else {
					view = convertView;
				}
			} else {
				view = null;
			}
			if (view == null) {
				int resource = 0;
				switch (currentState) {
				case STAMPTAG:
					resource = R.layout.gridview_item_for_stamp;
					break;
				case PAINTTAG:
					resource = R.layout.item_list_horizontal_paint;
					break;
				case FILTERTAG:
					resource = R.layout.item_list_horizontal_filter;
					break;
				default:
					resource = R.layout.item_list_horizontal;
					break;
				}
				view = getLayoutInflater().inflate(resource, parent, false);
				holder = new ViewHolder();
				holder.state = currentState;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.coverView = (ImageView) view.findViewById(R.id.cover);
				// nameView is bound only in filter rows; the matching check below keeps the other
				// states from reaching it.
				if (currentState == TabState.FILTERTAG) {
					holder.nameView = (TextView) view.findViewById(R.id.markname);
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.imageView.setBackgroundResource(DiyActivity.this.resIds[position]);
			holder.imageView.invalidate();
			if (currentState == TabState.FILTERTAG) {
				holder.nameView.setText(filterState.names.get(position));
			}
			if (selectedIndex == position) {
				holder.coverView.setVisibility(View.VISIBLE);
			} else {
				holder.coverView.setVisibility(View.INVISIBLE);
			}
			return view;
		}

		public void setSelectedIndex(int index) {
			this.selectedIndex = index;
		}

		private class ViewHolder {
			TabState state;
			public ImageView imageView;
			public ImageView coverView;
			public TextView nameView;
		}
	}

	/**
	 * 
	 * 贴纸包列表与贴纸网格共用的适配器
	 * 
	 */
	class StampAdapter extends BaseAdapter {
		/**
		 * In grid mode packageIndex chooses the package whose stamps are listed; a
		 * selectedPosition of -1 highlights nothing.
		 */
		private int packageIndex = 0;
		private int selectedPosition = -1;
		private int gridItemLayout = R.layout.gridview_item_for_stamp;
		private int packageItemLayout = R.layout.gridview_item_for_stamp;
		private boolean isPackageList;
		private Object[] items;
		GifMovieLoader gifLoader;

		public StampAdapter(boolean isPackageList, Object[] items) {
			this.isPackageList = isPackageList;
			this.items = items;
			this.gifLoader = new GifMovieLoader();
		}

		public void setItems(Object[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			int result;
			if (this.items == null) {
				result = 0;
			} else if (this.isPackageList) {
				result = this.items.length;
			} else {
				StampPackage p = (StampPackage) this.items[this.packageIndex];
				if (p.isResource) {
					result = p.resIds == null ? 0 : p.resIds.length;
				} else {
					result = p.filePaths == null ? 0 : p.filePaths.length;
				}
			}
			return result;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			StampViewHolder holder;
			if (convertView == null) {
				if (this.isPackageList) {
					view = getLayoutInflater().inflate(packageItemLayout, parent, false);
				} else {
					view = getLayoutInflater().inflate(gridItemLayout, parent, false);
				}
				holder = new StampViewHolder();
				holder.movieView = (GifMovieView) view.findViewById(R.id.image);
				holder.coverView = (ImageView) view.findViewById(R.id.cover);
				view.setTag(holder);
			} else {
				holder = (StampViewHolder) convertView.getTag();
				view = convertView;
			}
			// GIF items get a movie and no drawable, and other items the reverse, so a recycled
			// view never shows both.
			if (this.isGifAt(position)) {
				holder.movieView.setImageDrawable(null);
				this.loadGifMovie(position, holder.movieView);
			} else {
				holder.movieView.setMovie(null);
				this.loadThumb(position, holder.movieView);
			}
			// Visibility is set only when it differs from the current value.
			int visibility = holder.coverView.getVisibility();
			if (this.selectedPosition == position) {
				if (visibility != View.VISIBLE) {
					holder.coverView.setVisibility(View.VISIBLE);
				}
			} else {
				if (visibility != View.INVISIBLE) {
					holder.coverView.setVisibility(View.INVISIBLE);
				}
			}
			return view;
		}

		public void setPackagePosition(int packageIndex) {
			this.packageIndex = packageIndex;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		private void loadThumb(int position, GifMovieView imageView) {
			// The package list uses position as the package index and shows the package's own icon
			// (path); the grid uses packageIndex for the package and position for the stamp. Both
			// read the activity's stampPackages, not items.
			int index = this.isPackageList ? position : this.packageIndex;
			StampPackage sPackage = stampPackages.get(index);
			if (sPackage.isResource) {
				int resId = this.isPackageList ? Integer.parseInt(sPackage.path) : sPackage.resIds[position];
				this.gifLoader.loadResource(DiyActivity.this.context, resId, imageView, THUMB_WIDTH, THUMB_HEIGHT);
			} else {
				String path = this.isPackageList ? sPackage.path : sPackage.filePaths[position];
				this.gifLoader.loadPath(DiyActivity.this.context, path, imageView, THUMB_WIDTH, THUMB_HEIGHT);
			}
		}

		private void loadGifMovie(int position, GifMovieView imageView) {
			int index = this.isPackageList ? position : this.packageIndex;
			StampPackage sPackage = stampPackages.get(index);
			if (sPackage.isResource) {
				int resId = this.isPackageList ? Integer.parseInt(sPackage.path) : sPackage.resIds[position];
				imageView.setMovieResource(resId);
			} else {
				String path = this.isPackageList ? sPackage.path : sPackage.filePaths[position];
				imageView.setMoviePath(path);
			}
		}

		public boolean isGifAt(int position) {
			int index = this.isPackageList ? position : this.packageIndex;
			boolean result;
			StampPackage sPackage = stampPackages.get(index);
			if (sPackage.isResource) {
				int resId = this.isPackageList ? Integer.parseInt(sPackage.path) : sPackage.resIds[position];
				TypedValue value = new TypedValue();
				getResources().getValue(resId, value, true);
				// A resource counts as GIF when the file name in its TypedValue string contains
				// ".gif"; for file paths the path itself is checked.
				result = value.string.toString().indexOf(".gif") != -1;
			} else {
				String path = this.isPackageList ? sPackage.path : sPackage.filePaths[position];
				result = path.indexOf(".gif") != -1;
			}
			return result;
		}

		public int getResourceId(int position) {
			int index = this.isPackageList ? position : this.packageIndex;
			StampPackage sPackage = stampPackages.get(index);
			int result = -1;
			if (sPackage.isResource) {
				// Returns -1 for file-based packages.
				result = this.isPackageList ? Integer.parseInt(sPackage.path) : sPackage.resIds[position];
			}
			return result;
		}

		public String getPathAt(int position) {
			int index = this.isPackageList ? position : this.packageIndex;
			StampPackage sPackage = stampPackages.get(index);
			// Returns an empty string for resource-based packages.
			return sPackage.isResource ? "" : (this.isPackageList ? sPackage.path : sPackage.filePaths[position]);
		}

		public Bitmap decodeBitmapAt(int position) {
			int index = this.isPackageList ? position : this.packageIndex;
			StampPackage sPackage = stampPackages.get(index);
			Bitmap result;
			if (sPackage.isResource) {
				int resId = this.isPackageList ? Integer.parseInt(sPackage.path) : sPackage.resIds[position];
				result = BitmapFactory.decodeResource(getResources(), resId);
			} else {
				String path = this.isPackageList ? sPackage.path : sPackage.filePaths[position];
				result = BitmapFactory.decodeFile(path);
			}
			return result;
		}

		private class StampViewHolder {
			public GifMovieView movieView;
			public ImageView coverView;
		}
	}

	/**
	 * 
	 * StampPackage贴纸包
	 * 
	 */
	class StampPackage {
		/**
		 * When true, resIds lists the stamps and path is the icon's resource id as text; when
		 * false, filePaths lists the stamps and path is the small icon's file path.
		 */
		public boolean isResource;
		public String title;
		public int[] resIds;
		public String[] filePaths;
		public String path;

		public StampPackage(boolean isResource, String path, String title) {
			this.isResource = isResource;
			this.path = path;
			this.title = title;
		}

		/**
		 * 释放资源
		 */
		public void release() {
			if (this.filePaths != null) {
				this.filePaths = null;
			}
			if (this.resIds != null) {
				this.resIds = null;
			}
		}
	}

	private class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Every progress change is passed to the adjuster, if one exists, before the GPU view
			// is called.
			if (filterAdjusterHelper != null) {
				filterAdjusterHelper.adjust(progress);
			}
			gpuImageView.a();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the first touch-down after a mode change hides the controls. The method always
			// returns true, so the canvas consumes every touch event while this listener is set.
			if (editMode == EditMode.DIYMODESELECTION) {
				this.hideCurrentControls();
				this.editMode = EditMode.IMGDOODLE;
			}
			break;
		default:
			break;
		}
		return true;
	}
}
