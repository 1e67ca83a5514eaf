package com.belvitia.utils;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceConfigBean;

import java.util.ArrayList;

/**
 * Captures ArrayList<SourceConfigBean> as a runtime Type, since generics are erased.
 */
final class SourceConfigListToken extends TypeToken<ArrayList<SourceConfigBean>>{
	
}
