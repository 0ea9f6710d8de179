/*
 * Turns the ad server's JSON response text into an AdEntity. Top-level "res", "msg" and "gotomi"
 * are read first, then the optional "ad" object for creative fields and its "click" and "imp" URL
 * arrays, then the optional "adext" object for app-download fields and tracking arrays. The opt
 * helpers come from JsonFieldReader, while the direct get calls throw on a wrong type. A
 * JSONException outside the inner guards stops parsing and sets resultCode to -1, keeping whatever
 * was filled so far.
 */
package com.altavel.adsdk;

import com.altavel.adsdk.utils.AdLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdParser extends JsonFieldReader {
    @Override
    public final Object parse(Object obj) {
        int i = 0;
        // A null argument throws here, and that NullPointerException is not caught by the
        // JSONException handler below.
        AdLogger.log("AdParser", obj.toString());
        AdEntity adEntity = new AdEntity();
        try {
            JSONObject json = new JSONObject(String.valueOf(obj));
            adEntity.resultCode = optInt(json, "res");
            if (adEntity.resultCode == 4) {
                adEntity.msg = optString(json, "msg");
            }
            adEntity.msg = optString(json, "msg");
            if (json.has("gotomi")) {
                // A "gotomi" that is present but not numeric throws and marks the whole response
                // as failed.
                adEntity.gotomi = json.getInt("gotomi");
            }
            if (json.has("ad")) {
                // If "ad" is not an object the parse fails even though "res" was already read; the
                // same holds for a "click" or "imp" that is not an array.
                JSONObject adJson = json.getJSONObject("ad");
                adEntity.adType = optInt(adJson, "adt");
                adEntity.imgUrl = optString(adJson, "img");
                adEntity.title = optString(adJson, "title");
                adEntity.desc = optString(adJson, "desc");
                adEntity.txt = optString(adJson, "txt");
                if (adJson.has("click")) {
                    JSONArray clicks = adJson.getJSONArray("click");
                    for (int j = 0; j < clicks.length(); j++) {
                        adEntity.clickUrls.add(clicks.getString(j));
                    }
                }
                if (adJson.has("imp")) {
                    JSONArray imps = adJson.getJSONArray("imp");
                    for (int j = 0; j < imps.length(); j++) {
                        adEntity.impUrls.add(imps.getString(j));
                    }
                }
                adEntity.actType = optInt(adJson, "act");
                adEntity.landingPage = optString(adJson, "lpg");
                adEntity.adWidth = optInt(adJson, "adw");
                adEntity.adHeight = optInt(adJson, "adh");
                adEntity.logoUrl = optString(adJson, "logo");
                adEntity.htmlContent = optString(adJson, "html");
                adEntity.iconUrl = optString(adJson, "icon");
                if (adJson.has("adext")) {
                    JSONObject adextJson = adJson.getJSONObject("adext");
                    adEntity.style = optInt(adextJson, "st");
                    adEntity.pkg = optString(adextJson, "pkg");
                    // Each adext array has its own guard: a bad element keeps the URLs added
                    // before it, and parsing continues with the next field.
                    try {
                        if (adextJson.has("downsucc")) {
                            JSONArray downSucc = adextJson.getJSONArray("downsucc");
                            for (int j = 0; j < downSucc.length(); j++) {
                                adEntity.downSuccUrls.add(downSucc.getString(j));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    try {
                        if (adextJson.has("installsucc")) {
                            JSONArray installSucc = adextJson.getJSONArray("installsucc");
                            for (int j = 0; j < installSucc.length(); j++) {
                                adEntity.installSuccUrls.add(installSucc.getString(j));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    try {
                        if (adextJson.has("kt")) {
                            JSONArray keyTracks = adextJson.getJSONArray("kt");
                            for (int j = 0; j < keyTracks.length(); j++) {
                                adEntity.keyTracks.add(keyTracks.getString(j));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    try {
                        if (adextJson.has("appactive")) {
                            JSONArray appActive = adextJson.getJSONArray("appactive");
                            for (int j = 0; j < appActive.length(); j++) {
                                adEntity.appActiveUrls.add(appActive.getString(j));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    adEntity.sin = optInt(adextJson, "sin");
                    adEntity.md5 = optString(adextJson, "md5");
                    adEntity.rpt = optInt(adextJson, "rpt");
                    try {
                        if (adextJson.has("cname")) {
                            JSONArray cnames = adextJson.getJSONArray("cname");
                            // Uses the method-level index i, which starts at 0 and is touched
                            // nowhere else, so it counts from the first name.
                            while (i < cnames.length()) {
                                adEntity.cname.add(cnames.getString(i));
                                i++;
                            }
                        }
                    } catch (JSONException e) {
                    }
                    adEntity.iaction = optString(adextJson, "iaction");
                    adEntity.appname = optString(adextJson, "appname");
                    adEntity.appicon = optString(adextJson, "appicon");
                }
            }
        } catch (JSONException e) {
            // Fields set before the failure stay on the entity; only resultCode signals the error,
            // and a non-null entity is always returned for non-null input.
            adEntity.resultCode = -1;
        }
        return adEntity;
    }
}
