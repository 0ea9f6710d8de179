/*
 * Checks SplashAdView over a plain container. The splash fetches its ad and loads the HTML into an
 * AdWebView, its first child. Once the page finishes, it stays in the container until
 * DISPLAY_TIME_MS of main-looper time has passed, and then calls the dismiss listener once. With
 * empty ads data, the listener is called without any display time.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServerStandIn;

/** A splash: new SplashAdView(activity, container, appId, listener) over the app's start screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
  /**
   * An array so the listener lambda can count dismissals. Each test expects exactly one by its
   * end.
   */
  private final int[] dismissed = {0};
  private Activity activity;
  private FrameLayout container;

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
    TestSupport.phone(RuntimeEnvironment.getApplication());
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    container = new FrameLayout(activity);
    activity.setContentView(container);
  }

  private SplashAdView splash() {
    return new SplashAdView(activity, container, "demoapp", () -> dismissed[0]++);
  }

  @Test
  public void shownThenDismissedAfterTheDisplayTime() throws Exception {
    SplashAdView splash = splash();
    TestSupport.waitFor("splash ad", () -> splash.getChildCount() > 0);
    AdWebView web = (AdWebView) splash.getChildAt(0);
    assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Demo splash"));
    shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
    assertSame(container, splash.getParent());
    TestSupport.waitFor("impression", () -> TestSupport.requested("/track/imp?ad=s1"));
    assertEquals(0, dismissed[0]);
    // The count is still 0 before this step. Moving the looper clock by DISPLAY_TIME_MS makes the
    // listener fire exactly once.
    ShadowLooper.idleMainLooper(SplashAdView.DISPLAY_TIME_MS, TimeUnit.MILLISECONDS);
    assertEquals(1, dismissed[0]);
  }

  @Test
  public void noAdDismissesAtOnce() throws Exception {
    // Ads data with no slots, so the splash gets no ad. finally stops this server even if the wait
    // times out.
    AdServerStandIn empty = TestSupport.standInWith("{\"config\":{},\"ads\":{}}");
    try {
      splash();
      TestSupport.waitFor("dismiss", () -> dismissed[0] == 1);
    } finally {
      empty.stop();
    }
  }
}
