/*
 * Starts a WeChat payment. The constructor registers the app id from resources with an IWXAPI. pay
 * parses the order's XML request into a PayReq and sends it. The payment result does not come back
 * through this class; it only stores the callback in a public static field.
 */
package com.belvitia.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.belvitia.activity.R;
import com.belvitia.bean.PayOrderBean;
import com.belvitia.utils.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class WeixinPayment implements PayHandler {
	private IWXAPI api;
	/**
	 * Static, so each new WeixinPayment replaces the callback set by any earlier instance.
	 */
	public static PayCallback callback;
	public static final String SUCCESS_CODE = "0";
	private String appId = "";

	public WeixinPayment(Context context,PayCallback callback) {		
		super();
		appId = context.getString(R.string.weixingAppID);
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(appId); 
		WeixinPayment.callback = callback;
	}

	@Override
	public void pay(Object payInfo) {
		PayOrderBean orderBean = (PayOrderBean) payInfo;
		if (orderBean != null) {
			String request = orderBean.request;
			if (!TextUtils.isEmpty(request)) {
				// A null order or an empty request is ignored. A null from buildPayReq also means
				// nothing is sent.
				PayReq req = buildPayReq(request);
				if (req != null) {
					api.registerApp(appId); 
					api.sendReq(req);
				}
			}
		}
	}

	/**
	 * Reads the flat XML element by element and copies the text of each known tag into the
	 * matching PayReq field. Unknown tags are skipped, and absent tags leave their field null.
	 * Example: <xml><appid>a</appid><sign>s</sign></xml> gives appId "a", sign "s" and every other
	 * field null.
	 */
	private PayReq buildPayReq(String xmlData) {
		PayReq req = null;
		try {
			req = new PayReq();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlData));
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					// The root element only wraps the fields. continue goes straight to
					// parser.next() in the loop header.
					if("xml".equals(tag)){
						continue;
					}
					switch(tag){
					case "appid":
						req.appId = parser.nextText();
						break;
					case "partnerid":
						req.partnerId = parser.nextText();
						break;
					case "prepayid":
						req.prepayId = parser.nextText();
						break;
					case "package":
						req.packageValue = parser.nextText();
						break;
					case "noncestr":
						req.nonceStr = parser.nextText();
						LogUtils.debug("paydebug","nonceStr=======xml========="+req.nonceStr);
						break;
					case "timestamp":
						req.timeStamp = parser.nextText();
						break;
					case "sign":
						req.sign = parser.nextText();
						break;						
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			req = null;
			return req;
		}
		return req;
	}
}
