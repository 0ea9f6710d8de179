/*
 * Posts a notice that an app has been installed; tapping it launches that app. appName serves as
 * the package name for getLaunchIntentForPackage, as the display name and, through its hash, as
 * the notification id. Like DownloadedNotifier, run() stores the NotificationManager on the shared
 * service, builds a custom layout whose icon comes from service.getImage(imageUrl, context) or
 * Base64 imageData, and falls back to the plain form if that throws.
 */
package com.altavel.adsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.altavel.adsdk.utils.Base64Helper;
import com.altavel.adsdk.utils.ResourceHelper;

final class InstalledNotifier implements Runnable {
	private final Context context;
	/**
	 * Used as a package name: it is passed to getLaunchIntentForPackage and its hash is the
	 * notification id.
	 */
	private final String appName;
	private final String title;
	private final String imageUrl;
	private final String imageData;
    private DownloadService service;

    InstalledNotifier(DownloadService service, Context context, String appName, String title, String imageUrl,
                      String imageData) {
        this.service = service;
        this.context = context;
        this.appName = appName;
        this.title = title;
        this.imageUrl = imageUrl;
        this.imageData = imageData;
    }

    @Override
    public final void run() {

        try {
            this.service.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification localNotification = new Notification();
            localNotification.flags = (Notification.FLAG_SHOW_LIGHTS | localNotification.flags);
            // Always alert-once with default sound, vibration and lights; there is no ongoing
            // variant here.
            localNotification.flags = (Notification.FLAG_ONLY_ALERT_ONCE | localNotification.flags);
            localNotification.defaults = Notification.DEFAULT_ALL;
            localNotification.icon = android.R.drawable.stat_sys_download_done;
            localNotification.when = System.currentTimeMillis();
            // getLaunchIntentForPackage returns null when the package has no launchable activity;
            // addFlags then throws, the outer catch only prints the trace, and nothing is shown.
            Intent localIntent = service.getPackageManager().getLaunchIntentForPackage(
                    appName);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {

                if (TextUtils.isEmpty(title)) {
                    localNotification.tickerText =
                            appName + "已安装成功,点击进去探险吧!";
                } else {
                    localNotification.tickerText = title + "已安装成功,点击进去探险吧!";
                }

                RemoteViews contentView = new RemoteViews(context.getPackageName(), ResourceHelper.getInstance(context).getId(
                        "altavel_notify_text_layout", "layout"));

                // Unlike DownloadedNotifier, the image lookup key is imageUrl, not a file path.
                Bitmap logoBitmap = service.getImage(imageUrl, context);

                // Base64 imageData is the second source for the icon, used only when the service
                // returns no image.
                if (logoBitmap == null) {
                    byte[] decodeBuffer = Base64Helper
                            .decode(imageData);
                    logoBitmap = BitmapFactory
                            .decodeByteArray(decodeBuffer, 0, decodeBuffer.length);

                }

                contentView.setImageViewBitmap(ResourceHelper.getInstance(context).getId("notify_image", "id"),
                        logoBitmap);

                if (TextUtils.isEmpty(title)) {
                    contentView.setTextViewText(ResourceHelper.getInstance(context).getId("altavel_notify_title", "id"),
                            appName);
                } else {
                    contentView.setTextViewText(ResourceHelper.getInstance(context).getId("altavel_notify_title", "id"),
                            title);
                }

                contentView.setTextViewText(ResourceHelper.getInstance(context).getId("altavel_notify_text", "id"),
                        localNotification.tickerText);

                localNotification.contentView = contentView;

                // Request code 0 is shared by all installed notices; the PendingIntents still
                // differ by the launch Intent's target.
                localNotification.contentIntent = PendingIntent.getActivity(context, 0, localIntent, 0);
                this.service.notificationManager.notify(appName.hashCode(), localNotification);
            } catch (Throwable e) {

                // The fallback ticker always uses appName and ignores title, unlike the
                // custom-layout path.
                localNotification.tickerText = appName + "已安装成功,点击进去探险吧!";
                PendingIntent localPendingIntent = PendingIntent.getActivity(context, 0, localIntent,
                        0);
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
