package com.altavel.adsdk;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

class AdWebView extends WebView
{
	
	AdWebView(Context context)
	{
		super(context);
		this.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
		
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setPluginState(WebSettings.PluginState.ON);
        
        int level = DeviceInfo.screenDpi;
        WebSettings.ZoomDensity zoom=WebSettings.ZoomDensity.MEDIUM;
        switch (level)
        {
        case 240:
        	zoom=WebSettings.ZoomDensity.FAR;
        	break;
        case 160:
        	zoom=WebSettings.ZoomDensity.MEDIUM;
        	break;
        case 120:
        	zoom=WebSettings.ZoomDensity.CLOSE;
        	break;
        default:
        	break;
        }
        this.getSettings().setDefaultZoom(zoom);
		
	}

	
}
