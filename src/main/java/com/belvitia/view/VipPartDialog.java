/*
 * Shows a purchase prompt for one part, with its price as a whole number of hundredths, a
 * struck-through original price and the caller's balances. The constructor parses the four price
 * strings and compares the sum of `over` and `presenter` with the part price, which picks between
 * a "buy from balance" layout and a "recharge" layout. The result is kept in `isOver` and returned
 * by `getType`. Callers attach the buy and "more" handlers through the setters after construction.
 * Cancelling or opening VIP dismisses the dialog and also finishes the hosting Activity, so the
 * context must be an Activity.
 */
package com.belvitia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.OrderVipActivity;
import com.belvitia.activity.R;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.ConfigHelper;
import com.belvitia.utils.DensityUtils;
import com.umeng.a.f;

public class VipPartDialog extends VipDialog implements View.OnClickListener {

	private TextView more;
	private TextView price, sourceText, overMoney;
	private CheckBox checkBox;
	private TextView openVip, notice;
	private ImageView cancle;

	Context context;
	private String partPrice, over, presenter, sourceprice;
	private boolean showvip;
	private boolean isOver = false;

	private TextView orderInfo, orderPay;

	/**
	 * Config key that decides whether the auto-buy checkbox is offered; when it is disabled,
	 * initView also forces the stored auto-buy preference to false.
	 */
	public static final String AUTO_BUY_NEXT = "zdgmxyz";

	private String bookid = "0";

	/**
	 * Every view is built here rather than in onCreate, so the setters can be called as soon as
	 * the dialog is constructed. Price strings may be empty or null, which counts as 0;
	 * non-numeric text makes Float.parseFloat throw.
	 */
	public VipPartDialog(Context context, String partPrice, String over,
			String presenter, String sourceprice, boolean showvip, String bookid) {
		super(context, R.style.CommonDialog);
		this.context = context;
		this.partPrice = partPrice;
		this.over = over;
		this.presenter = presenter;
		this.sourceprice = sourceprice;
		this.showvip = showvip;
		this.bookid = bookid;

		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_vip_part, null);

		more = (TextView) view.findViewById(R.id.more);

		ConfigHelper.isEnabled(context, "kqplgm");

		// The "more" entry is hidden when the "kqplgm" flag is enabled and shown otherwise.
		if (ConfigHelper.isEnabled(context, "kqplgm")) {
			more.setVisibility(View.GONE);
		} else {
			
			more.setVisibility(View.VISIBLE);
		}
		price = (TextView) view.findViewById(R.id.price);
		overMoney = (TextView) view.findViewById(R.id.over);
		sourceText = (TextView) view.findViewById(R.id.sourceprice);
		checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		openVip = (TextView) view.findViewById(R.id.openVip);
		cancle = (ImageView) view.findViewById(R.id.cancle);
		orderInfo = (TextView) view.findViewById(R.id.orderInfo);

		notice = (TextView) view.findViewById(R.id.notice);

		orderPay = (TextView) view.findViewById(R.id.buy);

		// Saving false here comes before the preference is read back further down, so the checkbox
		// starts unchecked whenever the feature is off.
		if (!ConfigHelper.isEnabled(context, AUTO_BUY_NEXT)) {

			checkBox.setVisibility(View.GONE);
			PrefsUtils.saveValue(context, "com.belvitia",
					"auto_buy_next_part", false);
		} else {
			checkBox.setVisibility(View.VISIBLE);
		}

		cancle.setOnClickListener(this);
		openVip.setOnClickListener(this);

		if (!showvip) {
			openVip.setVisibility(View.GONE);
		}

		// Amounts arrive as decimal strings and are shown multiplied by 100 and cast to int, which
		// truncates toward zero; for example "0.5" is displayed as 50.
		float p_sourceprice = 0, p_part = 0, p_over = 0, p_presenter = 0;

		if (!TextUtils.isEmpty(sourceprice)) {
			p_sourceprice = Float.parseFloat(sourceprice);
		}

		if (!TextUtils.isEmpty(partPrice)) {
			p_part = Float.parseFloat(partPrice);
		}

		if (!TextUtils.isEmpty(over)) {
			p_over = Float.parseFloat(over);
		}

		if (!TextUtils.isEmpty(presenter)) {
			p_presenter = Float.parseFloat(presenter);
		}

		// The strike-through original price is hidden only when it exactly equals the part price;
		// its text is still filled in either way.
		if (p_sourceprice == p_part) {
			sourceText.setVisibility(View.GONE);
		}
		sourceText.setText(String.format(
				context.getString(R.string.part_source_price),
				(int) (p_sourceprice * 100) + ""));
		sourceText.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		price.setText((int) (p_part * 100) + "");

		// The balance mode is chosen from the combined balances. For example, part 0.5, over 1 and
		// presenter 0 give 1 ≥ 0.5, so isOver is true. With part 0.5 and over 0.2 plus presenter
		// 0.1, the sum 0.3 is short, and the recharge branch runs.
		if ((p_over + p_presenter) >= p_part) {
			isOver = true;

			// 优先使用漫画卷
			boolean isMhjuan = ((int) (p_presenter * 100) >= (int) (p_part * 100));

			Drawable drawable = context
					.getResources()
					.getDrawable(
							isMhjuan ? R.drawable.mhjuan_2
									: R.drawable.daodan_happy);

			// / 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			price.setCompoundDrawables(drawable, null, null, null);

			price.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 3));

			if (p_presenter == 0) {
				overMoney.setText(String.format(
						context.getString(R.string.over_money_1),
						(int) (p_over * 100)));
			} else {
				overMoney.setText(String.format(
						context.getString(R.string.over_money),
						(int) (p_over * 100), (int) (p_presenter * 100)));
			}

			// This block sets the final balance text and the buy label: a presenter-only line when
			// presenter covers the price, otherwise an over-only line.
			if (isMhjuan) {
				orderPay.setText(context.getString(R.string.mhjun_buy));
				overMoney.setText(String.format(
						context.getString(R.string.over_manhuajuan),
						(int) (p_presenter * 100)));
			} else {
				orderPay.setText(context.getString(R.string.daodan_buy));
				overMoney.setText(String.format(
						context.getString(R.string.over_daodan),
						(int) (p_over * 100)));
			}

		} else {
			// Insufficient balance hides the balance line and relabels the buy button as recharge;
			// getType then reports false.
			isOver = false;

			Drawable drawable = context.getResources().getDrawable(
					R.drawable.daodan_cry);

			// / 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			price.setCompoundDrawables(drawable, null, null, null);

			price.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 3));

			overMoney.setVisibility(View.GONE);
			orderPay.setText(context.getString(R.string.recharge));

		}

		super.setContentView(view);

		boolean autoBuy = PrefsUtils.getBoolean(context,
				"com.belvitia", "auto_buy_next_part", false);

		// The stored value is applied before the listener is attached, so this initial setChecked
		// neither logs nor writes the preference back.
		checkBox.setChecked(autoBuy);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean state) {
				if (state) {
					f.b(context, "vip_center",
							context.getString(
									R.string.auto_buy_open));
					PrefsUtils.saveValue(context, "com.belvitia",
							"auto_buy_next_part", true);
				} else {
					f.b(context, "vip_center",
							context.getString(
									R.string.auto_buy_close));
					PrefsUtils.saveValue(context, "com.belvitia",
							"auto_buy_next_part", false);
				}
			}
		});

	}

	@Override
	public void setOrderInfo(String text) {
		if (orderInfo != null) {
			orderInfo.setText(text);
		}
	}

	@Override
	public void setNotice(String text) {
		if (notice != null) {
			notice.setText(text);
		}
	}

	@Override
	public void setTimer(String text) {

	}

	@Override
	public void setMoreClickListener(View.OnClickListener listener) {
		if (more != null) {
			more.setOnClickListener(listener);
		}
	}

	@Override
	public void setOnBuyClickListener(View.OnClickListener listener) {
		if (orderPay != null) {
			orderPay.setOnClickListener(listener);
		}
	}

	/**
	 * Closing the dialog also finishes the host. This cast throws ClassCastException if the dialog
	 * was built with a non-Activity context.
	 */
	@Override
	public void dismiss() {
		super.dismiss();

		if (context != null) {
			Activity activity = (Activity) context;
			if (activity != null) {
				activity.finish();
			}
		}
	}

	@Override
	public boolean getType() {
		return isOver;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancle:
			f.b(context,
					"vip_click", context.getString(R.string.cancle));
			dismiss();
			break;
		// Passes the raw `over` string, not the hundredths value, together with bookid to
		// OrderVipActivity, then dismisses, which finishes the current Activity.
		case R.id.openVip:
			f.b(context,
					"vip_click", context.getString(R.string.buy_vip));

			context.startActivity(new Intent(context, OrderVipActivity.class)
					.putExtra("overdaodan", over).putExtra("bookid", bookid));
			dismiss();
			break;
		default:
			break;
		}

	}
}
