package com.altavel.adsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import standin.AdServerStandIn;

/** The ad server stand-in behind the SDK's fixed addresses, and the SDK's static state reset between tests. */
final class TestSupport {
  private static AdServerStandIn server;

  static synchronized AdServerStandIn server() throws Exception {
    if (server == null) {
      server = new AdServerStandIn(Paths.get("stubs/adserver/ads.json")).start(0);
      Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
    proxyTo(server);
    return server;
  }

  /** A second stand-in serving the given ads data, with the proxy pointed at it; the caller stops it. */
  static AdServerStandIn standInWith(String adsJson) throws Exception {
    Path file = Files.createTempFile("ads", ".json");
    Files.write(file, adsJson.getBytes(StandardCharsets.UTF_8));
    AdServerStandIn standIn = new AdServerStandIn(file).start(0);
    proxyTo(standIn);
    return standIn;
  }

  /** Points the JVM's proxy settings, and so the SDK's fixed addresses, at a stand-in. */
  static void proxyTo(AdServerStandIn standIn) {
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
  }

  static void reset() throws Exception {
    server().clearRequests();
    AltavelConfig.instance = null;
    AltavelConfig.appContext = null;
    ConfigManager.configJson = null;
    LocationHelper.locationInfo = null;
    DeviceInfo.userAgent = "Mozilla/4.0 (#PKG#)";
    setStatic(AppInfo.class, "initialized", false);
    setStatic(LocationHelper.class, "locationLoaded", false);
    setStatic(com.altavel.adsdk.utils.ResourceHelper.class, "instance", null);
    AdManager.interstLastUpdate = 0L;
    InterstitialAd.isMiAdLoaded = false;
    AdActivity.canClose = false;
    DownloadService.downloadManager = null;
    DownloadService.downloadIds.clear();
  }

  static void setStatic(Class<?> type, String name, Object value) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  /** Idles the main looper until cond holds, as HTTP answers arrive from a background thread. */
  static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      if (cond.getAsBoolean()) {
        return;
      }
      Thread.sleep(20);
    }
    assertTrue("timed out waiting for " + what, cond.getAsBoolean());
  }

  static boolean requested(String fragment) {
    for (String line : server.requests()) {
      if (line.contains(fragment)) {
        return true;
      }
    }
    return false;
  }

  /** As a phone has: the permissions the SDK asks for granted and a device id. */
  static void phone(Application app) {
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(tm).setDeviceId("861234567890123");
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(wifi);
  }
}
