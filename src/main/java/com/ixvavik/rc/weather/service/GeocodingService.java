/*
 * Resolves a province, city and district name to coordinates on one background thread, trying the
 * platform Geocoder first and GeocodingAPI second. getCoordinates checks the city on the caller's
 * thread, then queues a task that runs trySystemGeocoder over the ranked strings from
 * buildOptimizedQueryAddresses. The first match that passes isValidCoordinates is reported. If
 * nothing passes, or an exception is thrown, the request goes to GeocodingAPI, and its result is
 * copied into this class's CoordinateInfo. Results come back through GeocodingCallback, and
 * destroy must be the last call.
 */
package com.ixvavik.rc.weather.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.ixvavik.rc.weather.api.GeocodingAPI;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 地理编码服务
 * 统一管理系统地理编码和GeoAPI
 * 使用单线程执行器后台处理地理编码操作
 */
public class GeocodingService {

    private static final String TAG = "GeocodingService";

    // 地理编码回调接口
    public interface GeocodingCallback {
        /**
         * For a system-geocoder result this runs on the service's executor thread, not the
         * caller's, so any UI work must be posted to the main thread by the implementer.
         */
        void onSuccess(CoordinateInfo coordinates);
        /**
         * Runs synchronously on the calling thread when the city is blank; otherwise it relays a
         * GeocodingAPI failure with a prefix added.
         */
        void onFailure(String message);
    }

    // 坐标信息类
    public static class CoordinateInfo {
        public double longitude;
        public double latitude;
        /**
         * Stays null for system-geocoder results; only the GeocodingAPI path fills it.
         */
        public String locationId;

        public CoordinateInfo(double longitude, double latitude, String locationId) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.locationId = locationId;
        }

        public CoordinateInfo() {
            // 空构造函数
        }
    }

    private final Context context;
    /**
     * Built with Locale.CHINA, so the query is interpreted in that locale.
     */
    private final Geocoder geocoder;
    private final GeocodingAPI geocodingAPI;
    private final ExecutorService executorService;

    /**
     * 构造函数 - 单线程池处理地理编码操作
     * @param context 上下文
     */
    public GeocodingService(Context context) {
        // Only the application context is kept in the field; Geocoder and GeocodingAPI on the next
        // lines receive the context argument as passed in.
        this.context = context.getApplicationContext(); // 使用ApplicationContext
        this.geocoder = new Geocoder(context, Locale.CHINA);
        this.geocodingAPI = new GeocodingAPI(context);
        // Lookups run one at a time in submission order, so a slow lookup delays every request
        // queued behind it.
        this.executorService = Executors.newSingleThreadExecutor(); // 单线程池
    }

    /**
     * 构建优化的搜索地址列表
     * @param province 省份
     * @param city 城市
     * @param district 区县
     * @return 优化的地址列表
     */
    private String[] buildOptimizedQueryAddresses(String province, String city, String district) {
        // A district that is only whitespace counts as absent. Example: Guangdong, Guangzhou,
        // Tianhe gives "Guangdong Guangzhou Tianhe", "GuangdongGuangzhouTianhe",
        // "GuangzhouTianhe", "Guangzhou". A null province is concatenated as the text "null".
        if (district != null && !district.trim().isEmpty()) {
            // 优先策略：带空格完整地址 -> 完整地址 -> 城市区县 -> 城市名
            return new String[] {
                    (province + " " + city + " " + district), // 优先使用空格分隔
                    (province + city + district),             // 完整地址无空格
                    (city + district),                        // 城市区县
                    city              // 城市名
            };
        } else {
            // 没有区县信息，使用城市级别策略
            return new String[] {
                    (province + " " + city),  // 带空格省份+城市
                    (province + city),        // 省份+城市
                    city             // 城市名
            };
        }
    }

    /**
     * 构建查询地址列表
     * @param province 省份
     * @param city 城市
     * @param district 区县
     * @return 优化的地址列表
     */
    private String[] buildQueryAddresses(String province, String city, String district) {
        // 构建完整地址
        if (district != null && !district.trim().isEmpty()) {
            // Orders names from narrowest to widest with no separator, e.g. province P, city C,
            // district D gives "DC", "CP", "C"; without a district it gives "CP", "C".
            return new String[] {
                    (district + city),
                    (city + province),
                    city,
            };
        }
        return new String[] {
                (city + province),
                city
        };
    }

    /**
     * 系统地理编码转坐标
     * @param province 省份
     * @param city 城市
     * @param district 区县
     * @return 坐标信息，失败返回null
     */
    private CoordinateInfo trySystemGeocoder(String province, String city, String district) {
        // With no geocoder backend, null is returned, and getCoordinates falls back to
        // GeocodingAPI.
        if (!Geocoder.isPresent()) {
            return null;
        }

        try {
            // 构建查询地址列表，按优先级排序
            String[] optimizedAddresses = buildOptimizedQueryAddresses(province, city, district);

            // Addresses are tried in order and the first valid hit returns at once. An exception
            // on one address is caught inside the loop, so the next, broader address is still
            // tried.
            for (String address : optimizedAddresses) {
                try {
                    // A blocking lookup limited to one result, which is why it runs only on the
                    // executor thread; only the top match is considered.
                    List<Address> addresses = geocoder.getFromLocationName(address, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address addr = addresses.get(0);
                        // A match outside the coordinate ranges, or exactly at (0, 0), is skipped
                        // and the next address is tried.
                        double longitude = addr.getLongitude();
                        double latitude = addr.getLatitude();

                        // 验证坐标有效性
                        if (isValidCoordinates(latitude, longitude)) {
                            String resultCountry = addr.getCountryName();
                            String resultProvince = addr.getAdminArea();
                            String resultCity = addr.getLocality();
                            String resultDistrict = addr.getSubAdminArea();

                            return new CoordinateInfo(longitude, latitude, null);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        // Reached when no backend exists, every lookup throws or returns nothing, or every result
        // is rejected as invalid.
        return null;
    }

    /**
     * Queued lookups still finish after shutdown, but a later getCoordinates call makes execute
     * throw RejectedExecutionException, and no callback fires.
     */
    public void destroy() {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }

    /**
     * Returns immediately. Only a blank city is reported synchronously; every other outcome
     * arrives later through the callback.
     */
    public void getCoordinates(String province, String city, String district, GeocodingCallback callback) {
        // 参数验证
        if (city == null || city.trim().isEmpty()) {
            callback.onFailure("城市名称不能为空");
            return;
        }

        // 构建地址字符串
        String locationString = city + (district != null ? " " + district : "");

        // 使用单线程后台处理，不阻塞主线程
        executorService.execute(() -> {
            try {
                // 首先尝试系统地理编码
                CoordinateInfo coordinateInfo = trySystemGeocoder(province, city, district);
                // A system result short-circuits the task, so GeocodingAPI is contacted only when
                // the system geocoder gives nothing usable.
                if (coordinateInfo != null) {
                    callback.onSuccess(coordinateInfo);
                    return;
                }

                // 系统地理编码失败，回退到GeoAPI
                geocodingAPI.getCoordinates(province, city, district, new GeocodingAPI.GeocodingCallback() {
                    @Override
                    public void onSuccess(GeocodingAPI.CoordinateInfo coordinates) {
                        // Copies GeocodingAPI's own coordinate type field by field, carrying its
                        // locationId across.
                        CoordinateInfo result = new CoordinateInfo(
                                coordinates.longitude,
                                coordinates.latitude,
                                coordinates.locationId
                        );
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onFailure("无法获取城市坐标: " + message);
                    }
                });

            } catch (Exception e) {
                // On any exception in the block above, the request is sent to GeocodingAPI
                // instead.
                e.getMessage();
                // 发生异常时，回退到GeoAPI
                geocodingAPI.getCoordinates(province, city, district, new GeocodingAPI.GeocodingCallback() {
                    @Override
                    public void onSuccess(GeocodingAPI.CoordinateInfo coordinates) {
                        CoordinateInfo result = new CoordinateInfo(
                                coordinates.longitude,
                                coordinates.latitude,
                                coordinates.locationId
                        );
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(String message) {
                        e.getMessage();
                        // This branch reports the caught exception's message, not the message
                        // GeocodingAPI passed in.
                        callback.onFailure("获取坐标时发生异常: " + e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * 验证坐标有效性
     * @param latitude 纬度
     * @param longitude 经度
     * @return 是否有效
     */
    private boolean isValidCoordinates(double latitude, double longitude) {
        // Ranges are inclusive, and exactly (0.0, 0.0) is rejected. For example, lat 23.1 / lon
        // 113.3 passes, lat 0 / lon 10 passes, lat 0 / lon 0 fails, and lat 91 fails.
        return latitude >= -90 && latitude <= 90 &&
                longitude >= -180 && longitude <= 180 &&
                !(latitude == 0.0 && longitude == 0.0);
    }
}
