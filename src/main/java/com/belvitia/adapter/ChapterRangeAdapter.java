/*
 * Turns a chapter list into labelled ranges of 50 for a header/footer RecyclerView and shows each
 * label in the row's name text. groupParts builds the ranges and hands them to setData.
 * buildHolder and bindDataToHolder route the library's holder creation and binding to
 * RangeViewHolder and bindRange, casting each item to ChapterRange.
 */
package com.belvitia.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.PartInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ChapterRangeAdapter extends com.quadelia.hfrecyleviewlib.HeaderFooterAdapter {
	public ChapterRangeAdapter(int layoutResId) {
		super(layoutResId);
	}

	@Override
	public com.quadelia.hfrecyleviewlib.RecyclerViewHolder buildHolder(View v) {
		return createViewHolder(v);
	}

	@Override
	public void bindDataToHolder(com.quadelia.hfrecyleviewlib.RecyclerViewHolder holder, Object item,
			int position) {
		bindRange((RangeViewHolder) holder, (ChapterRange) item, position);
	}

	/**
	 * Indices are 1-based and inclusive and count chapters by their place in the list, not by
	 * chapter id.
	 */
	public static class ChapterRange {
		public String label;
		public int startIndex;
		public int endIndex;
	}

	// 按每50个章节分组的方法
	public void groupParts(List<PartInfoBean> partList) {
		// Returns without calling setData on null or empty input, so any ranges set earlier stay
		// on screen.
		if (partList == null || partList.isEmpty())
			return;

		List<ChapterRange> ranges = new ArrayList<>();

		int total = partList.size();
		int step = 50;
		// Integer division counts only full groups; e.g. 123 chapters gives groupCount 2 and
		// ranges 1-50 and 51-100, and the remainder branch below adds 101-123.
		int groupCount = total / step;

		for (int i = 0; i < groupCount; i++) {
			ChapterRange range = new ChapterRange();
			int start = i * step + 1;
			int end = (i + 1) * step;

			range.label = (start + "-" + end);
			range.startIndex = start;
			range.endIndex = end;

			ranges.add(range);
		}

		// 处理剩余部分（不足50的也要显示）
		if (total - groupCount * step > 0) {
			ChapterRange r = new ChapterRange();
			int remaining = total - groupCount * step;
			// A remainder of exactly one gets a single-number label; e.g. 101 chapters ends with
			// "101" instead of "101-101".
			if (remaining == 1) {
				// 只剩1个章节时只显示单个数字
				r.label = String.valueOf(groupCount * step + 1);
				r.startIndex = r.endIndex = groupCount * step + 1;
			} else {
				// 显示完整范围
				r.label = String.valueOf(groupCount * step + 1 + "-" + total);
				r.startIndex = groupCount * step + 1;
				r.endIndex = total;
			}
			ranges.add(r);
		}

		setData(ranges);
	}

	public RangeViewHolder createViewHolder(View itemView) {
		return new RangeViewHolder(itemView);
	}

	public void bindRange(RangeViewHolder holder, ChapterRange range,
			int position) {
		holder.rangeText.setText(range.label);
	}

	public static class RangeViewHolder extends com.quadelia.hfrecyleviewlib.RecyclerViewHolder {
		public TextView rangeText;

		public RangeViewHolder(View itemView) {
			super(itemView);
			rangeText = (TextView) itemView.findViewById(R.id.name);
		}
	}
}
