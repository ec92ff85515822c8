package com.ixvavik.ad.gromore.manager;

/**
 * 可销毁广告管理器接口
 * <p>
 * 由 {@link AdLifecycleRegistry#destroyAll()} 统一释放。
 */
public interface DestroyableAdManager {

    /**
     * 销毁广告，释放资源
     */
    void destoryAd();
}
