/*
 * Builds a composite on the canvas FrameLayout: the page picture, its caption and the logo, then
 * one draggable SingleTouchView mark. The grid's MarkAdapter offers markIcons. A tap goes to
 * WaterMarkItemClickListener, which also gets the adapter so it can record the pick through
 * setSelectedPosition. Before the canvas is captured with viewToBitmap, disableEditing must run,
 * or the mark's edit frame ends up in the picture. The back, finish and share buttons each get a
 * listener that holds this activity.
 */
package com.belvitia.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.watermark.SingleTouchView;

/**
 * Puts a mark on a shared comic page. The canvas holds the page ("picurl" extra), its caption
 * ("msg" extra) and the app logo, then at most one mark picked from the grid, which can be moved
 * and scaled. Share renders the canvas and opens ViewPic.
 */
public class WaterMarkPortraitActivity extends BaseActivity {

	/**
	 * The activity is kept as a Context for the listeners that receive it.
	 */
	Context context;
	/** The page, caption and logo come first; WaterMarkItemClickListener keeps those three. */
	FrameLayout canvas;
	/** The marks on offer, one per grid position. */
	int[] markIcons = { R.drawable.egttxl01, R.drawable.egttxl02, R.drawable.egttxl03, R.drawable.egttxl04,
			R.drawable.egttxl05, R.drawable.egttxl06, R.drawable.egttxl07, R.drawable.egttxl08 };
	/** Grid position of the picked mark, -1 before any pick. */
	int selectedIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watermark_portrait);
		context = this;
		canvas = (FrameLayout) findViewById(R.id.canvas);
		imageLoader.displayImage(getIntent().getStringExtra("picurl"), (ImageView) canvas.findViewById(R.id.image));
		((TextView) canvas.findViewById(R.id.msg)).setText(getIntent().getStringExtra("msg"));
		((ImageView) canvas.findViewById(R.id.logo)).setImageResource(R.drawable.icon);

		((Button) findViewById(R.id.back)).setOnClickListener(new WaterMarkBackListener(this));
		((Button) findViewById(R.id.finish_btn)).setOnClickListener(new WaterMarkFinishListener(this));
		((Button) findViewById(R.id.share)).setOnClickListener(new ShareWaterMarkListener(this));
		GridView markGrid = (GridView) findViewById(R.id.mark_grid);
		MarkAdapter adapter = new MarkAdapter();
		markGrid.setAdapter(adapter);
		// The listener gets the adapter so it can set the picked position the covers are drawn
		// from.
		markGrid.setOnItemClickListener(new WaterMarkItemClickListener(this, adapter));
	}

	/**
	 * Ends the editing of the marks on the canvas, so their frames and handles are not drawn.
	 */
	void disableEditing() {
		// Every SingleTouchView child is switched off. The page, caption and logo are other view
		// types and are skipped.
		for (int i = 0; i < canvas.getChildCount(); i++) {
			if (canvas.getChildAt(i) instanceof SingleTouchView) {
				((SingleTouchView) canvas.getChildAt(i)).setEditable(false);
			}
		}
	}

	/**
	 * Draws the view, at its laid-out size, into a new bitmap.
	 */
	Bitmap viewToBitmap(View view) {
		// The view must be laid out first: a width or height of 0 makes createBitmap throw. At
		// ARGB_8888 a 720 x 1280 canvas takes 3,686,400 bytes.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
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

	class MarkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return markIcons.length;
		}

		@Override
		public Object getItem(int position) {
			// The drawable id is returned boxed as an Integer.
			return markIcons[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.gridview_item_for_stamp, parent, false);
			}
			((ImageView) view.findViewById(R.id.image)).setImageResource(markIcons[position]);
			// The cover marks the picked mark.
			view.findViewById(R.id.cover).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
			return view;
		}

		void setSelectedPosition(int position) {
			// This only stores the position. The covers change when the grid next redraws its
			// rows.
			selectedIndex = position;
		}
	}
}
