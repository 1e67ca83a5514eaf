/*
 * Runs a web-based payment: it requests a payment page address from the merchant endpoint passed
 * in the intent, shows that page in a WebView, then polls the server for the order status until it
 * reports paid or five minutes pass. The GET result comes back through a callback object into
 * showPayPage. showPayPage either builds the WebView and schedules the first status check on the
 * handler, or switches the state view to the error page with retry and settings buttons. Status
 * responses, successful or failed, arrive in base-class callbacks and go to checkPayResult.
 * checkPayResult finishes with success, schedules another check, or gives up. onDestroy stops
 * pending checks and destroys the WebView.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvitia.activity.R;
import com.belvitia.bean.OkMsg;
import com.belvitia.common.ActivityStack;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.MultiStateView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页支付页面
 *
 */
public class RdoPayWebActivity extends BaseActivity implements View.OnClickListener {
    static final String LOG_TAG = RdoPayWebActivity.class.getSimpleName();
    private long payStartTime;
    /**
     * Five minutes, 300000 ms, measured from payStartTime; once this has elapsed, an unpaid result
     * ends the activity instead of scheduling another check.
     */
    private long payTimeoutMillis = 5 * 60 * 1000;  //等待支付最大时间
    private String payUrl;
    private String payParams;
    private String userId;
    private String payType;
    String orderNo;
    private MultiStateView stateView;
    private WebView webView;
    private static final int PAY_CHECK_WHAT = 1;
    /**
     * Delivers the delayed PAY_CHECK_WHAT messages that drive order-status polling; it is set to
     * null in onDestroy, so late responses cannot schedule further checks.
     */
    Handler handler = new RdoPayWebHandler(this);
    private ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rdo_pay_web);
        Intent intent = getIntent();
        if (intent != null) {
            payUrl = intent.getStringExtra("TAG");
            payParams = intent.getStringExtra("DATA");
            orderNo = intent.getStringExtra("orderNo");
            payType = intent.getStringExtra("payType");
            userId = AppConstants.currentUser.uid;
            // Without both the endpoint and its query string there is nothing to request, so the
            // activity closes before any view is bound.
            if (TextUtils.isEmpty(payUrl) || TextUtils.isEmpty(payParams)) {
                finish();
                return;
            }
        }
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new RdoPayWebCloseListener(this));
        LogUtils.info(LOG_TAG, "url=" + payUrl + "\n" + "params=" + payParams + "\norderNo=" + orderNo);
        stateView = (MultiStateView) findViewById(R.id.rdoPay_stateview);
        try {
            loadClicksInfo();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * 请求支付订单信息
     *
     * @throws Exception
     */
    public void loadClicksInfo() throws Exception {
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        // payParams is appended unchanged as the query string.
        String url = payUrl + "?" + payParams;
        HttpUtils.get(url, new RdoPayWebLogCallback(this));
    }

    /**
     * 商户订单请求成功,加载支付页面
     */
    public void showPayPage(String result) {
        OkMsg okMsg = JsonUtils.fromJson(result, OkMsg.class);
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        // Success needs a parsed message flagged ok; its msg field carries the payment page
        // address loaded below.
        if (okMsg != null && okMsg.isOk()) {
            if (handler != null) {
                // The first status check comes 7 seconds after the page opens; later checks are
                // rescheduled every 2.5 seconds by checkPayResult.
                handler.sendEmptyMessageDelayed(PAY_CHECK_WHAT, 7000);
            }
            // Start of the timeout window compared against payTimeoutMillis in checkPayResult.
            payStartTime = System.currentTimeMillis();
            LogUtils.info(LOG_TAG, "web_url=" + okMsg.getMsg());
            try {
                RelativeLayout contentView = (RelativeLayout) findViewById(R.id.raoPay_webViewContainer);
                // The WebView is built in code and added to the container, which is why
                // releaseWebView must detach it from its parent before destroying it.
                webView = new WebView(getApplicationContext());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDatabaseEnabled(true);
                webView.setWebChromeClient(new WebChromeClient());
                webView.setWebViewClient(new WebViewClient());
                webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                contentView.addView(webView);
                webView.loadUrl(okMsg.getMsg());
                return;
            } catch (Exception e) {
            }
        }
        // Reached when the response does not parse, is not ok, or WebView setup threw.
        showNetError();
    }


    /**
     * 网络错误提示页
     */
    public void showNetError() {
        stateView.setViewState(MultiStateView.ViewState.ERROR);
        // Listeners are rebound on every error display; retry reruns loadClicksInfo, which
        // switches the view back to LOADING.
        stateView.findViewById(R.id.netError_repeat).setOnClickListener(this);
        stateView.findViewById(R.id.netError_toSetting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.netError_repeat:
                try {
                    loadClicksInfo();
                } catch (Exception e) {
                }
                break;
            case R.id.netError_toSetting:
                NetworkSettingsUtils.openSettings(this);
                break;
            default:
                break;
        }
    }

    /**
     * 查询服务器用户订单是否支付完成
     */
    final void queryOrderStatus(String orderid) {
        // Without network, a user id or an order id, no request is sent, and this method schedules
        // no retry.
        if (!CommonUtils.isNetworkAvailable(RdoPayWebActivity.this) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderid)) {
            return;
        }
        String action = "https://pay.comics.example/Order/GetUserDepositOrder";
        JSONObject paramsObj = new JSONObject();
        try {
            // Both ids are sent as JSON integers; userId is trimmed first, while orderid is parsed
            // as given.
            paramsObj.put("userid", Integer.parseInt(userId.trim()));
            paramsObj.put("orderid", Integer.parseInt(orderid));
            LogUtils.debug(LOG_TAG, "查询服务器用户订单是否支付完成  \norderid=" + orderid + "\nuserid=" + userId);
            requestEncryptedPost(action, paramsObj.toString(), false, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务器确认用户是否充值成功
     */
    @Override
    protected void onRequestFailed(Throwable throwable, String responseString, int tag, String action) {
        super.onRequestFailed(throwable, responseString, tag, action);
        // Failed responses still go through checkPayResult, so an error counts as not yet paid and
        // polling continues until the timeout.
        checkPayResult(responseString);
    }

    /**
     * 服务器确认用户是否充值成功
     */
    @Override
    protected void onStatUploaded(String results, int tag) {
        super.onStatUploaded(results, tag);
        checkPayResult(results);
    }

    /**
     * 判断支付是否成功
     */
    private void checkPayResult(String result) {
        String msg = null;
        boolean isPaySuc = false;
        try {
            // Paid only when code is "200" and the nested info JSON has status "1"; for example,
            // code 200 with status 0 leaves isPaySuc false and leads to another check.
            if ("200".equals(JsonUtils.getString(result, "code"))) {
                String info = JsonUtils.getString(result, "info");
                if (!TextUtils.isEmpty(info) && TextUtils.equals(JsonUtils.getString(info, "status"), "1")) {
                    isPaySuc = true;
                    msg = getString(R.string.vip_pay_success);
                }
            } else {
                msg = JsonUtils.getString(result, "code_msg");
            }
        } catch (Exception e) {
            // A parse failure is treated like an unpaid answer, so polling continues.
            msg = getString(R.string.pay_timeout);
        }
        LogUtils.info(LOG_TAG, "支付 是否成功 \nisPaySuc=" + isPaySuc + "\nresult=" + result);
        if (isPaySuc) {
            if (handler != null) {
                handler.removeMessages(PAY_CHECK_WHAT);
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShortAtPosition(this, msg, 2, 0, 0);
            }
            EventBus.getDefault().post("pay_success");
            // Also closes every open instance of the purchase and account screens, so they do not
            // remain under this one after payment.
            ActivityStack.getInstance().finishAllOf(ProductPayActivity.class);
            ActivityStack.getInstance().finishAllOf(UserAccountActivity.class);
            finish();
        } else {
            // Example: an unpaid result 299 seconds after payStartTime schedules another check in
            // 2.5 seconds; the next unpaid result, past 300 seconds, gives up and finishes.
            if ((System.currentTimeMillis() - payStartTime) < payTimeoutMillis) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(PAY_CHECK_WHAT, 2500);
                }
            } else {
                if (handler != null) {
                    handler.removeMessages(PAY_CHECK_WHAT);
                }
                ToastUtils.showShortAtPosition(this, getString(R.string.pay_timeout), 2, 0, 0);
                com.umeng.a.f.b(this, "vip_click", getString(R.string.pay_fail) + payType);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending checks are removed and the handler cleared before the WebView is released, so a
        // response arriving later finds no handler and schedules nothing.
        if (handler != null) {
            handler.removeMessages(PAY_CHECK_WHAT);
            handler = null;
        }
        releaseWebView();
        super.onDestroy();
    }

    public void releaseWebView() {
        // Does nothing when no page was ever shown; the field is nulled at the end, so a second
        // call is a no-op.
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
}
