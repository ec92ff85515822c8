/*
 * Keeps the user's remaining free-use count and ykq count in memory for one shared instance,
 * mirrored in LocalCacheUtils. loadFreeTimes seeds memory from the cache, then starts a server
 * query whose success callback calls saveFreeTimes. The consume methods likewise refresh both
 * copies only when the server answers. The memory values are only as fresh as the last cache read
 * or successful response.
 */
package com.ixvavik.rc.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvavik.rc.network.interfaces.ConsumeFreeTimesApi;
import com.ixvavik.rc.network.interfaces.FreeTimesApi;
import com.ixvavik.rc.network.interfaces.OpenUserLoginApi;
import com.ixvavik.rc.ui.activity.IRTestActivity;
import com.ixvavik.rc.utils.LocalCacheUtils;

/**
 * 次数管理器（单例）
 */
public class FreeTimesManager {

    /**
     * Created once by getInstance, with both counts starting at zero.
     */
    public static FreeTimesManager instance;
    
    // 内存缓存
    public int freeTimes;
    public int ykqCount;
    
    public static FreeTimesManager getInstance() {
        if (instance == null) {
            synchronized (FreeTimesManager.class) {
                if (instance == null) {
                    FreeTimesManager manager = new FreeTimesManager();
                    manager.freeTimes = 0;
                    manager.ykqCount = 0;
                    new Gson();
                    instance = manager;
                }
            }
        }
        return instance;
    }
    
    /**
     * 消费一次次数（类型 "3"），仅在剩余次数大于 0 时
     * @param activity 上下文
     */
    public final void consumeFreeTime(Context activity) {
        // The check reads the in-memory count, so before loadFreeTimes or a successful response it
        // is 0 and no request is made.
        if (freeTimes > 0) {
            ConsumeFreeTimesApi.consumeFreeTime(activity, "3", new FreeTimesManager$4(this, activity));
        }
    }
    
    /**
     * 消费一次次数（类型 "4"）
     * @param activity IRTestActivity
     */
    public final void consumeIrTestTime(IRTestActivity activity) {
        // Unlike consumeFreeTime, there is no count check here, so the request goes out even when
        // the count is zero.
        ConsumeFreeTimesApi.consumeFreeTime(activity, "4", new FreeTimesManager$3(this, activity));
    }

    /**
     * 从本地缓存读取次数，并查询用户剩余次数和登录状态
     * @param activity 上下文
     * @param roomId 房间ID
     */
    public final void loadFreeTimes(Context activity, int roomId) {
        // 从本地缓存读取基本信息
        LocalCacheUtils.getInt("free_times_data");
        // Memory is filled from the cache first, so callers see the last saved counts before the
        // network reply arrives.
        this.freeTimes = LocalCacheUtils.getInt("free_controll_times_data");
        this.ykqCount = LocalCacheUtils.getInt("free_ykq_count");

        // 查询次数
        FreeTimesApi.queryFreeTimes(activity, roomId, new FreeTimesManager$1(this, activity));
        
        // 查询用户登录状态
        OpenUserLoginApi.queryOpenUserLogin(activity, new FreeTimesManager$2());
    }
    
    /**
     * 保存次数信息到内存和本地缓存
     */
    public final void saveFreeTimes(int days, int freeTime, int ykq) {
        // 更新内存缓存
        this.freeTimes = freeTime;
        this.ykqCount = ykq;
        
        // 保存到本地
        LocalCacheUtils.putInt("free_times_data", days);
        // These key names must match the reads in loadFreeTimes, or the values would not carry
        // over to the next load.
        LocalCacheUtils.putInt("free_controll_times_data", freeTime);
        LocalCacheUtils.putInt("free_ykq_count", ykq);
    }

}
