/*
 * Posts a notice that a downloaded APK is ready; tapping it opens the package installer on that
 * file. run() stores the NotificationManager on the shared DownloadService, sets flags by
 * notifyType, then builds a custom layout whose icon comes from service.getImage(filePath,
 * context) or, when that is null, from Base64 imageData. If building the layout throws, it posts
 * the plain title and text form instead. Both forms use appName.hashCode() as the id, so a later
 * notice for the same app replaces this one.
 */
package com.altavel.adsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.altavel.adsdk.utils.Base64Helper;
import com.altavel.adsdk.utils.AdLogger;
import com.altavel.adsdk.utils.ResourceHelper;

final class DownloadedNotifier implements Runnable {
	private final Context context;
	/**
	 * 1 makes the notice ongoing with default alerts; any other value adds FLAG_ONLY_ALERT_ONCE
	 * instead.
	 */
	private final int notifyType;
	private final String filePath;
	private final String title;
	private final String appName;
	private final String imageData;

    DownloadedNotifier(DownloadService service, Context context,
                              int notifyType, String filePath, String title, String appName,
                              String imageData) {
        this.service = service;
        this.context = context;
        this.notifyType = notifyType;
        this.filePath = filePath;
        this.title = title;
        this.appName = appName;
        this.imageData = imageData;
    }

    /**
     * Shared service; its notificationManager is overwritten on every run.
     */
    private DownloadService service;

    @Override
    public final void run() {
        try {
            // Always reassigned here, whereas AdNotifier fills it only when null.
            this.service.notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification localNotification = new Notification();
            localNotification.flags = (Notification.FLAG_SHOW_LIGHTS | localNotification.flags);
            if (notifyType == 1) {
                localNotification.flags = (Notification.FLAG_ONGOING_EVENT | localNotification.flags);
                localNotification.defaults = Notification.DEFAULT_ALL;
            } else {
                localNotification.flags = (Notification.FLAG_ONLY_ALERT_ONCE | localNotification.flags);
            }
            localNotification.icon = android.R.drawable.stat_sys_download_done;
            localNotification.when = System.currentTimeMillis();
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setDataAndType(Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");

            try {

                // title is preferred for the ticker; an empty title falls back to appName.
                if (TextUtils.isEmpty(title)) {
                    localNotification.tickerText =
                            appName + "已下载完成,点击请安装!";
                } else {
                    localNotification.tickerText =
                            title + "已下载完成,点击请安装!";
                }

                RemoteViews contentView = new RemoteViews(context.getPackageName(), ResourceHelper.getInstance(
                        context).getId("altavel_notify_text_layout", "layout"));


                // The service's image for the file is tried first; imageData is decoded only when
                // that returns null.
                Bitmap logoBitmap = service
                        .getImage(filePath, context);

                if (logoBitmap == null) {
                    AdLogger.log(
                            "showDownloadedNotification bitmap == null ",
                            filePath);
                    byte[] decodeBuffer = Base64Helper
                            .decode(imageData);
                    logoBitmap = BitmapFactory
                            .decodeByteArray(decodeBuffer, 0, decodeBuffer.length);

                }

                // If both sources gave no bitmap, this call throws a NullPointerException, which
                // routes to the fallback below.
                AdLogger.log(
                        "showDownloadedNotification ",
                        logoBitmap.getHeight() + " "
                                + logoBitmap.getWidth());

                contentView.setImageViewBitmap(
                        ResourceHelper.getInstance(context).getId("notify_image", "id"),
                        logoBitmap);

                if (TextUtils.isEmpty(title)) {
                    contentView.setTextViewText(ResourceHelper.getInstance(context).getId("altavel_notify_title", "id"),
                            appName);
                } else {
                    contentView.setTextViewText(ResourceHelper.getInstance(context).getId("altavel_notify_title", "id"),
                            title);
                }

                // The body line reuses the ticker text, so the name appears in both rows.
                contentView.setTextViewText(ResourceHelper.getInstance(context).getId("altavel_notify_text", "id"),
                        localNotification.tickerText);

                localNotification.contentView = contentView;

                // Every download notice uses request code 0, but the PendingIntents still differ
                // because the file URI takes part in Intent matching.
                localNotification.contentIntent = PendingIntent.getActivity(context, 0, localIntent, 0);
                // A null appName throws here and again in the fallback, ending in the outer catch
                // with nothing posted.
                this.service.notificationManager.notify(appName.hashCode(), localNotification);
            } catch (Throwable e) {

                // The fallback ticker follows the same title-or-appName rule as above.
                localNotification.tickerText = 
                		(TextUtils.isEmpty(this.title) ? appName : this.title) + "已下载完成,点击请安装!";
                PendingIntent localPendingIntent = PendingIntent.getActivity(context, 0, localIntent,
                        0);
                // In the fallback the heading is always appName, never title.
                localNotification
                        .setLatestEventInfo(
                                context,
                                appName,
                                localNotification.tickerText,
                                localPendingIntent);
                this.service.notificationManager.notify(appName.hashCode(), localNotification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
