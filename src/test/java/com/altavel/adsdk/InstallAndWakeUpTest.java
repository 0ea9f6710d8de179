/*
 * Covers what follows an ad app's install and the SDK's periodic wake-up. PackageReceiver is
 * driven directly, either with a package-added broadcast or with the start-up action. The start-up
 * action schedules the next alarm and, unless the nr mark is set, queues an "a" start, which
 * DownloadJobsTest.feed runs on the shared service. Notification ads are then read back through
 * their content intents. The demo app is registered with the shadow package manager, and the
 * tracking and stay requests are checked in the test server's log.
 */
package com.altavel.adsdk;

import static com.altavel.adsdk.DownloadJobsTest.APK;
import static com.altavel.adsdk.DownloadJobsTest.feed;
import static com.altavel.adsdk.DownloadJobsTest.notified;
import static com.altavel.adsdk.DownloadJobsTest.runCommand;
import static com.altavel.adsdk.TestSupport.requested;
import static com.altavel.adsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;

import com.altavel.adsdk.utils.DownloadHelper;
import com.altavel.adsdk.utils.DownloadRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import standin.AdServerStandIn;

/** An installed ad app is reported, announced and opened; the 15-minute wake-up. */
@RunWith(RobolectricTestRunner.class)
public class InstallAndWakeUpTest {
  /**
   * Package of the app behind the demo APK ad. Both the package-added broadcast and the open-app
   * notification name it.
   */
  private static final String DEMO = "com.example.demo";
  private static final String LANDING = "http://api.adserver.example/landing/demo.html";
  private Application app;

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
    // The helpers borrowed from DownloadJobsTest reuse its static service, so it is cleared here
    // as well.
    DownloadJobsTest.service = null;
    app = RuntimeEnvironment.getApplication();
    TestSupport.phone(app);
  }

  /** The demo app on the phone, with a launcher activity. */
  private void installDemoApp() {
    // Registers MainActivity under a MAIN/LAUNCHER filter so a launch intent for the package
    // resolves to it, as the opened-activity assertion expects.
    ComponentName main = new ComponentName(DEMO, DEMO + ".MainActivity");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
  }

  private ScheduledAlarm startUp() {
    // Sends the start-up action straight to the receiver, then returns the alarm it scheduled, or
    // null if there is none.
    new PackageReceiver().onReceive(app, new Intent("altavel_action_start_up"));
    AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    return shadowOf(am).getNextScheduledAlarm();
  }

  @Test
  public void installedAdAppIsReportedAnnouncedAndOpened() throws Exception {
    // The returned record id ties the later install back to this ad's tracking URLs.
    long id = AdWebClient.startDownload(app, DownloadJobsTest.apkBanner());
    installDemoApp();

    // The broadcast leads to a "d" start. After it runs, the record's status is 2 and the install
    // URLs are requested.
    new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + DEMO)));
    runCommand(app, "d");
    assertEquals(2, DownloadHelper.getRecord(app, id).status);
    waitFor("install URLs", () -> requested("/track/installsucc?ad=b2"));
    waitFor("'tap to open' notification", () -> notified(app,
        i -> i.getComponent() != null && DEMO.equals(i.getComponent().getPackageName())
        && Intent.ACTION_MAIN.equals(i.getAction())) != null);
    // The installed app is also launched, so the next started activity is its MainActivity.
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(DEMO + ".MainActivity", opened.getComponent().getClassName());
    waitFor("active URLs", () -> requested("/track/appactive?ad=b2"));
    // The broadcast woke the SDK up too: its stay report is awaited here, or it may reach the next test
    waitFor("stay report", () -> requested("/phone/stay.php"));
  }

  @Test
  public void wakeUpShowsNotifyAdsReportsStayOncePerDayAndResumesDownloads() throws Exception {
    AdServerStandIn server = TestSupport.server();
    installDemoApp();
    // A record for the demo app, marked installed. It gives the wake-up a package to report,
    // checked as pkg= in the stay request.
    DownloadRequest installed = new DownloadRequest();
    installed.landingPage = APK;
    installed.pkg = DEMO;
    DownloadHelper.markInstalled(app, DownloadHelper.download(app, installed));
    // The added query gives a different URL, so this record stays unfinished until a wake-up
    // resumes it.
    String resumeUrl = APK + "?resume=1";
    DownloadRequest unfinished = new DownloadRequest();
    unfinished.landingPage = resumeUrl;
    long resumeId = DownloadHelper.download(app, unfinished);
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    // The stand-in serves the four acts in turn; an answer still in flight from an earlier test may take one
    // turn, so wake up until each act has been seen, at most twice round.
    List<Predicate<Intent>> acts = new ArrayList<>(Arrays.asList(
        i -> new ComponentName(app, AdActivity.class).equals(i.getComponent())
            && LANDING.equals(i.getStringExtra("url")) && i.hasExtra("track"),
        i -> new ComponentName(app, AdActivity.class).equals(i.getComponent())
            && "b".equals(i.getStringExtra("action")) && i.getLongExtra("id", 0) > 0,
        i -> i.getComponent() != null && DEMO.equals(i.getComponent().getPackageName()),
        i -> Intent.ACTION_VIEW.equals(i.getAction()) && i.getComponent() == null
            && LANDING.equals(i.getDataString())));
    // Allows at most eight rounds: four acts, each with two chances. Every round checks the
    // rescheduled alarm, runs the "a" command, takes the notification ad it posted, and drops
    // every act that the notification matches.
    for (int k = 0; k < 8 && !acts.isEmpty(); k++) {
      ScheduledAlarm alarm = startUp();
      assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
      // The next wake-up is 15 * 60 * 1000 = 900000 ms after the current elapsed time.
      assertEquals(SystemClock.elapsedRealtime() + 15 * 60 * 1000L, alarm.getTriggerAtMs());
      assertEquals("altavel_action_start_up", shadowOf(alarm.operation).getSavedIntent().getAction());
      runCommand(app, "a");
      Intent[] shown = new Intent[1];
      // Skips APK install notifications, so only the notification ad is taken. The assignment
      // inside the lambda keeps the match for removeIf.
      waitFor("notification ad " + k, () -> (shown[0] = notified(app,
          i -> !"application/vnd.android.package-archive".equals(i.getType()))) != null);
      acts.removeIf(act -> act.test(shown[0]));
      // Cleared so the next round cannot pick up this round's notification.
      nm.cancelAll();
    }
    assertTrue("notification ads not shown for " + acts.size() + " acts", acts.isEmpty());

    // feed runs on every poll because the "c" start may be queued only after some polls have
    // passed.
    waitFor("unfinished download resumed", () -> {
      feed(app, "c");
      return DownloadHelper.getRecord(app, resumeId).status == 1;
    });
    waitFor("stay report", () -> requested("/phone/stay.php"));
    // Eight rounds may have run, yet exactly one stay request went out. It must carry the
    // installed package and del=0.
    assertEquals(1, server.requests().stream().filter(r -> r.contains("/phone/stay.php")).count());
    assertTrue(requested("pkg=" + DEMO) && requested("del=0"));
  }

  @Test
  public void openAppAdForAnAbsentAppIsStillPosted() throws Exception {
    // Ads data with a single notify ad for com.example.absent, a package never registered here.
    // Its notification must still be posted, found by its ticker text.
    AdServerStandIn absent = TestSupport.standInWith("{\"config\":{},\"ads\":{\"notify\":[{\"act\":3,"
        + "\"title\":\"Absent App\",\"txt\":\"Tap to open\",\"img\":\"\",\"adext\":{\"pkg\":\"com.example.absent\"}}]}}");
    try {
      startUp();
      runCommand(app, "a");
      NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
      waitFor("notification ad", () -> shadowOf(nm).getAllNotifications().stream()
          .anyMatch(n -> "Absent App".equals(String.valueOf(n.tickerText))));
    } finally {
      // Stopped in finally, so a timed-out wait does not leave this server running. The next reset
      // points the proxy back at the shared server.
      absent.stop();
    }
  }

  @Test
  public void noWakeUpCommandOnceNrIsMarked() throws Exception {
    // The config instance is created for this app before the mark is set.
    AltavelConfig.getInstance(app);
    AltavelConfig.markNr();
    // The alarm is still scheduled, but no service start follows.
    assertNotNull(startUp());
    assertNull(shadowOf(app).getNextStartedService());
  }
}
