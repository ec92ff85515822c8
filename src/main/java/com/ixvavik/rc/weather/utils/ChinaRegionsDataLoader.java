/*
 * Loads a JSON asset of Chinese regions and turns it into a nested map of province name to
 * ProvinceInfo, each holding city name to CityInfo with its district list. Three entry points
 * share one pipeline. runLoadFromAssets and loadFromAssets send the result to a DataLoadCallback,
 * the first on the caller's thread and the second on a new thread. loadFromAssetsSync returns the
 * map or throws. In every case the text is read by loadJSONFromAsset and parsed by
 * parseChinaRegionsData. validateData can be run afterwards on the resulting map.
 */
package com.ixvavik.rc.weather.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中国地区数据加载工具类
 * 从assets文件夹加载中国地区数据
 */
public class ChinaRegionsDataLoader {

    private static final String TAG = "ChinaRegionsDataLoader";

    /**
     * 中国地区数据回调接口
     */
    public interface DataLoadCallback {
        /**
         * 数据加载成功
         * @param chinaData 加载的地区数据
         */
        void onSuccess(Map<String, ProvinceInfo> chinaData);

        /**
         * 数据加载失败
         * @param error 错误信息
         */
        void onError(String error);
    }

    /**
     * 省份信息类
     */
    public static class ProvinceInfo {
        public String code;
        /**
         * Keyed by city name and created in the constructor, so the parser can put cities straight
         * into it without a null check.
         */
        public Map<String, CityInfo> cities;

        public ProvinceInfo() {
            cities = new HashMap<>();
        }
    }

    /**
     * 城市信息类
     */
    public static class CityInfo {
        public String code;
        /**
         * Stays null when the no-argument constructor is used, until the parser assigns the list.
         */
        public List<String> districts;

        public CityInfo(String code, List<String> districts) {
            this.code = code;
            this.districts = districts;
        }

        public CityInfo() {
            // 默认构造函数
        }
    }

    /**
     * 在当前线程加载并解析Assets数据
     */
    public static void runLoadFromAssets(final Context context, final String assetsFileName, final DataLoadCallback callback){
        // Runs on the caller's thread, so the callback has fired before this method returns.
        loadAndParseAssets(context,assetsFileName,callback);
    }
    /**
     * Any failure, including a JSONException from a missing "code", "cities" or "districts" key,
     * is caught below and reported through onError. Nothing propagates to the caller.
     */
    private static void loadAndParseAssets(final Context context, final String assetsFileName, final DataLoadCallback callback) {
        try {
            String jsonData = loadJSONFromAsset(context, assetsFileName);
            // loadJSONFromAsset returns null on IOException, and TextUtils.isEmpty treats null as
            // empty. A missing asset therefore reports the empty-content message rather than the
            // IO error.
            if (!TextUtils.isEmpty(jsonData)) {
                Map<String, ProvinceInfo> provinceMap = parseChinaRegionsData(jsonData);
                if (callback != null) {
                    callback.onSuccess(provinceMap);
                }
            } else {
                if (callback != null) {
                    callback.onError("Assets文件内容为空");
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }

    /**
     * 从Assets文件夹加载中国地区数据（异步）
     * @param context 上下文
     * @param assetsFileName Assets文件名
     * @param callback 加载回调
     */
    public static void loadFromAssets(final Context context, final String assetsFileName,final DataLoadCallback callback){
        // 在子线程中加载数据
        new Thread(new Runnable(){

            @Override
            public void run() {
                // The callback runs on this background thread, so UI code in onSuccess or onError
                // must post back to the main thread itself.
                loadAndParseAssets(context, assetsFileName, callback);
            }
        }).start();
        
    }

    /**
     * 从Assets文件夹加载中国地区数据（同步）
     * @param context 上下文
     * @param assetsFileName Assets文件名
     * @return 解析后的中国地区数据，文件内容为空时抛出异常
     */
    public static Map<String, ProvinceInfo> loadFromAssetsSync(Context context, String assetsFileName) throws Exception {
        // A parse failure propagates here as the thrown JSONException. A null or empty read
        // becomes the generic Exception below.
        String jsonData = loadJSONFromAsset(context, assetsFileName);

        if (!TextUtils.isEmpty(jsonData)) {
            return parseChinaRegionsData(jsonData);
        } else {
            throw new Exception("Assets文件内容为空");
        }
    }

    /**
     * 从Assets文件夹加载JSON字符串
     * @param context 上下文
     * @param fileName Assets中的文件名
     * @return JSON字符串，加载失败返回null
     */
    private static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {
            // The buffer is sized from available() and filled by a single read before decoding as
            // UTF-8.
            InputStream inputStream = context.getAssets().open(fileName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");//获取json文件并转为String以便获取内容
        } catch (IOException e) {
            json = null;
        }
        return json;
    }

    /**
     * 解析中国地区数据JSON字符串
     * @param jsonData JSON字符串
     * @return 结构化的中国地区数据
     */
    private static Map<String, ProvinceInfo> parseChinaRegionsData(String jsonData) throws JSONException {
        Map<String, ProvinceInfo> provinceMap = new HashMap<>();
        // The expected shape is { province: { "code": ..., "cities": { city: { "code": ...,
        // "districts": [ ... ] } } } }. Any missing key or wrong type throws and aborts the whole
        // parse.
        JSONObject regionsObject = new JSONObject(jsonData);
        // 遍历所有省份
        Iterator<String> provinceKeys = regionsObject.keys();
        while (provinceKeys.hasNext()) {
            String provinceName = provinceKeys.next();
            JSONObject provinceObj = regionsObject.getJSONObject(provinceName);
            ProvinceInfo provinceInfo = new ProvinceInfo();
            provinceInfo.code = provinceObj.getString("code");
            // 遍历城市
            JSONObject citiesObj = provinceObj.getJSONObject("cities");
            Iterator<String> cityKeys = citiesObj.keys();
            while (cityKeys.hasNext()) {
                String cityName = cityKeys.next();
                JSONObject cityObj = citiesObj.getJSONObject(cityName);

                CityInfo cityInfo = new CityInfo();
                cityInfo.code = cityObj.getString("code");
                // 遍历区县
                JSONArray districtsArray = cityObj.getJSONArray("districts");
                List<String> districtList = new ArrayList<>();
                for (int i = 0; i < districtsArray.length(); i++) {
                    districtList.add(districtsArray.getString(i));
                }
                cityInfo.districts = districtList;
                provinceInfo.cities.put(cityName, cityInfo);
            }
            // HashMap keeps no order, so provinces and cities come back in no particular order
            // whatever the order in the JSON.
            provinceMap.put(provinceName, provinceInfo);
        }
        return provinceMap;
    }

    /**
     * 验证中国地区数据完整性
     * @param chinaData 中国地区数据
     * @return 验证是否成功
     */
    public static boolean validateData(Map<String, ProvinceInfo> chinaData) {
        // This is the only path that returns false.
        if (chinaData == null || chinaData.isEmpty()) {
            return false;
        }

        // 验证省份数据
        for (Map.Entry<String, ProvinceInfo> entry : chinaData.entrySet()) {
            ProvinceInfo provinceInfo = entry.getValue();

            // Provinces without cities are skipped rather than rejected, and null district lists
            // are not rejected either. Any non-null, non-empty map therefore yields true, although
            // a null ProvinceInfo value would throw here.
            if (provinceInfo.cities == null || provinceInfo.cities.isEmpty()) {
                // 没有城市数据的省份跳过
                continue;
            }
            // 验证城市数据
            for (Map.Entry<String, CityInfo> cityEntry : provinceInfo.cities.entrySet()) {
                CityInfo cityInfo = cityEntry.getValue();
                if (cityInfo.districts == null) {
                    // 区县数据缺失不影响验证结果
                }
            }
        }

        return true;
    }
}
