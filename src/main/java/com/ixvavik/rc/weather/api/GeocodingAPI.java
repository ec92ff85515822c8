/*
 * Turns a city, district and province name into coordinates plus a location ID, and turns
 * coordinates back into city details, both through the /v2/city/lookup endpoint via the base
 * class's makeRequest. getCoordinates builds a list of address strings, ordered from most to least
 * specific. tryQueryWithAddresses walks that list one entry at a time: each step calls
 * searchCityForCoordinates, which unwraps the JSON envelope into a city list. When a step returns
 * no usable city, or an error, the walk moves to the next entry, and it reports failure once the
 * list runs out. Both directions take the first city returned, map it with convertToCoordinateInfo
 * and answer through GeocodingCallback.
 */
package com.ixvavik.rc.weather.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.rc.weather.api.base.BaseWeatherAPI;
import com.ixvavik.rc.weather.config.WeatherConfig;
import com.ixvavik.rc.weather.model.CityInfo;
import com.ixvavik.rc.weather.model.WeatherResponse;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

/**
 * 地理编码API - 将地址转换为坐标，支持逆向地理编码，根据坐标查询城市信息
 */
public class GeocodingAPI extends BaseWeatherAPI {
    private static final String TAG = "GeocodingAPI";
    
    public GeocodingAPI(Context context) {
        super(context);
    }
    
    /**
     * 根据城市名获取坐标
     * @param districtName 区级名称
     * @param cityName 市级名称
     * @param provinceName 省级名称（可能为空）
     * @param callback 坐标获取回调
     */
    public void getCoordinates(String districtName, String cityName, String provinceName, GeocodingCallback callback) {
        // Only the city name is required; the district and province only shape the query strings.
        String cleanCityName = cityName;
        
        // 验证必要参数
        if (cleanCityName == null || cleanCityName.trim().isEmpty()) {
            if (callback != null) {
                callback.onFailure("城市名称不能为空");
            }
            return;
        }
        
        // 尝试不同的查询组合
        String[] queryAddresses = buildQueryAddresses(districtName, cleanCityName, provinceName);
        
        // 递归尝试每个查询地址
        tryQueryWithAddresses(queryAddresses, 0, callback);
    }
    
    /**
     * 构建查询地址列表
     */
    private String[] buildQueryAddresses(String districtName, String cityName, String provinceName) {
        // 如果有省信息，优先使用省+市的组合
        if (provinceName != null && !provinceName.trim().isEmpty()) {
            // Example: district "天河", city "广州", province "广东" gives "广东广州", "广州天河", "广州"; with no
            // province the list is "广州天河", "广州".
            return new String[]{
                provinceName + cityName,                    // 省+市
                cityName + (districtName != null ? districtName : ""),      // 市+区
                cityName                                                    // 仅城市名
            };
        } else {
            // 没有省信息，直接使用市+区
            return new String[]{
                cityName + (districtName != null ? districtName : ""),      // 市+区
                cityName                                                    // 仅城市名
            };
        }
    }
    
    /**
     * 尝试用指定的地址列表进行查询，失败时自动尝试下一个
     */
    private void tryQueryWithAddresses(String[] queryAddresses, int index, GeocodingCallback callback) {
        // The next query is started from inside the previous query's callback, so queries run one
        // after another, never in parallel, and the caller gets exactly one callback at the end.
        if (index >= queryAddresses.length) {
            // 所有方式都失败了
            if (callback != null) {
                callback.onFailure("所有查询方式都无法获取坐标");
            }
            return;
        }
        
        String queryAddress = queryAddresses[index];
        
        searchCityForCoordinates(queryAddress, new WeatherCallback<List<CityInfo>>() {
            @Override
            public void onSuccess(List<CityInfo> cityList) {
                if (cityList != null && !cityList.isEmpty()) {
                    // Only the first match is checked; if its coordinates are unusable, the next
                    // query string is tried even if later entries in this list are valid.
                    CityInfo city = cityList.get(0); // 取第一个结果
                    CoordinateInfo coordinates = convertToCoordinateInfo(city);
                    
                    // A city with missing lat/lon is converted to (0,0), which isValidCoordinates
                    // rejects, so such a city counts as a miss rather than a success.
                    if (coordinates != null && isValidCoordinates(coordinates.latitude, coordinates.longitude)) {
                        if (callback != null) {
                            callback.onSuccess(coordinates);
                        }
                        return;
                    }
                }
                
                // 当前查询方式失败，尝试下一个
                tryQueryWithAddresses(queryAddresses, index + 1, callback);
            }
            
            // The error code and message of each failed attempt are dropped; the caller only sees
            // the generic message once all strings are used up.
            @Override
            public void onError(int errorCode, String message) {
                // 当前查询方式出错，尝试下一个
                tryQueryWithAddresses(queryAddresses, index + 1, callback);
            }
        });
    }
    
    /**
     * 根据经纬度查询对应的城市信息
     * @param longitude 经度
     * @param latitude 纬度
     * @param callback 回调接口
     */
    public void getCityByCoordinates(double longitude, double latitude, GeocodingCallback callback) {
        // 检查坐标是否有效
        if (!isValidCoordinates(latitude, longitude)) {
            if (callback != null) {
                callback.onFailure("坐标参数无效");
            }
            return;
        }
        
        // Longitude comes first, e.g. longitude 113.26 and latitude 23.13 give "113.26,23.13". It
        // is not URL-encoded, unlike the name queries.
        String location = longitude + "," + latitude;
        String url = WeatherConfig.buildApiUrl("/v2/city/lookup", location);
        // The "reverse_geocoding_" prefix keeps coordinate lookups apart from the "geocoding_"
        // keys used for name searches.
        String cacheKey = "reverse_geocoding_" + location;
        
        makeRequest(url, cacheKey, new WeatherCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson can
                    // build the List<CityInfo> inside the response envelope.
                    Type listType = new TypeToken<WeatherResponse<List<CityInfo>>>(){}.getType();
                    WeatherResponse<List<CityInfo>> weatherResponse = gson.fromJson(response, listType);
                    
                    // Success requires the code string to be exactly "200". Any other code reports
                    // that code, and a null parse result reports an empty-response message.
                    if (weatherResponse != null && "200".equals(weatherResponse.getCode())) {
                        List<CityInfo> cityList = weatherResponse.getData();
                        
                        if (cityList != null && !cityList.isEmpty()) {
                            CityInfo city = cityList.get(0); // 取第一个结果
                            CoordinateInfo coordInfo = convertToCoordinateInfo(city);
                            
                            // Here null only comes from an unparseable lat/lon string; unlike the
                            // forward lookup, a (0,0) result is not rejected on this path.
                            if (coordInfo != null) {
                                if (callback != null) {
                                    callback.onSuccess(coordInfo);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure("未找到对应的城市信息");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure("未找到对应的城市信息");
                            }
                        }
                    } else {
                        String errorMsg = weatherResponse != null ? 
                            "API错误码: " + weatherResponse.getCode() : "响应数据为空";
                        if (callback != null) {
                            callback.onFailure(errorMsg);
                        }
                    }
                    
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
            
            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }
    
    /**
     * 搜索城市以获取坐标信息
     */
    private void searchCityForCoordinates(String query, WeatherCallback<List<CityInfo>> callback) {
        try {
            // The query is UTF-8 URL-encoded because it can contain Chinese characters; an
            // encoding exception is caught by the outer catch and reported as 1003.
            String url = WeatherConfig.buildApiUrl("/v2/city/lookup", 
                URLEncoder.encode(query, "UTF-8"));
            // The key uses the raw query, so each address string gets its own cache entry.
            String cacheKey = "geocoding_" + query;
            
            makeRequest(url, cacheKey, new WeatherCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Type listType = new TypeToken<WeatherResponse<List<CityInfo>>>(){}.getType();
                        WeatherResponse<List<CityInfo>> weatherResponse = gson.fromJson(response, listType);
                        
                        if (weatherResponse != null && "200".equals(weatherResponse.getCode())) {
                            List<CityInfo> cityList = weatherResponse.getData();
                            if (cityList != null && !cityList.isEmpty()) {
                                cityList.size();
                            }
                            // A "200" response with null or empty data is still passed on as
                            // success; tryQueryWithAddresses treats an empty list as a miss.
                            if (callback != null) {
                                callback.onSuccess(cityList);
                            }
                        } else {
                            String errorMsg = weatherResponse != null ? 
                                "API错误码: " + weatherResponse.getCode() : "响应数据为空";
                            if (callback != null) {
                                // A non-200 code maps to 500 and a parse exception to 1003, while
                                // transport errors are passed through with their own code.
                                callback.onError(500, errorMsg);
                            }
                        }
                        
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(1003, e.getMessage());
                        }
                    }
                }
                
                @Override
                public void onError(int errorCode, String message) {
                    if (callback != null) {
                        callback.onError(errorCode, message);
                    }
                }
            });
            
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(1003, e.getMessage());
            }
        }
    }
    
    /**
     * 将CityInfo转换为CoordinateInfo
     */
    private CoordinateInfo convertToCoordinateInfo(CityInfo city) {
        if (city == null) {
            return null;
        }

        try {
            // These 0.0 defaults stay when lat or lon is absent, which gives the (0,0) pair that
            // isValidCoordinates rejects.
            double longitude = 0.0;
            double latitude = 0.0;

            // 解析经度
            if (city.getLon() != null) {
                longitude = Double.parseDouble(city.getLon());
            }

            // 解析纬度
            if (city.getLat() != null) {
                latitude = Double.parseDouble(city.getLat());
            }

            // 使用city.getCid()作为locationId
            CoordinateInfo coordInfo = new CoordinateInfo(longitude, latitude, city.getCid());
            coordInfo.cityName = city.getName();
            coordInfo.provinceName = city.getAdm1();        // 设置省份名称
            coordInfo.districtName = city.getAdm2();
            
            return coordInfo;

        } catch (NumberFormatException e) {
            return null;
        }
    }

    
    /**
     * 验证坐标是否有效
     */
    private boolean isValidCoordinates(double latitude, double longitude) {
        // The bounds are inclusive. Example: (23.13, 113.26) passes, latitude 95 fails, and (0,0)
        // fails. NaN fails too, because every comparison with it is false.
        return latitude >= -90 && latitude <= 90 && 
               longitude >= -180 && longitude <= 180 &&
               !(latitude == 0.0 && longitude == 0.0); // 排除无效的默认坐标
    }
    
    /**
     * 地理编码回调接口
     */
    public interface GeocodingCallback {
        /**
         * Each public method here calls one of these exactly once per request, and only when a
         * callback was given.
         */
        void onSuccess(CoordinateInfo coordinateInfo);
        void onFailure(String error);
    }
    
    /**
     * 坐标信息类
     */
    public static class CoordinateInfo {
        /**
         * The public, mutable fields are filled by convertToCoordinateInfo; the name fields stay
         * null when the API omits them.
         */
        public double longitude;
        public double latitude;
        public String locationId;  // 位置ID
        public String cityName;    // 城市名称
        public String provinceName; // 省份名称
        public String districtName; // 区县名称（adm2字段）
        
        public CoordinateInfo(double longitude, double latitude, String locationId) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.locationId = locationId;
        }
        
        /**
         * This constructor leaves the coordinates at 0.0 and every string null.
         */
        public CoordinateInfo() {
        }
        
        @Override
        public String toString() {
            return "CoordinateInfo{" +
                    "longitude=" + longitude +
                    ", latitude=" + latitude +
                    ", locationId='" + locationId + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", provinceName='" + provinceName + '\'' +
                    ", districtName='" + districtName + '\'' +
                    '}';
        }
    }
}
