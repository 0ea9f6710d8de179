/*
 * Exercises APK downloads from the ad's tap to the install offer, using the test server. A tap on
 * an .apk URL in AdWebClient creates an unfinished download record and queues DownloadService
 * starts. feed replays each queued start on one shared ServiceController, so one service instance
 * and its state carry across commands. The tests then check the file on disk, the record's status,
 * the download-success requests and the install notification. They also cover how
 * UnfinishedCheckTask and a failing server leave records.
 */
package com.altavel.adsdk;

import static com.altavel.adsdk.TestSupport.requested;
import static com.altavel.adsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.altavel.adsdk.net.HttpResult;
import com.altavel.adsdk.net.ResponseCallback;
import com.altavel.adsdk.utils.Base64Helper;
import com.altavel.adsdk.utils.DownloadHelper;
import com.altavel.adsdk.utils.DownloadRecord;
import com.altavel.adsdk.utils.DownloadRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** An .apk tap downloads the APK and offers to install it; unfinished downloads resume. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
  static final String APK = "http://api.adserver.example/apk/demo.apk";
  /**
   * Built from the first started-service intent and then reused. Each setUp resets it to null, so
   * a test never drives a service built by the one before.
   */
  static ServiceController<DownloadService> service;
  private Application app;

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
    service = null;
    app = RuntimeEnvironment.getApplication();
    TestSupport.phone(app);
  }

  /** Starts each intent sent to DownloadService on the one service, as Android would; true once a cmd one came. */
  static boolean feed(Application app, String cmd) {
    boolean seen = false;
    // Drains Robolectric's queue of started services, polling again after each start. A start
    // queued during startCommand is therefore handled in the same pass.
    for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
      if (service == null) {
        service = Robolectric.buildService(DownloadService.class, i).create();
      }
      service.withIntent(i).startCommand(0, 1);
      // The |= keeps one match anywhere in the batch. For example, a batch of "b" then "c" returns
      // true when asked for "c", although "b" was also started.
      seen |= cmd.equals(i.getStringExtra("cmd"));
    }
    return seen;
  }

  static void runCommand(Application app, String cmd) throws InterruptedException {
    // waitFor idles the main looper between polls, so a start that is queued later, after an HTTP
    // answer, is still fed. It fails after ten seconds.
    waitFor("DownloadService " + cmd, () -> feed(app, cmd));
  }

  /** The stand-in's banner ad for the demo app, asked for as the banner does. */
  static AdEntity apkBanner() throws InterruptedException {
    AdEntity[] got = new AdEntity[1];
    // Asks at most twice. An answer left from an earlier test can deliver a different ad first, so
    // the request repeats until the landing page is the APK URL. The assertion below fails if both
    // tries missed.
    for (int i = 0; i < 2 && (got[0] == null || !APK.equals(got[0].landingPage)); i++) {
      // Cleared before each request, so the waitFor below waits for this request's answer and not
      // the previous one's.
      got[0] = null;
      AdManager.requestAd("demo-app", "banner", 257, new ResponseCallback() {
        @Override public void onResult(Object result) {
          // The result's content is already an AdEntity. onError does nothing, so a failed request
          // shows up as the waitFor timeout.
          got[0] = (AdEntity) ((HttpResult) result).content;
        }
        @Override public void onError(Object error) {
        }
      });
      waitFor("banner ad", () -> got[0] != null);
    }
    assertEquals(APK, got[0].landingPage);
    return got[0];
  }

  /** The intent of a posted notification that matches, or null. */
  static Intent notified(Application app, Predicate<Intent> wanted) {
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    for (Notification n : shadowOf(nm).getAllNotifications()) {
      // Notifications without a contentIntent are skipped. For the rest, the shadow returns the
      // intent the PendingIntent was built from.
      Intent intent = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
      if (intent != null && wanted.test(intent)) {
        return intent;
      }
    }
    return null;
  }

  /**
   * Creates a record directly, without a tap. The single success URL is wrapped in a list and
   * Base64-encoded into downSuccUrls, and the returned id identifies the record.
   */
  static long record(Application app, String url, String downSucc) {
    DownloadRequest request = new DownloadRequest();
    request.landingPage = url;
    request.downSuccUrls = Base64Helper.encode(new ArrayList<>(Arrays.asList(downSucc)));
    return DownloadHelper.download(app, request);
  }

  @Test
  public void bannerApkTapDownloadsAndOffersInstall() throws Exception {
    AdWebClient client = new AdWebClient(app);
    client.adEntity = apkBanner();
    // Starting a page load with the APK URL is what creates the download record read on the next
    // line.
    client.onPageStarted(new WebView(app), APK, null);
    DownloadRecord record = DownloadHelper.getUnfinishedRecords(app).get(0);
    assertEquals(APK, record.url);

    // Waits until the service has run a "b" start and then a "c" start. Only after both is the
    // file complete and the record's status 1.
    runCommand(app, "b");
    runCommand(app, "c");
    File apk = new File(DownloadHelper.getDownloadDir(app), record.fileName);
    // Compares the whole file text with the body served for the demo APK, so a partial write fails
    // here.
    assertEquals("PK demo apk", new String(Files.readAllBytes(apk.toPath())));
    assertEquals(1, DownloadHelper.getRecord(app, record.id).status);
    waitFor("download-success URLs", () -> requested("/track/downsucc?ad=b2"));
    // The install offer is a notification whose content intent views the downloaded file as an
    // APK, by MIME type.
    waitFor("'tap to install' notification", () -> notified(app, i -> Intent.ACTION_VIEW.equals(i.getAction())
        && ("file://" + apk.getPath()).equals(i.getDataString())
        && "application/vnd.android.package-archive".equals(i.getType())) != null);
  }

  @Test
  public void unfinishedRecordsAreFetchedAgainOrHandedOverWhenOnDisk() throws Exception {
    long again = record(app, APK, "http://api.adserver.example/track/downsucc?ad=again");
    String diskUrl = "http://api.adserver.example/apk/ondisk.apk";
    long onDisk = record(app, diskUrl, "http://api.adserver.example/track/downsucc?ad=disk");
    File dir = DownloadHelper.getDownloadDir(app);
    dir.mkdirs();
    // The name comes from getFileName, so it matches the one the SDK derives from the URL and the
    // check finds this file already on disk.
    Files.write(new File(dir, DownloadHelper.getFileName(diskUrl)).toPath(), "PK".getBytes());
    // Built without an intent so UnfinishedCheckTask has a service instance to work with. feed
    // later reuses it for the queued "c" start.
    service = Robolectric.buildService(DownloadService.class).create();

    // Runs synchronously. The record whose file exists reaches status 1 at once, while the other
    // reaches it only after the "c" command has run.
    new UnfinishedCheckTask(service.get()).run();
    assertEquals(1, DownloadHelper.getRecord(app, onDisk).status);
    runCommand(app, "c");
    assertEquals(1, DownloadHelper.getRecord(app, again).status);
    waitFor("both download-success URLs", () -> requested("downsucc?ad=again") && requested("downsucc?ad=disk"));
    // Proves the on-disk APK was handed over without being downloaded again.
    assertFalse(requested("/apk/ondisk.apk"));
  }

  @Test
  public void serverErrorLeavesTheRecordUnfinished() throws Exception {
    String missing = "http://api.adserver.example/apk/missing.apk";
    long id = record(app, missing, "http://api.adserver.example/track/downsucc?ad=missing");
    standin.AdServerStandIn server = TestSupport.server();
    // Queues a "b" start with the record id. runCommand then builds the service from it and runs
    // it.
    DownloadService.sendCommand(app, "b", id);
    runCommand(app, "b");
    // Six requests for the missing APK are the first try plus five retries. The wait ends only
    // when the count is exactly 6.
    waitFor("the first try and 5 retries", () -> server.requests().stream()
        .filter(r -> r.contains("/apk/missing.apk")).count() == 6);
    // A pause so that any further retry or follow-up start would have time to appear before the
    // checks below.
    Thread.sleep(300);
    assertNull(shadowOf(app).getNextStartedService());
    assertEquals(0, DownloadHelper.getRecord(app, id).status);
    assertEquals("", service.get().getDownloadedPath(DownloadHelper.getFileName(missing), app));
    assertTrue(requested("/apk/missing.apk"));
  }
}
