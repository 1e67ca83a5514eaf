/*
 * List adapter that shows one image thumbnail and a checkbox per file path. Each position keeps
 * its own inflated view in views and its decoded bitmap in bitmaps, so scrolling back reuses both
 * instead of recycling. Thumbnails load asynchronously through ImageManager, and ItemImageCallback
 * fills the bitmap cache. A row click is passed to OnItemCheckListener with the row's position and
 * checkbox, so the listener decides the checked state.
 */
package com.belvitia.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belvitia.activity.R;

import java.util.ArrayList;
import java.util.List;

public class CheckableImageAdapter extends BaseAdapter {
	Context context;
	List<String> paths;
	/**
	 * One slot per path, filled as thumbnails finish loading; a null slot means the image is still
	 * to be loaded.
	 */
	public Bitmap[] bitmaps;
	ImageManager imageLoader;
	OnItemCheckListener listener;
	/**
	 * Views indexed by position; a null entry means no view has been built for that position yet.
	 */
	List<View> views;
	// 标记当前显示的最后一个View的position
	private int lastPosition = -1;

	public interface OnItemCheckListener {
		void onItemCheck(View view, int position, CheckBox checkbox);
	}

	public CheckableImageAdapter(Context context, List<String> paths,
			OnItemCheckListener listener) {
		super();
		this.context = context;
		this.paths = paths;
		this.listener = listener;
		// Sized once from the paths list, so that list must not grow after construction.
		bitmaps = new Bitmap[paths.size()];
		imageLoader = new ImageManager(context);
		views = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Lets a caller move the marker; positions above the new value get a freshly inflated view on
	 * their next bind.
	 */
	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ItemViewHolder holder;

		// A new view is inflated when the position is beyond the furthest one shown so far or no
		// view is cached for it. Otherwise that position's cached view is reused and convertView
		// is ignored, so each position keeps its own view. For example, with lastPosition 5,
		// position 6 inflates and sets lastPosition to 6, and scrolling back to 3 reuses
		// views.get(3).
		if ((position != lastPosition && position > lastPosition)
				|| position >= views.size() || views.get(position) == null) {
			lastPosition = Math.max(lastPosition, position);
			view = LayoutInflater.from(context).inflate(R.layout.imgsitem,
					null);
			holder = new ItemViewHolder();
			holder.imageView = (ImageView) view
					.findViewById(R.id.imageView1);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			view.setTag(holder);
			// 添加到views，用于对此view缓存
			while (views.size() <= position) {
				// Nulls pad the list so that set works when positions arrive out of order; for
				// example, with size 2 and position 4, three nulls are added and then index 4 is
				// set.
				views.add(null);
			}
			views.set(position, view);
		} else {
			holder = (ItemViewHolder) views.get(position).getTag();
			view = views.get(position);
		}

		// Either starts an async load that fills the cache, or shows the cached bitmap
		// immediately.
		if (bitmaps[position] == null) {
			imageLoader.loadImage(holder.imageView, new ItemImageCallback(
					position), paths.get(position));
		} else {
			holder.imageView.setImageBitmap(bitmaps[position]);
		}
		// A new handler is attached on every bind, so a click always reports this position and
		// this row's checkbox.
		view.setOnClickListener(new ItemClickHandler(position,
				holder.checkBox));
		return view;
	}

	public class ItemImageCallback implements ImageLoadCallback {
		int position;

		public ItemImageCallback(int position) {
			this.position = position;
		}

		@Override
		public void onImageLoaded(ImageView view, Bitmap bitmap) {
			// Fills the shared cache by position, so the next bind of this row shows the bitmap
			// without loading it again.
			bitmaps[position] = bitmap;
			view.setImageBitmap(bitmap);
		}

	}

	class ItemViewHolder {
		ImageView imageView;
		CheckBox checkBox;
	}

	class ItemClickHandler implements View.OnClickListener {
		int position;
		CheckBox checkBox;

		public ItemClickHandler(int position, CheckBox checkBox) {
			this.position = position;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			// Clicks are ignored when no listener was given.
			if (paths != null && listener != null)
				listener.onItemCheck(v, position, checkBox);

		}

	}

}
