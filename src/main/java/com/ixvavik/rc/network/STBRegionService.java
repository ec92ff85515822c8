/*
 * Answers province and operator lookups for set-top-box regions without blocking the caller. Each
 * public query submits work to a cached thread pool. The worker reads from STBDataService, logs
 * what it found, then posts a SuccessCallbackTask or FailureCallbackTask to a Handler on the main
 * looper. The kind number ties each path together: 0 for name lookups, 1 for ID lookups and 2 for
 * provinces. After cleanup shuts the pool down, the executor rejects new queries.
 */
package com.ixvavik.rc.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixvavik.rc.database.STBDataService;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.model.Province;
import com.ixvavik.rc.network.interfaces.STBRegionApi;
import com.ixvavik.rc.network.interfaces.STBRegionCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 机顶盒地区服务类 提供查询所有支持机顶盒的地区和地区下的所有运营商功能
 */
public class STBRegionService implements STBRegionApi {

    private static final String TAG = "STBRegionService";

    private Context context;

    private STBDataService stbDataService;

    // 线程池，用于异步执行查询
    private ExecutorService executor;

    // 主线程Handler，用于切换到主线程回调
    private Handler mainHandler;

    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    public STBRegionService(Context context) {
        this.context = context;
        this.stbDataService = new STBDataService(context);

        // 初始化线程池和Handler
        this.executor = Executors.newCachedThreadPool();
        // Bound to the main looper, so every callback runs on the UI thread no matter which pool
        // thread finished the query.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 清理资源，关闭线程池
     */
    public void cleanup() {
        // shutdown lets queries already submitted finish and post their callbacks, and the
        // isShutdown check makes a second call do nothing.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    /**
     * 获取所有支持机顶盒的地区
     * 
     * @param callback 回调接口
     */
    @Override
    public void getAllSupportedRegions(STBRegionCallback<List<Province>> callback) {
        // 异步查询所有地区
        executor.execute(() -> queryAllProvinces(this, callback));
    }

    /**
     * 根据地区获取支持机顶盒的运营商
     * 
     * @param provinceName 省份名称
     * @param cityName 城市名称
     * @param callback 回调接口
     */
    @Override
    public void getOperatorsByLocation(String provinceName, String cityName, STBRegionCallback<List<Operator>> callback) {
        // 异步查询运营商信息
        executor.execute(new OperatorQueryTask(this, provinceName, cityName, callback, 1));
    }

    /**
     * 根据地区ID获取支持机顶盒的运营商
     * 
     * @param provinceId 省份ID
     * @param cityId 城市ID
     * @param callback 回调接口
     */
    @Override
    public void getOperatorsByLocationId(String provinceId, String cityId, STBRegionCallback<List<Operator>> callback) {
        // 异步查询运营商信息
        executor.execute(new OperatorQueryTask(this, provinceId, cityId, callback, 0));
    }

    /**
     * Called on the main thread by SuccessCallbackTask kind 0, and a null callback means the
     * result is dropped.
     */
    public static void deliverOperatorsSuccess(STBRegionCallback callback, List list) {
        if (callback != null) {
            callback.onSuccess(list);
        }
    }

    public static void deliverOperatorsFailure(STBRegionCallback callback, Exception error) {
        if (callback != null) {
            // The code is always -1, and a null exception message appears as the text "null" after
            // the prefix.
            callback.onFailure(-1, "查询运营商信息失败: " + error.getMessage());
        }
    }

    public static void deliverOperatorsByIdFailure(STBRegionCallback callback, Exception error) {
        if (callback != null) {
            callback.onFailure(-1, "查询运营商信息失败: " + error.getMessage());
        }
    }

    /**
     * Turns the IDs into names and then reuses the name-based operator lookup, so the result
     * depends on both conversions succeeding. Any exception from the data layer, including a null
     * list reaching size(), becomes a kind 1 failure.
     */
    public static void queryOperatorsByIdInternal(STBRegionService service, String provinceId, String cityId, STBRegionCallback callback) {
        try {
            Log.d("STBRegionService", "根据ID查询运营商: 省份ID=" + provinceId + ", 城市ID=" + cityId);
            STBDataService dataService = service.stbDataService;
            String provinceName = dataService.generateProvinceNameFromId(provinceId);
            // Takes the province name just derived, so it has to run after the province
            // conversion.
            String cityName = dataService.getCityNameFromId(cityId, provinceName);
            List<Operator> operators = dataService.getOperatorsByLocationName(provinceName, cityName);
            Log.d("STBRegionService", "查询到 " + operators.size() + " 个运营商");
            // Posting instead of calling directly keeps callback code off the pool thread.
            service.mainHandler.post(new SuccessCallbackTask(callback, operators, 1));
        } catch (Exception e) {
            Log.e("STBRegionService", "根据ID查询运营商信息失败", e);
            service.mainHandler.post(new FailureCallbackTask(callback, e, 1));
        }
    }

    /**
     * Runs on a pool thread from getAllSupportedRegions and reports through kind 2 tasks.
     */
    public static void queryAllProvinces(STBRegionService service, STBRegionCallback callback) {
        try {
            Log.d("STBRegionService", "开始查询所有支持机顶盒的地区");
            STBDataService dataService = service.stbDataService;
            List<Province> provinces = dataService.getAllProvinces();
            Log.d("STBRegionService", "查询到 " + provinces.size() + " 个省份");
            for (Province province : provinces) {
                // Used only for logging; a province with a null city list is logged with 0 cities
                // instead of throwing.
                Log.d("STBRegionService", "省份: " + province.getProvinceName() + " (ID: " + province.getProvinceId() + "), 城市数量: " + (province.getCities() != null ? province.getCities().size() : 0));
            }
            service.mainHandler.post(new SuccessCallbackTask(callback, provinces, 2));
        } catch (Exception e) {
            Log.e("STBRegionService", "查询地区信息失败", e);
            service.mainHandler.post(new FailureCallbackTask(callback, e, 2));
        }
    }

    public static void queryOperatorsByLocation(STBRegionService service, String provinceName, String cityName, STBRegionCallback callback) {
        try {
            Log.d("STBRegionService", "查询运营商: 省份=" + provinceName + ", 城市=" + cityName);
            STBDataService dataService = service.stbDataService;
            List<Operator> operators = dataService.getOperatorsByLocationName(provinceName, cityName);
            Log.d("STBRegionService", "查询到 " + operators.size() + " 个运营商");
            for (Operator operator : operators) {
                // Type 0 is labelled the match flow and any other value the device-list flow, and
                // this label only appears in the log.
                String processType = operator.getType() == 0 ? "match流程" : "设备列表流程";
                Log.d("STBRegionService", "运营商: " + operator.getName() + " (ID: " + operator.getId() + ", SPID: " + operator.getSpid() + ", 类型: " + operator.getType() + " - " + processType + ")");
            }
            // Kind 0 routes the list to deliverOperatorsSuccess on the main thread.
            service.mainHandler.post(new SuccessCallbackTask(callback, operators, 0));
        } catch (Exception e) {
            Log.e("STBRegionService", "查询运营商信息失败", e);
            service.mainHandler.post(new FailureCallbackTask(callback, e, 0));
        }
    }

    public static void deliverProvincesFailure(STBRegionCallback callback, Exception error) {
        if (callback != null) {
            // Same -1 code as the operator failures, and only the message prefix tells a region
            // failure apart.
            callback.onFailure(-1, "查询地区信息失败: " + error.getMessage());
        }
    }

    public static void deliverProvincesSuccess(STBRegionCallback callback, List list) {
        if (callback != null) {
            callback.onSuccess(list);
        }
    }

    public static void deliverOperatorsByIdSuccess(STBRegionCallback callback, List list) {
        if (callback != null) {
            callback.onSuccess(list);
        }
    }
}
