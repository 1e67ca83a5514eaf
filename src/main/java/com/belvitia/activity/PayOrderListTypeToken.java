package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.PayOrderBean;

import java.util.List;

/**
 * Gson TypeToken subclass that captures List<PayOrderBean> for LateMonthOrderLoadThread's parsing;
 * the thread field is only stored.
 */
class PayOrderListTypeToken extends TypeToken<List<PayOrderBean>> {

	final LateMonthOrderLoadThread thread;

	PayOrderListTypeToken(
			LateMonthOrderLoadThread lateMonthOrderLoadThread) {
		thread = lateMonthOrderLoadThread;
	}
}
