/*
 * Wraps Android Toast with short and long durations, optional placement, and a custom layout. The
 * static enabled flag silences every method except showCustomToast, which always shows. The
 * position argument matches the POSITION_ constants 1, 2 and 3, which map to TOP, CENTER and
 * BOTTOM gravity with the given offsets. Any other value keeps the platform's default placement.
 * The int overloads take string resource ids, and the others take literal text.
 */
package com.belvitia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.R;

/**
 * Toast全局管理类，可自定义位置、布局、提示文本等
 *
 */
public class ToastUtils {

	/** 显示在顶部 */
	public static final int POSITION_TOP = 1;
	/** 显示在中间 */
	public static final int POSITION_CENTER = 2;
	/** 显示在底部 */
	public static final int POSITION_BOTTOM = 3;

	/**是否显示Toast*/
	public static boolean enabled = true;

	/**
	 * Throws so the class is used only through its static methods.
	 */
	private ToastUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/** 显示短时间的Toast */
	public static void showShort(Context context, CharSequence message) {
		// When enabled is false the call does nothing and no toast is created.
		if (enabled) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/** 显示短时间的Toast */
	public static void showShort(Context context, int message) {
		if (enabled) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 显示长时间的Toast */
	public static void showLong(Context context, CharSequence message) {
		if (enabled) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/** 显示长时间的Toast */
	public static void showLong(Context context, int message) {
		if (enabled) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 自定义位置显示信息
	 */
	public static void showLongAtPosition(Context context, String message, int position, int offsetX, int offsetY) {
		if (enabled) {
			new Toast(context);
			Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
			// The case labels are the literal values of POSITION_TOP, POSITION_CENTER and
			// POSITION_BOTTOM, so a change to those constants must be repeated here.
			switch (position) {
				case 1: // top
					toast.setGravity(Gravity.TOP, offsetX, offsetY);
					break;
				case 2: // center
					toast.setGravity(Gravity.CENTER, offsetX, offsetY);
					break;
				case 3: // bottom
					toast.setGravity(Gravity.BOTTOM, offsetX, offsetY);
					break;
				// An unknown position still shows the toast, only without custom gravity or
				// offsets.
				default:
					break;
			}
			toast.show();
		}
	}

	/**
	 * 自定义位置显示信息
	 */
	public static void showLongAtPosition(Context context, int messageId, int position, int offsetX, int offsetY) {
		if (enabled) {
			new Toast(context);
			Toast toast = Toast.makeText(context, messageId, Toast.LENGTH_LONG);
			// Same mapping as the String overload, but the text is resolved from messageId.
			switch (position) {
				case 1: // top
					toast.setGravity(Gravity.TOP, offsetX, offsetY);
					break;
				case 2: // center
					toast.setGravity(Gravity.CENTER, offsetX, offsetY);
					break;
				case 3: // bottom
					toast.setGravity(Gravity.BOTTOM, offsetX, offsetY);
					break;
				default:
					break;
			}
			toast.show();
		}
	}

	/**
	 * 自定义位置显示信息
	 */
	public static void showShortAtPosition(Context context, String message, int position, int offsetX, int offsetY) {
		if (enabled) {
			new Toast(context);
			Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			// Same position mapping as the long variants, with LENGTH_SHORT duration.
			switch (position) {
				case 1: // top
					toast.setGravity(Gravity.TOP, offsetX, offsetY);
					break;
				case 2: // center
					toast.setGravity(Gravity.CENTER, offsetX, offsetY);
					break;
				case 3: // bottom
					toast.setGravity(Gravity.BOTTOM, offsetX, offsetY);
					break;
				default:
					break;
			}
			toast.show();
		}
	}

	/**
	 * 自定义位置显示信息
	 */
	public static void showShortAtPosition(Context context, int messageId, int position, int offsetX, int offsetY) {
		if (enabled) {
			new Toast(context);
			Toast toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
			// Resource-id version of the short positioned toast.
			switch (position) {
				case 1: // top
					toast.setGravity(Gravity.TOP, offsetX, offsetY);
					break;
				case 2: // center
					toast.setGravity(Gravity.CENTER, offsetX, offsetY);
					break;
				case 3: // bottom
					toast.setGravity(Gravity.BOTTOM, offsetX, offsetY);
					break;
				default:
					break;
			}
			toast.show();
		}
	}

	/**
	 * Inflates view_toast with a null parent because a Toast view has none. Any layout params set
	 * on the root in the XML are therefore not applied.
	 */
	@SuppressLint("InflateParams")
	public static void showCustomToast(Context mContext, int resId, String title, String content) {
		new Toast(mContext);
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.view_toast, null);
		TextView tip1 = (TextView) layout.findViewById(R.id.textView1);
		TextView tip2 = (TextView) layout.findViewById(R.id.textView2);
		ImageView coverImage = (ImageView) layout.findViewById(R.id.imageView);
		int defaultIcon = resId;
		// resId is applied as the image view's background, not as its source drawable.
		coverImage.setBackgroundResource(defaultIcon);
		tip1.setText(title);
		tip2.setText(content);
		Toast toast = new Toast(mContext);
		// Always centered with zero offsets and long duration, regardless of enabled or the
		// POSITION_ constants.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

}
