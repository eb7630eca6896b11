/*
 * Starts APK downloads through DownloadHelper and, when the system download manager broadcasts a
 * completion, notifies the registered listeners and opens the package installer for downloads it
 * started itself. The constructor registers a broadcast receiver on the given context. downApk
 * records each accepted download id together with its listener in two parallel lists, and
 * handleDownloadComplete consumes the matching pair. getInstance creates one shared instance
 * lazily, so the receiver is registered only on the context passed in the first time.
 */
package com.priravan.sdk.ad.control;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.priravan.sdk.ad.device.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载apk，下载完成后启动安装
 */
public class ApkDownloadManager {

    public static ApkDownloadManager instance;

    private List<DownloadListener2> listeners;
    private BroadcastReceiver receiver;
    /**
     * Kept index-aligned with listeners: the listener at position i belongs to the download at
     * position i, which is why both are added together and removed together.
     */
    private List<Long> downloadIds;

    public ApkDownloadManager(final Context context) {
        downloadIds = new ArrayList<>();
        listeners = new ArrayList<>();

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    handleDownloadComplete(intent, context);
                    Logger.e("----下载完成");
                } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

                }
            }
        };
        // Only ACTION_DOWNLOAD_COMPLETE is in the filter, so the notification-clicked branch in
        // onReceive is not reached through this registration.
        context.registerReceiver(receiver, intentFilter);
    }

    public static ApkDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloadManager(context);
        }
        return instance;
    }

    private void handleDownloadComplete(Intent intent, Context context) {
        // Defaults to -1 when the extra is absent. downApk never stores that value because it
        // records only ids above 0, so no install is started for it.
        long doneId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Every listener is told about every completed id, including downloads started elsewhere,
        // so listeners must compare the id themselves.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).downSuccess(doneId);
        }
        if (downloadIds != null && downloadIds.size() > 0) {
            for (int i = 0; i < downloadIds.size(); i++) {
                // Comparing a long with a Long unboxes the list element, so this is a value
                // comparison rather than a reference comparison.
                if (downloadIds.get(i) == doneId) {
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    Uri downloadFileUri = downloadManager.getUriForDownloadedFile(doneId);
                    install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                    // 下载已完成，不再保留它的监听
                    listeners.remove(i);
                    downloadIds.remove(i);
                    break;
                }
            }

        }
    }


    public long downApk(String url, Activity activity, DownloadListener2 listener) {

        DownloadHelper dh = new DownloadHelper(activity);
        long downloadId = dh.checkAndDown(url);
        // Only positive ids are tracked. For 0 or below, no listener is registered and the value
        // is returned as is.
        if (downloadId > 0) {
            listeners.add(listener);
            downloadIds.add(downloadId);
        }
        return downloadId;
    }


}
