/*
 * Background service that runs four commands from its intents: "a" wakes the SDK, "b" starts a
 * download, "c" finishes one and "d" handles a package install. Downloads flow from "b", which
 * either handles a file already on disk or queues the URL with the shared static DownloadManager
 * and maps that download id to the record id. "c" later removes that mapping and handles the file:
 * download trackers are sent, the record is marked and a notifier is posted. Check tasks run on a
 * private HandlerThread, while notifiers are posted to the main looper. Only the wake-up's
 * "notify" request, with `what` 260, ends in onResult.
 */
package com.altavel.adsdk;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.altavel.adsdk.download.DownloadManager;
import com.altavel.adsdk.download.DownloadManagerBuilder;
import com.altavel.adsdk.download.DownloadRequestBuilder;
import com.altavel.adsdk.download.Priority;
import com.altavel.adsdk.net.HttpResult;
import com.altavel.adsdk.net.ResponseCallback;
import com.altavel.adsdk.utils.AdLogger;
import com.altavel.adsdk.utils.Base64Helper;
import com.altavel.adsdk.utils.DownloadHelper;
import com.altavel.adsdk.utils.DownloadRecord;

/**
 * The SDK's background work. Commands: "a" wake-up (stay reports, unfinished downloads, a notification ad),
 * "b" download record "id", "c" the download manager's download "id" is done, "d" package "pkg" installed.
 */
public class DownloadService extends Service implements ResponseCallback {
    NotificationManager notificationManager;
    /**
     * Built lazily on the first download that needs it, then shared by every service instance.
     */
    static DownloadManager downloadManager;
    /**
     * Maps the download manager's int id to the DownloadRecord id; "b" fills it and "c" removes
     * from it.
     */
    static Map<Integer, Long> downloadIds = new ConcurrentHashMap<Integer, Long>();

    /**
     * mainHandler carries the notifier runnables; workerHandler carries the check tasks on
     * workerThread.
     */
    private Handler mainHandler;
    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Starts the service with a "cmd" extra and a long "id" extra; the Bundle overload below
     * passes other extras, such as "pkg" for "d".
     */
    public static void sendCommand(Context context, String cmd, long id) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("cmd", cmd);
        intent.putExtra("id", id);
        context.startService(intent);
    }

    public static void sendCommand(Context context, String cmd, Bundle data) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("cmd", cmd);
        intent.putExtras(data);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AltavelConfig.getInstance(this);
        mainHandler = new Handler(Looper.getMainLooper());
        // The worker thread lives from onCreate to onDestroy, where quit stops its looper.
        workerThread = new HandlerThread("altavel_download_service");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        workerThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String cmd = intent.getStringExtra("cmd");
        AdLogger.log("DownloadService onStartCommand", cmd + " " + intent.getExtras());
        if ("a".equals(cmd)) {
            wakeUp();
        } else if ("b".equals(cmd)) {
            startDownload(intent.getLongExtra("id", -1L));
        } else if ("c".equals(cmd)) {
            // The id arrives as a long and is cast to the map's int key, so 7L looks up 7;
            // removing it means a second "c" for the same id finds nothing.
            Long recordId = downloadIds.remove((int) intent.getLongExtra("id", -1L));
            DownloadRecord record = recordId == null ? null : DownloadHelper.getRecord(this, recordId);
            if (record != null) {
                handleDownloadedFile(this, getDownloadedPath(record.fileName, this), record.fileName,
                        record.downloadTrackers, record.installTrackers, record.activeTrackers);
            }
        } else if ("d".equals(cmd)) {
            packageInstalled(intent.getStringExtra("pkg"));
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service for
        // this command.
        return START_NOT_STICKY;
    }

    private void wakeUp() {
        // A null config means the process is new, so the start-up data the request needs is
        // collected here again.
        if (ConfigManager.configJson == null) {
            // woken in a new process: the request needs what the SDK's start-up collects
            AppInfo.initAppInfo(this);
            DeviceInfo.collectDeviceInfo(this);
            ConfigManager.loadConfig(this, AltavelConfig.getAppId());
        }
        workerHandler.post(new StayCheckTask(this));
        workerHandler.post(new UnfinishedCheckTask(this));
        // Sent with `what` 260, which onResult checks before posting an AdNotifier.
        AdManager.requestAd(AltavelConfig.getAppId(), "notify", 260, this);
    }

    private void startDownload(long recordId) {
        DownloadRecord record = DownloadHelper.getRecord(this, recordId);
        if (record == null) {
            return;
        }
        String path = getDownloadedPath(record.fileName, this);
        // A finished file already on disk skips the download and goes straight to the downloaded
        // handling.
        if (!TextUtils.isEmpty(path)) {
            handleDownloadedFile(this, path, record.fileName, record.downloadTrackers, record.installTrackers,
                    record.activeTrackers);
            return;
        }
        if (downloadManager == null) {
            DownloadManagerBuilder managerBuilder = new DownloadManagerBuilder();
            managerBuilder.context = this;
            // Up to three downloads at once; each request gets 5 retries, a 5 s timeout, 1 s
            // between retries and HIGH priority.
            managerBuilder.threadPoolSize = 3;
            downloadManager = managerBuilder.build();
        }
        DownloadRequestBuilder requestBuilder = new DownloadRequestBuilder().setUrl(record.url);
        requestBuilder.context = this;
        requestBuilder.retryCount = 5;
        DownloadRequestBuilder timedBuilder = requestBuilder.setTimeout(5L, TimeUnit.SECONDS)
                .setRetryInterval(1L, TimeUnit.SECONDS);
        timedBuilder.priority = Priority.HIGH;
        int downloadId = downloadManager.add(timedBuilder.build());
        AdLogger.log("DownloadService download " + downloadId, record.toString());
        // The mapping is stored only after add returns the id; a "c" command for an unmapped id
        // does nothing.
        downloadIds.put(downloadId, record.id);
    }

    private void packageInstalled(String pkg) {
        DownloadRecord record = DownloadHelper.getRecordByPackage(this, pkg);
        if (record == null) {
            return;
        }
        // The record is marked installed before the install trackers, decoded from Base64, are
        // sent.
        DownloadHelper.markInstalled(this, record.id);
        AdWebClient.sendTracks(Base64Helper.decodeList(record.installTrackers));
        mainHandler.post(new InstalledNotifier(this, this, pkg, record.appname,
                getDownloadedPath(record.fileName, this), record.appicon));
        // When iaction is "1" the installed app is launched, and its active trackers are sent only
        // when a launch intent exists.
        if ("1".equals(record.iaction)) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch != null) {
                // NEW_TASK is needed because the activity is started from a Service context.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launch);
                AdWebClient.sendTracks(Base64Helper.decodeList(record.activeTrackers));
            }
        }
    }

    /** The finished file's path, "" when it is not there. */
    String getDownloadedPath(String fileName, Context context) {
        // Returns "" rather than null, so callers test the result with TextUtils.isEmpty.
        File file = new File(DownloadHelper.getDownloadDir(context), fileName);
        return file.isFile() ? file.getAbsolutePath() : "";
    }

    void handleDownloadedFile(Context context, String path, String fileName, String downloadTrackers,
                              String installTrackers, String activeTrackers) {
        AdWebClient.sendTracks(Base64Helper.decodeList(downloadTrackers));
        DownloadHelper.markDownloaded(context, fileName);
        DownloadRecord record = DownloadHelper.getRecordByFileName(context, fileName);
        String name = record.pkg;
        // Display name order: package name, then app name, then file name; with an empty package
        // and app name "Game", the name is "Game".
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(record.appname) ? fileName : record.appname;
        }
        mainHandler.post(new DownloadedNotifier(this, context, record.sin, path, record.appname, name,
                record.appicon));
    }

    /** The APK's icon, null where there is none. */
    Bitmap getImage(String path, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo gives null for a file that is not a readable APK.
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info == null) {
                return null;
            }
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source dirs at the archive lets loadIcon read the icon from the APK
            // file.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            Drawable icon = appInfo.loadIcon(pm);
            if (icon instanceof BitmapDrawable) {
                return ((BitmapDrawable) icon).getBitmap();
            }
            // Other drawables are drawn into a new bitmap at their intrinsic size, at least 1 by
            // 1, since intrinsic sizes can be -1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                    Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void onResult(Object result) {
        HttpResult httpResult = (HttpResult) result;
        // Only a notify answer with an AdEntity and resultCode 0 leads to a notification.
        if (httpResult.what == 260 && httpResult.content instanceof AdEntity
                && ((AdEntity) httpResult.content).resultCode == 0) {
            mainHandler.post(new AdNotifier(this, (AdEntity) httpResult.content, this));
        }
    }

    @Override
    public void onError(Object error) {
        AdLogger.log("DownloadService onError", String.valueOf(((HttpResult) error).content));
    }
}
