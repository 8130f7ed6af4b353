/*
 * Runs at most one download at a time, guarded by the downloading flag. onStartCommand first
 * rejects a missing URL or storage root, then reuses an APK that is already on disk if it suits,
 * and otherwise deletes the file and starts an asynchronous xUtils GET. The request's callbacks
 * update a single notification, install on success, and stop the service in onFinished. builder
 * and notificationManager are set only in download, and the callbacks rely on them.
 */
package com.bm.heattreasure.updateversion;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.bm.heattreasure.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * Downloads the new version named by the update check (extra "downloadUrl") to
 * &lt;sdcard&gt;/updateVersion/heattreasure.apk, where UpdateVersionUtil.showDialog looks for it,
 * showing the progress in a notification, then opens the system installer on it. An APK already
 * there that is newer than the installed app is offered at once without downloading.
 */
public class UpdateVersionService extends Service {

    /**
     * On Android O and later, notifications must name a channel; this id is created in download.
     */
    private static final String CHANNEL_ID = "update_version";
    private static final int NOTIFICATION_ID = 0x7e01;
    /** FileProvider authority suffix; the manifest declares "&lt;package&gt;.updateprovider". */
    public static final String PROVIDER_SUFFIX = ".updateprovider";

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * True from the start of download until onFinished, which runs after success, error or
     * cancellation.
     */
    private boolean downloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start during a download is ignored. START_NOT_STICKY means the system does not
        // restart the service after killing it.
        if (downloading) {
            return START_NOT_STICKY;
        }
        String downloadUrl = intent == null ? null : intent.getStringExtra("downloadUrl");
        File root = SDCardUtils.getRootDirectory();
        if (downloadUrl == null || downloadUrl.length() == 0 || root == null) {
            Toast.makeText(this, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
            stopSelf();
            return START_NOT_STICKY;
        }
        File apk = new File(root, "updateVersion/heattreasure.apk");
        // A leftover APK is installed only when it passes isNewerThanInstalled. An older file, a
        // foreign file or an unreadable file falls through and is replaced.
        if (apk.exists() && isNewerThanInstalled(apk)) {
            install(apk);
            stopSelf();
            return START_NOT_STICKY;
        }
        // The old file is deleted first because the request below neither renames nor resumes; it
        // writes a fresh file at this exact path.
        apk.delete();
        download(downloadUrl, apk);
        return START_NOT_STICKY;
    }

    private boolean isNewerThanInstalled(File apk) {
        PackageInfo archive = getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        // The package name must match this app, so an APK of another app at that path is never
        // installed. If the installed versionCode is -1, any readable archive counts as newer.
        return archive != null && getPackageName().equals(archive.packageName)
                && archive.versionCode > ApkUtils.getVersionCode(this);
    }

    private void download(String downloadUrl, File apk) {
        downloading = true;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW shows progress without sound. Creating a channel that already exists
            // only updates it, so a repeated call is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.update_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getString(R.string.update_downloading))
                .setOngoing(true)
                .setProgress(100, 0, true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());

        RequestParams params = new RequestParams(downloadUrl);
        params.setSaveFilePath(apk.getAbsolutePath());
        params.setAutoRename(false);
        params.setAutoResume(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    // Multiplying before dividing keeps precision: 3 MB of 12 MB gives 300 / 12 =
                    // 25 percent. An unknown total (0 or less) leaves the indeterminate bar in
                    // place.
                    int percent = (int) (current * 100L / total);
                    builder.setProgress(100, percent, false).setContentText(percent + "%");
                    notificationManager.notify(NOTIFICATION_ID, builder.build());
                }
            }

            @Override
            public void onSuccess(File result) {
                // The ongoing notification cannot be swiped away, so it is cancelled here before
                // the installer opens.
                notificationManager.cancel(NOTIFICATION_ID);
                install(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                notificationManager.cancel(NOTIFICATION_ID);
                Toast.makeText(UpdateVersionService.this, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                notificationManager.cancel(NOTIFICATION_ID);
            }

            @Override
            public void onFinished() {
                downloading = false;
                // Runs after every outcome, so the flag is always cleared and the service always
                // stops.
                stopSelf();
            }
        });
    }

    /** Opens the system installer on the APK. */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + PROVIDER_SUFFIX, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Required to start an activity from a service, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
