/*
 * Tests InterstitialAd loading and showing against ad data chosen per test. serve starts a fresh
 * server holding only the wanted interstitial from the shared ads file and attaches a listener
 * that records callbacks in order. Tests then fire the front web view's page-finished callback by
 * hand and build the InterstitialAdActivity that the ad started. The tests cover sizing in
 * portrait and landscape, the Mi path set through AltavelConfig's ids, and failures and repeated
 * loads on empty data.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServerStandIn;

/** An interstitial: new InterstitialAd(activity, appId), then load and show. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
  /**
   * Listener callbacks in arrival order, as "ready", "close" or "failed:" plus the message. Tests
   * assert by index.
   */
  private final List<String> events = new ArrayList<>();
  private AdServerStandIn standIn;
  private Activity activity;
  private InterstitialAd ad;

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
    TestSupport.phone(RuntimeEnvironment.getApplication());
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @After
  public void tearDown() {
    // Every test calls serve, which starts its own server, so it is stopped here. The next reset
    // repoints the proxy at the shared server.
    standIn.stop();
  }

  /** A stand-in serving only the index-th interstitial of the shared data (none for -1), and the ad object. */
  private void serve(int index) throws Exception {
    JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/adserver/ads.json")), StandardCharsets.UTF_8));
    JSONObject ads = data.getJSONObject("ads");
    // Replaces the interst array with a one-element array holding the chosen entry, or with an
    // empty array for -1. For example, serve(1) keeps only the second interstitial.
    ads.put("interst", index < 0 ? new JSONArray() : new JSONArray().put(ads.getJSONArray("interst").get(index)));
    standIn = TestSupport.standInWith(data.toString());
    ad = new InterstitialAd(activity, "demoapp");
    ad.setInterstitialAdListener(new InterstitialAdListener() {
      public void onInterstitialAdReady() { events.add("ready"); }
      public void onInterstitialAdClose() { events.add("close"); }
      public void onInterstitialAdFailed(String msg) { events.add("failed:" + msg); }
    });
  }

  private boolean requested(String fragment) {
    return standIn.requests().stream().anyMatch(line -> line.contains(fragment));
  }

  private void pageFinished() {
    // The ready callback comes only after this page-finished call. Tests make the call themselves
    // once the HTML is in the front web view.
    shadowOf(ad.frontWebView).getWebViewClient().onPageFinished(ad.frontWebView, "about:blank");
  }

  private InterstitialAdActivity shown() {
    // Builds the activity that showAd started from the host activity, which moves the web view
    // into that activity's window.
    return Robolectric.buildActivity(InterstitialAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
  }

  @Test
  public void readyThenShownSizedAndClosed() throws Exception {
    serve(0);
    ad.loadAd();
    TestSupport.waitFor("interstitial ad", () -> ad.frontWebView != null);
    assertTrue(shadowOf(ad.frontWebView).getLastLoadDataWithBaseURL().data.contains("Demo interstitial"));
    pageFinished();
    assertEquals("ready", events.get(0));

    ad.showAd();
    InterstitialAdActivity page = shown();
    // The same web view instance now sits in the interstitial's window.
    assertSame(page.getWindow().getDecorView(), ad.frontWebView.getRootView());
    ViewGroup.LayoutParams params = ad.frontWebView.getLayoutParams();
    float density = activity.getResources().getDisplayMetrics().density;
    // Portrait size is 300 by 250 dp. At a density of 1.5, that gives 450 by 375 pixels.
    assertEquals((int) (300 * density), params.width);
    assertEquals((int) (250 * density), params.height);
    TestSupport.waitFor("impression", () -> requested("/track/imp?ad=i1"));
    ViewGroup layout = (ViewGroup) ad.frontWebView.getParent();
    // Child 1 of the web view's parent is the close button. Clicking it fires the close callback
    // and finishes the activity.
    layout.getChildAt(1).performClick();
    assertEquals("close", events.get(1));
    assertTrue(page.isFinishing());

    RuntimeEnvironment.setQualifiers("land");
    ad.showAd();
    shown();
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    // In landscape, the width is the shorter screen side minus 55 px and the height keeps the
    // 300:250 ratio. For a 480 px side, that is 425 wide and (int) (250 * 425 / 300f) = 354 high.
    int side = Math.min(metrics.widthPixels, metrics.heightPixels) - 55;
    assertEquals(side, ad.frontWebView.getLayoutParams().width);
    assertEquals((int) (250 * (side / 300f)), ad.frontWebView.getLayoutParams().height);
  }

  @Test
  public void showBeforeLoadedShowsItOnceLoaded() throws Exception {
    serve(0);
    ad.showAd();
    TestSupport.waitFor("interstitial ad", () -> ad.frontWebView != null);
    // Nothing starts before the page finishes. The pending show then starts the activity itself,
    // without a second showAd.
    assertNull(shadowOf(activity).getNextStartedActivity());
    pageFinished();
    assertSame(shown().getWindow().getDecorView(), ad.frontWebView.getRootView());
    TestSupport.waitFor("impression", () -> requested("/track/imp?ad=i1"));
  }

  @Test
  public void gotomiGoesThroughTheMiStandIn() throws Exception {
    serve(1);
    // With both Mi ids set, the second interstitial goes the Mi way. No front web view is made,
    // isMiAdLoaded marks readiness, and showing clears the flag.
    AltavelConfig.setMiAppId("mi-app");
    AltavelConfig.setMiInterst("mi-interst");
    ad.loadAd();
    TestSupport.waitFor("Mi ready", () -> events.contains("ready"));
    assertTrue(InterstitialAd.isMiAdLoaded);
    assertNull(ad.frontWebView);
    ad.showAd();
    assertFalse(InterstitialAd.isMiAdLoaded);

    // Without an app id, the next load fails with the MISSING_IDS message as the second event.
    AltavelConfig.setMiAppId(null);
    ad.loadAd();
    TestSupport.waitFor("Mi failure", () -> events.size() == 2);
    assertEquals("failed:Mi Ad MISSING_IDS", events.get(1));
  }

  @Test
  public void noAdFailsWithItsMessageAndALoadInFlightIsNotRepeated() throws Exception {
    serve(-1);
    ad.loadAd();
    // The second call comes while the first is in flight and sends nothing. Clearing
    // interstLastUpdate lets the third ask again, which gives two get.php requests and two
    // failures.
    ad.loadAd();
    AdManager.interstLastUpdate = 0L;
    ad.loadAd();
    TestSupport.waitFor("failures", () -> events.size() == 2);
    assertEquals("failed:no ad for slot interst", events.get(0));
    assertEquals(2, standIn.requests().stream().filter(line -> line.contains("/phone/get.php")).count());
  }
}
