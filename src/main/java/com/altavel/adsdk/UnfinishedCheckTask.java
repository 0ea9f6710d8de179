package com.altavel.adsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.altavel.adsdk.download.DownloadManagerBuilder;
import com.altavel.adsdk.download.DownloadRequest;
import com.altavel.adsdk.download.DownloadRequestBuilder;
import com.altavel.adsdk.download.Priority;
import com.altavel.adsdk.utils.AdLogger;
import com.altavel.adsdk.utils.DownloadHelper;
import com.altavel.adsdk.utils.DownloadRecord;
import com.altavel.adsdk.utils.RequestParams;

final class UnfinishedCheckTask implements Runnable {
  private DownloadService service;

  UnfinishedCheckTask(DownloadService service) {
    this.service = service;
  }

  @Override public final void run() {
    ArrayList<DownloadRecord> jobList = DownloadHelper.getUnfinishedRecords(service);
    if (DownloadService.downloadManager == null) {
      DownloadManagerBuilder managerBuilder = new DownloadManagerBuilder();
      managerBuilder.context = service;
      managerBuilder.threadPoolSize = 3;
      DownloadService.downloadManager = managerBuilder.build();
    }
    for (DownloadRecord job : jobList) {
      String downloadUrl = job.downloadUrl;
      if (!TextUtils.isEmpty(downloadUrl)) {
        if (!RequestParams.isDownloaded(service, downloadUrl)) {
          String path = service.getDownloadedPath(job.fileName, service);
          if (TextUtils.isEmpty(path)) {
            DownloadRequestBuilder requestBuilder = new DownloadRequestBuilder().setUrl(job.url);
            requestBuilder.context = service;
            requestBuilder.retryCount = 5;
            DownloadRequestBuilder timedBuilder = requestBuilder.setTimeout(5L, TimeUnit.SECONDS)
                .setRetryInterval(1L, TimeUnit.SECONDS);
            timedBuilder.priority = Priority.HIGH;
            DownloadRequest request = timedBuilder.build();

            int downloadId = DownloadService.downloadManager.add(request);
            AdLogger.log("mCheckUnfinishedRunnable " + downloadId, job.toString());
            DownloadService.downloadIds.put(downloadId, job.id);
          } else {
            service.handleDownloadedFile(service, path, job.fileName, job.downloadTrackers,
                job.installTrackers, job.activeTrackers);
          }
        }
      }
      AdLogger.log("mCheckUnfinishedRunnable", job.toString());
    }
  }
}
