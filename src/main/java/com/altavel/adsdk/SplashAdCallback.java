/*
 * Adapts ad events to a splash view: the load-finished event is passed to the view, while show and
 * close events run no code. The class also keeps a set of private static key strings.
 */
package com.altavel.adsdk;

public class SplashAdCallback implements AdEventCallback
{
	SplashAdView splashView;
	private static String sinKey = "sin";
	private static String md5Key = "md5";
	private static String rptKey = "rpt";
	private static String cnameKey = "cname";
	private static String iactionKey = "iaction";
	private static String appnameKey = "appname";
	private static String appiconKey = "appicon";
	private static String apkurlKey = "apkurl";
	private static String resKey = "res";
	private static String msgKey = "msg";
	private static String gotomiKey = "gotomi";
	private static String adKey = "ad";
	private static String adtKey = "adt";
	private static String imgKey = "img";
	private static String titleKey = "title";
	private static String descKey = "desc";
	private static String txtKey = "txt";
	private static String clickKey = "click";
	private static String impKey = "imp";
	private static String actKey = "act";
	private static String lpgKey = "lpg";
	private static String adwKey = "adw";
	private static String adhKey = "adh";
	private static String logoKey = "logo";
	private static String htmlKey = "html";
	private static String iconKey = "icon";
	private static String adextKey = "adext";
	private static String stKey = "st";
	private static String pkgKey = "pkg";
	private static String downsuccKey = "downsucc ";
	private static String installsuccKey = "installsucc";
	private static String ktKey = "kt";
	private static String appactiveKey = "appactive";
	
	/**
	 * onLoadFinish needs an instance built with a splash view, and this constructor leaves
	 * splashView null.
	 */
	public SplashAdCallback()
	{
		
	}
	
	SplashAdCallback(SplashAdView splashView)
	{
		this.splashView = splashView;
	}

	@Override
	public void onLoadFinish()
	{   
		splashView.onLoadAdFinish();
	}
	
	@Override
	public void onAdShow()
	{
		
	}
	
	@Override
	public void onAdClose()
	{   
		
	}

}
