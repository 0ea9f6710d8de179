package com.altavel.adsdk;

import com.altavel.adsdk.utils.AdLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdParser extends JsonFieldReader {
    @Override
    public final Object parse(Object obj) {
        int i = 0;
        AdLogger.log("AdParser", obj.toString());
        AdEntity adEntity = new AdEntity();
        try {
            JSONObject jSONObject = new JSONObject(String.valueOf(obj));
            adEntity.resultCode = optInt(jSONObject, "res");
            if (adEntity.resultCode == 4) {
                adEntity.msg = optString(jSONObject, "msg");
            }
            adEntity.msg = optString(jSONObject, "msg");
            if (jSONObject.has("gotomi")) {
                adEntity.gotomi = jSONObject.getInt("gotomi");
            }
            if (jSONObject.has("ad")) {
                JSONObject jSONObject2 = jSONObject.getJSONObject("ad");
                adEntity.adType = optInt(jSONObject2, "adt");
                adEntity.imgUrl = optString(jSONObject2, "img");
                adEntity.title = optString(jSONObject2, "title");
                adEntity.desc = optString(jSONObject2, "desc");
                adEntity.txt = optString(jSONObject2, "txt");
                if (jSONObject2.has("click")) {
                    JSONArray jSONArray = jSONObject2.getJSONArray("click");
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        adEntity.clickUrls.add(jSONArray.getString(i2));
                    }
                }
                if (jSONObject2.has("imp")) {
                    JSONArray jSONArray2 = jSONObject2.getJSONArray("imp");
                    for (int i3 = 0; i3 < jSONArray2.length(); i3++) {
                        adEntity.impUrls.add(jSONArray2.getString(i3));
                    }
                }
                adEntity.actType = optInt(jSONObject2, "act");
                adEntity.landingPage = optString(jSONObject2, "lpg");
                adEntity.adWidth = optInt(jSONObject2, "adw");
                adEntity.adHeight = optInt(jSONObject2, "adh");
                adEntity.logoUrl = optString(jSONObject2, "logo");
                adEntity.htmlContent = optString(jSONObject2, "html");
                adEntity.iconUrl = optString(jSONObject2, "icon");
                if (jSONObject2.has("adext")) {
                    JSONObject jSONObject3 = jSONObject2.getJSONObject("adext");
                    adEntity.style = optInt(jSONObject3, "st");
                    adEntity.pkg = optString(jSONObject3, "pkg");
                    try {
                        if (jSONObject3.has("downsucc")) {
                            JSONArray jSONArray3 = jSONObject3.getJSONArray("downsucc");
                            for (int i4 = 0; i4 < jSONArray3.length(); i4++) {
                                adEntity.downSuccUrls.add(jSONArray3.getString(i4));
                            }
                        }
                    } catch (JSONException jSONException) {
                    }
                    try {
                        if (jSONObject3.has("installsucc")) {
                            JSONArray jSONArray4 = jSONObject3.getJSONArray("installsucc");
                            for (int i5 = 0; i5 < jSONArray4.length(); i5++) {
                                adEntity.installSuccUrls.add(jSONArray4.getString(i5));
                            }
                        }
                    } catch (JSONException jSONException2) {
                    }
                    try {
                        if (jSONObject3.has("kt")) {
                            JSONArray jSONArray5 = jSONObject3.getJSONArray("kt");
                            for (int i6 = 0; i6 < jSONArray5.length(); i6++) {
                                adEntity.keyTracks.add(jSONArray5.getString(i6));
                            }
                        }
                    } catch (JSONException jSONException3) {
                    }
                    try {
                        if (jSONObject3.has("appactive")) {
                            JSONArray jSONArray6 = jSONObject3.getJSONArray("appactive");
                            for (int i7 = 0; i7 < jSONArray6.length(); i7++) {
                                adEntity.appActiveUrls.add(jSONArray6.getString(i7));
                            }
                        }
                    } catch (JSONException jSONException4) {
                    }
                    adEntity.sin = optInt(jSONObject3, "sin");
                    adEntity.md5 = optString(jSONObject3, "md5");
                    adEntity.rpt = optInt(jSONObject3, "rpt");
                    try {
                        if (jSONObject3.has("cname")) {
                            JSONArray jSONArray7 = jSONObject3.getJSONArray("cname");
                            while (i < jSONArray7.length()) {
                                adEntity.cname.add(jSONArray7.getString(i));
                                i++;
                            }
                        }
                    } catch (JSONException jSONException5) {
                    }
                    adEntity.iaction = optString(jSONObject3, "iaction");
                    adEntity.appname = optString(jSONObject3, "appname");
                    adEntity.appicon = optString(jSONObject3, "appicon");
                }
            }
        } catch (JSONException jSONException6) {
            adEntity.resultCode = -1;
        }
        return adEntity;
    }
}
