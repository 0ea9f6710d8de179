/*
 * Web view used for ad content: the constructor enables JavaScript and plugins and picks a default
 * zoom from the stored screen density, and touch handling reports each finger lift as an ad click
 * to the banner listener, if one is set.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.util.DisplayMetrics;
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
        // High density maps to FAR and low to CLOSE; medium and any other density keep MEDIUM.
        switch (level)
        {
        case DisplayMetrics.DENSITY_HIGH:
        	zoom=WebSettings.ZoomDensity.FAR;
        	break;
        case DisplayMetrics.DENSITY_MEDIUM:
        	zoom=WebSettings.ZoomDensity.MEDIUM;
        	break;
        case DisplayMetrics.DENSITY_LOW:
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
		// Each finger lift counts as one click, whatever gesture came before it.
		if (event.getAction() == MotionEvent.ACTION_UP && bannerListener != null)
		{
			bannerListener.onAdClick();
		}
		return super.onTouchEvent(event);
	}
}
