/*
 * Checks the SDK's first start from an ad object. Creating an AdView or a VideoAd posts device,
 * app and location data to get.php and fetches the day's config from config.php. That config is
 * saved as Altavel/config.cfg in the files dir, with the day of year stored in preferences. A
 * config stored the same day is not fetched again, and with no reachable server the defaults stay.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServerStandIn;

/** An ad object starts the SDK: device, app and location info, and the daily config. */
@RunWith(RobolectricTestRunner.class)
public class StartUpConfigTest {
  private Application app;

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
    app = RuntimeEnvironment.getApplication();
    TestSupport.phone(app);
  }

  @Test
  public void startUpSendsDeviceAppAndGeoAndStoresTheDailyConfig() throws Exception {
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLongitude(116.4);
    location.setLatitude(39.9);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    // A GPS fix at longitude 116.4 is set as the last known location, so the request's geo part
    // can be checked.
    shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    activity.setContentView(new AdView(activity, "demoapp"));

    TestSupport.waitFor("get.php", () -> TestSupport.requested("/phone/get.php"));
    String line = null;
    // Keeps the last POST to get.php in case several were sent. Its JSON body starts at the first
    // brace of the logged line.
    for (String request : TestSupport.server().requests()) {
      if (request.startsWith("POST /phone/get.php")) {
        line = request;
      }
    }
    JSONObject json = new JSONObject(line.substring(line.indexOf('{')));
    assertEquals("banner", json.getString("slotid"));
    assertEquals(DeviceInfo.getDeviceId(app), json.getJSONObject("device").getString("did"));
    // Uses contains, not equals: the ime field only has to include the device id that phone() set.
    assertTrue(json.getJSONObject("device").getString("ime").contains("861234567890123"));
    assertEquals(app.getPackageName(), json.getJSONObject("app").getString("pkg"));
    assertEquals(116.4, json.getJSONObject("geo").getDouble("lgd"), 0.001);

    File config = new File(app.getFilesDir(), "Altavel/config.cfg");
    TestSupport.waitFor("config.cfg", config::isFile);
    assertTrue(TestSupport.requested("/phone/config.php?c=wzhl&appid=demoapp"));
    // 30 is the served value. Without a config the default is 20, as the last test shows.
    assertEquals(30, ConfigManager.getConfigValue("banner", "intervaltime"));
    // This stored day is what makes the next loadConfig skip the fetch.
    assertEquals(DeviceInfo.getDayOfYear(), app.getSharedPreferences("Altavel", 0).getInt("config_time", 0));

    // The stored config of today is used as it is: no second fetch
    TestSupport.server().clearRequests();
    ConfigManager.loadConfig(app, "demoapp");
    // A fetch would happen in the background and its absence cannot be polled for, so a fixed
    // pause is used.
    Thread.sleep(200);
    assertFalse(TestSupport.requested("/phone/config.php"));
  }

  @Test
  public void aVideoAdStartsTheSdkToo() throws Exception {
    new VideoAd(app, "demoapp");
    TestSupport.waitFor("config.cfg", () -> new File(app.getFilesDir(), "Altavel/config.cfg").isFile());
    assertTrue(TestSupport.requested("/phone/config.php?c=wzhl&appid=demoapp"));
  }

  @Test
  public void unreachableServerLeavesTheDefaults() throws Exception {
    // Starting on port 0 and stopping at once leaves a port where nothing listens. With the proxy
    // pointed there, every request fails.
    AdServerStandIn closed = new AdServerStandIn(java.nio.file.Paths.get("stubs/adserver/ads.json")).start(0);
    closed.stop();
    TestSupport.proxyTo(closed);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    activity.setContentView(new AdView(activity, "demoapp"));
    // Gives the failed requests time to return, then runs whatever they posted to the main looper.
    Thread.sleep(500);
    shadowOf(android.os.Looper.getMainLooper()).idle();

    assertFalse(new File(app.getFilesDir(), "Altavel/config.cfg").exists());
    assertEquals(20, ConfigManager.getConfigValue("banner", "intervaltime"));
    assertEquals("wzhl", ConfigManager.getConfigValue("", "c"));
  }
}
