/*
 * Turns download notification events and cancellations into analytics events and install
 * follow-ups. Method a looks up the download info by id through the downloader, then finds its
 * model through addownload.iz.f. Event 1 triggers install handling for package-archive downloads.
 * Events 3, 5, 6 and 7 each log a notification event. Install handling goes through one shared
 * helper, b_2.c_3. Its main-looper handler receives delayed message 200, and its field b_4 records
 * the time of the last scheduled attempt, which spaces out later attempts. Method b reports a
 * cancel event with progress and timing details.
 */
package com.ss.android.downloadlib.qp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.downloadlib.addownload.v;
import com.ss.android.downloadlib.b_2;
import com.ss.android.downloadlib.l.u;
import com.ss.android.socialbase.downloader.jc.vt;

import org.json.JSONException;
import org.json.JSONObject;

public class f implements com.ss.android.socialbase.appdownloader.qp.nr {
    public Context a;

    public final void a(int downloadId, int eventType) {
        // Without a context in field a no lookup is possible, so the event is dropped.
        if (this.a == null) {
            return;
        }
        com.ss.android.socialbase.downloader.l.qp downloadInfo = com.ss.android.socialbase.downloader.downloader.l.iz(this.a).am(downloadId);
        if (downloadInfo == null || downloadInfo.yk() == 0) {
            return;
        }
        com.ss.android.iz.b.iz.iz model = com.ss.android.downloadlib.addownload.iz.f.b().c(downloadInfo);
        if (model == null) {
            return;
        }
        // Event 1 is always recorded through b_2.j. Install scheduling follows only when the mime
        // type is the package-archive type.
        if (eventType == 1) {
            b_2.j(downloadInfo, model);
            if ("application/vnd.android.package-archive".equals(downloadInfo.vk())) {
                // Double-checked locking creates the helper only once, even under concurrent
                // calls. Its handler is bound to the main looper, so delayed messages are
                // delivered on that thread.
                if (com.ss.android.downloadlib.addownload.b_2.c_3 == null) {
                    synchronized (com.ss.android.downloadlib.addownload.b_2.class) {
                        if (com.ss.android.downloadlib.addownload.b_2.c_3 == null) {
                            com.ss.android.downloadlib.addownload.b_2 helper = new com.ss.android.downloadlib.addownload.b_2();
                            helper.a = new u(Looper.getMainLooper(), helper);
                            com.ss.android.downloadlib.addownload.b_2.c_3 = helper;
                        }
                    }
                }
                com.ss.android.downloadlib.addownload.b_2 installHelper = com.ss.android.downloadlib.addownload.b_2.c_3;
                long modelId = model.a;
                long extraId = model.b_4;
                com.ss.android.downloadlib.addownload.iz.b installInfo = new com.ss.android.downloadlib.addownload.iz.b(downloadInfo.l(), modelId, extraId, model.e, downloadInfo.k(), model.c, downloadInfo.u());
                com.ss.android.socialbase.downloader.cd.b settings = com.ss.android.socialbase.downloader.cd.b.b(downloadInfo.l());
                // The silent-install check runs only when this setting is 0. At the default of 1,
                // control goes straight to the retry scheduling below.
                if (settings.b("back_miui_silent_install", 1) == 0) {
                    // nr.e() is called before each read of nr.g. Only "V10" or "V11" pass, and any
                    // other value, null included, skips the silent path.
                    com.ss.android.socialbase.appdownloader.f.nr.e();
                    boolean supportedMiui = "V10".equals(com.ss.android.socialbase.appdownloader.f.nr.g);
                    if (!supportedMiui) {
                        com.ss.android.socialbase.appdownloader.f.nr.e();
                        supportedMiui = "V11".equals(com.ss.android.socialbase.appdownloader.f.nr.g);
                    }
                    if (supportedMiui) {
                        // If vt.b does not confirm this service component, the silent path is
                        // skipped and the retry scheduling still runs.
                        if (vt.b(v.getContext(), "com.miui.securitycore", "com.miui.enterprise.service.EntInstallService")) {
                            // The flag comes from the download's extra map and defaults to false
                            // when missing or unparsable.
                            boolean silentInstallSucceeded = com.ss.android.socialbase.downloader.jc.f.b(downloadInfo.ex().get("extra_silent_install_succeed"), false);
                            if (silentInstallSucceeded) {
                                Handler handler = installHelper.a;
                                Message message = handler.obtainMessage(200);
                                message.obj = installInfo;
                                message.arg1 = 2;
                                // On success, message 200 carries arg1 = 2 and is delayed by
                                // "check_silent_install_interval", 60000 ms by default. The early
                                // return skips the retry scheduling.
                                handler.sendMessageDelayed(message, settings.b("check_silent_install_interval", 60000));
                                return;
                            }
                            com.ss.android.iz.b.iz.iz failedModel = com.ss.android.downloadlib.addownload.iz.f.b().k(installInfo.b);
                            JSONObject json = new JSONObject();
                            // errorCode is set to 5 only after both puts succeed, and stays -1 if
                            // building the JSON throws.
                            int errorCode = -1;
                            try {
                                json.put("ttdownloader_type", "miui_silent_install");
                                json.put("ttdownloader_message", "miui_silent_install_failed: has not started service");
                                errorCode = 5;
                            } catch (Exception e) {
                            }
                            com.ss.android.socialbase.downloader.nr.b error = new com.ss.android.socialbase.downloader.nr.b(errorCode, json.toString());
                            // The failure goes both to v.c() and to an "ah_result" event, and then
                            // execution continues into the retry scheduling below.
                            v.c().b(null, error, errorCode);
                            com.ss.android.downloadlib.yo.b.g("embeded_ad", "ah_result", json, failedModel);
                        }
                    }
                }
                // Schedules another install attempt, keeping a minimum gap between attempts
                if (v.f().optInt("is_enable_start_install_again") == 1) {
                    // b_4 may lie in the future if the previous call pushed it ahead, which makes
                    // this difference negative and forces another full wait.
                    long sinceLastStart = System.currentTimeMillis() - installHelper.b_4;
                    long delay = v.f().optLong("start_install_interval");
                    // A missing or zero setting gives the 300000 ms default. The minimum gap below
                    // defaults to 10000 ms the same way.
                    if (delay == 0) {
                        delay = 300000;
                    }
                    long minInterval = v.f().optLong("next_install_min_interval");
                    if (minInterval == 0) {
                        minInterval = 10000;
                    }
                    // Example: the last start was 4000 ms ago and the gap is 10000 ms. The
                    // remaining wait is 6000 ms, so the delay becomes 306000 ms and b_4 moves to
                    // now + 6000.
                    if (sinceLastStart < minInterval) {
                        long waitInterval = v.f().optLong("next_install_min_interval");
                        if (waitInterval == 0) {
                            waitInterval = 10000;
                        }
                        long remaining = waitInterval - sinceLastStart;
                        delay += remaining;
                        installHelper.b_4 = System.currentTimeMillis() + remaining;
                    } else {
                        // The gap has already passed, so this attempt counts from now.
                        installHelper.b_4 = System.currentTimeMillis();
                    }
                    Handler handler = installHelper.a;
                    Message message = handler.obtainMessage(200);
                    message.obj = installInfo;
                    // arg1 stays 0 here, while the silent-install check message uses 2.
                    handler.sendMessageDelayed(message, delay);
                    return;
                }
                return;
            }
            return;
        }
        // Each of these events logs one "download_notification" event, and other event types are
        // ignored. Event 3 also adds the fields filled in by b_2.m.
        if (eventType == 3) {
            JSONObject json = new JSONObject();
            b_2.m(downloadInfo, json);
            com.ss.android.downloadlib.yo.b.g("download_notification", "download_notification_install", json, model);
            return;
        }
        if (eventType == 5) {
            com.ss.android.downloadlib.yo.b.g("download_notification", "download_notification_pause", null, model);
            return;
        }
        if (eventType == 6) {
            com.ss.android.downloadlib.yo.b.g("download_notification", "download_notification_continue", null, model);
        } else if (eventType == 7) {
            com.ss.android.downloadlib.yo.b.g("download_notification", "download_notification_click", null, model);
        }
    }

    public final void b(com.ss.android.socialbase.downloader.l.qp downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // Called for every non-null download, before any setting is checked.
        com.ss.android.downloadlib.am.b().f();
        // Only the default value 1 leads to the detailed cancel event. Any other value reports
        // error 1012 through yo.b.k and stops.
        if (com.ss.android.socialbase.downloader.cd.b.b(downloadInfo.l()).b("report_download_cancel", 1) != 1) {
            com.ss.android.downloadlib.yo.b.k(downloadInfo, new com.ss.android.socialbase.downloader.nr.b(1012, ""));
            return;
        }
        new com.ss.android.socialbase.downloader.nr.b(1012, "");
        com.ss.android.iz.b.iz.iz model = com.ss.android.downloadlib.addownload.iz.f.b().c(downloadInfo);
        // No event is sent when no model is found or when its N flag is already set.
        if (model == null || model.N.get()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            b_2.e(downloadInfo, json);
            json.putOpt("fail_status", model.A);
            json.putOpt("fail_msg", model.B);
            json.put("download_failed_times", model.u);
            if (downloadInfo.ig() > 0) {
                // Gives a fraction, e.g. 25 over 100 is 0.25. The check skips the field when ig()
                // is zero or negative.
                json.put("download_percent", (downloadInfo.a() * 1.0d) / downloadInfo.ig());
            }
            json.put("download_status", downloadInfo.ma());
            long currentTimeMillis = System.currentTimeMillis();
            if (model.q > 0) {
                json.put("time_from_start_download", currentTimeMillis - model.q);
            }
            // The resume time falls back to q when w is 0. Example: with w = 0, q = 1000 and now =
            // 5000, the value is 4000.
            long resumeTime = model.w;
            if (resumeTime == 0) {
                resumeTime = model.q;
            }
            if (resumeTime > 0) {
                long resumeStart = model.w;
                if (resumeStart == 0) {
                    resumeStart = model.q;
                }
                json.put("time_from_download_resume", currentTimeMillis - resumeStart);
            }
            // These flags are written as 1 for true and 2 for false.
            json.put("is_update_download", model.C ? 1 : 2);
            json.put("can_show_notification", com.ss.android.socialbase.appdownloader.nr.yo.b() ? 1 : 2);
            json.put("has_send_download_failed_finally", !model.O.get() ? 2 : 1);
        } catch (JSONException e) {
            // On a JSONException, the partly filled object is still sent below.
            com.bytedance.sdk.component.utils.v.b(e);
        }
        // The event is logged under the tag kept in the model's H field.
        com.ss.android.downloadlib.yo.b.g(model.H, "download_cancel", json, model);
    }
}
