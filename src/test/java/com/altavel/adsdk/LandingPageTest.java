/*
 * Opens AdActivity directly with the extras that AdNotifier and AdWebClient pass, and checks its
 * web view and chrome client. page() supplies a landing URL and a click-tracking list. rootLayout
 * holds the web view as its first child, and the close button after CLOSE_DELAY_MS of main-looper
 * time. Link handling is driven by calling the page's WebViewClient by hand, and started services,
 * activities, toasts and dialogs are read back from Robolectric shadows.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavel.adsdk.utils.DownloadHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** AdActivity opened as AdNotifier and AdWebClient open it. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
  private static final String PAGE = "http://landing.example/page";
  private Application app;

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
    app = RuntimeEnvironment.getApplication();
  }

  private AdActivity open(Intent intent) {
    return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
  }

  private Intent page() {
    Intent intent = new Intent(app, AdActivity.class);
    intent.putExtra("url", PAGE);
    // The track extra is an ArrayList of URLs that the activity requests on opening. The click
    // assertion waits for that request.
    intent.putExtra("track", new ArrayList<>(Arrays.asList("http://api.adserver.example/track/click?ad=lp")));
    return intent;
  }

  private static WebView webView(AdActivity activity) {
    return (WebView) activity.rootLayout.getChildAt(0);
  }

  @Test
  public void opensThePageSendsClicksAndClosesOnlyAfterTheDelay() throws Exception {
    AdActivity activity = open(page());
    assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
    TestSupport.waitFor("click track", () -> TestSupport.requested("/track/click?ad=lp"));

    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    // Back does nothing before the delay. Advancing the main looper by exactly CLOSE_DELAY_MS puts
    // the close button into rootLayout.
    ShadowLooper.idleMainLooper(AdActivity.CLOSE_DELAY_MS, TimeUnit.MILLISECONDS);
    assertSame(activity.rootLayout, activity.closeButton.getParent());
    activity.closeButton.performClick();
    assertTrue(activity.isFinishing());

    // A second activity. Once its delay has passed, back alone finishes it.
    AdActivity second = open(page());
    ShadowLooper.idleMainLooper(AdActivity.CLOSE_DELAY_MS, TimeUnit.MILLISECONDS);
    second.onBackPressed();
    assertTrue(second.isFinishing());
  }

  @Test
  public void linksOfThePage() throws Exception {
    AdActivity activity = open(page());
    WebView view = webView(activity);
    WebViewClient client = shadowOf(view).getWebViewClient();

    // Ordinary http links load in the same web view and are reported as handled.
    assertTrue(client.shouldOverrideUrlLoading(view, "http://landing.example/next"));
    assertEquals("http://landing.example/next", shadowOf(view).getLastLoadedUrl());

    // An .apk link becomes a download record and a "b" start of DownloadService carrying that
    // record's id, and a toast is shown.
    client.shouldOverrideUrlLoading(view, "http://api.adserver.example/apk/demo.apk");
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals("b", service.getStringExtra("cmd"));
    assertEquals("http://api.adserver.example/apk/demo.apk",
        DownloadHelper.getRecord(app, service.getLongExtra("id", -1)).url);
    assertEquals("正在下载中...请稍候!", ShadowToast.getTextOfLatestToast());

    // tel: and sms: links go out as ACTION_VIEW intents with the same data, and the activity stays
    // open.
    for (String url : new String[] {"tel:10086", "sms:10086"}) {
      client.shouldOverrideUrlLoading(view, url);
      Intent started = shadowOf(app).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, started.getAction());
      assertEquals(url, started.getDataString());
    }
    assertFalse(activity.isFinishing());
    // A market: link goes out the same way but also finishes the activity.
    client.shouldOverrideUrlLoading(view, "market://details?id=com.example.demo");
    assertEquals("market://details?id=com.example.demo", shadowOf(app).getNextStartedActivity().getDataString());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void alertAndGeolocationPrompt() {
    AdActivity activity = open(page());
    WebView view = webView(activity);
    // The JsResult callback is empty. Only the dialog's message is checked.
    shadowOf(view).getWebChromeClient().onJsAlert(view, PAGE, "你好", new JsResult(r -> { }));
    assertEquals("你好", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

    boolean[] allowed = {false};
    // The callback records the allow flag. The main looper is idled after the positive click, so
    // any work the click posts has run before the check.
    shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://landing.example",
        (origin, allow, retain) -> allowed[0] = allow);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(allowed[0]);
  }

  @Test
  public void actionBStartsThatDownload() {
    Intent intent = new Intent(app, AdActivity.class);
    intent.putExtra("action", "b");
    // With action "b" and an id, the activity forwards the id to DownloadService as a "b" start
    // and finishes, without loading any page.
    intent.putExtra("id", 42L);
    AdActivity activity = open(intent);
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
    assertEquals("b", service.getStringExtra("cmd"));
    assertEquals(42L, service.getLongExtra("id", -1));
    assertTrue(activity.isFinishing());
  }
}
