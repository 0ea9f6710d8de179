/*
 * Robolectric tests of the banner AdView against a local test ad server set up through
 * TestSupport. Each test builds an activity, attaches an AdView whose listener records show, click
 * and failed events, and waits for answers that arrive on background threads. The tests cover the
 * front-to-back view swap on refresh, click tracking, the landing-page and APK service intents,
 * and the failure callback for an empty slot.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServerStandIn;

/** An app adds new AdView(activity, appId) to its layout. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
  /**
   * Callbacks in arrival order; the first test expects "show" at index 0.
   */
  private final List<String> events = new ArrayList<>();
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
    TestSupport.phone(RuntimeEnvironment.getApplication());
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    controller.windowFocusChanged(true);
    activity = controller.get();
  }

  /**
   * onAdLoaded and onAdClose stay empty because no test checks them.
   */
  private AdView banner() {
    AdView adView = new AdView(activity, "demoapp");
    adView.setAdListener(new AdCallback() {
      public void onAdLoaded() {}
      public void onAdShow() { events.add("show"); }
      public void onAdClick() { events.add("click"); }
      public void onAdClose() {}
      public void onAdFailed() { events.add("failed"); }
    });
    activity.setContentView(adView);
    return adView;
  }

  /**
   * Robolectric doesn't render pages, so tests finish a page by calling the WebViewClient by hand.
   */
  private static void pageFinished(AdWebView view) {
    shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
  }

  @Test
  public void showsTheAdThenRefreshesIntoTheBackViewAndSwitches() throws Exception {
    AdView adView = banner();
    // The ad's answer comes back on a pool thread and is posted to the main looper, so the test
    // waits rather than asserting at once.
    TestSupport.waitFor("banner ad", () -> adView.frontWebView != null);
    AdWebView front = adView.frontWebView;
    assertTrue(shadowOf(front).getLastLoadDataWithBaseURL().data.contains("Demo banner"));
    TestSupport.waitFor("impression", () -> TestSupport.requested("/track/imp?ad=b"));
    assertEquals("show", events.get(0));
    pageFinished(front);
    // After the page finishes, the front view is still the only child.
    assertSame(front, adView.getChildAt(0));

    // Cleared so the impression check below sees only the refresh's request.
    TestSupport.server().clearRequests();
    // Moves the main looper's clock on by the refresh interval, in seconds, so the scheduled
    // refresh fires.
    ShadowLooper.idleMainLooper(adView.requestInterval, TimeUnit.SECONDS);
    TestSupport.waitFor("next banner ad", () -> adView.backWebView != null);
    AdWebView back = adView.backWebView;
    assertNotSame(front, back);
    TestSupport.waitFor("impression", () -> TestSupport.requested("/track/imp?ad=b"));
    pageFinished(back);
    // Advances a second of looper time, then checks that the back view became the front and the
    // old one was removed.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertSame(back, adView.frontWebView);
    assertEquals(1, adView.getChildCount());
    assertSame(back, adView.getChildAt(0));
  }

  @Test
  public void aTapSendsTheClicksAndOpensTheLandingPage() throws Exception {
    AdView adView = banner();
    TestSupport.waitFor("banner ad", () -> adView.frontWebView != null);
    AdWebView front = adView.frontWebView;
    pageFinished(front);
    // An ACTION_UP at (5, 5) counts as a tap on the ad.
    front.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
    assertTrue(events.contains("click"));

    // A new page starting in the ad's view is expected to open AdActivity with the URL as its
    // "url" extra.
    shadowOf(front).getWebViewClient().onPageStarted(front, "http://landing.example/page", null);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("http://landing.example/page", started.getStringExtra("url"));
    // A redirect starts another page of the same ad, before the looper runs the banner's refresh: no second click
    shadowOf(front).getWebViewClient().onPageStarted(front, "http://landing.example/page2", null);
    TestSupport.waitFor("click track", () -> TestSupport.requested("/track/click?ad=b"));
    // Leaves time for a second click track to arrive before the count, which must stay at 1.
    Thread.sleep(300);
    assertEquals(1, TestSupport.server().requests().stream().filter(r -> r.contains("/track/click?ad=b")).count());

    // An .apk URL is expected to start a service whose "cmd" extra is "b".
    shadowOf(front).getWebViewClient().onPageStarted(front, "http://api.adserver.example/apk/demo.apk", null);
    List<String> commands = new ArrayList<>();
    // Drains every started service, since other commands may come before "b".
    for (Intent s; (s = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
      commands.add(s.getStringExtra("cmd"));
    }
    assertTrue(commands.contains("b"));
  }

  @Test
  public void aSlotWithoutAdsTellsTheListener() throws Exception {
    // The server answers with an empty ads object.
    AdServerStandIn empty = TestSupport.standInWith("{\"config\":{},\"ads\":{}}");
    try {
      banner();
      TestSupport.waitFor("failure", () -> events.contains("failed"));
    } finally {
      // Stopped in finally, so the server doesn't outlive a failed assertion.
      empty.stop();
    }
  }
}
