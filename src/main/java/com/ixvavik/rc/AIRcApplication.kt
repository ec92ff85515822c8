/*
 * Acts as the process-wide Application: it publishes itself through the companion object, counts
 * started activities to detect background and foreground switches, and runs SDK setup only after
 * the privacy agreement is accepted. Setup is split in two. Ad SDK and device-ID work run on the
 * calling thread. Storage, user, analytics, guest login, data preload, config fetching and
 * first-launch defaults run in order on one background thread. Guest login, whether it succeeds or
 * fails, leads to the ad-config request, which refreshes the ad strategy, loads free-use counts
 * and may repeat ad SDK setup. Returning to the foreground overlays a splash ad container on the
 * last resumed activity.
 */
package com.ixvavik.rc

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Looper
import android.os.StrictMode
import android.util.DisplayMetrics
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.config.BDConvertConfig
import com.ixvavik.ad.gromore.manager.AdPreloadManager
import com.ixvavik.ad.gromore.manager.AdStrategyManager
import com.ixvavik.ad.gromore.manager.TTAdManagerHolder
import com.ixvavik.module.gravity.helper.GravityEngineHelper
import com.ixvavik.rc.UserSystem.manager.UserManager
import com.ixvavik.rc.UserSystem.network.request.VipInfoApi
import com.ixvavik.rc.assistant.AssistantManager
import com.ixvavik.rc.database.STBDataService
import com.ixvavik.rc.manager.ActivityStackManager
import com.ixvavik.rc.manager.AdManager
import com.ixvavik.rc.manager.AppConfigManager
import com.ixvavik.rc.manager.DataPreloadManager
import com.ixvavik.rc.manager.FreeTimesManager
import com.ixvavik.rc.manager.GEManager
import com.ixvavik.rc.manager.GuestManager
import com.ixvavik.rc.manager.SettingsManager
import com.ixvavik.rc.manager.MultiTaskRunnable
import com.ixvavik.rc.network.interfaces.AdConfigApi
import com.ixvavik.rc.network.interfaces.AppConfigByKeyApi
import com.ixvavik.rc.network.model.VisitorLoginModel
import com.ixvavik.rc.utils.AndroidUtils
import com.ixvavik.rc.utils.DeviceIdUtils
import com.ixvavik.rc.utils.OAIDUtils
import com.ixvavik.rc.utils.PrivacyPolicyHelper
import com.ixvavik.rc.utils.ScreenUtils
import com.hwangjr.rxbus.RxBus
import com.galtatec.baseutils.action.RefreshEvent
import com.galtatec.baseutils.utils.BaseSPUtils
import com.socks.library.KLog
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.util.HashMap
import java.util.Timer
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * AI遥控器应用程序类
 */
class AIRcApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Static holder assigned in onCreate; getContext throws a NullPointerException if it is called
     * before that assignment, because of the !! assertion.
     */
    companion object {
        @JvmField
        var instance: AIRcApplication? = null
        
        @JvmStatic
        fun getContext(): Context = instance!!.applicationContext
        
        @JvmStatic
        fun getInstance(): AIRcApplication? = instance
    }

    // 应用内偏好设置
    @JvmField
    var prefs: SharedPreferences? = null

    // 当前的Activity引用
    @JvmField
    var currentActivity: Activity? = null

    // 后台状态跟踪
    @JvmField
    var isInBackground = false
    /**
     * Number of activities currently between onStart and onStop, updated only by the lifecycle
     * callbacks below; it reaches 0 when the last visible activity stops.
     */
    @JvmField
    var startedCount = 0

    // 隐私相关SDK是否已初始化
    @JvmField
    var privacyInitDone = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * Only a start that follows a recorded background transition fires the foreground hook. At
     * launch isInBackground is still false, so the first activity start shows no splash ad.
     */
    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (isInBackground && startedCount > 0) {
            isInBackground = false
            onAppComeToForeground()
        }
    }

    /**
     * Holds the last resumed activity; nothing in this class clears it on pause or destroy, so it
     * may point at a finishing activity, which showSplashAdInCurrentActivity checks for.
     */
    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    /**
     * When the count drops to zero (one started activity stops, 1 → 0), the app is marked as
     * backgrounded. When switching between two activities, the new one normally starts before the
     * old one stops, which keeps the count above zero.
     */
    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount <= 0) {
            isInBackground = true
            onAppGoToBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Stub method required by ActivityLifecycleCallbacks
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Stub method required by ActivityLifecycleCallbacks
    }
    
    override fun onCreate() {
        super.onCreate()

        // 初始化严格模式
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder()
            .permitAll()
            .build())

        // instance and prefs are set before any other setup because getContext, isFirstLaunch and
        // the preference helpers below all dereference them.
        instance = this
        prefs = getSharedPreferences(packageName, Context.MODE_PRIVATE)

        // 初始化屏幕尺寸缩放
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        val density = displayMetrics.density
        ScreenUtils.screenHeight = density
        // Screen width in dp divided by 360; for example, 1080 px at density 3.0 gives 1080 / 3 /
        // 360 = 1.0.
        ScreenUtils.screenWidth = displayMetrics.widthPixels / density / 360.0f

        // 初始化日志
        KLog.init(false, "KLog")

        // 注册Activity生命周期回调
        registerActivityLifecycleCallbacks(this)

        // Returns early until agreement is recorded, and the method is public so it can be called
        // again later. Repeated calls are stopped by privacyInitDone.
        initSDKAfterPrivacyConsent(this)
    }
    
    /**
     * 隐私协议同意后的SDK初始化
     * 广告SDK在当前线程初始化，其他SDK在子线程初始化
     */
    fun initSDKAfterPrivacyConsent(context: Context) {
        // Blocks double initialization; the flag is set once the background thread has been
        // launched, not when that thread finishes.
        if (privacyInitDone) {
            KLog.d("AIRcApplication", 2, "隐私相关初始化已完成，跳过重复初始化")
            return
        }

        // Until agreement, nothing that reads device identifiers or starts analytics runs.
        if (!PrivacyPolicyHelper.isPrivacyAgreed(context)) {
            KLog.d("AIRcApplication", 2, "用户尚未同意隐私协议，跳过隐私相关初始化")
            return
        }

        KLog.d("AIRcApplication", 2, "用户已同意隐私协议，开始分优先级初始化SDK")

        // Ad SDK and OAID lookup run synchronously; an exception from them is logged and does not
        // prevent the background thread from starting.
        try {
            // 广告SDK初始化（当前线程）
            KLog.d("AIRcApplication", 2, "高优先级线程：开始广告SDK初始化")
            initAdSDK(this)
            initOAIDAndDeviceId()
            KLog.d("AIRcApplication", 2, "高优先级线程：广告SDK初始化完成")
        } catch (e: Exception) {
            KLog.d("AIRcApplication", 5, "广告SDK初始化失败", e)
        }

        // 其他SDK初始化（子线程）
        Thread {
            // Steps run strictly in sequence. An uncaught exception skips all remaining steps,
            // although several steps catch their own errors internally.
            try {
                KLog.d("AIRcApplication", 2, "普通优先级线程：开始其他SDK初始化")

                // 2. MMKV初始化
                MMKV.initialize(this)
                KLog.d("AIRcApplication", 2, "普通优先级线程：MMKV初始化完成")

                // 3. AssistantManager初始化
                AssistantManager.getInstance().init(this)

                // 4. UserSystem初始化
                initUserSystem()

                // 5. 引力引擎和友盟数据分析
                initAnalyticsSDK()
                // Analytics setup precedes guest login, so GravityEngineHelper.init and the
                // analytics configuration have already run when the login callback sets user
                // properties and calls onProfileSignIn.
                initUmengSDK()

                // 6. 游客登录
                initVisitorLogin()

                // 7. 数据预加载
                initDataPreload()

                // 8. 红外功能状态埋点
                uploadIRCapabilityEvent()

                // 9. 应用配置拉取
                initAppConfig(context)

                // 10. 首次启动基础设置
                initBasicSettingsIfFirstLaunch()

                KLog.d("AIRcApplication", 2, "普通优先级线程：其他SDK初始化完成")
            } catch (e: Exception) {
                KLog.d("AIRcApplication", 5, "其他SDK初始化失败", e)
            }
        }.start()

        // Set while the background steps may still be running, so a second call made in the
        // meantime still returns early.
        privacyInitDone = true
        KLog.d("AIRcApplication", 2, "隐私相关初始化已启动（双线程分优先级并行执行）")
    }

    //广告SDK统一初始化
    private fun initAdSDK(context: Context) {
        KLog.d("AIRcApplication", 2, "开始统一初始化广告SDK")


        // Called at startup and again from both initAdConfig callbacks, so TTAdManagerHolder init
        // and start may run more than once. Setup only proceeds when the strategy enables ads and
        // supplies a non-empty GroMore app id.
        try {
            val adStrategyManager = com.ixvavik.ad.gromore.manager.AdStrategyManager.get(context)
            val adEnabled = adStrategyManager.isAdEnabled
            val groMoreAppId = adStrategyManager.getGroMoreAppId()

            if (adEnabled && groMoreAppId != null && groMoreAppId.isNotEmpty()) {
                KLog.d("AIRcApplication", 2, "使用策略AppId: $groMoreAppId")

                // 初始化GroMore SDK
                com.ixvavik.ad.gromore.manager.TTAdManagerHolder.init(
                    this, groMoreAppId
                )
                KLog.d("AIRcApplication", 2, "广告SDK初始化完成")

                // 启动TTSDK
                com.ixvavik.ad.gromore.manager.TTAdManagerHolder.start(this, null)

                KLog.d("AIRcApplication", 2, "广告SDK启动完成")

                // 初始化广告预缓存管理器
                val activities = ActivityStackManager.instance.activities
                // Preloading receives the first activity in ActivityStackManager's list, or null
                // when that list is null or empty.
                com.ixvavik.ad.gromore.manager.AdStrategyManager.get(context).preloadAds(
                    if (activities != null && activities.size > 0) activities[0] as Activity else null
                )
                KLog.d("AIRcApplication", 2, "广告预缓存管理器初始化完成")
            } else {
                KLog.d(
                    "AIRcApplication", 4,
                    "广告总开关未开启，跳过广告SDK初始化|策略中未获取到AppId，跳过广告SDK初始化"
                )
            }
        } catch (e: Exception) {
            // Only the exception message is logged here, not the stack trace.
            KLog.d("AIRcApplication", 5, "广告SDK统一初始化失败: " + e.message)
        }
    }

    private fun initAdPreloadManager(context: Context) {
        try {
            AdPreloadManager.getInstance(context).initializeWithStrategy(context)
        } catch (e: Exception) {
            // 忽略预缓存管理器初始化异常
        }
    }

    /**
     * BDConvert initialization waits for the OAID callback whatever its result. The oaid argument
     * is not used; DeviceIdUtils.getDeviceId is logged instead.
     */
    private fun initOAIDAndDeviceId() {
        OAIDUtils.getOaid(this, object : OAIDUtils.OAIDCallback {
            override fun onResult(oaid: String?) {
                KLog.d(
                    "AIRcApplication", 2,
                    "最终设备ID: " + DeviceIdUtils.getDeviceId(this@AIRcApplication)
                )
                initBDConvert()
            }
        })
    }

    /**
     * 初始化用户会员体系
     */
    private fun initUserSystem() {
        try {
            KLog.d("AIRcApplication", 2, "开始初始化UserSystem用户会员体系")

            // 初始化用户信息管理器
            val userManager = UserManager.instance(this)
            KLog.d("AIRcApplication", 2, "用户信息管理器初始化完成")

            // 静默获取会员信息
            if (userManager.isLoggedIn()) {
                KLog.d("AIRcApplication", 2, "用户已登录，开始同步VIP信息")
                // VIP info is fetched only for a logged-in user; guests skip this network call.
                VipInfoApi.getVipInfoSilently(this)
            }

            KLog.d("AIRcApplication", 2, "UserSystem用户会员体系初始化完成")
        } catch (e: Exception) {
            KLog.d("AIRcApplication", 5, "UserSystem初始化失败", e)
        }
    }

    /**
     * 游客登录初始化
     */
    private fun initVisitorLogin() {
        val guestManager = GuestManager.getInstance(this)

        val androidId = DeviceIdUtils.getDeviceId(this)
        // GEManager.initialize is called only with a non-empty device id.
        if (androidId != null && androidId.isNotEmpty()) {
            GEManager.getInstance()
            GEManager.initialize(androidId)
        }

        // Both callback branches end in initAdConfig, so the ad configuration is requested whether
        // or not guest login succeeds.
        guestManager.loginVisitor(object : GuestManager.VisitorLoginCallback {
            override fun onSuccess(loginModel: VisitorLoginModel?) {
                KLog.d("AIRcApplication", 2, "游客登录成功，开始引力引擎initialize")
                // A guest id of 0 or less counts as invalid. In that case no infrared user
                // property and no profile sign-in happen, but the ad config is still requested.
                if (loginModel != null && loginModel.getGuestid() > 0) {
                    val guestId = loginModel.getGuestid().toString()
                    val hasInfrared = AndroidUtils.hasInfraredEmitter(this@AIRcApplication)
                    GEManager.getInstance()
                    try {
                        val gravityEngine = GravityEngineHelper.gravityEngineSdk
                        if (gravityEngine != null) {
                            val properties = JSONObject()
                            properties.put("user_has_ir_prop", hasInfrared)
                            gravityEngine.user_setOnce(properties)
                            KLog.d("GEManager", 2, "设置用户属性成功: user_has_ir_prop = $hasInfrared")
                        } else {
                            KLog.d("GEManager", 4, "引力引擎实例为空，无法设置用户属性")
                        }
                    } catch (e: Exception) {
                        KLog.d("GEManager", 5, "设置用户属性失败: user_has_ir_prop", e)
                    }
                    KLog.d(
                        "AIRcApplication", 2,
                        "用户红外功能属性设置完成: $hasInfrared"
                    )
                    // The guest id becomes the analytics profile id for later events.
                    MobclickAgent.onProfileSignIn(guestId)
                    KLog.d("AIRcApplication", 2, "友盟用户ID设置成功: $guestId")
                } else {
                    KLog.d("AIRcApplication", 4, "游客登录成功但未获取到有效的游客ID")
                }
                KLog.d("AIRcApplication", 2, "游客登录成功，开始请求广告配置和免费次数")
                initAdConfig(this@AIRcApplication)
            }

            override fun onFailed(code: Int, msg: String?) {
                KLog.d("AIRcApplication", 4, "游客登录失败: $code $msg")
                initAdConfig(this@AIRcApplication)
            }
        })
    }

    /**
     * 广告配置初始化
     */
    private fun initAdConfig(context: Context) {
        // Both outcomes refresh the strategy, then load free-use counts with the resulting condId
        // and run ad SDK setup if ads are enabled.
        val adStrategyManager =
            com.ixvavik.ad.gromore.manager.AdStrategyManager.get(context)

        com.ixvavik.rc.network.interfaces.AdConfigApi.queryAdConfig(
            context,
            object : AdConfigApi.Callback {
                override fun onSuccess(adconfig: String) {
                    KLog.d("AIRcApplication", 2, "广告配置拉取成功$adconfig")
                    adStrategyManager.refreshStrategy()
                    val currentCondId = adStrategyManager.condId
                    initFreeTimesConfig(
                        this@AIRcApplication,
                        currentCondId
                    )
                    KLog.d(
                        "AIRcApplication", 2,
                        "广告配置拉取成功" + adStrategyManager.isAdEnabled
                    )
                    if (adStrategyManager.isAdEnabled) {
                        initAdSDK(context)

                        // match_fail defaults to 0. Any stored non-zero value posts
                        // app_forced_refresh_ad on RxBus so that subscribers reload ads.
                        val match_fail =
                            BaseSPUtils.get(context, "match_fail", 0) as Int
                        if (match_fail != 0) {
                            RxBus.get().post("app_forced_refresh_ad", RefreshEvent())
                        }
                    }
                }

                override fun onFailed(code: Int, msg: String) {
                    KLog.d("AIRcApplication", 4, "广告配置拉取失败: $code $msg")
                    adStrategyManager.refreshStrategy()
                    val currentCondId = adStrategyManager.condId
                    initFreeTimesConfig(
                        this@AIRcApplication,
                        currentCondId
                    )
                    // Unlike onSuccess, the failure path never posts the forced ad refresh, even
                    // when match_fail is set.
                    if (adStrategyManager.isAdEnabled) {
                        initAdSDK(context)
                    }
                }
            })
    }

    /**
     * 初始化免费次数配置
     */
    private fun initFreeTimesConfig(context: Context?, condId: Int) {
        KLog.d("AIRcApplication", 2, "开始初始化免费次数配置")
        val freeTimesManager = FreeTimesManager.getInstance()
        freeTimesManager.loadFreeTimes(context, condId)
    }

    private fun initAnalyticsSDK() {
        KLog.d("AIRcApplication", 2, "初始化引力引擎数据分析SDK")
        // GravityEngineHelper.init has its own catch, so the completion line is logged even when
        // that init fails.
        try {
            GEManager.getInstance()
            try {
                GravityEngineHelper.init(this)
            } catch (e: Exception) {
                KLog.d("GEManager", 5, "引力引擎初始化失败", e)
            }

            KLog.d("AIRcApplication", 2, "引力引擎初始化完成")
        } catch (e: Exception) {
            KLog.d("AIRcApplication", 5, "引力引擎初始化失败", e)
        }
    }

    private fun initUmengSDK() {
        UMConfigure.init(
            this, null, null,
            UMConfigure.DEVICE_TYPE_PHONE, null
        )
        UMConfigure.setLogEnabled(false)
        UMConfigure.setEncryptEnabled(true)
        // 30000 ms: an app resumed within 30 seconds of leaving continues the same analytics
        // session.
        MobclickAgent.setSessionContinueMillis(30000L)
        // In MANUAL mode, page views are recorded only where code calls the page APIs explicitly.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
    }

    private fun initDataPreload() {
        KLog.d("AIRcApplication", 2, "开始预加载数据")
        // Creates the DataPreloadManager singleton under a class lock so that concurrent callers
        // share one instance, with all fields set before the instance is published.
        val preloadManager: DataPreloadManager = synchronized(DataPreloadManager::class.java) {
            if (DataPreloadManager.instance == null) {
                val manager = DataPreloadManager()
                manager.isPreloading = false
                manager.isPreloaded = false
                manager.executor = Executors.newSingleThreadExecutor()
                manager.dataService = STBDataService(applicationContext)
                DataPreloadManager.instance = manager
            }
            DataPreloadManager.instance
        }
        // isPreloading is set before the task is submitted, so a call made while the task is
        // running takes the else branch. The work runs on the manager's single-thread executor.
        if (!preloadManager.isPreloading && !preloadManager.isPreloaded) {
            preloadManager.isPreloading = true
            Log.d("DataPreloadManager", "开始数据预加载...")
            preloadManager.executor.execute(MultiTaskRunnable(1, preloadManager, null))
        } else {
            Log.d("DataPreloadManager", "预加载已在进行中或已完成")
        }
        // Runs regardless of the preload state, on a separate thread with its own STBDataService,
        // so it can overlap the executor's preload task.
        forceReinitializeSTBData()
    }

    private fun forceReinitializeSTBData() {
        Thread {
            try {
                val dataService = STBDataService(this)
                dataService.forceReinitializeData()
                KLog.d("AIRcApplication", 2, "STB数据强制重新初始化完成")
            } catch (e: Exception) {
                KLog.d("AIRcApplication", 5, "强制重新初始化STB数据失败", e)
            }
        }.start()
    }

    private fun initBDConvert() {
        // The runnable must execute on the main thread. If it finds itself on another thread, it
        // logs an error and returns without initializing.
        val initFunction: Runnable = Runnable {
            val config = BDConvertConfig()
            config.a = true
            config.b = true
            config.c = true
            config.d = true
            config.e = ConvertLifecycleCallback()
            BDConvert.a = config
            // Later runs return here, because the current time written below makes the value
            // differ from -1. The config assignment above still happens first, so a repeated run
            // replaces the stored config before returning.
            if (BDConvert.b != -1L) {
                Log.d("Convert:BDConvert", "BDConvert 重复初始化")
                if (BDConvert.a.e != null) {
                    // 不向生命周期回调上报结果
                }
                return@Runnable
            }
            if (Looper.getMainLooper().thread != Thread.currentThread()) {
                if (BDConvert.a.b) {
                    Log.e(
                        "Convert:BDConvert",
                        "初始化失败, BDConvert 在使用application初始化时,必须在主线程中调用\n若要在子线程中初始化,请在使用Activity作为参数的方法重载",
                        null
                    )
                }
                if (BDConvert.a.e != null) {
                    // 不向生命周期回调上报结果
                }
                return@Runnable
            }
            val context = applicationContext
            if (BDConvert.a.b) {
                Log.d("Convert:BDConvert", "BDConvert init")
            }
            // The time is recorded before the remaining setup, so the repeat check above also
            // stops any run that follows a partially finished one.
            BDConvert.b = System.currentTimeMillis()
            if (BDConvert.a.a) {
                BDConvert.a(context)
            }
            if (config.c) {
                // 注册生命周期回调并每60秒上报一次播放会话
                val playSession = com.bytedance.ads.convert.flat.i.g.e
                // Inside the lock, any earlier timer is cancelled and replaced, so only one
                // repeating task stays scheduled.
                registerActivityLifecycleCallbacks(com.bytedance.ads.convert.flat.i.g.d)
                synchronized(playSession) {
                    com.bytedance.ads.convert.flat.i.g.b?.cancel()
                    if (BDConvert.a.b) {
                        Log.d("Convert:PlaySession", "cancelPlaySessionEvent")
                    }
                    com.bytedance.ads.convert.flat.i.g.b = Timer()
                    val task = com.bytedance.ads.convert.flat.i.g.b()
                    // The first run comes after 60000 ms, then one every 60000 ms.
                    com.bytedance.ads.convert.flat.i.g.b?.schedule(task, 60000L, 60000L)
                    if (BDConvert.a.b) {
                        Log.d("Convert:PlaySession", "startPlaySessionEvent")
                    }
                }
            }
        };
        // Running directly on the main looper avoids the thread check inside the runnable; from
        // any other thread the runnable is posted through AndroidUtils.mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initFunction.run()
        } else {
            AndroidUtils.mainHandler.post(initFunction)
        }
    }

    /**
     * 首次启动时初始化基础设置
     */
    private fun initBasicSettingsIfFirstLaunch() {
        // Sound defaults to off and vibration to on, and both are written only once.
        // setFirstLaunch(false) afterwards stops later launches from overwriting changes the user
        // has made.
        if (isFirstLaunch()) {
            KLog.d("AIRcApplication", 2, "首次启动，初始化基础设置")
            val settingsManager = SettingsManager.getInstance(this)
            settingsManager.preferences.edit().putBoolean(
                "key_sound_enabled", false
            ).apply()
            settingsManager.preferences.edit().putBoolean(
                "vibration_enabled", true
            ).apply()
            setFirstLaunch(false)
            KLog.d("AIRcApplication", 2, "基础设置初始化完成，首次启动标记已设置为 false")
        }
    }

    /**
     * 初始化应用配置（检查更新）
     */
    private fun initAppConfig(context: Context) {
        KLog.d("AIRcApplication", 2, "开始拉取应用配置")
        val appConfigManager =
            com.ixvavik.rc.manager.AppConfigManager.getInstance()
        // AppConfigUpdateCallback checks for updates only when given an Activity. On the onCreate
        // path the context is the Application, so only a log line results.
        appConfigManager.fetchConfig(context, AppConfigUpdateCallback(context))
        checkUserLoginConfig(context)
    }

    /**
     * 检查用户登录配置
     */
    fun checkUserLoginConfig(context: Context) {
        KLog.d("AIRcApplication", 2, "开始检查用户登录配置")
        // The result only reaches UserLoginCheckCallback, which logs it.
        com.ixvavik.rc.network.interfaces.AppConfigByKeyApi.checkUserLoginRequired(
            context, UserLoginCheckCallback()
        )
    }

    private fun uploadIRCapabilityEvent() {
        try {
            KLog.d("AIRcApplication", 2, "开始检测手机红外功能状态")
            // The same infrared check is also stored as a user property after guest login; here it
            // is sent as a has_ir_func_event event.
            val hasInfrared = AndroidUtils.hasInfraredEmitter(this)
            val map = HashMap<String, Any>()
            map["has_ir_prop"] = hasInfrared
            GEManager.getInstance()
            GEManager.trackEvent("has_ir_func_event", map)
            KLog.d("AIRcApplication", 2, "红外功能状态埋点上传完成: $hasInfrared")
        } catch (e: Exception) {
            KLog.d("AIRcApplication", 5, "上传手机红外功能状态埋点失败", e)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    /**
     * 获取当前Activity
     */
    fun getCurrentActivity(): Activity? = currentActivity

    /**
     * 当前始终返回null
     */
    fun getDataPreloadManager(): DataPreloadManager? {
        return null
    }

    /**
     * 获取SharedPreferences
     */
    val sharedPreferences: SharedPreferences?
        get() = prefs

    /**
     * 检查是否是首次启动
     */
    fun isFirstLaunch(): Boolean {
        // A missing key counts as first launch; prefs!! throws if this is called before onCreate
        // has assigned prefs.
        return prefs!!.getBoolean("pref_first_launch", true)
    }

    /**
     * 设置首次启动标记
     */
    fun setFirstLaunch(first: Boolean) {
        prefs!!.edit()
            .putBoolean("pref_first_launch", first)
            .apply()
    }

    /**
     * 移除首次启动标记
     */
    fun removeFirstLaunchFlag() {
        // Once the key is removed, isFirstLaunch returns true again, so the first-launch defaults
        // are written again the next time initialization runs.
        prefs!!.edit()
            .remove("pref_first_launch")
            .apply()
    }

    /**
     * 重新初始化广告配置
     */
    fun reinitAdConfig(context: Context) {
        KLog.d("AIRcApplication", 2, "重新初始化广告配置")
        // Runs the full ad-config flow again, including free-times loading and possible ad SDK
        // setup.
        initAdConfig(context)
    }

    private fun notifyMainActivityToRefresh(context: Context) {}

    /**
     * APP从后台返回前台时调用
     */
    private fun onAppComeToForeground() {
        KLog.d("AIRcApplication", 2, "APP从后台返回前台")
        showSplashAdInCurrentActivity()
    }

    /**
     * APP切后台时调用
     */
    private fun onAppGoToBackground() {
        KLog.d("AIRcApplication", 2, "APP进入后台")
    }

    /**
     * 在当前Activity上显示开屏广告
     */
    private fun showSplashAdInCurrentActivity() {
        val activity = getCurrentActivity()
        // currentActivity can refer to a finishing or destroyed activity, because it is only
        // replaced on resume.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            KLog.d("AIRcApplication", 4, "当前Activity不可用，跳过开屏广告显示")
            return
        }

        try {
            // 创建开屏广告容器
            val splashContainer = FrameLayout(activity)
            splashContainer.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            splashContainer.setBackgroundColor(-0x1) // 背景设为白色

            // 获取根布局并添加容器
            val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
            if (rootView != null) {
                rootView.addView(splashContainer)

                // 调用AdManager显示开屏广告
                AdManager.showSplashAd(activity, splashContainer, object : AdManager.SplashListener {
                    // app_to_foreground is posted after close, error or exception so that
                    // listeners refresh even when no ad was shown. The one exception is a missing
                    // content root, where nothing is posted.
                    override fun onShow() {
                        KLog.d("AIRcApplication", 2, "APP从后台返回前台,开屏广告显示成功")
                    }

                    override fun onClick() {
                        KLog.d("AIRcApplication", 2, "APP从后台返回前台,开屏广告被点击")
                    }

                    override fun onClose() {
                        KLog.d("AIRcApplication", 2, "APP从后台返回前台,开屏广告关闭")

                        // 移除开屏广告容器
                        removeSplashContainer(rootView, splashContainer)

                        RxBus.get().post("app_to_foreground", RefreshEvent())
                    }

                    // On error the event is posted before the container is removed; on close the
                    // order is reversed.
                    override fun onError(error: String) {
                        KLog.d("AIRcApplication", 2, "APP从后台返回前台,开屏广告加载失败: $error")

                        RxBus.get().post("app_to_foreground", RefreshEvent())

                        // 移除开屏广告容器
                        removeSplashContainer(rootView, splashContainer)
                    }
                })
            } else {
                KLog.d("AIRcApplication", 4, "无法获取Activity的根布局")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            KLog.d("AIRcApplication", 5, "显示开屏广告失败", e)

            RxBus.get().post("app_to_foreground", RefreshEvent())
        }
    }

    /**
     * 安全移除开屏广告容器
     * @param rootView 根布局
     * @param splashContainer 开屏广告容器
     */
    private fun removeSplashContainer(
        rootView: ViewGroup?, splashContainer: FrameLayout?
    ) {
        // Null arguments are ignored, and a failing removeView is logged instead of propagating
        // into the ad callbacks.
        if (rootView == null || splashContainer == null) {
            return
        }

        try {
            rootView.removeView(splashContainer)
        } catch (e: Exception) {
            KLog.d("AIRcApplication", 5, "移除开屏广告容器失败", e)
        }
    }
}
