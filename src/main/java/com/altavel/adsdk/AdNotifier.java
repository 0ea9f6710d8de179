/*
 * Builds and posts one notification for an ad entity, choosing the tap action by adEntity.actType
 * and the look by whether image data and a title are present. run() fills the shared
 * DownloadService notificationManager field when it is still null, then sets flags, icon and an
 * Intent, wraps that Intent in a PendingIntent, posts the notification and reports the impression
 * URLs through AdWebClient. The image layouts fall back to the plain title and text form if
 * building the RemoteViews throws. Failures outside those inner fallbacks are swallowed silently.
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

import java.util.Random;

/**
 * Runnable that shows one ad notification per run, using only the values handed to the
 * constructor.
 */
final class AdNotifier implements Runnable {
	private final AdEntity adEntity;
	private final Context context;
    /**
     * Shared with the other notifiers: its notificationManager field is read here and filled in if
     * empty.
     */
    private DownloadService service;

    AdNotifier(DownloadService service, AdEntity adEntity, Context context) {
        this.service = service;
        this.adEntity = adEntity;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            AdLogger.log("showNotification", "adEntity " + adEntity.pkg + " "
                    + String.valueOf(adEntity.pkg).hashCode());

            // Fetched only when still null, so a manager stored earlier by another notifier is
            // reused.
            if (this.service.notificationManager == null) {
                this.service.notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // 设置通知地icon,标题,提示信息
            Notification localNotification = new Notification();
            // FLAG_SHOW_LIGHTS is always set; sin then chooses between a persistent, alerting
            // notification and one that clears on tap.
            localNotification.flags = (Notification.FLAG_SHOW_LIGHTS | localNotification.flags);
            // sin == 1 makes the notification ongoing with default sound, vibration and lights;
            // any other value makes it auto-cancel.
            if (adEntity.sin == 1) {
                localNotification.flags = (Notification.FLAG_ONGOING_EVENT | localNotification.flags);
                localNotification.defaults = Notification.DEFAULT_ALL;
            } else {
                localNotification.flags = (Notification.FLAG_AUTO_CANCEL | localNotification.flags);
            }

            // nextInt(3) returns 0, 1 or 2, matching the three entries of icons, so the index
            // stays in range.
            int i = new Random().nextInt(3);
            int[] icons = {
                    android.R.drawable.stat_notify_chat,
                    android.R.drawable.sym_def_app_icon,
                    android.R.drawable.stat_notify_more};
            localNotification.icon = icons[i];
            localNotification.when = System.currentTimeMillis();
            Intent localIntent = new Intent();
            // actType decides what a tap does: 1 opens AdActivity on the landing page, 2 starts a
            // download and opens AdActivity with action "b", 3 launches an installed package, and
            // 4 views the landing page URI directly; any other value leaves the Intent empty.
            int actType = adEntity.actType;
            if (actType == 1) {
                // Action 1 adds auto-cancel even when sin == 1 already set the ongoing flag, so
                // both flags can be present.
                localNotification.flags = (Notification.FLAG_AUTO_CANCEL | localNotification.flags);
                localIntent.putExtra("st", adEntity.style);

                // Key tracks are attached only when the list is non-empty, so AdActivity finds no
                // "kt" extra rather than an empty list.
                if (adEntity.keyTracks.size() > 0) {
                    localIntent.putExtra("kt", adEntity.keyTracks);
                }

                localIntent.putExtra("url", adEntity.landingPage);
                localIntent.putExtra("track", adEntity.clickUrls);

                localIntent.setClass(context, AdActivity.class);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction("android.intent.action.VIEW");
            } else if (actType == 2) {
                // The download starts now, before the notification is shown, and the returned
                // value travels on as the "id" extra.
                long fileSize = AdWebClient.startDownload(context, adEntity);

                localIntent.setClass(context, AdActivity.class);
                localIntent.putExtra("action", "b");
                localIntent.putExtra("id", fileSize);
                localIntent.putExtra("track", adEntity.clickUrls);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction("android.intent.action.VIEW");
            } else if (actType == 3) {
                // When pkg is empty or has no launch Intent, localIntent stays the bare Intent
                // created above.
                if (!TextUtils.isEmpty(adEntity.pkg)) {
                    Intent launchIntent = context.getPackageManager()
                            .getLaunchIntentForPackage(adEntity.pkg);
                    if (launchIntent != null) {
                        localIntent = launchIntent;
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
            } else if (actType == 4) {
                localIntent.setAction("android.intent.action.VIEW");
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setData(Uri.parse(adEntity.landingPage));
            }

            // There are three presentations: with no image data, the standard title and text
            // notification; with image data and a title, the text layout; with image data but no
            // title, the image-only layout.
            if (TextUtils.isEmpty(adEntity.imgUrl)) {

                localNotification.tickerText = adEntity.title;
                // The request code is the hash of String.valueOf(pkg), so a null pkg hashes the
                // text "null". Ads for the same package share a PendingIntent slot, and with flags
                // 0 an existing matching PendingIntent keeps its original extras.
                PendingIntent localPendingIntent = PendingIntent.getActivity(context,
                        String.valueOf(adEntity.pkg).hashCode(), localIntent, 0);
                localNotification.setLatestEventInfo(context, adEntity.title, adEntity.txt,
                        localPendingIntent);

                // The notification id is the entity's own hashCode when pkg is empty, otherwise
                // the package hash, so a later ad for the same package replaces the earlier
                // notification.
                if (TextUtils.isEmpty(adEntity.pkg)) {
                    this.service.notificationManager.notify(adEntity.hashCode(), localNotification);
                } else {
                    this.service.notificationManager.notify(adEntity.pkg.hashCode(),
                            localNotification);
                }

                // Impressions are reported only after notify returns without throwing.
                AdWebClient.sendTracks(adEntity.impUrls);
            } else if (!TextUtils.isEmpty(adEntity.title)) {
                try {
                    // Layout and view ids are resolved by name through ResourceHelper, and the
                    // RemoteViews is bound to the host app's package name.
                    RemoteViews contentView = new RemoteViews(
                            context.getPackageName(), ResourceHelper.getInstance(context).getId(
                            "altavel_notify_text_layout", "layout"));

                    // On this path imgUrl holds Base64 image bytes; any exception while decoding
                    // or building the views drops to the catch below.
                    byte[] decodeBuffer = Base64Helper
                            .decode(adEntity.imgUrl);
                    Bitmap localBitmap = BitmapFactory
                            .decodeByteArray(decodeBuffer, 0, decodeBuffer.length);
                    contentView.setImageViewBitmap(ResourceHelper.getInstance(context)
                            .getId("notify_image", "id"), localBitmap);
                    contentView.setTextViewText(ResourceHelper.getInstance(context).getId("altavel_notify_title", "id"),
                            adEntity.title);
                    contentView.setTextViewText(ResourceHelper.getInstance(context).getId("altavel_notify_text", "id"),
                            adEntity.txt);
                    localNotification.contentView = contentView;
                    localNotification.contentIntent = PendingIntent.getActivity(
                            context, String.valueOf(adEntity.pkg).hashCode(), localIntent, 0);

                    if (TextUtils.isEmpty(adEntity.pkg)) {
                        this.service.notificationManager.notify(adEntity.hashCode(),
                                localNotification);
                    } else {
                        this.service.notificationManager.notify(adEntity.pkg.hashCode(),
                                localNotification);
                    }

                    AdWebClient.sendTracks(adEntity.impUrls);
                } catch (Throwable e) {
                    localNotification.tickerText = adEntity.title;
                    PendingIntent localPendingIntent = PendingIntent
                            .getActivity(context, String.valueOf(adEntity.pkg).hashCode(), localIntent, 0);
                    localNotification.setLatestEventInfo(context,
                            adEntity.title, adEntity.txt, localPendingIntent);

                    if (TextUtils.isEmpty(adEntity.pkg)) {
                        this.service.notificationManager.notify(adEntity.hashCode(),
                                localNotification);
                    } else {
                        this.service.notificationManager.notify(adEntity.pkg.hashCode(),
                                localNotification);
                    }
                    AdWebClient.sendTracks(adEntity.impUrls);
                }
            } else {
                try {
                    // The image-only layout sets no title or text views.
                    RemoteViews contentView = new RemoteViews(context.getPackageName(), ResourceHelper.getInstance(context).getId(
                            "altavel_notify_layout", "layout"));

                    byte[] decodeBuffer = Base64Helper.decode(adEntity.imgUrl);
                    Bitmap localBitmap = BitmapFactory.decodeByteArray(decodeBuffer, 0,
                            decodeBuffer.length);
                    contentView.setImageViewBitmap(ResourceHelper.getInstance(context).getId("notify_image", "id"),
                            localBitmap);

                    localNotification.contentView = contentView;
                    localNotification.contentIntent = PendingIntent.getActivity(context,
                            String.valueOf(adEntity.pkg).hashCode(), localIntent, 0);
                    // Here the id is always the hash of String.valueOf(pkg), with no separate case
                    // for an empty pkg.
                    this.service.notificationManager.notify(String.valueOf(adEntity.pkg).hashCode(),
                            localNotification);
                    AdWebClient.sendTracks(adEntity.impUrls);
                } catch (Throwable e) {
                    localNotification.tickerText = adEntity.title;
                    PendingIntent localPendingIntent = PendingIntent.getActivity(context,
                            String.valueOf(adEntity.pkg).hashCode(), localIntent, 0);
                    localNotification.setLatestEventInfo(context, adEntity.title, adEntity.txt,
                            localPendingIntent);

                    if (TextUtils.isEmpty(adEntity.pkg)) {
                        this.service.notificationManager.notify(adEntity.hashCode(),
                                localNotification);
                    } else {
                        this.service.notificationManager.notify(adEntity.pkg
                                        .hashCode(),
                                localNotification);
                    }
                    AdWebClient.sendTracks(adEntity.impUrls);
                }
            }
        } catch (Throwable e) {
        }
    }
}
