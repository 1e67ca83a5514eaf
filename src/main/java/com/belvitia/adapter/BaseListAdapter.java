/*
 * Subclasses supply a row layout and a binding method; getView inflates a row only when no
 * recycled view is offered, then binds it every time, and getView(View, int) caches child lookups
 * per row. The list methods edit the one shared list and each ends with notifyDataSetChanged so
 * the widget redraws.
 */
package com.belvitia.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows in {@link #list}, inflates
 * {@link #getContentView()} once per row and lets {@link #initView} bind it.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	public List<T> list = new ArrayList<T>();

	/** The layout of one row. */
	public abstract int getContentView();

	/** Binds the row at position to the inflated view. */
	public abstract void initView(View convertView, int position, ViewGroup parent);

	/** Called once for each newly inflated row; rows keep their layout's params by default. */
	public void setLayoutParams(View convertView) {
	}

	@Override
	public int getCount() {
		// A null list, possible after setList(null), counts as empty.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null root the row gets no layout params from a parent, so setLayoutParams is
			// the place to size it; it runs only for new rows.
			convertView = View.inflate(parent.getContext(), getContentView(), null);
			setLayoutParams(convertView);
		}
		initView(convertView, position, parent);
		return convertView;
	}

	/** Finds a child of the row by id, caching it in the row's tag. */
	@SuppressWarnings("unchecked")
	public <V extends View> V getView(View convertView, int id) {
		// The row's tag holds the id-to-view cache, so rows must not use their tag for anything
		// else.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		// A null result is stored too, so an absent id is searched again on the next call.
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (V) child;
	}

	public List<T> getList() {
		return list;
	}

	/** Replaces the rows with the given list (not a copy). */
	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** Appends the rows; a null list adds nothing. */
	public void addList(List<T> list) {
		if (list != null) {
			if (this.list == null) {
				this.list = new ArrayList<T>();
			}
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** Puts the rows before the present ones. */
	public void addTopList(List<T> list) {
		if (list != null) {
			if (this.list == null) {
				this.list = new ArrayList<T>();
			}
			// Example: rows [c, d] plus [a, b] become [a, b, c, d].
			this.list.addAll(0, list);
		}
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		// An out-of-range position changes nothing and sends no refresh.
		if (list != null && position >= 0 && position < list.size()) {
			list.remove(position);
			notifyDataSetChanged();
		}
	}

	public void cleanList() {
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
	}
}
