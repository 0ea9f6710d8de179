/*
 * Builds a JSON ad request for the "video" slot and posts it to the ad endpoint, parsing the reply
 * with AdParser and passing this object as the response callback. The private two-argument
 * constructor fixes the slot and calls init, which normalizes the app id, initializes AdManager
 * and sends the first request at once. Device, app and location JSON are read from static fields
 * that must already be filled.
 */
package com.altavel.adsdk;

import android.content.Context;

import com.altavel.adsdk.net.HttpPoster;
import com.altavel.adsdk.net.ResponseCallback;
import com.altavel.adsdk.utils.AdLogger;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AdRequester implements ResponseCallback {
    DeviceInfo helper;
    String slotId;
    String appId;
    Context context;
    AdCallback listener;
    private static int spareF;
    private static int codeK = 5;
    private static int codeL = 6;
    private static int codeM = 7;
    private static int codeG = 1;
    private static int codeH = 2;
    private static int codeI = 3;
    private static int codeJ = 4;
    private static int codeR = 4;
    private static int codeQ = 3;
    private static int codeP = 2;
    private static int codeO = 1;
    private static int codeN;

    public AdRequester() {
    }

    private AdRequester(DeviceInfo deviceInfo) {
    }

    public AdCallback getListener() {
        return this.listener;
    }

    public void setListener(AdCallback adCallback) {
        this.listener = adCallback;
    }

    private AdRequester(Context context, String appId) {
        this.slotId = "video";
        this.init(context, appId);
    }

    private static void prepare() {
    }

    void init(Context context, String appId) {
        // Strips every space and lowercases, so " Ab C " becomes "abc"; a null appId throws here.
        this.appId = appId.replace(" ", "").toLowerCase();
        AdManager.getInstance().initAdManager(context, appId);
        this.requestAd();
    }

    protected void requestAd() {
        try {
            // The request goes out only when the lookup yields Boolean true; a non-boolean result
            // throws ClassCastException, and the catch below prints it and skips the request.
            if ((boolean) ConfigManager.getConfigValue("video", "adswitch")) {
                AdLogger.log("mHandler", "请求广告");
                JSONObject requestObj = new JSONObject();
                requestObj.put("appid", appId);
                requestObj.put("slotid", slotId);
                requestObj.put("adt", 3);
                requestObj.put("adw", 0);
                requestObj.put("adh", 0);
                requestObj.put("chn", ConfigManager.getConfigValue("", "c").toString());
                // org.json drops a key whose value is null, so a source that is not yet
                // initialized leaves that section out.
                requestObj.put("device", DeviceInfo.deviceJson);
                requestObj.put("app", AppInfo.appJson);
                requestObj.put("geo", LocationHelper.locationInfo);

                AdLogger.log("Request", requestObj.toString());
                HttpPoster.post("http://api.adserver.example/phone/get.php",
                        new StringEntity(requestObj.toString(), "utf-8"), 259, new AdParser(), this);
                // Counted only after post returns without throwing.
                AdManager.trackRequestAd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(Object result) {

    }

    @Override
    public void onError(Object errorObj) {

    }
}
