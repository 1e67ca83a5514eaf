/*
 * Subclassing Gson's TypeToken keeps ArrayList<AppConfigBean> visible at runtime for list parsing.
 */
package com.belvitia.utils;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.AppConfigBean;

import java.util.ArrayList;

final class AppConfigListToken extends TypeToken<ArrayList<AppConfigBean>>{
	
}
