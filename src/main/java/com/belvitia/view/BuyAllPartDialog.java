/*
 * Shows the not-yet-bought priced parts as check boxes, with the picked count and total in the
 * footer. The dialog keeps the caller's own part objects and records picks in their isCheck field.
 * For that reason the constructor clears the field on every listed part, and the caller's list
 * sees the picks. Amounts are shown after cents converts the price and balance strings.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.PartInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick several paid parts at once: each unbought part with its price, the total of
 * the picked ones and the balance. The buy button goes to the caller's listener, which reads
 * getSelectPart.
 */
public class BuyAllPartDialog extends Dialog {

	private final List<PartInfoBean> parts = new ArrayList<PartInfoBean>();
	private final TextView totalText;
	private final TextView buyButton;

	public BuyAllPartDialog(Context context, List<PartInfoBean> partList, String presenter, String over) {
		super(context, R.style.CommonDialog);
		for (PartInfoBean part : partList) {
			// buy "1" marks a bought part; parts with an empty price are left out as well.
			if (!TextUtils.equals(part.buy, "1") && !TextUtils.isEmpty(part.currentprice)) {
				part.isCheck = false;
				parts.add(part);
			}
		}
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_buy_all_part, null);
		totalText = (TextView) view.findViewById(R.id.total);
		((TextView) view.findViewById(R.id.over)).setText(String.format(context.getString(R.string.over_money),
				cents(over), cents(presenter)));
		buyButton = (TextView) view.findViewById(R.id.buy);
		buyButton.setText("购买");
		TextView cancel = (TextView) view.findViewById(R.id.cancle);
		cancel.setText(context.getString(R.string.cancle));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		((ListView) view.findViewById(R.id.part_list)).setAdapter(new PartAdapter());
		// Sets the footer to zero picks before the dialog is shown.
		updateTotal();
		setContentView(view);
	}

	/** An amount string (yuan) in hundredths, truncated; empty or bad counts as 0. */
	static int cents(String amount) {
		try {
			// A float multiply followed by truncation: "1.5" gives 150, "2.999" gives 299, and
			// "abc" gives 0.
			return TextUtils.isEmpty(amount) ? 0 : (int) (Float.parseFloat(amount) * 100);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public List<PartInfoBean> getSelectPart() {
		List<PartInfoBean> selected = new ArrayList<PartInfoBean>();
		for (PartInfoBean part : parts) {
			if (part.isCheck) {
				selected.add(part);
			}
		}
		return selected;
	}

	public void setBuyClickListener(View.OnClickListener listener) {
		buyButton.setOnClickListener(listener);
	}

	void updateTotal() {
		int total = 0;
		for (PartInfoBean part : getSelectPart()) {
			total += cents(part.currentprice);
		}
		// The total sums each picked part's price in hundredths, the same unit the rows show.
		totalText.setText("已选" + getSelectPart().size() + "话，共" + total + "岛蛋");
	}

	class PartAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return parts.size();
		}

		@Override
		public Object getItem(int position) {
			return parts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled CheckBox when one is offered, otherwise creates one; each row is a
			// bare check box.
			CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(parent.getContext());
			final PartInfoBean part = parts.get(position);
			// Clearing the listener first stops setChecked on a recycled box from firing the
			// previous row's listener and changing that part.
			box.setOnCheckedChangeListener(null);
			box.setText(part.getName() + "  " + cents(part.currentprice) + "岛蛋");
			box.setChecked(part.isCheck);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writes the pick straight into the bean and recomputes the total on every
					// change.
					part.isCheck = isChecked;
					updateTotal();
				}
			});
			return box;
		}
	}
}
