/*
 * Checks whether the version code in the app config is newer than the installed one, then runs the
 * update flow: a prompt dialog, a background APK download with a progress dialog, and a hand-off
 * to the system installer after the package name and signing certificates are checked. Control
 * passes from checkUpdate to showUpdateDialog, to StartUpdateClickListener, to downloadApkThread,
 * then through handler message 2 to installApk and matchesInstalledSignature. The thread and the
 * main thread share mSavePath, progress, cancelUpdate, mProgress and mDownloadDialog. mProgress
 * and mDownloadDialog must be set before the thread starts. The thread sets mSavePath before
 * installApk reads it.
 */
package com.ixvavik.rc.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.model.AppConfigModel;
import com.ixvavik.rc.utils.StoragePermissionUtils;
import com.ixvavik.rc.utils.StringUtil;
import com.ixvavik.rc.utils.TimeUtil;
import com.ixvavik.rc.utils.ToastUtil;
import com.ixvavik.rc.utils.Utils;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * One instance holds the state of one update flow; the nested listeners and the download thread
 * each keep a reference back to it instead of copying its fields.
 */
public class UpdateManager {
    /**
     * Is an Activity in practice, because the only constructor takes one; runOnUiThread, the
     * storage permission request and the install-permission dialog all depend on that.
     */
    public final Context mContext;
    
    /** 下载保存路径 */
    public String mSavePath;

    /** 下载进度百分比 */
    public int progress;

    /** 是否取消更新 */
    public boolean cancelUpdate = false;

    /**
     * Set by StartUpdateClickListener before the download thread starts; handler message 1 writes
     * into it.
     */
    public ProgressBar mProgress;

    /**
     * Also built in StartUpdateClickListener; the download thread's finally block dismisses it on
     * every exit path.
     */
    public AlertDialog mDownloadDialog;

    public UpdateManager(Activity context) {
        this.mContext = context;
    }

    /**
     * Static accessor used by DownloadPermissionListener; it returns null until
     * StartUpdateClickListener has built the progress dialog.
     */
    public static Dialog getProgressDialog(UpdateManager manager) {
        return manager.mDownloadDialog;
    }

    /**
     * Called by the download thread after every read; the value only reaches the ProgressBar when
     * handler message 1 is processed.
     */
    public static void setProgress(UpdateManager manager, int progress) {
        manager.progress = progress;
    }

    /**
     * 检查版本更新。checkType为1时同一天只提示一次，且同一版本只在首次提示后的7天内提示；
     * checkType为0或2时，没有更新会提示已是最新版本。
     */
    public final void checkUpdate(int checkType) {
        // 1. 获取当前版本号
        int localVersion = 10000;
        // If the package lookup throws, localVersion keeps 10000, and serverVersion below starts
        // from that same value.
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
        } catch (Exception e) {
        }

        // 2. 从配置获取服务器版本号，无法解析时按本地版本处理
        int serverVersion = localVersion;
        // With no config the default string is parsed, so serverVersion becomes 10000 and an
        // update is offered only if the installed versionCode is below that.
        String versionCodeStr = "10000";
        AppConfigModel appConfig = AppConfigManager.getInstance().config;
        if (appConfig != null) {
            versionCodeStr = appConfig.newversioncode;
        }
        // A null, blank or non-numeric newversioncode leaves serverVersion equal to localVersion,
        // so the comparison below reports no update.
        if (versionCodeStr != null) {
            String trimmed = versionCodeStr.trim();
            if (!trimmed.isEmpty()) {
                try {
                    serverVersion = Integer.parseInt(trimmed);
                } catch (Exception e) {
                    // For example, "1.2" fails parseInt, the failure is logged, and serverVersion
                    // stays at the local value.
                    KLog.d("UpdateManager", 4, "parse int failed for value='" + versionCodeStr + "'", e);
                }
            }
        }

        // 3. 比较版本
        if (serverVersion > localVersion) {
            // Only type 1 is throttled by the stored dates; every other type with a newer server
            // version shows the dialog at once.
            if (checkType == 1) {
                // 每天最多提示一次，同一版本只在首次提示后的7天内提示
                AppConfigModel configForVersion = AppConfigManager.getInstance().config;
                // The preference keys use the raw config string, not the parsed number, so the
                // throttling tracks the text exactly as configured.
                String newVersionCode = configForVersion != null ? configForVersion.newversioncode : "10000";
                // The timestamp is passed as seconds. Dates are then compared as formatted
                // strings, so the prompt can appear at most once per calendar date string.
                String today = com.ixvavik.rc.utils.TimeUtil.formatTimestamp(String.valueOf(System.currentTimeMillis() / 1000), "yyyy-MM-dd");
                
                SharedPreferences sp = mContext.getSharedPreferences("update_manager_prefs", Context.MODE_PRIVATE);
                String lastKey = "last_notice_date";
                String lastVersionKey = "last_notice_version";
                String lastNoticeDate = sp.getString(lastKey, "");
                // The defaults "" and "-1" make the first run count as both a new day and a new
                // version.
                String lastNoticeVersion = sp.getString(lastVersionKey, "-1");

                // 为每个newVersionCode单独记录第一次提示该版本的日期
                String firstDateKey = "notice_version_first_date_" + newVersionCode;
                String firstSeenDate = sp.getString(firstDateKey, "");

                // If a prompt was already recorded for today, nothing is written and no dialog is
                // shown.
                if (!today.equals(lastNoticeDate)) {
                    SharedPreferences.Editor editor = sp.edit();
                    boolean isNewVersion = !lastNoticeVersion.equals(newVersionCode);

                    // 版本变化：以今天作为该版本第一次提示的日期
                    if (isNewVersion) {
                        // A changed version restarts its 7-day window from today, even if an older
                        // first-seen entry exists for that version string.
                        editor.putString(firstDateKey, today);
                        firstSeenDate = today;
                    }

                    // 还没记录过第一次提示的日期，则以今天为起点
                    if (firstSeenDate.isEmpty()) {
                        // Covers a version that matches the last notice but has no first-seen
                        // entry, for example after the prefs were partly cleared.
                        editor.putString(firstDateKey, today);
                        firstSeenDate = today;
                    }

                    // 计算“今天”距离“第一次提示该版本的日期”的天数差
                    long firstDateMs = com.ixvavik.rc.utils.TimeUtil.parseDateToMillis(firstSeenDate);
                    long todayMs = com.ixvavik.rc.utils.TimeUtil.parseDateToMillis(today);
                    // Integer division truncates to whole days. If the version was first seen on
                    // day D, day D+6 gives 6 and prompts, and day D+7 gives 7 and stays silent.
                    long diffDays = (todayMs - firstDateMs) / (1000L * 60L * 60L * 24L);

                    // 7天内每天提示一次；超过7天后不再提示
                    if (diffDays < 7L) {
                        editor.putString(lastKey, today);
                        editor.putString(lastVersionKey, newVersionCode);
                        editor.apply();
                        // The date is recorded before the dialog opens, so dismissing it still
                        // uses up today's prompt.
                        showUpdateDialog();
                    }
                }
            } else {
                showUpdateDialog();
            }
        } else {
            // Type 1 stays silent when there is no newer version, as do any values other than 0
            // and 2.
            if (checkType == 0 || checkType == 2) {
                ToastUtil.showSuccessToast(mContext, "已经是最新版本");
            }
        }
    }

    // 弹出版本更新提示框
    public final void showUpdateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AppResources.style.DialogStyle);
        // Empty title and message are set so the builder creates a plain dialog whose content is
        // replaced below.
        AlertDialog dialog = builder.setTitle("").setMessage("").create();
        LayoutInflater factory=LayoutInflater.from(mContext);
        final View dialogView =factory.inflate(AppResources.layout.dialog_update,null);
        dialog.setView(dialogView);
        // The window size is set after show(), once the dialog window exists.
        dialog.show();
        // Full screen width; MATCH_PARENT for the height.
        dialog.getWindow().setLayout((int)(1.0*Utils.getScreenWidth(mContext)), WindowManager.LayoutParams.MATCH_PARENT);
        // setContentView replaces the window content with a second inflation of the same layout.
        // All lookups below go through the window, so they reach those views, not dialogView.
        dialog.getWindow().setContentView(AppResources.layout.dialog_update);
        
        TextView desc = (TextView) dialog.getWindow().findViewById(AppResources.id.desc);
        AppConfigModel descConfig = AppConfigManager.getInstance().config;
        // A missing config or an empty description falls back to a fixed generic text.
        if(StringUtil.isEmpty(descConfig!=null?descConfig.newversiondesc:"")){
        	desc.setText("修复若干bug");
        }else{
        	AppConfigModel latestConfig = AppConfigManager.getInstance().config;
        	desc.setText(latestConfig!=null?latestConfig.newversiondesc:"");
        }
        
        // Cancel only dismisses the prompt; no state in the manager changes.
        dialog.getWindow().findViewById(AppResources.id.cancel).setOnClickListener(new PromptCancelClickListener(dialog));
        
        // 判断是否为强制更新，1-强制更新；强制更新时隐藏取消按钮且不可取消
        AppConfigModel config = AppConfigManager.getInstance().config;
        // Only the value "1" makes the update forced, which hides Cancel and blocks back or
        // outside dismissal. Any other number, a missing field or a parse failure leaves the
        // dialog cancelable.
        try {
            if (config != null && config.updatecancelable != null) {
                int updatecancelable = Integer.parseInt(config.updatecancelable);
                if (updatecancelable == 1) {
                    // 强制更新：取消按钮不可见
                    dialog.getWindow().findViewById(AppResources.id.cancel).setVisibility(View.GONE);
                    dialog.setCancelable(false);
                }
            }
        } catch (Exception e) {
            // 如果解析失败，不影响流程，继续显示正常对话框
        }
        
        // Update hands off to StartUpdateClickListener, which opens the progress dialog and starts
        // the download.
        dialog.getWindow().findViewById(AppResources.id.update).setOnClickListener(new StartUpdateClickListener(this, dialog));

    }
    
    // 处理下载进度和下载完成消息
    public final Handler handler = new Handler(){
        @Override
        public final void handleMessage(Message msg) {
        	// Messages come from downloadApkThread. The handler is built with the no-argument
        	// Handler constructor, so it is bound to the looper of the thread that creates this
        	// UpdateManager.
        	switch (msg.what) {
                case 1:
                    KLog.d("UpdateManager", 2, "更新下载进度：" + progress + "%");
				// Reads the shared progress field when the message is handled, so it shows the
				// latest value rather than the value at send time. mProgress is set in
				// StartUpdateClickListener before the thread starts.
				mProgress.setProgress(progress);
				break;
			case 2:
				// 下载完成，自动跳转安装界面
                    KLog.d("UpdateManager", 2, "下载完成，开始安装APK");
				try {
					// Runs installApk on the handler's thread. The install-permission dialog and
					// startActivity need that to be a thread with a looper.
					installApk(UpdateManager.this);
				} catch (Exception e) {
					KLog.d("UpdateManager", 5, "调用installApk()时发生异常", e);
				}
				break;
			default:
                    KLog.d("UpdateManager", 4, "未知的Handler消息：" + msg.what);
				break;
			}
        }
    };
    
   
    /**
     * An inner class, started through updateManager.new downloadApkThread(), so it reads and
     * writes the manager's fields directly. Each click creates a new thread.
     */
    public class downloadApkThread extends Thread{
        /** The manager this thread downloads for (read by the UI tasks in this package). */
        public final UpdateManager owner = UpdateManager.this;

    	@Override
        public final void run() {
            // Declared outside the try so the finally block can close whatever was opened before a
            // failure or early return.
            FileOutputStream fos = null;
            InputStream is = null;
            HttpURLConnection conn = null;
            
            try {
                 // API 29+ uses the app's external files dir. Older versions use the public
                 // Download folder, which is why the storage permission is checked in
                 // StartUpdateClickListener.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                     // If getExternalFilesDir returns null, the NullPointerException is caught by
                     // the generic catch below, and the run ends with only the dialog dismissed.
                     mSavePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                 } else {
                     String sdPath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdPath + "Download";
                 }
                 
                KLog.i("下载路径：" + mSavePath);

                // Read on this worker thread at download time, not when the prompt was shown.
                String url = AppConfigManager.getInstance().getNewVersionUrl();
                KLog.i("下载URL：" + url);

                 // 检查URL是否有效
                 if (url == null || url.trim().isEmpty()) {
                    KLog.e("下载URL为空，无法下载");
                    // Toasts need the UI thread, so the error is posted through runOnUiThread. The
                    // return below still runs the finally block, which closes the progress dialog.
                    if (mContext instanceof Activity) {
                         ((Activity) mContext).runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 ToastUtil.showErrorToast(mContext, "下载失败：下载地址无效");
                             }
                         });
                     }
                     return;
                 }
                 
                // 创建URL对象
                URL server = new URL(NetRequestUtil.resolveUrl(url));
                // 创建HTTP连接
                conn = (HttpURLConnection) server.openConnection();
                // Without these timeouts a stalled server could keep the thread and the progress
                // dialog open indefinitely.
                conn.setConnectTimeout(10000); // 连接超时10秒
                conn.setReadTimeout(30000); // 读取超时30秒
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Android)");

                KLog.i("开始建立连接...");
                conn.connect();
                
                // 检查HTTP响应码
                int responseCode = conn.getResponseCode();
                KLog.i("HTTP响应码：" + responseCode);
                
                // Only 200 counts as success; any other status, including other 2xx codes, takes
                // this error path.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    KLog.e("HTTP请求失败，响应码：" + responseCode);
                     // 根据不同的错误码给出不同的提示
                     String errorMsg;
                     // Three status codes get specific messages; any other code is shown by its
                     // number.
                     if (responseCode == 404) {
                         errorMsg = "更新文件不存在，请联系管理员";
                     } else if (responseCode == 403) {
                         errorMsg = "无权限访问更新文件";
                     } else if (responseCode == 500) {
                         errorMsg = "服务器内部错误，请稍后重试";
                     } else {
                         errorMsg = "下载失败，错误码：" + responseCode;
                     }
                     
                     if (mContext instanceof Activity) {
                         final String finalErrorMsg = errorMsg;
                         ((Activity) mContext).runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 ToastUtil.showErrorToast(mContext, finalErrorMsg);
                             }
                         });
                     }
                    return;
                }
                
                // HttpURLConnection returns -1 here when the server sends no Content-Length, and
                // that value feeds the percentage computed in the loop.
                int length = conn.getContentLength();
                KLog.i("文件大小：" + length + " bytes");
                is = conn.getInputStream();
                KLog.i("获取输入流成功");

                File file = new File(mSavePath);
                // 判断文件目录是否存在
                if (!file.exists()) {
                    // The result is only logged. If the directory cannot be created, the
                    // FileOutputStream below throws and the IOException handler takes over.
                    boolean mkdirsSuccess = file.mkdirs();
                    KLog.i("创建目录结果：" + mkdirsSuccess + "，路径：" + file.getAbsolutePath());
                }
                
                // A fixed name, overwritten on every download; installApk opens the same name
                // under mSavePath.
                File apkFile = new File(mSavePath, "tmp.apk");
                KLog.i("APK文件路径：" + apkFile.getAbsolutePath());
                
                fos = new FileOutputStream(apkFile);
                KLog.i("创建文件输出流成功");

                int count = 0;
                // Reads in 1 KB chunks. Each read counts once toward the 1000-read log interval
                // and the 500-read progress interval.
                byte buf[] = new byte[1024];
                int readCount = 0; // 记录循环读取次数
                KLog.i("开始下载循环");

                // 写入到文件中
                do {
                    // read returns -1 at end of stream. A read can return fewer than 1024 bytes,
                    // which is why only numread bytes are written.
                    int numread = is.read(buf);
                    readCount++;
                    
                    // 每读取1000次打印一次日志（避免日志过多）
                    if (readCount % 1000 == 0) {
                        KLog.i("下载中...已读取" + readCount + "次，当前numread=" + numread + "，累计字节=" + count);
                    }
                    
                    count += numread;

                    // 计算进度条位置
                    setProgress(UpdateManager.this, (int) (((float) count / length) * 100));
                    // 每读取500次更新一次进度，避免过于频繁
                    if (readCount % 500 == 0) {
                        // 更新进度
                        handler.sendEmptyMessage(1);
                    }
                    
                    // 下载完成时，立即发送DOWNLOAD_FINISH消息，不等待最终进度100
                    if (numread <= 0) {
                        // Completion is signalled from inside the loop, so no final progress
                        // message is sent. The streams are closed after this point.
                        KLog.i("读取完成，发送DOWNLOAD_FINISH消息");
                        // 下载完成
                        handler.sendEmptyMessage(2);
                        // Breaking here skips the cancelUpdate test, so a cancel that arrives with
                        // the last read still lets message 2 go out.
                        break;
                    } else {
                    // 写入文件
                    fos.write(buf, 0, numread);
                    }
                } while (!cancelUpdate);// 点击取消就停止下载.

                // Reached at end of stream or when cancelUpdate was set by
                // DownloadCancelClickListener or DownloadDialogCancelListener. A cancelled run
                // leaves a partial tmp.apk and sends no message 2.
                KLog.i("下载循环结束，总字节数：" + count + "，cancelUpdate：" + cancelUpdate);
                // 关闭流
                fos.close();
                is.close();
                KLog.i("流关闭完成");
             } catch (MalformedURLException e) {
                 KLog.e("URL格式错误", e);
                e.printStackTrace();
             } catch (IOException e) {
                 KLog.e("IO异常", e);
                e.printStackTrace();
             } catch (Exception e) {
                 KLog.e("下载过程中发生未知异常", e);
                e.printStackTrace();
             } finally {
                 // Each close is wrapped separately so a failure closing one stream still lets the
                 // other close and the connection disconnect.
                 try {
                     if (fos != null) fos.close();
                 } catch (IOException e) {
                     KLog.e("关闭文件输出流时出错", e);
                 }
                 try {
                     if (is != null) is.close();
                 } catch (IOException e) {
                     KLog.e("关闭输入流时出错", e);
                 }
                 if (conn != null) {
                     conn.disconnect();
                 }
                 // 关闭对话框（在关闭流之后执行）
                 try {
                     // Dismissed last so the dialog stays visible until every resource is
                     // released; this runs on every path, including the early returns.
                     if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
                         mDownloadDialog.dismiss();
                     }
                 } catch (Exception e) {
                     KLog.e("关闭下载对话框时出错", e);
                 }
             }
         }

    }

  //下载完成，自动跳转安装界面
    public static void installApk(UpdateManager manager) {
        KLog.d("UpdateManager", 2, "开始安装APK，mSavePath=" + manager.mSavePath);
        Context context = manager.mContext;
        
        // 检查Android 8.0+的安装权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KLog.d("UpdateManager", 2, "Android 8.0+，检查安装权限");
            boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                KLog.d("UpdateManager", 4, "没有安装权限，跳转到设置页面");
                // 没有安装权限，跳转到设置页面
                KLog.d("UpdateManager", 2, "显示安装权限请求对话框");
                // Showing an AlertDialog needs an Activity context.
                if (!(context instanceof Activity)) {
                    KLog.d("UpdateManager", 5, "Context不是Activity，无法显示权限对话框");
                    return;
                }
                try {
                    new AlertDialog.Builder(context)
                            .setTitle("需要安装权限")
                            .setMessage("为了安装更新，需要允许此应用安装未知来源的应用。点击设置前往开启权限。")
                            .setPositiveButton("设置", new InstallPermissionSettingsListener(manager))
                            .setNegativeButton("取消", new InstallPermissionCancelListener())
                            .setCancelable(false)
                            .show();
                } catch (Exception e) {
                    KLog.d("UpdateManager", 5, "显示权限对话框失败", e);
                }
                return;
            } else {
                KLog.d("UpdateManager", 2, "已有安装权限，继续安装");
            }
        }
        
        // Uses mSavePath as set by the download thread. If it is still null, java.io.File treats
        // the parent as absent and the path is just "tmp.apk".
        File apkfile = new File(manager.mSavePath, "tmp.apk");
        KLog.d("UpdateManager", 2, "APK文件路径：" + apkfile.getAbsolutePath());
        KLog.d("UpdateManager", 2, "APK文件是否存在：" + apkfile.exists());
        
        if (!apkfile.exists()) {
            KLog.d("UpdateManager", 5, "APK文件不存在，取消安装");
            return;
        }
        
        KLog.d("UpdateManager", 2, "APK文件大小：" + apkfile.length() + " bytes");

        // A file that fails the package-name or certificate check is deleted, so a later call also
        // stops at the existence check.
        if (!matchesInstalledSignature(context, apkfile)) {
            KLog.d("UpdateManager", 5, "APK包名或签名与当前应用不一致，取消安装");
            apkfile.delete();
            return;
        }
        
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start even from a non-Activity context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 使用FileProvider生成安装包的URI
        KLog.d("UpdateManager", 2, "Android 7+，使用FileProvider");
        // This authority has to match a FileProvider declared in the manifest whose paths cover
        // mSavePath; otherwise getUriForFile throws and the catch below returns.
        String authority = context.getPackageName() + ".updatefileprovider";
        KLog.d("UpdateManager", 2, "FileProvider authority：" + authority);
        try {
            Uri apkUri = FileProvider.getUriForFile(context, authority, apkfile);
            KLog.d("UpdateManager", 2, "FileProvider URI：" + apkUri.toString());
            
            // Grants the installer read access to the content URI, because it cannot open this
            // app's file path directly.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } catch (Exception e) {
            KLog.d("UpdateManager", 5, "创建FileProvider URI失败", e);
            return;
        }

        KLog.d("UpdateManager", 2, "启动安装Intent");
        try {
        context.startActivity(i);
            KLog.d("UpdateManager", 2, "安装Intent启动成功");
        } catch (Exception e) {
            KLog.d("UpdateManager", 5, "启动安装Intent失败", e);
        }
    }

    // 校验安装包的包名与签名是否与当前已安装应用一致
    private static boolean matchesInstalledSignature(Context context, File apkFile) {
        // Any exception, for example a parse failure or a missing package, returns false, so
        // installApk deletes the file.
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            Signature[] archiveSigners;
            Signature[] installedSigners;
            // API 28+ exposes signingInfo; older releases only provide the signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
                // A package name different from the running app rejects the file before any
                // certificate is compared.
                if (archive == null || archive.signingInfo == null || !packageName.equals(archive.packageName)) {
                    return false;
                }
                PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                // With one signer the archive's full certificate history is used, so an APK signed
                // with a rotated key still contains the installed app's current certificate.
                // Example: archive history [old, new] and installed [new] passes.
                archiveSigners = archive.signingInfo.hasMultipleSigners()
                        ? archive.signingInfo.getApkContentsSigners()
                        : archive.signingInfo.getSigningCertificateHistory();
                installedSigners = installed.signingInfo != null ? installed.signingInfo.getApkContentsSigners() : null;
            } else {
                PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
                if (archive == null || !packageName.equals(archive.packageName)) {
                    return false;
                }
                PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                archiveSigners = archive.signatures;
                installedSigners = installed.signatures;
            }
            // Both lists must be non-empty, and every installed signer must appear in the
            // archive's list; extra archive entries are allowed.
            return archiveSigners != null && archiveSigners.length > 0
                    && installedSigners != null && installedSigners.length > 0
                    && Arrays.asList(archiveSigners).containsAll(Arrays.asList(installedSigners));
        } catch (Exception e) {
            KLog.d("UpdateManager", 5, "校验APK签名失败", e);
            return false;
        }
    }

    /**
     * Handles the prompt's Cancel button; it dismisses the dialog and starts nothing.
     */
    static final class PromptCancelClickListener implements View.OnClickListener {
        public final AlertDialog dialog;

        public PromptCancelClickListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
        }
    }

    static final class StartUpdateClickListener implements View.OnClickListener {
        public final AlertDialog dialog;
        public final UpdateManager updateManager;

        public StartUpdateClickListener(UpdateManager updateManager, AlertDialog dialog) {
            this.updateManager = updateManager;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            // The prompt is closed before the progress dialog replaces it.
            this.dialog.dismiss();
            Context context = updateManager.mContext;

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("正在更新");
            // 加载进度条对话框
            View progressView = LayoutInflater.from(context).inflate(AppResources.layout.softupdate_progress, null);
            // Must be set before any download thread starts, because handler message 1 writes into
            // it without a null check.
            updateManager.mProgress = (ProgressBar) progressView.findViewById(AppResources.id.update_progress);
            builder.setView(progressView);
            // The negative button dismisses without firing the cancel listener, so it sets
            // cancelUpdate itself through DownloadCancelClickListener.
            builder.setNegativeButton("取消", new DownloadCancelClickListener(updateManager));
            // Stored on the manager so the thread's finally block and DownloadPermissionListener
            // can dismiss it.
            updateManager.mDownloadDialog = builder.create();
            // 对话框被取消时停止下载
            updateManager.mDownloadDialog.setOnCancelListener(new DownloadDialogCancelListener(updateManager));
            // Shown before the permission check, so every failure branch below and in
            // DownloadPermissionListener has to dismiss it.
            updateManager.mDownloadDialog.show();

            try {
                KLog.d("UpdateManager", 2, "开始下载APK，Context类型：" + context.getClass().getSimpleName());

                // 检查存储权限
                if (!(context instanceof Activity)) {
                    KLog.d("UpdateManager", 5, "Context不是Activity类型，无法请求权限");
                    ToastUtil.showErrorToast(context, "下载失败：Context类型错误");
                    if (updateManager.mDownloadDialog != null && updateManager.mDownloadDialog.isShowing()) {
                        updateManager.mDownloadDialog.dismiss();
                    }
                    return;
                }

                Activity activity = (Activity) context;
                boolean hasPermission = StoragePermissionUtils.hasStoragePermission(context);
                KLog.d("UpdateManager", 2, "当前存储权限状态：" + hasPermission);

                if (!hasPermission) {
                    KLog.d("UpdateManager", 2, "权限不足，开始请求存储权限");
                    // The download starts only from onGranted in DownloadPermissionListener; a
                    // denial closes the progress dialog there.
                    StoragePermissionUtils.requestStoragePermission(activity, new DownloadPermissionListener(updateManager));
                } else {
                    KLog.d("UpdateManager", 2, "已有存储权限，直接开始下载");
                    try {
                        // The thread is started only when storage permission is already held; its
                        // own finally block closes the dialog.
                        updateManager.new downloadApkThread().start();
                    } catch (Exception e) {
                        KLog.d("UpdateManager", 5, "启动下载线程失败", e);
                        ToastUtil.showErrorToast(context, "下载启动失败");
                        if (updateManager.mDownloadDialog != null && updateManager.mDownloadDialog.isShowing()) {
                            updateManager.mDownloadDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                KLog.d("UpdateManager", 5, "downloadApk方法发生异常", e);
                ToastUtil.showErrorToast(context, "下载失败：" + e.getMessage());
                if (updateManager.mDownloadDialog != null && updateManager.mDownloadDialog.isShowing()) {
                    updateManager.mDownloadDialog.dismiss();
                }
            }
        }
    }

    /**
     * Sets the flag the download loop tests after each chunk, so the download stops after the read
     * already in progress.
     */
    static final class DownloadCancelClickListener implements DialogInterface.OnClickListener {
        public final UpdateManager updateManager;

        public DownloadCancelClickListener(UpdateManager updateManager) {
            this.updateManager = updateManager;
        }

        @Override  // android.content.DialogInterface$OnClickListener
        public final void onClick(DialogInterface dialog, int which) {
            // Dismissing through the button does not call onCancel, which is why the flag is set
            // here as well.
            dialog.dismiss();
            this.updateManager.cancelUpdate = true;
        }
    }

    /**
     * Covers back presses and outside touches, which cancel the dialog rather than clicking the
     * button.
     */
    static final class DownloadDialogCancelListener implements DialogInterface.OnCancelListener {
        public final UpdateManager updateManager;

        public DownloadDialogCancelListener(UpdateManager updateManager) {
            this.updateManager = updateManager;
        }

        @Override  // android.content.DialogInterface$OnCancelListener
        public final void onCancel(DialogInterface dialogInterface) {
            this.updateManager.cancelUpdate = true;
        }
    }

    /**
     * Storage permission result for the download started in StartUpdateClickListener. Both outcomes
     * must close the progress dialog unless the thread takes over.
     */
    static final class DownloadPermissionListener implements StoragePermissionUtils.OnStoragePermissionListener {
        public final UpdateManager updateManager;

        public DownloadPermissionListener(UpdateManager updateManager) {
            this.updateManager = updateManager;
        }

        @Override
        public final void onGranted() {
            KLog.d("UpdateManager", 2, "存储权限已获得，开始下载");
            try {
                updateManager.new downloadApkThread().start();
            } catch (Exception e) {
                KLog.d("UpdateManager", 5, "启动下载线程失败", e);
                ToastUtil.showErrorToast(updateManager.mContext, "下载启动失败");
                Dialog dialog = UpdateManager.getProgressDialog(updateManager);
                // Re-reads the dialog through the accessor; it is the same field each time.
                if (dialog != null && UpdateManager.getProgressDialog(updateManager).isShowing()) {
                    UpdateManager.getProgressDialog(updateManager).dismiss();
                }
            }
        }

        @Override
        public final void onDenied(boolean isPermanentDenied) {
            KLog.d("UpdateManager", 4, "存储权限被拒绝，isPermanentDenied：" + isPermanentDenied);
            Dialog dialog = UpdateManager.getProgressDialog(this.updateManager);
            if (dialog != null && UpdateManager.getProgressDialog(this.updateManager).isShowing()) {
                UpdateManager.getProgressDialog(this.updateManager).dismiss();
            }
            ToastUtil.showErrorToast(this.updateManager.mContext, "需要存储权限才能下载更新");
        }
    }

    /**
     * Only closes the prompt; tmp.apk stays on disk and installation is not retried.
     */
    static final class InstallPermissionCancelListener implements DialogInterface.OnClickListener {
        @Override  // android.content.DialogInterface$OnClickListener
        public final void onClick(DialogInterface dialog, int which) {
            KLog.d("UpdateManager", 2, "用户取消安装权限设置");
            dialog.dismiss();
        }

        public InstallPermissionCancelListener() {}
    }

    static final class InstallPermissionSettingsListener implements DialogInterface.OnClickListener {
        public final UpdateManager updateManager;

        public InstallPermissionSettingsListener(UpdateManager updateManager) {
            this.updateManager = updateManager;
        }

        @Override  // android.content.DialogInterface$OnClickListener
        public final void onClick(DialogInterface dialog, int which) {
            try {
                // With a "package:" URI this settings action opens the toggle for this app only.
                // NEW_TASK is set because the intent is started from the stored context.
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + this.updateManager.mContext.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.updateManager.mContext.startActivity(intent);
                KLog.d("UpdateManager", 2, "跳转到安装权限设置页面");
            } catch (Exception e) {
                // If no activity handles the action, startActivity throws, and the user gets a
                // toast instead.
                KLog.d("UpdateManager", 5, "跳转到设置页面失败", e);
                ToastUtil.showErrorToast(this.updateManager.mContext, "无法打开设置页面");
            }
        }
    }
}
