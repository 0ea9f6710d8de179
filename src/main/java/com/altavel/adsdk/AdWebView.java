package com.altavel.adsdk;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

class AdWebView extends WebView
{
	AdEntity adEntity;
	private AdCallback bannerListener;
	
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

	
	void setAd(AdEntity adEntity)
	{
		this.adEntity = adEntity;
	}

	void setBannerListener(AdCallback bannerListener)
	{
		this.bannerListener = bannerListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP && bannerListener != null)
		{
			bannerListener.onAdClick();
		}
		return super.onTouchEvent(event);
	}
}
