package com.belvitia.utils;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.ImageCompressBean;

import java.util.ArrayList;

/**
 * Captures ArrayList<ImageCompressBean> as a runtime Type, since generics are erased.
 */
final class ImageCompressListToken extends TypeToken<ArrayList<ImageCompressBean>>{
	
}
