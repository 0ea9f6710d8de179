/*
 * Main-thread handler for the splash view that, on message 258, tells the splash listener the ad
 * was dismissed if a listener is set; other codes are ignored.
 */
package com.altavel.adsdk;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler
{

	private SplashAdView splashView;

	SplashHandler(SplashAdView splashView)
	{
		super();
		this.splashView = splashView;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 258:
				if (splashView.splashAdListener != null)
				{
					splashView.splashAdListener.onSplashAdDismiss();
				}
				break;
		}
	}
}
