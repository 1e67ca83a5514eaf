/*
 * Looks up resource ids by type and name at run time, through reflection on the app's generated R
 * classes, using one shared instance created on first request. Two static checks also tell whether
 * a resource or a path refers to a GIF.
 */
package com.belvitia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ResourceHelper {
	
	/**
	 * Built once from the first context passed to getInstance; contexts passed later are ignored.
	 */
	static ResourceHelper instance;
	String packageName;
	
	protected ResourceHelper(Context context)
	{
		packageName = context.getPackageName();
	}
	
	public static ResourceHelper getInstance(Context context) {
		if (instance == null)
		{
			instance = new ResourceHelper(context);
		}
		return instance;
	}
	
	public int getStringId(String name) {
		return getResourceId("string", name);
	}
	
	public int getDrawableId(String name) {
		return getResourceId("drawable", name);
	}
	
	public int getDimenId(String name) {
		return getResourceId("dimen", name);
	}
	
	public int getViewId(String name) {
		return getResourceId("id", name);
	}
	
	public int getLayoutId(String name) {
		return getResourceId("layout", name);
	}
	
	public int getColorId(String name) {
		return getResourceId("color", name);
	}
	
	public int getAnimaId(String name) {
		return getResourceId("anim", name);
	}
	
	public int getStyleId(String name) {
		return getResourceId("style", name);
	}
	
	/**
	 * Loads the nested class <packageName>.R$<type> and reads the static field named name, so
	 * getLayoutId("main") reads R$layout.main. This works only when the app's package name equals
	 * the package of its R class. Any failure returns -1.
	 */
	public int getResourceId(String type, String name) {
		int id = -1;
		try {
			Class animaClazz = Class.forName(packageName + ".R$" + type);
			id = animaClazz.getField(name).getInt(animaClazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * Resolves the resource's value, following references, and checks whether its file path
	 * contains ".gif" anywhere.
	 */
	public static boolean isGifResource(Resources resources, int resId){
		boolean result = false;
		TypedValue value = new TypedValue();
		resources.getValue(resId, value, true);
		if(value.string.toString().indexOf(".gif") != -1){
			result = true;
		}
		return result;
	}
	
	/**
	 * This is a substring test, not a suffix test, so "a.gif.png" also returns true.
	 */
	public static boolean isGifPath(String path){
		boolean result = false;
		
		if(path.indexOf(".gif") != -1){
			result = true;
		}
		return result;
	}
	
}
