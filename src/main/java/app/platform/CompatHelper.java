/*
 * Stateless static wrappers, each calling one newer platform API for notification channels,
 * vibration, foreground services, job scheduling, configuration or colors; none depends on
 * another, so they can be called in any order.
 */
package app.platform;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobServiceEngine;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.IBinder;
import android.os.VibrationEffect;

/**
 * 对较新平台 API 调用的静态封装。
 */
public abstract class CompatHelper {

    public static void disableBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static VibrationEffect createShortVibration() {
        // One-shot vibration lasting 30 ms at amplitude 50 on the 1 to 255 scale.
        return VibrationEffect.createOneShot(30, 50);
    }

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static NotificationChannel createDownloadChannel() {
        // The ID and name are fixed, so every call describes the same channel; creating a channel
        // whose ID already exists doesn't add a second one.
        return new NotificationChannel("111111", "channel_appdownloader",
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static JobWorkItem createJobWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }

    public static IBinder getBinder(JobServiceEngine engine) {
        return engine.getBinder();
    }

    public static void enqueueJob(JobScheduler jobScheduler, JobInfo jobInfo, JobWorkItem work) {
        // enqueue adds the work item to the job described by jobInfo; work for the same job ID is
        // queued together.
        jobScheduler.enqueue(jobInfo, work);
    }

    public static void setColorMode(Configuration config, int colorMode) {
        // Writes the field directly; the caller decides when this configuration is applied.
        config.colorMode = colorMode;
    }

    public static void silenceChannel(NotificationChannel channel) {
        // A null sound and null attributes leave the channel without a notification sound.
        channel.setSound(null, null);
    }

    public static float getRed(Color color) {
        // Reads component 0 of the color's own model, which is red for RGB color spaces; getGreen
        // reads component 1 the same way.
        return color.getComponent(0);
    }

    public static float getGreen(Color color) {
        return color.getComponent(1);
    }
}
