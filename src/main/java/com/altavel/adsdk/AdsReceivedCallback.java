/*
 * Callback that receives the list of ads a request returned; the list is untyped.
 */
package com.altavel.adsdk;

import java.util.ArrayList;

public interface AdsReceivedCallback 
{
    public void onAdsReceived(ArrayList adList);
}
