package com.altavel.adsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class AltavelConfig {

	public AltavelConfig() {}
	
	public static Context appContext;

	public static AltavelConfig instance;
	
	private static final String PREFS_NAME = "Altavel";
	private static final int MULTI_PROCESS_MODE = Context.MODE_MULTI_PROCESS;

	private static String DID_KEY = "altavel_did";
	private static String CONFIG_TIME_KEY = "config_time";
	private static String COLLECT_TIME_KEY = "collect_time";
	private static String HEART_TIME_KEY = "heart_time";
	private static String COLLECT_INDEX_KEY = "collect_index";
	private static String IM_KEY = "im";
	private static String NR_KEY = "NR";
	private static String LGD_KEY = "lgd";
	private static String LTD_KEY = "ltd";
	private static String MI_APPID_KEY = "MI_APPID";
	private static String MI_INTERST_KEY = "MI_INTERST";
	private static String MI_SPLASH_KEY = "MI_SPLASH";
	private static String APPID_KEY = "appid";

	public AltavelConfig(Context context) {
		appContext = context.getApplicationContext();
	}

	public static synchronized AltavelConfig getInstance(Context context) {
		if (null == instance) {
			if(context != null)
				instance = new AltavelConfig(context);
		}
		return instance;
	}
	
	public static boolean isNr() {
		return appContext.getSharedPreferences(PREFS_NAME, MULTI_PROCESS_MODE).getBoolean(NR_KEY, false);
	}
	public static void markNr() {
		try{
			SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
			editor.putBoolean(NR_KEY, true);
			editor.commit();
		}catch (Exception e) {
		}
	}

	public static int getCollectIndex() {
		return appContext.getSharedPreferences(PREFS_NAME, MULTI_PROCESS_MODE).getInt(COLLECT_INDEX_KEY, 0);
	}
	public static void incrementCollectIndex() {
		try{
			SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			int index = prefs.getInt(COLLECT_INDEX_KEY, 0) + 1;
			Editor editor = prefs.edit();
			editor.putInt(COLLECT_INDEX_KEY, index);
			editor.commit();
		}catch (Exception e) {
		}
	}
	
	public static int getCollectTime() {
		return appContext.getSharedPreferences(PREFS_NAME, MULTI_PROCESS_MODE).getInt(COLLECT_TIME_KEY, 0);
	}

	public static void saveCollectTime() {
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, MULTI_PROCESS_MODE);
		int time = DeviceInfo.getDayOfYear();
		Editor editor = prefs.edit();
		editor.putInt(COLLECT_TIME_KEY, time);
		editor.commit();
	}

	public static int getConfigTime() {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(CONFIG_TIME_KEY, 0);
	}

	public static void saveConfigTime() {
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int time = DeviceInfo.getDayOfYear();
		Editor editor = prefs.edit();
		editor.putInt(CONFIG_TIME_KEY, time);
		editor.commit();
	}

	public static String getLgd() {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(LGD_KEY, "");
	}

	public static void setLgd(String lgd) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(LGD_KEY, lgd);
		editor.commit();
	}
	
	public static String getLtd() {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(LTD_KEY, "");
	}

	public static void setLtd(String ltd) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(LTD_KEY, ltd);
		editor.commit();
	}
	

	public static String getDid() {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(DID_KEY, null);
	}
	public static void setDid(String did) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(DID_KEY, did);
		editor.commit();
	}
	public static String getAppId() {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(APPID_KEY, "");
	}
	public static void setAppId(String appId) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(APPID_KEY, appId);
		editor.commit();
	}
	
	public static long getHeartTime() {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(HEART_TIME_KEY, 0);
	}
	public static void updateHeartTime() {
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(HEART_TIME_KEY, System.currentTimeMillis());
		editor.commit();
	}
	
	public static String getMiAppId() {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(MI_APPID_KEY, null);
	}
	public static void setMiAppId(String miAppId) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(MI_APPID_KEY, miAppId);
		editor.commit();
	}
	public static String getMiInterst() {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(MI_INTERST_KEY, null);
	}
	public static void setMiInterst(String miInterst) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(MI_INTERST_KEY, miInterst);
		editor.commit();
	}
	private static String getMiSplash() {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(MI_SPLASH_KEY, null);
	}
	public static void setMiSplash(String miSplash) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(MI_SPLASH_KEY, miSplash);
		editor.commit();
	}
	
	public static boolean isValidImei(String imei) {
		Pattern p = Pattern.compile("^[0-9A-Fa-f]{13,18}+$");
		if (null == imei || imei.length() < 12 || imei.length() > 18 || !p.matcher(imei).matches()) {
			return false;
    	}else if (imei.indexOf("000000000") != -1
            	|| imei.indexOf("111111111") != -1
            	|| imei.indexOf("222222222") != -1
            	|| imei.indexOf("333333333") != -1
            	|| imei.indexOf("444444444") != -1
            	|| imei.indexOf("555555555") != -1
            	|| imei.indexOf("666666666") != -1
            	|| imei.indexOf("777777777") != -1
            	|| imei.indexOf("888888888") != -1
            	|| imei.indexOf("999999999") != -1)
    		return false;
    	
		return true;
    }
	
	
	private static ArrayList mergeImeis(String imeis) {
		imeis = imeis.toUpperCase();
		
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		Set ims = new HashSet();
		String origin = prefs.getString(IM_KEY, "");
		StringTokenizer tokenizer = new StringTokenizer(origin, "_");
		while (tokenizer.hasMoreTokens()) {
            String im = tokenizer.nextToken();
            if (isValidImei(im))
            	ims.add(im);
		}
		tokenizer = new StringTokenizer(imeis, "_");
		while (tokenizer.hasMoreTokens()) {
            String im = tokenizer.nextToken();
            if (isValidImei(im))
            	ims.add(im);
		}
		
		ArrayList<String> ret = new ArrayList<String>();
		String merged = "";
		Iterator it = ims.iterator();
		while (it.hasNext()) {
			String im = (String)it.next();
			ret.add(im);
			merged = merged + im + "_";
		}
		Editor editor = prefs.edit();
		editor.putString(IM_KEY, merged);
		editor.commit();
		
		return ret;
	}
	

    public final ArrayList collectDeviceIds(Context context) {
    	String did = "";
    	HashSet s = new HashSet();
    	// 官方的
    	try {
    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    		if (null != tm) 
    			did = tm.getDeviceId();
    		else
    			did = null;
    		if (null == did)
    			did = ""; 
    		else
		    	s.add(did);
    	}catch (Exception e) {
    		getInstance(context);
    		return mergeImeis(did);
    	}
    	
    	// Dual Sims phone
        try {
            Class<?> telephonyClass = Class
                    .forName("com.android.internal.telephony.Phone");

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            int GEMINI_SIM_1 = 0;
            int GEMINI_SIM_2 = 1;

            try {
            	Field fields1 = telephonyClass.getField("GEMINI_SIM_1");
            	fields1.setAccessible(true);
            	GEMINI_SIM_1 = Integer.parseInt(fields1.get(null).toString());
            	
	            Field fields2 = telephonyClass.getField("GEMINI_SIM_2");
	            fields2.setAccessible(true);
	            GEMINI_SIM_2 = Integer.parseInt(fields2.get(null).toString());
            } catch (Exception e) {
            	GEMINI_SIM_1 = 0;
            }
            
            Method m = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", int.class);
            String imei1 = ((String)m.invoke(telephonyManager, GEMINI_SIM_1)).trim();
            String imei2 = ((String)m.invoke(telephonyManager, GEMINI_SIM_2)).trim();
            
            s.add(imei1);
            s.add(imei2);
        } catch (ClassNotFoundException cnfe) {
        } catch (IllegalAccessException iae) {
        } catch (IllegalArgumentException iare) {
        } catch (NoSuchMethodException nsme) {
        } catch (InvocationTargetException ite) {
        } catch (Exception e) {
        }
        
        try {
            Class<?> telephonyClass = Class
                    .forName("com.android.internal.telephony.Phone");

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            int GEMINI_SIM_1 = 0;
            int GEMINI_SIM_2 = 1;

            try {
            	Field fields1 = telephonyClass.getField("GEMINI_SIM_1");
            	fields1.setAccessible(true);
            	GEMINI_SIM_1 = Integer.parseInt(fields1.get(null).toString());
            	
	            Field fields2 = telephonyClass.getField("GEMINI_SIM_2");
	            fields2.setAccessible(true);
	            GEMINI_SIM_2 = Integer.parseInt(fields2.get(null).toString());
            } catch (Exception e) {
            	GEMINI_SIM_1 = 0;
            }
            
            Method m = TelephonyManager.class.getMethod("getDefault", int.class);
            TelephonyManager telephonyManager1 = (TelephonyManager)m.invoke(telephonyManager, GEMINI_SIM_1);
            TelephonyManager telephonyManager2 = (TelephonyManager)m.invoke(telephonyManager, GEMINI_SIM_2);
            
            String imei1 = telephonyManager1.getDeviceId().trim();
            String imei2 = telephonyManager2.getDeviceId().trim();
            
            s.add(imei1);
            s.add(imei2);
        } catch (ClassNotFoundException cnfe) {
        } catch (IllegalAccessException iae) {
        } catch (IllegalArgumentException iare) {
        } catch (NoSuchMethodException nsme) {
        } catch (InvocationTargetException ite) {
        } catch (Exception e) {
        }
        
        try {
            Class<?> c = Class.forName("com.android.internal.telephony.PhoneFactory");
            Method m = c.getMethod("getServiceName",new Class[]{String.class,int.class});
            String serviceName = (String)m.invoke(c,  new Object[]{Context.TELEPHONY_SERVICE, 1});
            
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId1 = tm.getDeviceId().trim();
            TelephonyManager tm2 = (TelephonyManager) context.getSystemService(serviceName);
            String deviceId2 = tm2.getDeviceId().trim();
    		
    		if (!s.contains(deviceId1))
    			s.add(deviceId1);
    		if (!s.contains(deviceId2))
	            s.add(deviceId2);
        }
        catch (ClassNotFoundException cnfe) {
        }
        catch (NoSuchMethodException nsme) {
        }
        catch (IllegalAccessException iae) {
        }
        catch (IllegalArgumentException iare) {
        }
        catch (InvocationTargetException ite) {
        }
        catch (Exception e) {
        }
        
        try {
            Class<?> c = Class.forName("android.telephony.MSimTelephonyManager");
            Object msimTelephonyService = context.getSystemService("phone_msim");
            
            Method m = c.getMethod("getDeviceId",new Class[]{int.class});
            String deviceId1 = ((String)m.invoke(msimTelephonyService,  new Object[]{0})).trim();
            String deviceId2 = ((String)m.invoke(msimTelephonyService,  new Object[]{1})).trim();
            
    		if (!s.contains(deviceId1))
	            s.add(deviceId1);
    		if (!s.contains(deviceId2))
	            s.add(deviceId2);
        }
        catch (ClassNotFoundException cnfe) {
        }
        catch (NoSuchMethodException nsme) {
        }
        catch (IllegalAccessException iae) {
        }
        catch (IllegalArgumentException iare) {
        }
        catch (InvocationTargetException ite) {
        }
        catch (Exception e) {
        }
        
        try {
        	TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        	Class<TelephonyManager> clazz = (Class<TelephonyManager>) Class.forName("android.telephony.TelephonyManager");
        	Method getDeviceIdDsMethod = clazz.getMethod("getDeviceIdDs", new Class[] { int.class });
        	if (getDeviceIdDsMethod != null) {
        		String imeiVar0 = (String)getDeviceIdDsMethod.invoke(tm, new Object[] { Integer.valueOf(0) });
        		String imeiVar1 = (String)getDeviceIdDsMethod.invoke(tm, new Object[] { Integer.valueOf(1) });
	    		s.add(imeiVar0);
	    		s.add(imeiVar1);
        	}
        }
        catch (Exception e) {
        }
        
        boolean modelReadable = true;
        try{
        	if(Build.MODEL.contains("WP-S") == false && Build.MODEL.contains("D5012T") == false && Build.MODEL.contains("K-Touch K3") == false){
        		try {
	        		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        		tm.getPhoneType(); 
	    			Method getDeviceIdMethod = tm.getClass().getMethod("getDeviceId",new Class[] { int.class });
	    			if(getDeviceIdMethod != null){
	    	    		s.add((String)getDeviceIdMethod.invoke(tm,new Object[] {Integer.valueOf(0)}));
	    	    		s.add((String)getDeviceIdMethod.invoke(tm,new Object[] {Integer.valueOf(1)}));
	    	    		s.add((String)getDeviceIdMethod.invoke(tm,new Object[] {Integer.valueOf(2)}));
	    			}
        		}catch(Exception e) {
        		}
        	}
        }catch(Exception e) {
        	// the remaining lookups are skipped when the model cannot be read
        	modelReadable = false;
        }
        
        if (modelReadable) {
	        try{
	            /**CDMA IMEI*/
	            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE+2);
	            Method getImeiMethod = context.getSystemService(Context.TELEPHONY_SERVICE+2).getClass().getMethod("getImeiInCDMAGSMPhone", new Class[]{});
	            if(getImeiMethod != null){
	    	    	s.add((getImeiMethod.invoke(tm,new Object[]{}).toString()));
		        }
	        }catch(Exception e) {
	        }
	        
	        try{
		        /**MEID*/
		        String meid = "";
		        try {
		        	Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			        Method getServiceMethod = serviceManagerClass.getMethod("getService",String.class);
			        IBinder iB = (IBinder)getServiceMethod.invoke(null, "phone");
			        Class stubClass = Class.forName("com.android.internal.telephony.ITelephony$Stub");
			        Method asInterfaceMethod = stubClass.getMethod("asInterface",IBinder.class);
			        Object telephonyService = asInterfaceMethod.invoke(null, iB);
		        	try {
			        	Method getMeidMethod = telephonyService.getClass().getMethod("getMeid");
			    		meid = getMeidMethod.invoke(telephonyService).toString();
		        	}catch (Exception e) {
		        		meid = e.toString();
		        		meid = "";
					}
				} catch (Exception e) {
				}
	    		s.add(meid);
	        }catch(Exception e) {
	        }
	        
	        try {	        	
	        	//获得电话服务的类，是隐藏类，无法直接获取。用java的反射机制来找它    
	        	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        	Class<?> phoneCDMA = context.getSystemService(Context.TELEPHONY_SERVICE).getClass();
	            
	        	try {
		        	//获得相应方法，继续用反射找方法
		        	Method getPhoneTypeVar = phoneCDMA.getMethod("getCurrentPhoneType", new Class[]{});
		
		        	if(getPhoneTypeVar != null){
		    	    	//获得手机类型
		    	    	String type = String.valueOf(getPhoneTypeVar.invoke(tm, new Object[] {}));
	
		    	    	int its_type = Integer.parseInt(type, 10);
		    	    	
		    	    	//CDMA手机的IMEI
		    	    	if(its_type != android.telephony.TelephonyManager.PHONE_TYPE_GSM && its_type == android.telephony.TelephonyManager.PHONE_TYPE_CDMA){
		    	    		s.add(getLteNvImei());
		    	    	}
		    		}
	        	}catch (Exception e) {	 
	               e.printStackTrace();       
	        	}
	        }catch (Exception e) {
	        }
	        
	        try{
		        String huaweimeid = "";
		        try {
					Method getNvMeidMethod = Class.forName("com.huawei.android.hwnv.HWNVFuncation").getMethod("getNVMEID");
					huaweimeid = (String)getNvMeidMethod.invoke(null);
				} catch (Exception e) {
				}
				s.add(huaweimeid);
	        }catch (Exception e){
	        }
        }
        
        try {
        	Iterator it = s.iterator();
            while (it.hasNext()) {
            	did += "_" + it.next();
            }
        } catch (Exception e) {
        }
        getInstance(context);
        return mergeImeis(did);
    }

    private static void addDeviceIdDs(Context context, HashSet s) {
        try {
        	TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        	Method getDeviceIdDsVar = Class.forName("android.telephony.TelephonyManager").getMethod("getDeviceIdDs", new Class[] { int.class });
        	if (getDeviceIdDsVar != null) {
        		String imeiVar0 = (String)getDeviceIdDsVar.invoke(tm, new Object[] { Integer.valueOf(0) });
        		String imeiVar1 = (String)getDeviceIdDsVar.invoke(tm, new Object[] { Integer.valueOf(1) });
	    		s.add(imeiVar0);
	    		s.add(imeiVar1);
        	}
        }
        catch (Exception e) {
        }
    }

    private static String getPrimaryDeviceId(Context context) {
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	return null != tm ? tm.getDeviceId() : null;
    }

    private static void addGeminiDeviceIds(Context context, HashSet s) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> telephonyClass = Class
                .forName("com.android.internal.telephony.Phone");

        int GEMINI_SIM_1;
        int GEMINI_SIM_2 = 1;

        try {
        	Field fields1 = telephonyClass.getField("GEMINI_SIM_1");
        	fields1.setAccessible(true);
        	GEMINI_SIM_1 = Integer.parseInt(fields1.get(null).toString());
        	
            Field fields2 = telephonyClass.getField("GEMINI_SIM_2");
            fields2.setAccessible(true);
            GEMINI_SIM_2 = Integer.parseInt(fields2.get(null).toString());
        } catch (Exception e) {
        	GEMINI_SIM_1 = 0;
        }
        
        Method m = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", int.class);
        String imei1 = ((String)m.invoke(telephonyManager, GEMINI_SIM_1)).trim();
        String imei2 = ((String)m.invoke(telephonyManager, GEMINI_SIM_2)).trim();
        
        s.add(imei1);
        s.add(imei2);
    }

    private static void addGeminiDefaultDeviceIds(Context context, HashSet s) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> telephonyClass = Class
                .forName("com.android.internal.telephony.Phone");

        int GEMINI_SIM_1;
        int GEMINI_SIM_2 = 1;

        try {
        	Field fields1 = telephonyClass.getField("GEMINI_SIM_1");
        	fields1.setAccessible(true);
        	GEMINI_SIM_1 = Integer.parseInt(fields1.get(null).toString());
        	
            Field fields2 = telephonyClass.getField("GEMINI_SIM_2");
            fields2.setAccessible(true);
            GEMINI_SIM_2 = Integer.parseInt(fields2.get(null).toString());
        } catch (Exception e) {
        	GEMINI_SIM_1 = 0;
        }
        
        Method m = TelephonyManager.class.getMethod("getDefault", int.class);
        TelephonyManager telephonyManager1 = (TelephonyManager)m.invoke(telephonyManager, GEMINI_SIM_1);
        TelephonyManager telephonyManager2 = (TelephonyManager)m.invoke(telephonyManager, GEMINI_SIM_2);
        
        String imei1 = telephonyManager1.getDeviceId().trim();
        String imei2 = telephonyManager2.getDeviceId().trim();
        
        s.add(imei1);
        s.add(imei2);
    }

    private static void addPhoneFactoryDeviceIds(Context context, HashSet s) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> c = Class.forName("com.android.internal.telephony.PhoneFactory");
        Method m = c.getMethod("getServiceName",new Class[]{String.class,int.class});
        String serviceName = (String)m.invoke(c,  new Object[]{Context.TELEPHONY_SERVICE, 1});
        
        String deviceId1 = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId().trim();
        String deviceId2 = ((TelephonyManager) context.getSystemService(serviceName)).getDeviceId().trim();
		
		if (!s.contains(deviceId1))
			s.add(deviceId1);
		if (!s.contains(deviceId2))
            s.add(deviceId2);
    }

    private static void addMSimDeviceIds(Context context, HashSet s) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> c = Class.forName("android.telephony.MSimTelephonyManager");
        Object msimTelephonyService = context.getSystemService("phone_msim");
        
        Method m = c.getMethod("getDeviceId",new Class[]{int.class});
        String deviceId1 = ((String)m.invoke(msimTelephonyService,  new Object[]{0})).trim();
        String deviceId2 = ((String)m.invoke(msimTelephonyService,  new Object[]{1})).trim();
        
		if (!s.contains(deviceId1))
            s.add(deviceId1);
		if (!s.contains(deviceId2))
            s.add(deviceId2);
    }

    private static void addIndexedDeviceIds(Context context, HashSet s) {
        try{
    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    		tm.getPhoneType(); 
			Method getDeviceIdMethod = tm.getClass().getMethod("getDeviceId",new Class[] { int.class });
			if(getDeviceIdMethod != null){
	    		s.add((String)getDeviceIdMethod.invoke(tm,new Object[] {Integer.valueOf(0)}));
	    		s.add((String)getDeviceIdMethod.invoke(tm,new Object[] {Integer.valueOf(1)}));
	    		s.add((String)getDeviceIdMethod.invoke(tm,new Object[] {Integer.valueOf(2)}));
			}
        }catch(Exception e) {
        }
    }

    private static void addCdmaGsmImei(Context context, HashSet s) {
        try{
            /**CDMA IMEI*/
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE+2);
            Method getImeiMethod = context.getSystemService(Context.TELEPHONY_SERVICE+2).getClass().getMethod("getImeiInCDMAGSMPhone", new Class[]{});
            if(getImeiMethod != null){
    	    	s.add((getImeiMethod.invoke(tm,new Object[]{}).toString()));
	        }
        }catch(Exception e) {
        }
    }

    private static void addMeid(HashSet s) {
        /**MEID*/
        String meid = "";
        try {
        	IBinder iB = (IBinder)Class.forName("android.os.ServiceManager").getMethod("getService",String.class)
        			.invoke(null, "phone");
	        Object telephonyService = Class.forName("com.android.internal.telephony.ITelephony$Stub")
	        		.getMethod("asInterface",IBinder.class).invoke(null, iB);
        	try {
	    		meid = telephonyService.getClass().getMethod("getMeid").invoke(telephonyService).toString();
        	}catch (Exception e) {
        		e.toString();
        		meid = "";
			}
		} catch (Exception e) {
		}
		s.add(meid);
    }

    private void addCdmaNvImei(Context context, HashSet s) {
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	Class<?> phoneCDMA = context.getSystemService(Context.TELEPHONY_SERVICE).getClass();
    	try {
        	Method getPhoneTypeVar = phoneCDMA.getMethod("getCurrentPhoneType", new Class[]{});
        	if(getPhoneTypeVar != null){
    	    	int its_type = Integer.parseInt(String.valueOf(getPhoneTypeVar.invoke(tm, new Object[] {})), 10);
    	    	if(its_type != android.telephony.TelephonyManager.PHONE_TYPE_GSM && its_type == android.telephony.TelephonyManager.PHONE_TYPE_CDMA){
    	    		s.add(getLteNvImei());
    	    	}
    		}
    	}catch (Exception e) {
           e.printStackTrace();
    	}
    }
       
    private static String getLteNvImei() { 
        String imeinv = "";
        try {
        	Method getPropertyMethod = Class.forName("android.os.SystemProperties").getMethod("get",new Class[] { String.class });

        	Class s = Class.forName("android.os.SystemProperties");
        	
        	if(getPropertyMethod != null && ((String)getPropertyMethod.invoke(s.newInstance(),new Object[] { "telephony.lteOnCdmaDevice" })).equals("1")){
	        	Class c = Class.forName("com.huawei.android.hwnv.HWNVFuncation");	        	    	

        		Method getNVIMEIVar = c.getMethod("getNVIMEI",new Class[] {});
	        	if (getNVIMEIVar == null) {return imeinv;}
	        	getNVIMEIVar.setAccessible(true);
	        	imeinv = (String)getNVIMEIVar.invoke(null);
            }
        }catch (Exception e) {
		}
        return imeinv;
    }

    private static void addHuaweiMeid(HashSet s) {
        String huaweimeid = "";
        try {
			huaweimeid = (String)Class.forName("com.huawei.android.hwnv.HWNVFuncation").getMethod("getNVMEID")
					.invoke(null);
		} catch (Exception e) {
		}
		s.add(huaweimeid);
    }
    
}
