/*
 * Extends i so each c_2 item gets a filled, semi-transparent black rounded rectangle from the
 * canvas-only overload, while the overload taking text and a Paint draws nothing. The TextPaint
 * overload sets item.u to 15 before deferring to i.
 */
package com.belvitia.danmaku;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import master.flame.danmaku.b.b.a.i;
import master.flame.danmaku.b.b.c_2;

public class DanmakuBackgroundDrawer  extends i{
	
	final Paint fillPaint;
	
	public DanmakuBackgroundDrawer(){
		fillPaint = new Paint();
	}

	@Override
	public void a(c_2 item, TextPaint paint) {
		item.u = 15;
		super.a(item, paint);
	}

	@Override
	public void a(c_2 item, String text, Canvas canvas, float left,
			float top, Paint paint) {
		// No stroke is drawn
	}
	
	@Override
	public void a(c_2 item, Canvas canvas, float left, float top) {
		fillPaint.setColor(0xB2000000);
		fillPaint.setAntiAlias(true);
		RectF rect = new RectF(left , top , left + item.w , top
				+ item.x);
		// Both corner radii are half of item.x, the rectangle's height, so the short ends become
		// half circles whenever item.w is at least item.x.
		canvas.drawRoundRect(rect, item.x / 2.0F, item.x / 2.0F, fillPaint);
	}

}
