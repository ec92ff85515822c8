/*
 * Receives the app-config result and runs UpdateManager.checkUpdate(1) only when it was
 * constructed with an Activity context. With any other context, and on failure, it just logs.
 */
package com.ixvavik.rc

import android.app.Activity
import android.content.Context
import com.ixvavik.rc.manager.UpdateManager
import com.ixvavik.rc.network.interfaces.AppConfigApi
import com.ixvavik.rc.network.model.AppConfigModel
import com.socks.library.KLog

/**
 * 应用配置更新检测回调实现类
 */
class AppConfigUpdateCallback
/**
 * 构造函数
 * @param context 上下文，用于检查更新
 */
    (private val context: Context) : AppConfigApi.Callback {
    override fun onSuccess(model: AppConfigModel?) {
        KLog.d("AIRcApplication", 2, "应用配置拉取成功，检查更新")
        // 检测更新
        if (context is Activity) {
            val updateManager = UpdateManager(context)
            updateManager.checkUpdate(1)
        }
    }

    override fun onFailed(code: Int, msg: String?) {
        KLog.d("AIRcApplication", 4, "应用配置拉取失败: $code $msg")
    }
}
