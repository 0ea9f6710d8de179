package com.altavel.adsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import com.altavel.adsdk.utils.HashUtils;

public final class DeviceInfo {
	
	private static String wifiSsid = "";
	private static String wifiBssid = "";
	
	private static boolean simReady = false;
	public static JSONObject deviceJson;
	private static AltavelConfig cacheHelper;
	private static String deviceId = "";
	public static int screenWidth;
	private static int screenHeight;
	public static int screenDpi;
	
	private static String operatorName = "";

	public static String userAgent = "Mozilla/4.0 (#PKG#)";

    public static void collectDeviceInfo(Context context){
    	
    	 userAgent = userAgent.replace("#PKG#", context.getPackageName());
    	 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
         
    	 WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    	 AltavelConfig helper = new AltavelConfig();
    	 ArrayList<String> ids = (ArrayList<String>) helper.collectDeviceIds(context);
    	 WifiInfo wifiInfo = wm.getConnectionInfo();
    	 String mac = wifiInfo.getMacAddress();
    	 wifiBssid = wifiInfo.getBSSID();
		 wifiSsid = wifiInfo.getSSID().replaceAll("\"","");
		 String subscriberId = tm.getSubscriberId();
         
         if(tm!=null && tm.getSimState() == TelephonyManager.SIM_STATE_READY){
        	 simReady = true;
         }

		 String version = android.os.Build.VERSION.RELEASE;
		 
		 WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 DisplayMetrics metrics = new DisplayMetrics();
		 windowManager.getDefaultDisplay().getMetrics(metrics);
		 screenWidth = metrics.widthPixels;
		 screenHeight = metrics.heightPixels;
		 screenDpi = metrics.densityDpi;
		 float density = metrics.density;
		 
		 String mdl = android.os.Build.MODEL.replaceAll("_", "!");
	     String brd = android.os.Build.BRAND;
	     int net = getNetworkCode(context);
	     String opt = getOperatorName(context);
		 
		 String aid = Settings.Secure.getString(
				 context.getContentResolver(), 
				 Settings.Secure.ANDROID_ID);
		 
		 cacheHelper = AltavelConfig.getInstance(context);
		 
		 deviceId = AltavelConfig.getDid();
		 if (TextUtils.isEmpty(deviceId)) {
			 
			 File sdcardDir =Environment.getExternalStorageDirectory();
			 String path=sdcardDir.getAbsolutePath() + "/Android/.sys";
		     File file = new File(path);
		     String idCache = readFile(file);
		     
		     try {
		         deviceId = idCache.trim();
		     } catch (Exception e) {
		        e.printStackTrace();
		     }
		     if (TextUtils.isEmpty(deviceId)) {
		    	deviceId = HashUtils.hash((ids.get(0)+mac+aid).getBytes());
		     }
		     
		     AltavelConfig.setDid(deviceId);
		     writeFile(file, deviceId);
		 }
		 
		 try{
			 deviceJson = new JSONObject();
			 deviceJson.put("did", deviceId);
			 if (ids.size() == 1) {
				 deviceJson.put("ime", ids.get(0));
			 }else if (ids.size() >= 2) {
				 deviceJson.put("ime", ids.get(0));
				 deviceJson.put("ime2", ids.get(1));
			 }
			 
			 if(TextUtils.isEmpty(subscriberId)){
				 deviceJson.put("icc","");
			 }else{
				 deviceJson.put("icc", subscriberId);
			 }
			 deviceJson.put("plt", "1");
			 
			 deviceJson.put("ov", version);
			 deviceJson.put("dpi", density);
			 deviceJson.put("swidth", screenWidth);
			 deviceJson.put("sheight", screenHeight);
			 deviceJson.put("mdl", mdl);
			 deviceJson.put("brd", brd);
			 deviceJson.put("aid", aid);
			 deviceJson.put("lg", Locale.getDefault().getLanguage());
			 deviceJson.put("net", net);
			 deviceJson.put("opt", opt);
			 if(TextUtils.isEmpty(mac)){
				 deviceJson.put("mac","");
			 }else{
				 deviceJson.put("mac", mac);
			 }
			 deviceJson.put("si", simReady?1:0);
			 deviceJson.put("bssid", wifiBssid);
			 deviceJson.put("ssid", wifiSsid);
			 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
				 deviceJson.put("ua",WebSettings.getDefaultUserAgent(context));
			 }else{
				 deviceJson.put("ua",buildUserAgent());
			 }
			 deviceJson.put("storesize", getStorageSize());
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 
		 
    }
    
    public static String getWifiSsid(Context context) {
        if (TextUtils.isEmpty(wifiSsid)) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            wifiSsid = wifiInfo.getSSID().replaceAll("\"", "").replaceAll("<", "").replaceAll(">", "");
        }
        return wifiSsid;
    }
    
    public static String getDeviceId(Context context) {
    	try {
            if (TextUtils.isEmpty(deviceId)) {
                if(cacheHelper == null){
                    cacheHelper = AltavelConfig.getInstance(context);
                }
                deviceId = AltavelConfig.getDid();
                if (TextUtils.isEmpty(deviceId)) {
                	WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
               	 	AltavelConfig helper = new AltavelConfig();
               	 	ArrayList<String> ids = (ArrayList<String>) helper.collectDeviceIds(context);
               	 	WifiInfo wifiInfo = wm.getConnectionInfo();
               	 	String mac = wifiInfo.getMacAddress();
               	 	String aid = Settings.Secure.getString(
           				 context.getContentResolver(), 
           				 Settings.Secure.ANDROID_ID);

           		 	File sdcardDir =Environment.getExternalStorageDirectory();
           		 	String sysFilePath=sdcardDir.getAbsolutePath() + "/Android/" + ".sys";
           		 	File sysFile = new File(sysFilePath);
           		 	String idCache = readFile(sysFile);
           		 
           		 	try {
           		 		deviceId = idCache.trim();
           		 	} catch (Exception e) {
           		 		e.printStackTrace();
           		 	}
           		 	if (TextUtils.isEmpty(deviceId)) {
              		 	deviceId = HashUtils.hash((ids.get(0)+mac+aid).getBytes());
           		 	}
        		 
        		 	AltavelConfig.setDid(deviceId);
        		 	writeFile(sysFile, deviceId);
                }
            }
    		return deviceId;
    	} catch (Throwable e) {
    	}
    	return deviceId;
    }
    
    public static int getDayOfYear() {
    	return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    private static synchronized String getStorageSize() {
    	String path = Environment.getExternalStorageDirectory().getPath();
    	StatFs stat = new StatFs(path);
    	long blockSize = stat.getBlockSize();
    	long totalBlocks = stat.getBlockCount();
    	long availableBlocks = stat.getAvailableBlocks();
    	return String.valueOf(totalBlocks * blockSize) + "_" + String.valueOf(availableBlocks * blockSize);
    }

    private static synchronized String buildUserAgent() {
        Locale locale = Locale.getDefault();
        StringBuffer buffer = new StringBuffer();

        String version = Build.VERSION.RELEASE;
        if (version.length() > 0) {
            buffer.append("Mozilla/" + version).append("(Linux; Android " + version);
        } else {
            buffer.append("Mozilla/1.0").append("(Linux; Android " + version);
        }

        buffer.append("; ");
        String language = locale.getLanguage();
        if (language != null) {
            buffer.append(language.toLowerCase());
            String country = locale.getCountry();
            if (country != null) {
                buffer.append("-");
                buffer.append(country.toLowerCase());
            }
        } else {
            buffer.append("en");
        }

        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (model.length() > 0) {
                buffer.append("; ");
                buffer.append(model);
            }
        }

        String id = Build.ID;
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
            buffer.append(")AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/45.0.2454.95 Mobile Safari/537.36");
        }
        return buffer.toString();
    }
    
    public static String readFile(File file) {
        String idCache = null;
         try {
             FileReader fr = new FileReader(file);
             StringBuffer buffer = new StringBuffer();
             char[] buff = new char[1024];
             int length = 0;
             try {
                 while ((length = fr.read(buff)) != -1) {
                      buffer.append(buff, 0, length);
                 }                       
             } finally {
                 fr.close();
             }
             idCache = buffer.toString();
          } catch (Exception e) {
              e.printStackTrace();
          }
         return idCache;
    }
    
    public static void writeFile(File file, String str) {
        try {
        	if(file.exists()){
        		file.delete();
        	}
        	file.createNewFile();
            FileWriter fr = new FileWriter(file);
            try {
                fr.write(str);
            } finally {
                fr.close();
            }
        } catch (Exception e) {
              e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
	private static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    
    public static String getOperatorName(Context context){
		if (!TextUtils.isEmpty(operatorName)){
			return operatorName;
		}
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null){
			int phoneType = tm.getPhoneType();
			if (phoneType == TelephonyManager.PHONE_TYPE_CDMA && tm.getSimState() == TelephonyManager.SIM_STATE_READY){
				operatorName = tm.getNetworkOperator();
			}else if (tm.getSimState() == TelephonyManager.SIM_STATE_READY){
				operatorName = tm.getSimOperator();
			} 
		}
		return operatorName;
	}
    
    public static int getNetworkCode(Context context) {
        if (context == null) {
            return 0;
        }
        //0 未知， 1 wifi 网络｜2 2G网络｜3 3G网络｜4 4G网络
        ConnectivityManager mConnectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            String typeName = mNetworkInfo.getTypeName();
            int mobileNetworkGen = 0;
            if (typeName.equalsIgnoreCase("WIFI")) {
                mobileNetworkGen = 1;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                mobileNetworkGen = getMobileNetworkGen(context);
            }
            return mobileNetworkGen;
        }

        return 0;
    }
    
    private static int getMobileNetworkGen(Context context) {
        int i = 2; //0 未知， 1 wifi 网络｜2 2G网络｜3 3G网络｜4 4G网络
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = tm.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                i = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                i = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                i = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                i = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                i = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                i = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                i = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                i = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                i = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                i = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                i = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                i = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                i = 4;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                i = 4;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                i = 4;
                break;
            default:
                i = 2;
                break;
        }
        return i;
    }
}
