/*
 * Obtains one device position and turns it into province and city information for a
 * LocationCallback. startLocation checks permission and providers, registers one listener with the
 * enabled GPS and network providers, and arms a 15 s timeout on a main-looper Handler; the first
 * fix stops the updates and the timeout. The coordinates are then reverse-geocoded by tasks queued
 * on a single-thread executor: by the platform Geocoder when one is present, and by an HTTP
 * request to BigDataCloud otherwise or when the Geocoder gives nothing or fails. Worker results
 * are posted back through timeoutHandler, so those callbacks run on the main thread.
 * locationCallback and isLocationRequestActive are shared state that startLocation overwrites.
 */
package com.ixvavik.rc.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ixvavik.rc.network.NetRequestUtil;
import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 经纬度定位管理器
 * 提供定位功能和坐标转省市接口
 */
public class LocationManager {
    private static final String TAG = "LocationManager";
    
    // 定位超时时间 15秒
    private static final long LOCATION_TIMEOUT_MS = 15000;
    // 定位更新间隔 0秒 (实时)
    private static final long MIN_TIME_BETWEEN_UPDATES = 0;
    // 最小距离变化 0米 (实时)
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    
    /**
     * Application context, so the manager does not keep an Activity alive; it is used for the
     * permission checks.
     */
    private Context context;
    private android.location.LocationManager systemLocationManager;
    private Geocoder geocoder;
    /**
     * One worker thread, so geocoding and HTTP lookups run one at a time in submission order;
     * destroy() shuts it down.
     */
    private ExecutorService geocodingExecutor;
    private LocationCallback locationCallback;
    /**
     * Bound to the main looper. It runs the timeout and also carries each worker result back to
     * the main thread.
     */
    private Handler timeoutHandler;
    /**
     * The pending timeout, kept so that a restart or a stop can cancel it before it fires.
     */
    private Runnable timeoutRunnable;
    
    /**
     * True from a successful start until stopLocationUpdates. handleTimeout acts only while it is
     * true, so a timeout that fires after a fix or a stop does nothing.
     */
    private boolean isLocationRequestActive = false;
    /**
     * One listener shared by both providers, so a single removeUpdates call cancels GPS and
     * network updates together.
     */
    private LocationListener currentLocationListener;
    
    /**
     * 定位回调接口
     */
    public interface LocationCallback {
        /**
         * 定位成功回调
         * @param addressInfo 包含坐标和省市信息的地址对象
         */
        void onLocationSuccess(AddressInfo addressInfo);
        
        /**
         * 定位失败回调
         * @param errorMessage 错误信息
         */
        void onLocationFailed(String errorMessage);
    }
    
    /**
     * 地址信息对象
     */
    public static class AddressInfo {
        /**
         * Fields that the chosen lookup does not fill stay null; the BigDataCloud path never sets
         * street or subStreet.
         */
        public double latitude;        // 纬度
        public double longitude;       // 经度
        public String country;         // 国家
        public String province;        // 省/州
        public String city;           // 城市
        public String district;       // 区县
        public String street;         // 街道
        public String subStreet;      // 门牌号
        public String fullAddress;    // 完整地址
        
        public AddressInfo(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
        
        public AddressInfo() {}
    }
    
    public LocationManager(Context context) {
        this.context = context.getApplicationContext();
        this.systemLocationManager = (android.location.LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // Locale.CHINA asks the platform geocoder for Chinese place names, in line with
        // localityLanguage=zh on the BigDataCloud request.
        this.geocoder = new Geocoder(context, Locale.CHINA);
        this.geocodingExecutor = Executors.newSingleThreadExecutor();
        this.timeoutHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * 开始定位
     * @param callback 定位回调
     */
    public void startLocation(LocationCallback callback) {
        // Stored before the checks, so it replaces any earlier callback even when this call fails
        // at once.
        this.locationCallback = callback;
        
        // Either fine or coarse permission is enough. Failures here and just below are reported
        // synchronously on the calling thread and leave no request active.
        if (!hasLocationPermission()) {
            if (callback != null) {
                callback.onLocationFailed("缺少位置权限");
            }
            return;
        }
        
        if (!isLocationServiceAvailable()) {
            if (callback != null) {
                callback.onLocationFailed("GPS和网络定位都未启用");
            }
            return;
        }
        
        // 停止之前的定位
        if (isLocationRequestActive) {
            // Removes the earlier listener and cancels its timeout, so neither can fire for the
            // new request.
            stopLocationUpdates();
        }
        
        // Set before the timeout and listeners exist, because handleTimeout and
        // stopLocationUpdates both check it.
        isLocationRequestActive = true;
        Log.d(TAG, "开始定位");
        
        // 设置定位超时
        setupTimeout();
        
        // Updates are requested only for providers that are enabled; isLocationServiceAvailable
        // found at least one at check time.
        try {
            // 创建位置监听器
            currentLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Stopping first removes both provider registrations and the timeout, so later
                    // fixes do not start another lookup and the 15 s timeout cannot report failure
                    // after a success.
                    stopLocationUpdates();
                    Log.d(TAG, "获取位置成功: " + location.getLatitude() + ", " + location.getLongitude());
                    getAddressFromLocation(location.getLatitude(), location.getLongitude());
                }
                
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
                
                @Override
                public void onProviderEnabled(String provider) {
                    Log.d(TAG, provider + " 已启用");
                }
                
                @Override
                public void onProviderDisabled(String provider) {
                    Log.d(TAG, provider + " 已禁用");
                }
            };
            
            // 请求GPS定位
            if (systemLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                // A 0 ms interval and 0 m distance ask for every update the provider produces; the
                // listener stops all updates on the first one.
                systemLocationManager.requestLocationUpdates(
                    android.location.LocationManager.GPS_PROVIDER,
                    MIN_TIME_BETWEEN_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES,
                    currentLocationListener
                );
            }
            
            // 同时请求网络定位
            if (systemLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                systemLocationManager.requestLocationUpdates(
                    android.location.LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_BETWEEN_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES,
                    currentLocationListener
                );
            }
            
        } catch (SecurityException e) {
            // The timeout posted above stays queued, but it does nothing because handleTimeout
            // checks this flag.
            isLocationRequestActive = false;
            if (callback != null) {
                callback.onLocationFailed("权限错误: " + e.getMessage());
            }
        }
    }
    
    /**
     * 停止定位
     */
    public void stopLocation() {
        // Does nothing when no request is active, and it does not cancel a geocoding lookup that
        // is already queued or running.
        stopLocationUpdates();
    }
    
    /**
     * 根据经纬度获取省市区信息
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void getAddressFromLocation(double latitude, double longitude) {
        // 验证坐标有效性
        if (!isValidCoordinates(latitude, longitude)) {
            // The bounds are inclusive: latitude 90.0 passes, while 90.1 is reported as a failure
            // without any lookup.
            if (locationCallback != null) {
                locationCallback.onLocationFailed("坐标参数无效");
            }
            return;
        }
        
        // Geocoder.isPresent() is false on devices without a geocoding backend; BigDataCloud is
        // then used directly instead of as a fallback.
        if (Geocoder.isPresent()) {
            // 使用系统Geocoder服务
            getAddressFromSystemGeocoder(latitude, longitude);
        } else {
            // 降级到BigDataCloud API
            getAddressFromBigDataCloud(latitude, longitude);
        }
    }
    
    /**
     * 方法1: 使用系统Geocoder服务
     */
    private void getAddressFromSystemGeocoder(double latitude, double longitude) {
        geocodingExecutor.execute(new LocationCoordinateTask(this, latitude, longitude, 1));
    }
    
    /**
     * 方法2: 使用BigDataCloud API
     */
    private void getAddressFromBigDataCloud(double latitude, double longitude) {
        // After destroy() the executor no longer accepts work, so the lookup is dropped.
        if (geocodingExecutor.isShutdown()) {
            return;
        }
        geocodingExecutor.execute(new LocationCoordinateTask(this, latitude, longitude, 0));
    }
    
    /**
     * Does blocking network I/O, so it must run off the main thread. Each outcome (success, empty
     * result or exception) is posted to timeoutHandler, so the callback runs on the main thread.
     */
    void runBigDataCloudRequest(double latitude, double longitude) {
        // Locale.US keeps a decimal point in the query whatever the device locale, and %.6f fixes
        // six decimals: latitude 39.9042 becomes 39.904200.
        try {
            // 使用BigDataCloud反向地理编码API
            String apiUrl = String.format(Locale.US,
                "https://api.bigdatacloud.net/data/reverse-geocode-client?latitude=%.6f&longitude=%.6f&localityLanguage=zh",
                latitude, longitude);
            
            String response = makeHttpRequest(NetRequestUtil.resolveUrl(apiUrl));
            AddressInfo addressInfo = parseBigDataCloudResponse(response);
            
            // Coordinates are copied from the request because the parsed response does not fill
            // them.
            if (addressInfo != null) {
                addressInfo.latitude = latitude;
                addressInfo.longitude = longitude;
                
                final AddressInfo finalAddressInfo = addressInfo;
                Log.d(TAG, "BigDataCloud服务获取地址成功: " + finalAddressInfo.province + " - " + finalAddressInfo.city);
                timeoutHandler.post(new MultiTaskRunnable(2, this, finalAddressInfo)); // 2 = bigDataCloudSuccess
            } else {
                timeoutHandler.post(new LocationManagerAction(this, 0)); // 0 = bigDataCloudFailed
            }
            
        } catch (Exception e) {
            final Exception finalException = e;
            timeoutHandler.post(new MultiTaskRunnable(3, this, finalException)); // 3 = bigDataCloudError
        }
    }
    
    /**
     * BigDataCloud解析成功，回调结果
     */
    void notifyBigDataCloudSuccess(AddressInfo addressInfo) {
        if (locationCallback != null) {
            locationCallback.onLocationSuccess(addressInfo);
        }
    }
    
    /**
     * BigDataCloud无解析结果
     */
    void notifyBigDataCloudEmpty() {
        if (locationCallback != null) {
            locationCallback.onLocationFailed("无法获取地址信息");
        }
    }
    
    /**
     * BigDataCloud解析出错
     */
    void notifyBigDataCloudError(Exception e) {
        if (locationCallback != null) {
            locationCallback.onLocationFailed("地址解析失败: " + e.getMessage());
        }
    }
    
    /**
     * 发起HTTP GET请求
     */
    private String makeHttpRequest(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        
        try {
            connection.setRequestMethod("GET");
            // An 8 s connect timeout and a 12 s read timeout bound how long the single worker
            // thread can block, and so also how long any lookup queued behind it waits.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(12000);
            
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 LocationDemo/1.0");
            connection.setRequestProperty("Accept", "application/json");
            
            int responseCode = connection.getResponseCode();
            // Any status other than 200 falls through to return null without reading the body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                return response.toString();
            }
        } finally {
            // Runs on every path, including an IOException from getResponseCode or from reading.
            connection.disconnect();
        }
        
        return null;
    }
    
    /**
     * 解析BigDataCloud API响应
     */
    private AddressInfo parseBigDataCloudResponse(String response) {
        try {
            // Any exception here, such as a body that is not JSON, is caught below and gives a
            // null result, which runBigDataCloudRequest reports as no address.
            JSONObject json = new JSONObject(response);
            AddressInfo addressInfo = new AddressInfo();
            
            // BigDataCloud API响应字段映射
            addressInfo.country = json.optString("countryName", null);
            // optString with a null fallback leaves the field null when its key is absent, rather
            // than storing an empty string.
            addressInfo.province = json.optString("principalSubdivision", null);  // 省份
            addressInfo.city = json.optString("city", null);                      // 城市
            addressInfo.district = json.optString("locality", null);              // 地区
            addressInfo.fullAddress = json.optString("localityInfo", null);
            
            return addressInfo;
            
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * 系统服务地址解析结果处理
     */
    void handleSystemGeocoderResult(List<Address> addresses, double latitude, double longitude) {
        // Only the first address is used, and the request asks for at most one. A null or empty
        // list is not reported as a failure; it falls back to BigDataCloud.
        if (addresses != null && !addresses.isEmpty()) {
            AddressInfo addressInfo = convertToAddressInfo(addresses.get(0));
            addressInfo.latitude = latitude;
            addressInfo.longitude = longitude;
            
            Log.d(TAG, "系统服务获取地址成功: " + addressInfo.province + " - " + addressInfo.city);
            if (locationCallback != null) {
                locationCallback.onLocationSuccess(addressInfo);
            }
        } else {
            // 系统服务无结果，尝试降级方案
            getAddressFromBigDataCloud(latitude, longitude);
        }
    }
    
    /**
     * 系统服务地址解析错误处理
     */
    void handleSystemGeocoderError(Exception e, double latitude, double longitude) {
        // Errors from the system geocoder, including its absence, are retried with BigDataCloud
        // rather than reported to the callback.
        KLog.d(TAG, 4, "系统服务获取地址失败，尝试备用服务: " + e.getMessage());
        // 系统服务失败，尝试备用服务
        getAddressFromBigDataCloud(latitude, longitude);
    }
    
    /**
     * 系统服务地址解析任务
     */
    void runSystemGeocoding(double latitude, double longitude) {
        // Blocking call to the platform geocoder. Both outcomes go to the main thread through
        // LocationResultRunnable, type 0 for a result and 1 for an error.
        try {
            // Thrown as an ordinary exception so that it takes the same fallback path as a
            // geocoder failure.
            if (!Geocoder.isPresent()) {
                throw new Exception("系统不支持Geocoder服务");
            }
            
            // maxResults is 1, so at most one Address comes back. The list may also be null or
            // empty, which handleSystemGeocoderResult treats as no result.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            final List<Address> finalAddresses = addresses;
            timeoutHandler.post(new LocationResultRunnable(this, finalAddresses, latitude, longitude, 0)); // 0 = systemGeocoderResult
        } catch (Exception e) {
            final Exception finalException = e;
            timeoutHandler.post(new LocationResultRunnable(this, finalException, latitude, longitude, 1)); // 1 = systemGeocoderError
        }
    }
    
    /**
     * 转换Address到AddressInfo
     */
    private AddressInfo convertToAddressInfo(Address address) {
        AddressInfo addressInfo = new AddressInfo();
        
        addressInfo.country = address.getCountryName();           // 国家
        addressInfo.province = address.getAdminArea();            // 省份
        addressInfo.city = address.getLocality();                 // 城市
        addressInfo.district = address.getSubLocality();          // 区县
        addressInfo.street = address.getThoroughfare();           // 街道
        addressInfo.subStreet = address.getSubThoroughfare();     // 门牌号
        
        // 完整地址
        addressInfo.fullAddress = address.getAddressLine(0);
        
        return addressInfo;
    }
    
    /**
     * 设置定位超时
     */
    private void setupTimeout() {
        // Cancels a still-pending timeout first, so at most one timeout is queued per manager.
        if (timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        
        timeoutRunnable = new LocationManagerAction(this, 1); // 1 = timeout
        
        // Fires 15 000 ms after the start unless stopLocationUpdates or another setupTimeout
        // removes it first.
        timeoutHandler.postDelayed(timeoutRunnable, LOCATION_TIMEOUT_MS);
    }
    
    /**
     * 超时处理
     */
    void handleTimeout() {
        if (isLocationRequestActive) {
            stopLocationUpdates();
            if (locationCallback != null) {
                locationCallback.onLocationFailed("获取位置超时，请检查GPS信号或网络连接");
            }
        }
    }
    
    /**
     * 停止定位更新
     */
    private void stopLocationUpdates() {
        // Returns early when nothing is active, so a second call or a call before any start does
        // nothing; in that case the timeout is not removed here.
        if (!isLocationRequestActive || currentLocationListener == null) {
            return;
        }
        
        try {
            // A SecurityException is ignored because the listener is being discarded anyway, and
            // the state below is still reset.
            systemLocationManager.removeUpdates(currentLocationListener);
        } catch (SecurityException e) {
            // 忽略权限异常
        }
        
        if (timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        
        isLocationRequestActive = false;
        currentLocationListener = null;
        Log.d(TAG, "停止定位");
    }
    
    /**
     * 检查位置权限
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
               ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * 检查定位服务是否可用
     */
    private boolean isLocationServiceAvailable() {
        // Checked once at start; a provider enabled later does not get a request.
        return systemLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) ||
               systemLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }
    
    /**
     * 验证经纬度坐标有效性
     * @param latitude 纬度
     * @param longitude 经度
     * @return 是否有效
     */
    private boolean isValidCoordinates(double latitude, double longitude) {
        // 纬度范围: -90 到 90，经度范围: -180 到 180
        return latitude >= -90.0 && latitude <= 90.0 && longitude >= -180.0 && longitude <= 180.0;
    }
    
    /**
     * 释放资源
     */
    public void destroy() {
        // Stops updates first, then shuts down the executor. shutdown lets lookups already queued
        // finish, and their results can still reach locationCallback.
        stopLocationUpdates();
        if (geocodingExecutor != null && !geocodingExecutor.isShutdown()) {
            geocodingExecutor.shutdown();
        }
        // The timeout is removed again because stopLocationUpdates skips that step when no request
        // is active.
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }
}
