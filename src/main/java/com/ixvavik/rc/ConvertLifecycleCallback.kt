package com.ixvavik.rc

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback

/**
 * BD Convert 生命周期回调实现类
 */
class ConvertLifecycleCallback : BDConvertLifecycleCallback
