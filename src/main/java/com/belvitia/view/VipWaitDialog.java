/*
 * Builds a modal dialog that offers a chapter three ways: pay from the reader's balance, open VIP,
 * or wait out a countdown and then read free. The constructor inflates and fills the whole view at
 * once from decimal price strings, which are shown multiplied by 100 and truncated to whole
 * numbers. Callers then push the countdown, notice text, order text and the buy/more listeners
 * through the overridden setters. When setTimer's countdown ends, the wait button becomes a
 * read-now action that posts an EventBus event. The fields isOver, isdown and timerClick decide
 * what the buttons and the back key do, and dismiss also finishes the hosting Activity and stops
 * the timer.
 */
package com.belvitia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.OrderVipActivity;
import com.belvitia.activity.R;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.ConfigHelper;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.TimeFormatUtils;
import com.umeng.a.f;

import de.greenrobot.event.EventBus;

/**
 * Built entirely in the constructor, so every view field is set before any setter can be called on
 * a new instance.
 */
public class VipWaitDialog extends VipDialog implements View.OnClickListener {
    private String partPrice;
    private String over;
    private String presenter;
    private ImageView cancle;
    private TextView price, overMoney, sourceText, openVip, btnmore;
    private RelativeLayout vipLayout, waitlayout;
    TextView btnwait;
    /**
     * True when the remaining plus presenter balance covers the part price; getType returns it.
     */
    private boolean isOver = false;
    /**
     * Expanded state of the "more" toggle, flipped on each setMoreClick call; starts collapsed.
     */
    private boolean isdown = false;
    private String sourceprice;
    /**
     * Replaced by whatever the constructor receives, which is then passed on to OrderVipActivity
     * as the "bookid" extra.
     */
    private String bookid = "0";
    private boolean showvip;
    private CheckBox checkBox;
    /**
     * Set when the wait button is pressed; while true, cancel and back return to the wait screen
     * through setWaitUI instead of closing the dialog.
     */
    private boolean timerClick = false;
    /**
     * Key checked against ConfigHelper to decide whether the auto-buy checkbox is offered.
     */
    public static final String AUTO_BUY_NEXT = "zdgmxyz";
    private TextView more;
    private TextView notice;
    private TextView orderPay;
    private TextView orderInfo;
    /**
     * Created only when setTimer receives a non-zero time; dismiss cancels it so that onTick no
     * longer updates views after the dialog has closed.
     */
    private CountDownTimer timer;
    ImageView vipwaitimage;
    View.OnClickListener onClickListener;
    Context context;

    public VipWaitDialog(Context context, String partPrice, String over, String presenter,
                         String sourceprice, boolean showvip, String bookid) {
        // The dialog style is fixed here, so callers pass only the data.
        super(context, R.style.CommonDialog);
        this.context = context;
        this.partPrice = partPrice;
        this.over = over;
        this.presenter = presenter;
        this.sourceprice = sourceprice;
        this.showvip = showvip;
        this.bookid = bookid;
        // initView runs here rather than in onCreate, so setters called right after construction
        // already find their views.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Parses the price strings once, picks the happy or sad price icon and the buy-button label
     * from whether the balance covers the price, and restores the auto-buy checkbox.
     * Float.parseFloat throws NumberFormatException on a non-numeric string, which would abort
     * construction; empty strings count as 0.
     */
    private void initView() {
        float overMoney = 0;
        float presenterMoney = 0;
        float getPartPrice;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wait_part,
                null);
        vipwaitimage = (ImageView) view.findViewById(R.id.vipwaitimage);
        btnwait = (TextView) view.findViewById(R.id.vipwait);
        btnwait.setOnClickListener(this);
        btnmore = (TextView) view.findViewById(R.id.btnmore);
        btnmore.setOnClickListener(new MoreItemClickListener());
        waitlayout = (RelativeLayout) view.findViewById(R.id.waitLayout);
        vipLayout = (RelativeLayout) view.findViewById(R.id.vipLayout);
        more = (TextView) view.findViewById(R.id.more);
        ConfigHelper.isNotInShowGameList(context, "kqplgm");
        if (ConfigHelper.isNotInShowGameList(context, "kqplgm")) {
            more.setVisibility(View.GONE);
        } else {
            more.setVisibility(View.VISIBLE);
        }
        price = (TextView) view.findViewById(R.id.price);
        this.overMoney = (TextView) view.findViewById(R.id.over);
        sourceText = (TextView) view.findViewById(R.id.sourceprice);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        openVip = (TextView) view.findViewById(R.id.openVip);
        cancle = (ImageView) view.findViewById(R.id.cancle);
        orderInfo = (TextView) view.findViewById(R.id.orderInfo);
        notice = (TextView) view.findViewById(R.id.notice);
        orderPay = (TextView) view.findViewById(R.id.buy);

        // When the check returns false, the checkbox is hidden and the stored auto-buy flag is
        // forced to false, so the later read of that flag always yields an unchecked box in this
        // case.
        if (!ConfigHelper.isNotInShowGameList(context, AUTO_BUY_NEXT)) {
            checkBox.setVisibility(View.GONE);
            PrefsUtils.putValue(context, "com.belvitia",
                    "auto_buy_next_part", false);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        cancle.setOnClickListener(this);
        openVip.setOnClickListener(this);
        // The VIP button keeps its layout visibility unless the caller disables it.
        if (!showvip) {
            openVip.setVisibility(View.GONE);
        }

        float sf = 0.0f;
        if (!TextUtils.isEmpty(sourceprice)) {
            sf = Float.parseFloat(sourceprice);
        }

        if (!TextUtils.isEmpty(partPrice)) {
            getPartPrice = Float.parseFloat(partPrice);
        } else {
            getPartPrice = 0;
        }

        if (!TextUtils.isEmpty(this.over)) {
            overMoney = Float.parseFloat(this.over);
        }
        if (!TextUtils.isEmpty(presenter)) {
            presenterMoney = Float.parseFloat(presenter);
        }

        if (sf == getPartPrice) // 如果线上价格和原价一样，则不显示原价
        {
            sourceText.setVisibility(View.GONE);
        }

        // Display values are float × 100 truncated to int, e.g. "0.5" shows as 50; the
        // strike-through flag marks the text as a crossed-out old price.
        sourceText.setText(String.format(context.getString(R.string.part_source_price),
                "" + (int) (sf * 100)));
        sourceText.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        price.setText("" + (int) (getPartPrice * 100));
        // Example: over "0.25" plus presenter "0.25" equals price "0.5", so the sum satisfies >=
        // and isOver becomes true; any shortfall selects the recharge label instead.
        if (overMoney + presenterMoney >= getPartPrice) {
            isOver = true;
            Drawable drawable = context.getResources().getDrawable(R.drawable.daodan_happy);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            price.setCompoundDrawables(drawable, null, null, null);
            price.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 3));

            // Compared in truncated hundredths: presenter 0.75 against price 0.5 gives 75 > 50 and
            // the first label; an equal 50 falls to the second.
            if ((int) (presenterMoney * 100) > (int) (getPartPrice * 100)) {
                orderPay.setText(context.getString(R.string.mhjun_buy));
            } else {
                orderPay.setText(context.getString(R.string.daodan_buy));
            }
        } else {
            isOver = false;
            Drawable drawable = context.getResources().getDrawable(R.drawable.daodan_cry);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            price.setCompoundDrawables(drawable, null, null, null);
            price.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 3));
            orderPay.setText(context.getString(R.string.recharge));
        }

        // The balance line starts hidden; setMoreClick shows it when the panel is expanded.
        setBalance(false, overMoney, presenterMoney, getPartPrice);

        super.setContentView(view);
        boolean autoBuy = PrefsUtils.getValue(context, "com.belvitia",
                "auto_buy_next_part", false);
        // The stored value is applied before the listener is attached, so restoring it does not
        // write the preference back or fire f.b.
        checkBox.setChecked(autoBuy);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    f.b(context, "vip_center", context.getString(R.string.auto_buy_open));
                    PrefsUtils.putValue(context, "com.belvitia",
                            "auto_buy_next_part", true);
                } else {
                    f.b(context, "vip_center", context.getString(R.string.auto_buy_close));
                    PrefsUtils.putValue(context, "com.belvitia",
                            "auto_buy_next_part", false);
                }
            }
        });
        // Runs last because it overrides the visibility of orderPay and the openVip text set
        // above.
        setView();

    }

    /**
     * With isvisie false or an uncovered price the balance text is hidden. Otherwise the view is
     * shown and its text is set twice; the second setText decides what remains, following the same
     * truncated-hundredths comparison as the buy label. The outer null check keeps the method
     * harmless if it is called before the view is bound.
     */
    public void setBalance(boolean isvisie, float overMoney, float presenterMoney, float partPrice) {
        if (this.overMoney != null) {
            if (!isvisie) {
                this.overMoney.setVisibility(View.GONE);
            } else {
                if (overMoney + presenterMoney >= partPrice) {
                    this.overMoney.setVisibility(View.VISIBLE);
                    if (presenterMoney == 0) {
                        this.overMoney.setText(String.format(context.getString(R.string.over_money_1),
                                (int) (overMoney * 100)));
                    } else {
                        this.overMoney.setText(String.format(context.getString(R.string.over_money),
                                (int) (overMoney * 100), (int) (presenterMoney * 100)));
                    }

                    if ((int) (presenterMoney * 100) > (int) (partPrice * 100)) {
                        this.overMoney.setText(String.format(context.getString(R.string.over_manhuajuan),
                                (int) (presenterMoney * 100)));
                    } else {
                        this.overMoney.setText(String.format(context.getString(R.string.over_daodan),
                                (int) (overMoney * 100)));
                    }
                } else {
                    this.overMoney.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setView() {
        // Only the exact config string "0" switches to the wait-first layout: the "more" toggle
        // appears, the buy button is hidden and the VIP button reads as read-now; a missing or
        // other value hides the toggle.
        if (TextUtils.equals(ConfigHelper.getRdoConfigValue(context, "vipreadwait"), "0")) {
            btnmore.setVisibility(View.VISIBLE);
            orderPay.setVisibility(View.GONE);
            openVip.setText(context.getString(R.string.read_now));
        } else {
            btnmore.setVisibility(View.GONE);
        }
    }

    /**
     * time is a whole number of seconds as a string. "0" means the wait is already over and the
     * ready state is applied at once, empty or null does nothing, and a non-numeric value makes
     * Long.parseLong throw NumberFormatException.
     */
    @Override
    public void setTimer(String time) {
        if (android.text.TextUtils.equals("0", time)) {
            btnwait.setOnClickListener(onClickListener);
            btnwait.setText(context.getString(R.string.read_right_now));
            // The WaitClickListener set here is the listener left on the button, so pressing it
            // posts the success event and closes the dialog.
            btnwait.setOnClickListener(new WaitClickListener());
            // The cast assumes the button background is a GradientDrawable, so its fill colour can
            // be changed in place.
            GradientDrawable myGrad = (GradientDrawable) btnwait.getBackground();
            openVip.setText(context.getString(R.string.buy_can_free_read1));
            myGrad.setColor(Color.parseColor("#FF7900"));
            try {
                vipwaitimage.setImageResource(R.drawable.vip_wait_success);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(time)) {
            long mtime = Long.parseLong(time);
            // Example: "90" gives a 90 000 ms countdown that ticks every 1000 ms, so the label
            // updates about once a second until onFinish.
            timer = new CountDownTimer(mtime * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Stores the remaining milliseconds; an int holds this for countdowns under
                    // about 24 days.
                    waitTimes = (int) millisUntilFinished;

                    LogUtils.debug("VipWaitLog", "current time===========" + waitTimes);
                    btnwait.setText(String.format(context.getString(R.string.wait_times),
                            TimeFormatUtils.formatMinutesSeconds(waitTimes)));
                }

                @Override
                public void onFinish() {
                    LogUtils.debug("VipWaitLog", "current time===========" + "卧嘈倒计时时间到了");
                    btnwait.setOnClickListener(onClickListener);
                    btnwait.setText(context.getString(R.string.read_right_now));
                    GradientDrawable myGrad = (GradientDrawable) btnwait.getBackground();
                    btnwait.setOnClickListener(new WaitClickListener());
                    myGrad.setColor(Color.parseColor("#FF7900"));
                    try {
                        vipwaitimage.setImageResource(R.drawable.vip_wait_success);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            timer.start();

        }
    }

    /**
     * Each call flips isdown. Expanding re-parses the stored price strings to show the balance
     * line, swaps the wait layout for the VIP layout and shows the buy button. Collapsing reverses
     * all of that and hides the balance again. Either way the wait button is made visible, in case
     * a wait click had hidden it.
     */
    public void setMoreClick() {
        isdown = !isdown;
        if (btnwait.getVisibility() == View.GONE) {
            btnwait.setVisibility(View.VISIBLE);
        }
        Drawable drawable;
        if (isdown) {
            float overMoney = 0;
            float getpresenter = 0;
            float getPartprice = 0;
            if (!TextUtils.isEmpty(over)) {
                overMoney = Float.parseFloat(over);
            }
            if (!TextUtils.isEmpty(presenter)) {
                getpresenter = Float.parseFloat(presenter);
            }
            if (!TextUtils.isEmpty(partPrice)) {
                getPartprice = Float.parseFloat(partPrice);
            }
            setBalance(true, overMoney, getpresenter, getPartprice);

            drawable = context.getResources().getDrawable(R.drawable.more_up);
            btnmore.setText(context.getString(R.string.vip_wait_close));
            waitlayout.setVisibility(View.GONE);
            vipLayout.setVisibility(View.VISIBLE);
            openVip.setText(context.getString(R.string.buy_can_free_read1));
            orderPay.setVisibility(View.VISIBLE);
        } else {
            setBalance(false, 0, 0, 0);
            drawable = context.getResources().getDrawable(R.drawable.more_dowm);
            btnmore.setText(context.getString(R.string.title_more));
            waitlayout.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.GONE);
            openVip.setText(context.getString(R.string.read_now));
            orderPay.setVisibility(View.GONE);
        }
        // Loading the full background image can run out of memory, so that error is caught and the
        // toggle's arrow icon is still updated.
        try {
            vipwaitimage.setImageResource(R.drawable.vip_wait_bg);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btnmore.setCompoundDrawables(null, null, drawable, null);
        btnmore.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 5));
    }

    @Override
    public void setOrderInfo(String str) {
        if (orderInfo != null) {
            orderInfo.setText(str);
        }
    }

    @Override
    public void setNotice(String str) {
        if (notice != null) {
            notice.setText(str);
        }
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
     * Closing the dialog also finishes the Activity passed as context, so the cast requires the
     * dialog to be created with an Activity. The timer is cancelled last, after the host is told
     * to finish.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != context) {
            Activity activity = (Activity) context;
            if (null != activity) {
                activity.finish();
            }
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean getType() {
        return isOver;
    }

    /**
     * Returns from the wait-started screen to the plain waiting screen; an OutOfMemoryError while
     * loading the image is caught so that the press does not crash the app.
     */
    public void setWaitUI() {
        try {
            btnwait.setVisibility(View.VISIBLE);
            vipwaitimage.setImageResource(R.drawable.vip_wait_bg);
            openVip.setText(context.getString(R.string.read_now));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                LogUtils.debug("VipWaitLog", "cancle click==============");
                // The first cancel after a wait click only leaves the wait-started screen; a
                // cancel without it closes the dialog and its Activity.
                if (timerClick) {
                    timerClick = false;
                    setWaitUI();
                } else {
                    btnwait.setVisibility(View.VISIBLE);
                    f.b(context, "vip_click", context.getString(R.string.cancle));
                    dismiss();
                }
                break;
            case R.id.openVip:
                f.b(context, "vip_click", context.getString(R.string.buy_vip));
                // Passes the raw remaining-balance string and book id on, then closes the dialog,
                // which finishes the current Activity too.
                context.startActivity(new Intent(context, OrderVipActivity.class).putExtra(
                        "overdaodan", over).putExtra("bookid", bookid));
                dismiss();
                break;
            case R.id.vipwait:
                try {
                    // Marks the wait-started screen, so the next cancel or back press returns to
                    // the waiting screen instead of closing.
                    timerClick = true;
                    btnwait.setVisibility(View.GONE);
                    vipLayout.setVisibility(View.GONE);
                    waitlayout.setVisibility(View.VISIBLE);
                    vipwaitimage.setImageResource(R.drawable.vip_wait_to_open);
                    openVip.setText(context.getString(R.string.buy_can_free_read1));
                    orderPay.setVisibility(View.GONE);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base handler runs first for every key, and its result is returned unless the back
        // key is used here.
        boolean isback = super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (timerClick) {
                    timerClick = false;
                    // Reports the back press as consumed, so it only leaves the wait-started
                    // screen.
                    isback = true;
                    setWaitUI();
                } else {
                    btnwait.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        return isback;
    }

    /**
     * Routes the "more" toggle to setMoreClick, which flips the panel's expanded state.
     */
    class MoreItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setMoreClick();
        }
    }

    /**
     * Attached once the countdown is over; the posted string is the signal other EventBus
     * subscribers receive before the dialog and its Activity close.
     */
    class WaitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EventBus.getDefault().post("vip_wait_cuccess");
            dismiss();
        }
    }

    /**
     * Milliseconds remaining as of the last onTick; stays 0 if no countdown ever ran.
     */
    int waitTimes = 0;
}
