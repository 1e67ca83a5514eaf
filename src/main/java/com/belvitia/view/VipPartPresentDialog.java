/*
 * Displays a dialog whose central number is drawn as one or two digit images, over a background
 * image, with a single button. Callers fill it through setPartNum, setBackgroundImage and
 * setButton, and attach the button's handler with setOnCheckClickListener. The dialog's own
 * onClick is never registered on any view.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belvitia.activity.R;

public class VipPartPresentDialog extends Dialog implements View.OnClickListener {

	private ImageView icon1, icon2;

	private Button btnOpen;
	private ImageView imageView;

	public VipPartPresentDialog(Context context) {
		super(context, R.style.CommonDialog);
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_vip_part_present, null);

		imageView = (ImageView) view.findViewById(R.id.icon);

		icon1 = (ImageView) view.findViewById(R.id.icon_1);
		icon2 = (ImageView) view.findViewById(R.id.icon_2);

		btnOpen = (Button) view.findViewById(R.id.check);

		super.setContentView(view);

	}

	/**
	 * Text must parse as an int, otherwise parseInt throws. Values 0–9 fill icon1 and hide icon2.
	 * For 10–99, the ones digit goes to icon1 and the tens digit to icon2, so "37" sets icon1 to
	 * vip_part_7 and icon2 to vip_part_3. Values of 100 or more change nothing. The two-digit
	 * branch does not make icon2 visible again after an earlier one-digit call.
	 */
	public void setPartNum(String text) {
		if (!TextUtils.isEmpty(text)) {
			// 限制为99话

			int index = Integer.parseInt(text);

			if (index < 10) {
				setImage(index, icon1);
				icon2.setVisibility(View.GONE);
			} else if (index >= 10 && index < 100) {
				setImage(index % 10, icon1);
				setImage(index / 10, icon2);
			}
		}
	}

	/**
	 * Digits 0–9 map to vip_part_0…vip_part_9; any other value leaves the icon unchanged.
	 */
	public void setImage(int index, ImageView icon) {
		switch (index) {
		case 0:
			icon.setImageResource(R.drawable.vip_part_0);
			break;
		case 1:
			icon.setImageResource(R.drawable.vip_part_1);
			break;
		case 2:
			icon.setImageResource(R.drawable.vip_part_2);
			break;
		case 3:
			icon.setImageResource(R.drawable.vip_part_3);
			break;
		case 4:
			icon.setImageResource(R.drawable.vip_part_4);
			break;
		case 5:
			icon.setImageResource(R.drawable.vip_part_5);
			break;
		case 6:
			icon.setImageResource(R.drawable.vip_part_6);
			break;
		case 7:
			icon.setImageResource(R.drawable.vip_part_7);
			break;
		case 8:
			icon.setImageResource(R.drawable.vip_part_8);
			break;
		case 9:
			icon.setImageResource(R.drawable.vip_part_9);
			break;

		}

	}

	public void setBackgroundImage(int resId) {

		// An OutOfMemoryError while decoding the background is caught and printed, so the dialog
		// still opens, keeping whatever background it had.
		try {
			if (imageView != null) {
				imageView.setBackgroundResource(resId);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

	}

	public void setButton(String text) {
		if (btnOpen != null) {
			btnOpen.setText(text);
		}
	}

	public void setOnCheckClickListener(View.OnClickListener listener) {
		if (btnOpen != null) {
			btnOpen.setOnClickListener(listener);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
