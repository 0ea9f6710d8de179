package com.altavel.adsdk;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;

import com.altavel.adsdk.utils.DownloadHelper;
import com.altavel.adsdk.utils.DownloadRecord;
import com.altavel.adsdk.utils.AdLogger;
import com.altavel.adsdk.utils.RequestBuilder;
import com.altavel.adsdk.utils.RequestParams;
import com.altavel.adsdk.net.HttpPoster;

final class StayCheckTask implements Runnable {
  private DownloadService service;

  StayCheckTask(DownloadService service) {
    this.service = service;
  }

  @Override public final void run() {
    ArrayList<DownloadRecord> stayList = DownloadHelper.getStayRecords(service);
    ArrayList<Long> delList = new ArrayList<Long>();
    for (DownloadRecord job : stayList) {
      if (job.stayDay != DeviceInfo.getDayOfYear() && !TextUtils.isEmpty(job.downloadUrl)) {
        delList.add(job.id);
        HashMap<String, String> params = RequestParams.getStayParams(service, job.downloadUrl);
        String content = RequestBuilder.build(service, 0, params);
        AdLogger.log("mCheckStayRunnable " + content, job.toString());
        try {
          HttpPoster.post("http://api.adserver.example/phone/stay.php", new StringEntity(content),
              514, new ClickParser(), service);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        if ("1".equals(params.get("del"))) {
          DownloadHelper.updateStayCount(service, job.id, job.stayCount + 1);
        }
      }
    }
    DownloadHelper.markStayReported(service, delList);
  }
}
