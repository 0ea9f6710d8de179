/*
 * Keeps the SDK configuration in a static JSONObject read from config.cfg under the Altavel folder
 * of the app's files directory, and fills built-in defaults when it lacks "res". Whenever the
 * stored config_time differs from today's day number, it requests a remote config and hands the
 * reply to ConfigLoader. getConfigValue maps a slot type and key to a typed value: Integer for the
 * banner interval, Boolean for switches and enablelbs, String for ext and c. AppInfo.initAppInfo
 * must run first, since the path is built from AppInfo.filesDir.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.altavel.adsdk.net.HttpPoster;
import com.altavel.adsdk.utils.AdLogger;
import com.altavel.adsdk.utils.RequestBuilder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigManager {
    static String configFileName = "config.cfg";
    static JSONObject configJson;

    public static void loadConfig(Context context, String appId) {
        try {
            String configPath = AppInfo.filesDir + "/Altavel" + "/" + configFileName;
            File file = new File(configPath);
            if (file.exists()) {
                configJson = new JSONObject(DeviceInfo.readFile(file));
            } else {
                configJson = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fill in built-in defaults when no valid config has been stored yet
        try {
            // "res" marks a complete config; without it the defaults are written under "slots" in
            // the same layout getConfigValue reads.
            if (!configJson.has("res")) {
                JSONObject slotsJson = new JSONObject();
                slotsJson.put("enablelbs", 1);
                slotsJson.put("ext", "none");
                slotsJson.put("c", "wzhl");


                JSONObject bannerJson = new JSONObject();
                bannerJson.put("intervaltime", 20);
                bannerJson.put("adswitch", 1);
                slotsJson.put("banner", bannerJson);


                JSONObject interstJson = new JSONObject();
                interstJson.put("adswitch", 1);
                slotsJson.put("interst", interstJson);

                JSONObject splashJson = new JSONObject();
                splashJson.put("adswitch", 1);
                slotsJson.put("splash", splashJson);

                configJson.put("slots", slotsJson);
                configJson.put("res", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AltavelConfig.getInstance(context);
        SharedPreferences prefs = AltavelConfig.appContext
                .getSharedPreferences("Altavel",
                        Context.MODE_PRIVATE);

        int lastTimestamp = prefs.getInt(
                "config_time", 0);
        // With nothing stored, the default 0 is compared, so a fetch normally happens on first
        // run; this method does not write config_time itself.
        boolean currentDate = lastTimestamp == DeviceInfo.getDayOfYear();

        // Fetch the remote config when the stored timestamp does not match
        if (!currentDate) {
            String pkg = context.getPackageName();
            // c and ext come from the current configJson, so without a stored file they are the
            // built-in "wzhl" and "none".
            String c = getConfigValue("", "c").toString();
            String ext = getConfigValue("", "ext").toString();

            StringBuffer params = new StringBuffer();
            params.append("http://api.adserver.example/phone/config.php?").
                    append(RequestBuilder.build("c", c)).append("&").
                    append(RequestBuilder.build("appid", appId)).append("&").
                    append(RequestBuilder.build("pkg", pkg)).append("&").
                    append(RequestBuilder.build("ext", ext));

            String url = params.toString();
            AdLogger.log("ConfigUrl", url);
            // The reply text passes through ClickParser unchanged to a ConfigLoader for this
            // context.
            HttpPoster.get(url, 0, new ClickParser(), new ConfigLoader(context));
        }
    }

    public static Object getConfigValue(String slotType, String key) {
        Object result = "";
        try {
            // Loads the stored file lazily when loadConfig has not run; a missing file leaves
            // configJson null.
            if (configJson == null) {
                String configPath = AppInfo.filesDir + "/Altavel" + "/" + configFileName;
                File file = new File(configPath);
                if (file.exists()) {
                    configJson = new JSONObject(DeviceInfo.readFile(file));
                }
            }

            boolean isNull = configJson == null;
            // With no config at all, these mirror the defaults from loadConfig; any other slot and
            // key pair falls through, the getJSONObject call below throws, and the empty-string
            // result is returned.
            if (isNull) {
                if (slotType.equals("banner")) {
                    if (key.equals("intervaltime")) {
                        return 20;
                    } else if (key.equals("adswitch")) {
                        return true;
                    }
                } else if (slotType.equals("interst")) {
                    if (key.equals("adswitch")) {
                        return true;
                    }
                } else if (slotType.equals("splash")) {
                    if (key.equals("adswitch")) {
                        return true;
                    }
                } else {
                    if (key.equals("enablelbs")) {
                        return true;
                    } else if (key.equals("ext")) {
                        return "none";
                    } else if (key.equals("c")) {
                        return "wzhl";
                    }
                }
            }

            JSONObject slotsJson = configJson.getJSONObject("slots");
            if (slotType.equals("banner")) {
                if (key.equals("intervaltime")) {
                    return slotsJson.getJSONObject("banner").getInt("intervaltime");
                } else if (key.equals("adswitch")) {
                    // Switches are stored as ints: 1 gives true, any other number false.
                    return slotsJson.getJSONObject("banner").getInt("adswitch") == 1;
                }
            } else if (slotType.equals("interst")) {
                if (key.equals("adswitch")) {
                    return slotsJson.getJSONObject("interst").getInt("adswitch") == 1;
                }
            } else if (slotType.equals("splash")) {
                if (key.equals("adswitch")) {
                    return slotsJson.getJSONObject("splash").getInt("adswitch") == 1;
                }
            } else {
                if (key.equals("enablelbs")) {
                    return slotsJson.getInt("enablelbs") == 1;
                } else if (key.equals("ext")) {
                    return slotsJson.getString("ext");
                } else if (key.equals("c")) {
                    return slotsJson.getString("c");
                }
            }
        } catch (Exception e) {
        }
        // Missing slot objects, missing keys and wrong types all end here with the empty-string
        // result, so callers casting to Integer or Boolean must expect a String.
        return result;
    }
}
