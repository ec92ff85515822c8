/*
 * Handles the login-required flag from AppConfigByKeyApi by logging which mode applies; it changes
 * no state and starts no login flow.
 */
package com.ixvavik.rc

import com.ixvavik.rc.network.interfaces.AppConfigByKeyApi
import com.socks.library.KLog

/**
 * 用户登录配置检查回调实现类
 */
class UserLoginCheckCallback : AppConfigByKeyApi.UserLoginCallback {
    override fun onResult(needLogin: Boolean) {
        KLog.d("AIRcApplication", 2, "用户登录配置获取成功，是否需要登录: $needLogin")
        if (needLogin) {
            KLog.d("AIRcApplication", 2, "系统要求用户登录")
        } else {
            KLog.d("AIRcApplication", 2, "系统不要求用户登录，可以作为游客使用")
        }
    }
}
