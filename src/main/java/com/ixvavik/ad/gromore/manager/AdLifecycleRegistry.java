/*
 * Keeps a process-wide, insertion-ordered set of destroyable ad managers so they can be released
 * together. Managers register and unregister themselves. destroyAll copies and empties the set
 * under its lock, then calls destoryAd on each copied manager outside the lock.
 */
package com.ixvavik.ad.gromore.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 广告生命周期统一释放注册表
 * <p>
 * 实现 {@link DestroyableAdManager} 的广告管理器可在此注册，
 * 调用 {@link #destroyAll() destroyAll()} 统一释放所有广告资源。
 */
public final class AdLifecycleRegistry {

    /**
     * A synchronized LinkedHashSet, so a manager registered twice is kept once and destroyAll
     * visits managers in registration order.
     */
    private static final Set<DestroyableAdManager> REGISTRY =
            Collections.synchronizedSet(new LinkedHashSet<DestroyableAdManager>());

    private AdLifecycleRegistry() {
    }

    /**
     * 注册一个可销毁的广告管理器
     */
    public static void register(DestroyableAdManager manager) {
        if (manager != null) {
            REGISTRY.add(manager);
        }
    }

    /**
     * 取消注册
     */
    public static void unregister(DestroyableAdManager manager) {
        if (manager != null) {
            REGISTRY.remove(manager);
        }
    }

    /**
     * 销毁所有注册的广告管理器
     * <p>
     * 遍历副本避免 ConcurrentModificationException，
     * 单个管理器销毁异常不会中断整体释放流程。
     */
    public static void destroyAll() {
        ArrayList<DestroyableAdManager> managers;
        synchronized (REGISTRY) {
            managers = new ArrayList<>(REGISTRY);
            // The set is cleared before any destoryAd runs, so a manager whose destoryAd calls
            // unregister finds itself already removed, which has no effect.
            REGISTRY.clear();
        }
        for (DestroyableAdManager manager : managers) {
            try {
                manager.destoryAd();
            } catch (Throwable ignored) {
                // 单管理器异常不影响其他广告释放
            }
        }
    }
}
