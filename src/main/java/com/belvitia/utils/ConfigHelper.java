/*
 * Reads image-compression rules and server switches from files below a download directory whose
 * path is kept in preferences. For images, two parsers pull lists out of one JSON text.
 * findCompressBean then picks a rule by pixel area, findSourceByLevel maps that rule to a source
 * setting for the current network, and addSuffixToPath applies the setting's suffix to a file
 * path. The switch checks all go through isNotInShowGameList, which rereads showgame.txt on every
 * call. Most failures end in null, the unchanged input, or the switch being off.
 */
package com.belvitia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.belvitia.bean.AppConfigBean;
import com.belvitia.bean.ImageCompressBean;
import com.belvitia.bean.SourceConfigBean;
import com.belvitia.tools.PrefsUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigHelper{
	public static final int LEVEL_LOW = 1;
	public static final int LEVEL_MEDIUM = 2;
	public static final int LEVEL_HIGH = 3;
	
	public static final String FLAG_ON = "1";
	public static final String FLAG_OFF = "0";
	
	public static final String TOKEN_KEY = "rdpz";
	
	/**解析默认的图片压缩方案*/
	public static List<ImageCompressBean> parseDefaultCompress(String json){
		// Reads field compress, then its field defaultsetting. Empty input, a missing key or a
		// parse failure leaves null, so callers must treat null as having no rules.
		List<ImageCompressBean> list = null;
		if(!TextUtils.isEmpty(json)){
			try{
				String compress = JsonUtils.getField(json, "compress");
				String compressList = JsonUtils.getField(compress, "defaultsetting");
				if(!TextUtils.isEmpty(compressList)){
					list = JsonUtils.fromJson(compressList, new ImageCompressListToken().getType());
				}
			}catch(Exception e){
			}
		}
		return list;
	}
	
	/**
	 * 解析源图片配置
	 */
	public static List<SourceConfigBean> parseSourceConfig(String json){
		// Reads compress.sourceconfig from the same JSON shape, so one text can feed both parsers.
		List<SourceConfigBean> list = null;
		if(!TextUtils.isEmpty(json)){
			try{
				String compress = JsonUtils.getField(json, "compress");
				String compressList = JsonUtils.getField(compress, "sourceconfig");
				if(!TextUtils.isEmpty(compressList)){
					list = JsonUtils.fromJson(compressList, new SourceConfigListToken().getType());
				}
			}catch(Exception e){
			}
		}
		
		return list;
	}
	
	/**
	 * 查询图片尺寸对应的压缩方案
	 * @param compressList 压缩方案集合
	 * @return 匹配的压缩方案，未找到或出错时为null
	 */
	public static ImageCompressBean findCompressBean(List<ImageCompressBean> compressList, int width, int height){
		ImageCompressBean bean = null;
		if(compressList == null || compressList.isEmpty()){
			return bean ; 
		}
		
		// A rule whose limit lists are null or hold fewer than two numbers makes this loop throw,
		// and the catch then returns null even if a later rule would have matched.
		try{
			for (Iterator<ImageCompressBean> iterator = compressList.iterator(); iterator.hasNext();) {
				ImageCompressBean temp = iterator.next();
				if((temp.lowerlimit == null || temp.lowerlimit.isEmpty() ||
						temp.upperlimit == null || temp.upperlimit.isEmpty())
						&& temp.lowerlimit.size() > 1 && temp.upperlimit.size() > 1){
					return null;
				}
				// The lower bound is exclusive, the upper bound inclusive, and the first rule in
				// list order wins. For example, 720×1280 = 921600 matches a rule with lower
				// 640×960 = 614400 and upper 1080×1920 = 2073600.
				int totalSize = width*height;
				int lowerSize = temp.lowerlimit.get(0) * temp.lowerlimit.get(1);
				int upperSize = temp.upperlimit.get(1) * temp.upperlimit.get(0);
				if(totalSize > lowerSize && totalSize <= upperSize){
					bean = temp;
					break;
				}
			}
		}catch(Exception e){
		}
		return bean;
	}
	
	/**
	 * 查询源图片配置
	 */
	public static SourceConfigBean findSourceByLevel(Context context, ImageCompressBean imageCompressBean, List<SourceConfigBean> list){
		SourceConfigBean result = null;
		if(imageCompressBean == null || list == null || list.isEmpty()){
			return result;
		}
		try{
			String level;
			// Wi-Fi uses the rule's wifilevel and any other connection uses its defaultlevel;
			// TextUtils.equals also counts two null levels as a match.
			if(FileUtils.isWifi(context)){
				level = imageCompressBean.wifilevel;
			}else{
				level = imageCompressBean.defaultlevel;
			}
			for (Iterator<SourceConfigBean> iterator = list.iterator(); iterator.hasNext();) {
				SourceConfigBean bean = iterator.next();
				if(TextUtils.equals(bean.level, level)){
					result = bean;
					break;
				}
			}
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * 添加后缀名到路径
	 */
	public static String addSuffixToPath(SourceConfigBean imageCompressBean, String path){
		String result = path;
		
		if(imageCompressBean != null){
			try{
				// Inserts the suffix before the first dot of the last path segment: /a/b/img.jpg
				// with suffix _s gives /a/b/img_s.jpg, and img.tar.gz becomes img_s.tar.gz. A path
				// with no slash, or a file name with no dot, throws inside the try, and the path
				// comes back unchanged.
				String dir = path.substring(0, path.lastIndexOf("/"));
				String fileName = path.substring(path.lastIndexOf("/"));
				String fileSuffix = fileName.substring(0, fileName.indexOf(".")) + imageCompressBean.suffix + fileName.substring(fileName.indexOf("."));
				result = dir + fileSuffix;
			}catch(Exception e){
			}
		}
		return result;
	}
	
	/**查找应用配置文件中对应的value值*/
	public static AppConfigBean findAppConfig(Context context, String value){
		AppConfigBean bean = null;
		try{
			// The file's info field holds the list, and the first entry whose value equals the
			// argument wins; a missing file, bad JSON or no match gives null.
			String path = getDownloadPath(context) + "/appconfig/config.txt";
			String text = FileUtils.readFile(path);
			if(!TextUtils.isEmpty(text)){
				String data = JsonUtils.getField(text, "info");
				List<AppConfigBean> list = JsonUtils.fromJson(data, new AppConfigListToken().getType());
				if(list != null && !list.isEmpty()){
					for(AppConfigBean temp : list){
						if(TextUtils.equals(temp.value, value)){
							bean = temp;
							break;
						}
					}
				}
			}
		}catch(Exception e){
		}
		return bean;
	}
	
	/**下载地址*/
	public static String getDownloadPath(Context context){
		return PrefsUtils.getString(context, "DownloadPath", "path", "");
	}
	
	/**获取是否显示游戏*/
	public static String getShowGameFlag(Context context){
		String flag = FLAG_OFF;
		if(!isNotInShowGameList(context, "kqvipdd")){
			flag = FLAG_ON;
		}
		return flag;
	}
	
	public static boolean isShowGame(Context context){
		return !isNotInShowGameList(context, "kqvipdd");
	}
	
	public static String getRdoConfigValue(Context context, String key){
		// The file is a JSON array of objects. FileUtils.readFile runs outside the try, so any
		// exception it throws reaches the caller, while a parse error only prints its trace.
		String path = getDownloadPath(context) + "/showgame/rdoconfig.txt";
		String json = FileUtils.readFile(path);
		String value = null;
		if(!TextUtils.isEmpty(json)){
			try {
				JSONArray jArray = new JSONArray(json);
				if(jArray != null){
					// An object that lacks the key is skipped, and the scan goes on.
					// value then keeps whatever an earlier object gave, which may be empty.
					for (int i = 0, length = jArray.length(); i < length; i++) {
						JSONObject object = jArray.getJSONObject(i);
						if(!object.has(key)){
							continue;
						}
						value = object.getString(key);
						if(!TextUtils.isEmpty(value)){
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	
	/** True when the server's switch list (showgame) turns the feature on. */
	public static boolean isEnabled(Context context, String key) {
		return !isNotInShowGameList(context, key);
	}

	public static boolean getBoolean(Context context, String key) {
		return isEnabled(context, key);
	}

	/** Whether the server's switch "vpi" lets monthly parts be read without paying. */
	public static boolean isFreeReadEnabled(Context context) {
		return isEnabled(context, "vpi");
	}

	/**值不在showgame列表中时返回true*/
	public static boolean isNotInShowGameList(Context context, String aValue) {
		boolean result = true; 
		try {
			String path = getDownloadPath(context) + "/showgame/showgame.txt";
			String jsonDatas = FileUtils.readFile(path);
			if (!TextUtils.isEmpty(jsonDatas)) {
				// Entries are split on commas with no trimming and matched exactly, so the text
				// abc, vpi yields the entry " vpi", and isEnabled(context, "vpi") stays false. A
				// missing or empty file leaves every value outside the list.
				String[] jsons = jsonDatas.split(",");
				for (String json : jsons) {
					if (TextUtils.equals(json, aValue)) {
						result = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

}
