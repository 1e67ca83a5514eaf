/*
 * Folder list adapter: each row shows a folder's thumbnail, name and file count, read from a map
 * per row. Views are cached per position and never recycled, and decoded thumbnails are cached in
 * bitmaps. Missing thumbnails load asynchronously through ImageManager, and AdapterImageCallback
 * writes each result back into bitmaps.
 */
package com.belvitia.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageFileAdapter extends BaseAdapter {
	Context context;
	ImageManager imageLoader;
	List<HashMap<String, String>> data;
	List<View> views;
	/**
	 * One slot per row, sized from data at construction and filled by AdapterImageCallback; null
	 * means not yet loaded.
	 */
	Bitmap[] bitmaps;
	/**
	 * These three keys name the entries each row map must provide: the image path, the file count
	 * text and the folder name.
	 */
	String pathKey = "imgpath";
	String countKey = "filecount";
	String nameKey = "filename";
	/**
	 * Highest position for which a view has been inflated; -1 before the first bind.
	 */
	private int lastPosition = -1;

	public ImageFileAdapter(Context context,
			List<HashMap<String, String>> data) {
		super();
		this.context = context;
		this.data = data;
		bitmaps = new Bitmap[data.size()];
		imageLoader = new ImageManager(context);
		views = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = null;
		// A view is inflated for a position beyond any seen so far or one with no cached view;
		// otherwise the stored view for that position is reused, and convertView is never used.
		if ((position != lastPosition && position > lastPosition)
				|| position >= views.size() || views.get(position) == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.imgfileadapter,
						null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.filephoto_imgview);
			holder.countText = (TextView) view
					.findViewById(R.id.filecount_textview);
			holder.nameText = (TextView) view
					.findViewById(R.id.filename_textview);
	
			view.setTag(holder);
			// 添加到views，用于对此view缓存
			while (views.size() <= position) {
				views.add(null);
			}
			views.set(position, view);
			// Unlike CheckableImageAdapter, the marker is raised only after the view is cached.
			lastPosition = Math.max(lastPosition, position);
		} else {
			holder = (ViewHolder) views.get(position).getTag();
			view = views.get(position);
		}

		// Name and count are rebound on every call, so changes to a row's map show on its next
		// bind even when the view is reused.
		holder.nameText.setText(data.get(position).get(nameKey));
		holder.countText.setText(data.get(position).get(countKey));
		if (bitmaps[position] == null) {
			// The image path for the row is read from the pathKey entry of its map.
			imageLoader.loadImage(holder.imageView, new AdapterImageCallback(
					this, position), data.get(position).get(pathKey));
		} else {
			holder.imageView.setImageBitmap(bitmaps[position]);
		}
		return view;
	}

	class ViewHolder {
		public ImageView imageView;
		public TextView countText;
		public TextView nameText;

	}

}
