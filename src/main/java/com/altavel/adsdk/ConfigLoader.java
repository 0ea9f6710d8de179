/*
 * Handles the config server response: it parses the body as JSON, publishes it as the shared
 * config, writes the raw text to a config file under the app files directory, and records the
 * current day of year in shared preferences. A body that is not valid JSON is dropped before
 * anything is stored, and request errors are ignored.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.altavel.adsdk.net.HttpResult;
import com.altavel.adsdk.net.ResponseCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader implements ResponseCallback
{
	Context context; 

	ConfigLoader(Context context)
	{
		this.context = context;
	}
	
    private ConfigLoader()
    {
    	
    }
    
    /**
     * Builds a pooled Message that carries the given code and payload.
     */
    public static Message obtainMessage(int what, Object obj)
    {
    	Message msg = Message.obtain();
    	msg.what = what;
    	msg.obj = obj;
    	return msg;
    }

	@Override
	public void onResult(Object result)
	{
		HttpResult response = (HttpResult)result;
    	 try 
    	 {
    		String config = (String) response.content;
    		JSONObject json = new JSONObject(config);
    		// The parsed object replaces the shared config before the file is written.
    		ConfigManager.configJson = json;
    		
    		// The path is built as filesDir/Altavel/ followed by the config file name.
    		StringBuilder confDirBuf = new StringBuilder(String.valueOf(AppInfo.filesDir));
    		confDirBuf.append("/");
    		confDirBuf.append("Altavel");
    		confDirBuf.append("/");
    		confDirBuf.append(ConfigManager.configFileName);
    		String confPath = confDirBuf.toString();
    		File configFile = new File(confPath);
    		configFile.mkdirs();
    		
    		DeviceInfo.writeFile(configFile, config);
    		

            AltavelConfig.getInstance(context);
			SharedPreferences share = AltavelConfig.appContext.getSharedPreferences("Altavel", Context.MODE_PRIVATE);
        	int time = DeviceInfo.getDayOfYear();
        	SharedPreferences.Editor editor = share.edit(); 
        	editor.putInt("config_time", time);
        	editor.commit();
		}
    	catch (JSONException e)
		{
		}
	}

	@Override
	public void onError(Object error)
	{
		
	}
}
