/*
 * Crops a photo stored at a fixed external-storage path. The image is loaded into a zoomable
 * TouchImageView under a ClipView frame, and a horizontal list picks the frame's aspect ratio.
 * updateClip sizes the frame for the current view dimensions and zooms the image so it covers the
 * frame; rotation rebuilds the bitmap and then calls updateClip again. Choosing next writes the
 * clipped image back over the same file and returns the incoming URI plus the ratio to the caller.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvitia.utils.BitmapUtils;
import com.belvitia.view.TouchImageView;
import com.belvitia.widget.ClipView;
import com.belvitia.widget.HorizontalListView;

public class ClipPhoteActivity extends BaseActivity implements View.OnClickListener {
	TouchImageView imageView;
	ClipView clipView;
	private HorizontalListView listView;

	/**
	 * Labels are width:height, while the entry in ratios at the same index is height divided by
	 * width, so "16:9" pairs with 9/16; the two arrays must keep the same length and order.
	 */
	private String[] ratioLabels = { "1:1", "16:9", "4:3", "9:16", "3:4" };
	float[] ratios = {1.0f, 9.0f/16.0f, 3.0f/4.0f, 16.0f/9.0f, 4.0f/3.0f};
	int selectedRatio = 1;
	int originX = 0;
	int originY = 0;
	int[] origin = { originX, selectedRatio };
	float ratio = 1.0f;
	ClipRatioAdapter adapter;
	/**
	 * Owned by this activity and recycled in onDestroy; rotation replaces it with a rotated copy.
	 */
	private Bitmap bitmap;
	/**
	 * Read when the screen loads and overwritten by next, so the cropped result replaces the
	 * source file.
	 */
	public String savePath = Environment.getExternalStorageDirectory()
			.getPath() + "/temp.jpg";
	private Uri uri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_photo);
		uri = getIntent().getData();
		// Must follow setContentView, since it looks up the views, and must come before the
		// setAspect call below, which needs imageView to be assigned.
		loadClicksInfo();
		listView = (HorizontalListView) findViewById(R.id.horizontalScrollListView1);
		adapter = new ClipRatioAdapter();
		listView.setAdapter(adapter);
		adapter.setSelectedPosition(0);
		imageView.setAspect(ratios[0]);
		clipView.setRatio(ratios[0]);
		// The view width and height that updateClip reads stay zero until the first layout pass.
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ClipPhotoLayoutListener(this));
		listView.setOnItemClickListener(new ClipAspectItemClickListener(this));
		adapter.notifyDataSetChanged();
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
	public void onDestroy(){
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	public void loadClicksInfo() {
		imageView = (TouchImageView) findViewById(R.id.imageView);
		clipView = (ClipView) findViewById(R.id.clipview);
		bitmap = BitmapUtils.loadBitmap(savePath, this, false);
		// A null result shows an error dialog whose OK button is handled by
		// ClipExitDialogListener, and the view is left without an image.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("获取图片失败");
			builder.setTitle(this.getResources().getString(R.string.app_name));
			builder.setPositiveButton("OK", new ClipExitDialogListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Every key is consumed, not just back, so other keys do nothing on this screen.
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotate:
			if (bitmap != null && imageView != null) {
				// Both the view and the bitmap are rotated, so the bitmap's width and height swap,
				// for example 2000x1000 becomes 1000x2000.
				imageView.setRota(90);
				Matrix m = new Matrix();
				m.postRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
				imageView.setImageBitmap(bitmap);
				// The frame and zoom are recomputed because the swapped dimensions change the
				// image's fitted rectangle.
				updateClip(ratio);
			}
			break;

		case R.id.back:
			finish();
			break;
		case R.id.next:
			// The saved file is the same one loaded at start; the result carries the incoming URI
			// and the ratio field as it currently stands.
			BitmapUtils.saveBitmap(cropBitmap(), savePath);
			Intent data = new Intent();
			data.setData(uri);
			data.putExtra("ratio", ratio);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	private Bitmap cropBitmap() {
		return imageView.clip();
	}

	class ClipRatioAdapter extends BaseAdapter {
		/**
		 * No row index reaches this value, so no label is highlighted until setSelectedPosition
		 * runs; onCreate sets it to 0.
		 */
		private int selectedPosition = 10000;

		public int getCount() {
			return ratioLabels.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_list_plaintext, parent, false);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(ratioLabels[position]);
			// The selected label is drawn in orange-red and all others in white; the list shows a
			// new selection only after notifyDataSetChanged.
			if (selectedPosition == position) {
				holder.label.setTextColor(Color.rgb(231, 55, 12));
			} else {
				holder.label.setTextColor(Color.WHITE);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView label;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

	}

	/**
	 * aspect is height over width. For a 1080x1920 view, a 2000x1000 bitmap and aspect 1.0, the
	 * frame is 1080x1080 and the image's base rect is ratioRect(0.5, 1920, 1080) = 1080x540. That
	 * gives a horizontal zoom of 1 and a vertical zoom of 2, and the larger value, 2, is used so
	 * the image covers the frame both ways.
	 */
	void updateClip(float aspect) {
		int h = imageView.getHeight();
		int w = imageView.getWidth();
		// 构造cliprect
		Rect oldClipRect = ratioRect(aspect, h, w);
		clipView.setRect(oldClipRect);
		imageView.setClipRect(oldClipRect);

		if (bitmap == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("图片处理失败，请重新选择！");
			builder.setTitle(this.getResources().getString(R.string.app_name));
			builder.setPositiveButton("OK",
					new ClipExitDialogAltListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			int original_w = bitmap.getWidth();
			int original_h = bitmap.getHeight();
			float original_aspect = original_h * 1.0f / original_w;
			Rect originalbgRect = null;
			// An image smaller than the view in both dimensions keeps its own pixel size as the
			// base instead of being scaled to fit.
			if (original_h < h && original_w < w) {
				originalbgRect = new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());
			} else {
				originalbgRect = ratioRect(original_aspect, h, w);
			}
			float zoom_Horizontal = oldClipRect.width() * 1.0f / originalbgRect.width() ;
			float zoom_Vertical = oldClipRect.height() * 1.0f / originalbgRect.height() ;

			float zoom = zoom_Horizontal > zoom_Vertical ? zoom_Horizontal : zoom_Vertical;
			imageView.setZoom(zoom);
		}
	}

	/**
	 * The view size is passed height first (vh, vw). Example: a 400x200 image in a 1080x1920 view
	 * has aspect 2, which is above 0.5625, so the result is width-bound at 1080x540.
	 */
	public static Rect fitRect(int w, int h, int vh, int vw) {
		// 保持宽高比不变，适应指定尺寸
		float aspect = w * 1.0f / h;
		Rect rect;
		float r = vw * 1.0f / vh;
		if (aspect > r) {
			rect = new Rect(0, 0, vw, (int) (vw / aspect));
		} else {
			rect = new Rect(0, 0, (int) (aspect * vh), vh);
		}
		return rect;
	}

	/**
	 * Compares the wanted height/width with the view's; only a wanted shape taller by more than
	 * 0.01 is bounded by height. In a 1080x1920 view, aspect 1.0 gives 1080x1080, and aspect 16/9
	 * differs by about 0, so it stays width-bound at 1080x1920.
	 */
	public static Rect ratioRect(float aspect, int h, int w) {
		// 保持宽高比不变，在给定的Rect中截取最大范围
		if ( aspect - (1.0f * h / w) > (float) 0.01) {
			return new Rect(0, 0, (int) (h / aspect), h);
		} else {
			return new Rect(0, 0, w, (int) (w * aspect));
		}
	}

}
