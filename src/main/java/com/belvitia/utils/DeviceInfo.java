/*
 * Static helpers that read phone, network, hardware and display details from Android system
 * services, Build constants, network interfaces and /proc/cpuinfo. The methods share no state and
 * can be called in any order. The lookups for phone number, IMEI, Android ID, Bluetooth and Wi-Fi
 * data are wrapped in try blocks, so a failure yields null instead of an exception. getIpAddress2
 * chooses between the Wi-Fi lookup and the interface scan depending on
 * CommonUtils.isWifiConnected.
 */
package com.belvitia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息
 */
public class DeviceInfo {
	/**
	 * 判断是否电话号码
	 */
	public static boolean isMobileNumber(String mobiles){  
		// Null or empty input returns false before the pattern is compiled.
		if(TextUtils.isEmpty(mobiles)){
			return false;
		}
	  // matches() must cover the whole string: exactly 11 digits, a leading 1, then one of 3, 4,
	  // 5, 7 or 8; a 10-digit string, a +86 prefix or embedded spaces all fail.
	  Pattern p =Pattern.compile("[1][34578]\\d{9}");
	  Matcher m =p.matcher(mobiles);

	  return m.matches();
	} 
	
	/**获取手机号码
	 * 
	 * @return 如果手机号码在SIM卡中，可以查到手机号码，否则返回null
	 */
	public static String getPhoneNumber(Context context) {
		// Stays null if the service lookup throws, on top of any null that getLine1Number itself
		// returns.
		String phoneNumber = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = tm.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneNumber;
	}
	
	/** 获取设备IP
	 */
	public static String getIpAddress2(Context context)
	{
		// Without Wi-Fi the address comes from scanning network interfaces instead of WifiManager.
		if(!CommonUtils.isWifiConnected(context)){
			return getLocalIpAddress();
		}
		return getWifiIpAddress(context);
	}
	
	/** 获取设备wifi下IP
	 */
	@SuppressLint("DefaultLocale")
	public static String getWifiIpAddress(Context context)
	{
		// Null is returned if the WifiManager lookup throws.
		String ip = null;
		try {
			// The int holds the IPv4 address with its first octet in the lowest byte, so the
			// format reads bytes from low to high; >> binds tighter than &, so each term is
			// (ipAddress >> n) & 0xff, and 0x0101A8C0 gives 192.168.1.1.
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// 获取32位整型IP地址
		    int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		    	
		    //返回整型地址转换成“*.*.*.*”地址
		    ip =  String.format("%d.%d.%d.%d",
		            (ipAddress & 0xff),
		            (ipAddress >> 8 & 0xff),
		            (ipAddress >> 16 & 0xff), 
		            (ipAddress >> 24 & 0xff)
		            );
	            
		} catch (Exception e) {
			e.printStackTrace();
		}
			return ip;
		}
	
	/**获取手机联网时的IP地址
	 * 
	 * @return 手机IP地址（如:192.168.1.117）
	 */
	public static String getLocalIpAddress() {
		try {
		// Scans every interface and each of its addresses in enumeration order and returns the
		// first IPv4 address that is not loopback; IPv6 addresses are skipped, and null comes back
		// when nothing matches or the scan throws.
		Enumeration<NetworkInterface> en = NetworkInterface
		.getNetworkInterfaces();
		while (en.hasMoreElements()) {
		NetworkInterface nif = en.nextElement();
		Enumeration<InetAddress> inet = nif.getInetAddresses();
		while (inet.hasMoreElements()) {
		InetAddress ip = inet.nextElement();
		if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
		return ip.getHostAddress().toString();
		}
		}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**获取设备蓝牙MAC
	 * 
	 * @return 蓝牙MAC
	 */
	public static String getBluetoothMac() {
		String mac = null;
		try {
			// On a device without Bluetooth getDefaultAdapter returns null, and the resulting
			// exception is caught so mac stays null.
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			mac =bluetoothAdapter.getAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}
	
	/**获取设备AndroidId
	 * 
	 * @return 获取设备AndroidId
	 */
	public static String getAndroidId(Context context) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return androidId;
	}
	
	/**获取设备CPU序列号
	 * 
	 * @return 获取设备CPU序列号
	 */
	 public static String getCpuSerial(){//cpu序列号 
		 
	   // cpuAddress keeps its preset default unless a Serial line is found; str and strCPU are
	   // scratch values.
	   String str = "", strCPU = "", cpuAddress = "0000000000000000"; 
	            // Only IOException is caught, so other exceptions from exec or reading reach the
	            // caller.
	            try
	            {
	                //读取CPU信息 
	                Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo"); 
	                InputStreamReader ir = new InputStreamReader(pp.getInputStream()); 
	                LineNumberReader input = new LineNumberReader(ir);
	    //查找CPU序列号 
	                for (int i = 1; i < 100; i++)
	                {
	                    // Reads at most 99 lines, since i runs from 1 to 99, and stops early at
	                    // end of file, which readLine signals with null.
	                    str = input.readLine();
	                    if (str != null)
	                    {
	    //查找到序列号所在行 
	                        if (str.indexOf("Serial") > -1)
	                        {
	    //提取序列号 
	                            strCPU = str.substring(str.indexOf(":") + 1,str.length());
	    //去空格 
	                            cpuAddress = strCPU.trim(); 
	                            // Only the first line containing Serial is used: the text after
	                            // its first colon, trimmed, so "Serial\t: abc123" yields "abc123".
	                            break; 
	                        }
	                    }
	                    else
	                    { 
	    //文件结尾 
	                        break;
	                    }
	                }
	            }
	            catch (IOException ex)
	            {
	    //赋予默认值 
	            	ex.printStackTrace();
	            }
	            return cpuAddress; 
	        }
	 
	 
	 /**获取手机IMEI
	  * 
	  * @return 手机IMEI
	  */
	 public static String getImei(Context context) {
		 String imei = null; 
		 try {
			 TelephonyManager tm = (TelephonyManager) context
					 .getSystemService(Context.TELEPHONY_SERVICE);
			 // A SecurityException from a missing permission is caught by the generic handler,
			 // leaving imei null.
			 imei = tm.getDeviceId();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return imei;
	 }
	 
	 public static String getWifiMacAddress(Context context) { 
		 // Any exception is swallowed without logging and null is returned.
		 try {      
			 WifiManager wifi = (WifiManager) context
					 .getSystemService(Context.WIFI_SERVICE);      
			 WifiInfo info = wifi.getConnectionInfo();      
			 return info.getMacAddress();    
			 } 
		 catch (Exception e) { }    
		 return null;  
	 }
	 
	 /**
	  * 获取运营商名称
	  */
	 public static String getOperatorName(Context context){
		 // Not wrapped in a try block, so a missing permission or service failure propagates to
		 // the caller.
		 TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		  String operator = telephonyManager.getSubscriberId();
		  String operator_name= null;   
		  // A null subscriber ID gives the fixed unknown label, while an ID whose prefix matches
		  // none of the listed codes leaves operator_name null.
		  if(operator==null){
			  operator_name= "unkwon";
		  }else if (operator.startsWith("46000") || operator.startsWith("46002")) {
			  operator_name= "中国移动";
		  } else if (operator.startsWith("46001")) {
			  operator_name= "中国联通";
		  } else if (operator.startsWith("46003")) {
			  operator_name= "中国电信";
		  }
		  return operator_name;
	 }
	 
	 /**获取手机厂商
	  * 
	  * @return 手机厂商
	  */
	 public static String getManufacturer() {
		 String brand = Build.MANUFACTURER;
		 return brand;
	 }
	 
	 /**获取手机型号
	  * 
	  * @return 获取手机型号
	  */
	 public static String getModel(Context context) {
		 // The context parameter is not used here or in getOsVersion; both read static Build
		 // fields.
		 String model = Build.MODEL;
		 return model;
	 }
	 
	 /**获取操作系统版本
	  * 
	  * @return 手机操作系统版本
	  */
	 public static String getOsVersion(Context context)
	 {
		 String version = Build.VERSION.RELEASE;
		 return version;
	 }
	 
	 /**获取状态栏高度
	  * @return 状态栏高度
	  */
	 public static int getStatusBarHeight(Context context) { 
		int statusBarHeight = 0;
		// Looks up the platform dimension by name; getIdentifier returns 0 when it is absent, so
		// the height then stays 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");     
		if (resourceId > 0) {         
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);     
		}
		return statusBarHeight; 
	  } 
	 
	 /** 获取屏幕分辨率
	  */
	 public static String getScreenResolution(Context context){
		 // The context must be an Activity, otherwise this cast throws ClassCastException.
		 Activity activity=(Activity) context;
		 DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Width comes first, so a 1080 by 1920 screen gives "1080 * 1920".
			String resolution = metrics.widthPixels + " * " + metrics.heightPixels;
		return resolution;
	 }
}
