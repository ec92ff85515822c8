/*
 * Keeps one shared, process-wide index of province → city → district names loaded from the bundled
 * china_regions.json asset, and answers region queries from it. init must run first: it stores the
 * application context, creates the city search API client and starts the asset load, whose
 * callback copies the loader's maps into chinaRegions and then reports the outcome through
 * InitCallback. Province lists, per-province city lists and district lists are built from
 * chinaRegions on first request and kept in their own caches. performSmartSearch tries
 * municipalities, provinces, cities and districts in that order against the local data, and goes
 * to the remote city search only when none of them match.
 */
package com.ixvavik.rc.weather.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixvavik.rc.utils.PinyinUtils;
import com.ixvavik.rc.weather.api.CitySearchAPI;
import com.ixvavik.rc.weather.api.base.BaseWeatherAPI;
import com.ixvavik.rc.weather.model.CityInfo;
import com.ixvavik.rc.weather.model.WeatherCity;
import com.ixvavik.rc.weather.utils.ChinaRegionsDataLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 天气城市数据管理器
 * 使用本地assets数据提供分层结构数据访问功能
 */
public class WeatherCityDataManager {
    
    private static final String TAG = "WeatherCityDataManager";
    
    // 单例实例
    private static WeatherCityDataManager instance;
    
    // 缓存数据
    private Map<String, WeatherCityDataManager.ProvinceInfo> chinaRegions;
    /**
     * Keyed by province name. Holds the WeatherCity list built on the first request, and later
     * calls return that same list object, so callers share it and see each other's changes.
     */
    private Map<String, List<WeatherCity>> provinceCitiesCache;
    /**
     * Keyed by province name + "_" + city name, e.g. "北京市_北京市". getDistrictsByCity fills it, and
     * unknown pairs are stored as empty lists.
     */
    private Map<String, List<String>> cityDistrictsCache;
    private List<WeatherCity> hotCitiesCache;
    /**
     * Province names sorted once by getAllProvinces; null means the list has not been built yet.
     */
    private List<String> provincesCache;
    
    // 上下文
    private Context context;
    
    // API管理器
    private CitySearchAPI citySearchAPI;
    
    /**
     * 私有构造函数
     */
    private WeatherCityDataManager() {
        // chinaRegions starts as an empty map rather than null, so lookups made before the asset
        // load finishes find nothing instead of throwing.
        this.provinceCitiesCache = new HashMap<String, List<WeatherCity>>();
        this.cityDistrictsCache = new HashMap<String, List<String>>();
        this.hotCitiesCache = null;
        this.provincesCache = null;
        this.chinaRegions = new HashMap<String, WeatherCityDataManager.ProvinceInfo>();
    }
    
    /**
     * 获取单例实例
     */
    public static synchronized WeatherCityDataManager getInstance() {
        // Creation is lazy and runs under the class lock, so concurrent first calls still get a
        // single instance.
        if (instance == null) {
            instance = new WeatherCityDataManager();
        }
        return instance;
    }
    
    /**
     * 初始化管理器
     */
    public void init(Context context) {
        init(context, null);
    }
    
    /**
     * 初始化管理器，带回调
     */
    public void init(Context context, InitCallback callback) {
        // Only the application context is kept, so this long-lived singleton does not hold on to
        // an Activity passed in. A null context throws here, before the API client or the load is
        // started.
        this.context = context.getApplicationContext();
        
        // 初始化API管理器
        this.citySearchAPI = new CitySearchAPI(this.context);
        
        // 加载中国地区数据
        loadChinaRegionsFromAssets(callback);
    }
    
    /**
     * 初始化回调接口
     */
    public interface InitCallback {
        /**
         * 初始化完成回调
         * @param success 是否成功
         */
        void onInitCompleted(boolean success);
    }
    
    /**
     * 城市数据加载回调接口
     */
    public interface CityDataCallback {
        /**
         * 数据加载成功回调
         * @param cities 城市数据列表
         */
        void onSuccess(List<WeatherCity> cities);
        
        /**
         * 数据加载失败回调
         * @param error 错误信息
         */
        void onError(String error);
    }
    
    /**
     * 城市信息类（用于存储local data中的城市信息）
     */
    public static class LocalCityInfo {
        public String code; // 城市编码
        public List<String> districts; // 区县列表
        
        public LocalCityInfo(String code, List<String> districts) {
            this.code = code;
            this.districts = districts;
        }
        
        public LocalCityInfo() {
        }
    }
    
    /**
     * 省级信息类（用于存储local data中的省级信息）
     */
    public static class ProvinceInfo {
        public String code; // 省级编码
        public Map<String, LocalCityInfo> cities; // 市级信息
        
        public ProvinceInfo() {
            this.cities = new HashMap<String, LocalCityInfo>();
        }
    }
    
    /**
     * 从assets加载中国地区数据
     */
    private void loadChinaRegionsFromAssets() {
        loadChinaRegionsFromAssets(null);
    }
    
    /**
     * 从assets加载中国地区数据，带回调
     */
    private void loadChinaRegionsFromAssets(final InitCallback callback) {
        // The regions reach this class only through the loader's callback, so the InitCallback
        // result is the signal that chinaRegions has been filled.
        ChinaRegionsDataLoader.loadFromAssets(context, "china_regions.json", new ChinaRegionsDataLoader.DataLoadCallback() {
            @Override
            public void onSuccess(Map<String, ChinaRegionsDataLoader.ProvinceInfo> regions) {
                // 转换数据格式
                synchronized (chinaRegions) {
                    // The copy runs under chinaRegions' own lock and clears the map first, so a
                    // repeated init replaces the previous regions instead of merging with them.
                    chinaRegions.clear();
                    for (Map.Entry<String, ChinaRegionsDataLoader.ProvinceInfo> provinceEntry : regions.entrySet()) {
                        String provinceName = provinceEntry.getKey();
                        ChinaRegionsDataLoader.ProvinceInfo provinceData = provinceEntry.getValue();
                        
                        WeatherCityDataManager.ProvinceInfo provinceInfo = new WeatherCityDataManager.ProvinceInfo();
                        provinceInfo.code = provinceData.code;
                        
                        // 转换市级数据
                        for (Map.Entry<String, ChinaRegionsDataLoader.CityInfo> cityEntry : provinceData.cities.entrySet()) {
                            String cityName = cityEntry.getKey();
                            ChinaRegionsDataLoader.CityInfo cityData = cityEntry.getValue();
                            
                            WeatherCityDataManager.LocalCityInfo cityInfo = new WeatherCityDataManager.LocalCityInfo();
                            cityInfo.code = cityData.code;
                            // The district list is assigned by reference, so it is the loader's
                            // list object and not a copy.
                            cityInfo.districts = cityData.districts;
                            
                            provinceInfo.cities.put(cityName, cityInfo);
                        }
                        
                        chinaRegions.put(provinceName, provinceInfo);
                    }
                }
                
                // 验证数据
                ChinaRegionsDataLoader.validateData(regions);
                
                chinaRegions.size();

                // 初始化完成，回调成功
                if (callback != null) {
                    // Success is reported only after chinaRegions holds the full copy.
                    callback.onInitCompleted(true);
                }
            }
            
            @Override
            public void onError(String error) {
                // 初始化失败，回调失败
                if (callback != null) {
                    // chinaRegions is cleared only on success, so after a failed load it keeps
                    // what it held before, which is an empty map after a first init.
                    callback.onInitCompleted(false);
                }
            }
        });
    }
    
    /**
     * 将CityInfo转换为WeatherCity
     */
    private WeatherCity convertCityInfoToWeatherCity(CityInfo cityInfo) {
        // Maps a remote search result onto WeatherCity: cid becomes the id, adm1 the province,
        // adm2 the district, the short address the full name, and the numeric lon/lat values the
        // coordinates. A null input gives null, which the caller filters out.
        if (cityInfo == null) return null;
        
        WeatherCity weatherCity = new WeatherCity();
        weatherCity.setId(cityInfo.getCid());
        weatherCity.setName(cityInfo.getName());
        weatherCity.setProvince(cityInfo.getAdm1());
        weatherCity.setFullName(cityInfo.getShortAddress());
        weatherCity.setDistrict(cityInfo.getAdm2());
        weatherCity.setCountry(cityInfo.getCountry());
        weatherCity.setLongitude(cityInfo.getLonValue());
        weatherCity.setLatitude(cityInfo.getLatValue());
        
        // 生成拼音和首字母
        if (cityInfo.getName() != null) {
            // Pinyin and initials are derived locally from the name, so searchCities can match
            // remote results the same way as local ones. A null name leaves both fields unset.
            weatherCity.setPinyin(PinyinUtils.toPinyin(cityInfo.getName()));
            weatherCity.setFirstLetter(PinyinUtils.toPinyinInitials(cityInfo.getName()));
        }
        
        // 搜索结果不标记为热门城市
        weatherCity.setPopular(false);
        
        return weatherCity;
    }
    
    // ==================== 分层结构数据访问方法 ====================

    /**
     * 获取所有可用城市列表
     * @return 城市列表
     */
    public List<WeatherCity> getAllAvailableCities() {
        // Flattens every province's cities into a new list on each call, with no caching. Order
        // follows HashMap iteration, so the result is not sorted, and entries with a null city
        // name or null data are skipped.
        List<WeatherCity> cities = new ArrayList<WeatherCity>();
        
        // 从ChinaRegions数据中构建城市列表
        if (chinaRegions != null && !chinaRegions.isEmpty()) {
            try {
                for (Map.Entry<String, WeatherCityDataManager.ProvinceInfo> provinceEntry : chinaRegions.entrySet()) {
                    String provinceName = provinceEntry.getKey();
                    WeatherCityDataManager.ProvinceInfo provinceData = provinceEntry.getValue();
                    
                    if (provinceData == null || provinceData.cities == null) continue;
                    
                    for (Map.Entry<String, WeatherCityDataManager.LocalCityInfo> cityEntry : provinceData.cities.entrySet()) {
                        String cityName = cityEntry.getKey();
                        WeatherCityDataManager.LocalCityInfo cityData = cityEntry.getValue();
                        
                        if (cityName == null || cityData == null) continue;
                        
                        // 构建WeatherCity对象
                        WeatherCity weatherCity = new WeatherCity();
                        weatherCity.setName(cityName);
                        weatherCity.setProvince(provinceName);
                        weatherCity.setId(cityData.code);

                        try {
                            // Here the pinyin field gets the initials and firstLetter stays unset.
                            // If conversion throws, the first character of the name is used, and
                            // "Z" is the last resort.
                            weatherCity.setPinyin(PinyinUtils.toPinyinInitials(cityName));
                        } catch (Exception e) {
                            e.getMessage();
                            try {
                                weatherCity.setPinyin(cityName.substring(0, 1));
                            } catch (Exception ex) {
                                weatherCity.setPinyin("Z");
                            }
                        }
                        
                        cities.add(weatherCity);
                    }
                }
            } catch (Exception e) {
                // An exception stops the walk but keeps the cities already added, so a partial
                // list can be returned.
                e.getMessage();
            }
            
            cities.size();
        }
        
        return cities;
    }

    /**
     * 创建基于本地数据的WeatherCity对象
     * @param cityName 城市名称
     * @return WeatherCity对象
     */
    private WeatherCity createCityFromLocalData(String cityName) {
        // Returns the first city, in map iteration order, whose name contains cityName, or whose
        // name without "市" is contained in cityName. For example, "南京" matches "南京市" by the first
        // test, and "南京市玄武区" matches it by the second. Blank input or an empty region map gives
        // null.
        if (cityName == null || cityName.trim().isEmpty()) {
            return null;
        }
        
        if (chinaRegions == null || chinaRegions.isEmpty()) {
            return null;
        }
        
        try {
            for (Map.Entry<String, WeatherCityDataManager.ProvinceInfo> provinceEntry : chinaRegions.entrySet()) {
                String provinceName = provinceEntry.getKey();
                WeatherCityDataManager.ProvinceInfo provinceData = provinceEntry.getValue();
                
                if (provinceData == null || provinceData.cities == null) continue;
                
                for (Map.Entry<String, WeatherCityDataManager.LocalCityInfo> cityEntry : provinceData.cities.entrySet()) {
                    String cityNameKey = cityEntry.getKey();
                    WeatherCityDataManager.LocalCityInfo cityData = cityEntry.getValue();
                    
                    if (cityNameKey == null || cityData == null) continue;
                    
                    // 检查是否匹配城市名称（支持模糊匹配）
                    if (cityNameKey.contains(cityName) || cityName.contains(cityNameKey.replace("市", ""))) {
                        // 找到匹配的城市，创建WeatherCity对象
                        WeatherCity weatherCity = new WeatherCity();
                        weatherCity.setName(cityNameKey);
                        weatherCity.setProvince(provinceName);
                        weatherCity.setId(cityData.code);
                        
                        // If pinyin conversion throws, the raw name becomes the pinyin and its
                        // first character the first letter; "UNKNOWN" and "Z" are used only if
                        // that also fails.
                        try {
                            weatherCity.setPinyin(PinyinUtils.toPinyin(cityNameKey));
                            weatherCity.setFirstLetter(PinyinUtils.toPinyinInitials(cityNameKey));
                        } catch (Exception e) {
                            e.getMessage();
                            try {
                                weatherCity.setPinyin(cityNameKey);
                                weatherCity.setFirstLetter(cityNameKey.substring(0, 1));
                            } catch (Exception ex) {
                                weatherCity.setPinyin("UNKNOWN");
                                weatherCity.setFirstLetter("Z");
                            }
                        }

                        return weatherCity;
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        
        // null also covers the no-match case and any exception thrown during the walk.
        return null;
    }
    
    /**
     * 获取热门城市列表
     */
    public void getPopularCities(CityDataCallback callback) {
        // Builds the same fixed list of nine cities on every call, without reading chinaRegions or
        // any cache. The list is delivered synchronously on the caller's thread, so callback must
        // not be null.
        ArrayList<WeatherCity> popularCities = new ArrayList<WeatherCity>();
        
        // 直接构建热门城市数据
        WeatherCity beijing = createPopularCity("110100", "北京市", "北京市", "beijingshi", "B");
        popularCities.add(beijing);
        
        WeatherCity shanghai = createPopularCity("310100", "上海市", "上海市", "shanghaishi", "S");
        popularCities.add(shanghai);
        
        WeatherCity guangzhou = createPopularCity("440100", "广州市", "广东省", "guangzhoushi", "G");
        popularCities.add(guangzhou);
        
        WeatherCity shenzhen = createPopularCity("440300", "深圳市", "广东省", "shenzheshi", "S");
        popularCities.add(shenzhen);
        
        WeatherCity hangzhou = createPopularCity("330100", "杭州市", "浙江省", "hangzhoushi", "H");
        popularCities.add(hangzhou);
        
        WeatherCity nanjing = createPopularCity("320100", "南京市", "江苏省", "nanjingshi", "N");
        popularCities.add(nanjing);
        
        WeatherCity wuhan = createPopularCity("420100", "武汉市", "湖北省", "wuhanshi", "W");
        popularCities.add(wuhan);
        
        WeatherCity chengdu = createPopularCity("510100", "成都市", "四川省", "chengdushi", "C");
        popularCities.add(chengdu);
        
        WeatherCity xian = createPopularCity("610100", "西安市", "陕西省", "xianshi", "X");
        popularCities.add(xian);
        
        popularCities.size();
        callback.onSuccess(popularCities);
    }
    
    /**
     * 创建一个热门城市对象
     */
    private WeatherCity createPopularCity(String id, String name, String province, String pinyin, String firstLetter) {
        // Full name repeats the short name, country is fixed to 中国 and the popular flag is set,
        // whereas convertCityInfoToWeatherCity leaves popular false for search results.
        WeatherCity city = new WeatherCity();
        city.setId(id);
        city.setName(name);
        city.setFullName(name);
        city.setProvince(province);
        city.setCountry("中国");
        city.setPinyin(pinyin);
        city.setFirstLetter(firstLetter);
        city.setPopular(true);
        return city;
    }
    
    /**
     * 获取所有省份列表
     * @return 省份列表
     */
    public List<String> getAllProvinces() {
        // The cached list itself is returned, so callers share it. It is built from whatever
        // chinaRegions holds at the first call and is not rebuilt by a later init.
        if (provincesCache != null) {
            return provincesCache;
        }
        
        List<String> provinces = new ArrayList<String>(chinaRegions.keySet());
        // String natural order compares UTF-16 code units, so provinces are ordered by character
        // code and not by pinyin.
        Collections.sort(provinces);
        provincesCache = provinces;
        return provinces;
    }
    
    /**
     * 根据省份获取城市列表
     * @param provinceName 省份名称
     * @return 城市列表
     */
    public List<WeatherCity> getCitiesByProvince(String provinceName) {
        // Every queried name is cached, and a name not found in chinaRegions maps to an empty
        // list. A null name works too, since HashMap accepts null keys.
        if (provinceCitiesCache.containsKey(provinceName)) {
            return provinceCitiesCache.get(provinceName);
        }
        
        List<WeatherCity> cities = new ArrayList<WeatherCity>();
        ProvinceInfo provinceInfo = chinaRegions.get(provinceName);
        
        if (provinceInfo != null) {
            for (Map.Entry<String, LocalCityInfo> cityEntry : provinceInfo.cities.entrySet()) {
                String cityName = cityEntry.getKey();
                LocalCityInfo cityInfo = cityEntry.getValue();
                
                // 转换为WeatherCity对象
                WeatherCity weatherCity = new WeatherCity();
                weatherCity.setName(cityName);
                weatherCity.setProvince(provinceName);
                weatherCity.setId(cityInfo.code);
                // Unlike getAllAvailableCities, this sets the full pinyin and the initials as
                // separate fields.
                weatherCity.setPinyin(PinyinUtils.toPinyin(cityName));
                weatherCity.setFirstLetter(PinyinUtils.toPinyinInitials(cityName));
                
                cities.add(weatherCity);
            }
        }

        provinceCitiesCache.put(provinceName, cities);
        return cities;
    }
    
    /**
     * 根据城市获取区县列表
     * @param provinceName 省份名称
     * @param cityName 城市名称
     * @return 区县列表
     */
    public List<String> getDistrictsByCity(String provinceName, String cityName) {
        String cacheKey = provinceName + "_" + cityName;
        
        if (cityDistrictsCache.containsKey(cacheKey)) {
            return cityDistrictsCache.get(cacheKey);
        }
        
        // The cached district list is a fresh copy of the loaded one, so later changes to the
        // loaded list do not reach it, while callers of this method share the copy.
        List<String> districts = new ArrayList<String>();
        ProvinceInfo provinceInfo = chinaRegions.get(provinceName);
        
        if (provinceInfo != null && provinceInfo.cities.containsKey(cityName)) {
            List<String> cityDistricts = provinceInfo.cities.get(cityName).districts;
            if (cityDistricts != null) {
                districts.addAll(cityDistricts);
            }
        }
        
        cityDistrictsCache.put(cacheKey, districts);
        return districts;
    }
    
    /**
     * 根据关键词搜索城市
     * @param keyword 搜索关键词
     * @return 匹配的城市列表
     */
    public List<WeatherCity> searchCities(List<WeatherCity> cities, String keyword) {
        List<WeatherCity> result = new ArrayList<WeatherCity>();
        // Each city is added at most once, by the first of name, pinyin or initials that contains
        // the lowercased keyword, and input order is kept. For example, "ZHOU" lowercases to
        // "zhou" and matches 广州市 and 杭州市 through pinyin. keyword and every city name must be
        // non-null.
        String lowerKeyword = keyword.toLowerCase();
        
        // 1. 按城市名称搜索
        for (WeatherCity city : cities) {
            if (city.getName().toLowerCase().contains(lowerKeyword)) {
                result.add(city);
            }
            // 2. 按拼音模糊搜索
            else if (city.getPinyin() != null && city.getPinyin().toLowerCase().contains(lowerKeyword)) {
                result.add(city);
            }
            // 3. 按拼音首字母搜索
            else if (city.getFirstLetter() != null && city.getFirstLetter().toLowerCase().contains(lowerKeyword)) {
                result.add(city);
            }
        }
        
        return result;
    }
    
    /**
     * 从API搜索城市
     * @param keyword 搜索关键词
     * @param callback 结果回调
     */
    public void searchCitiesFromAPI(String keyword, CityDataCallback callback) {
        // Without init there is no API client, and the error is reported through the callback
        // instead of being thrown.
        if (citySearchAPI == null) {
            if (callback != null) {
                callback.onError("API未初始化，请先调用init()方法");
            }
            return;
        }
        
        citySearchAPI.searchCity(keyword, new BaseWeatherAPI.WeatherCallback<List<CityInfo>>() {
            @Override
            public void onSuccess(List<CityInfo> result) {
                List<WeatherCity> cities = new ArrayList<WeatherCity>();
                
                if (result != null) {
                    for (CityInfo cityInfo : result) {
                        // 转换CityInfo为WeatherCity
                        WeatherCity city = convertCityInfoToWeatherCity(cityInfo);
                        // A null entry in the API result gives a null city, which is dropped here,
                        // so the list can be shorter than the API result.
                        if (city != null) {
                            cities.add(city);
                        }
                    }
                }

                cities.size();
                if (callback != null) {
                    callback.onSuccess(cities);
                }
            }
            
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    // Only the message is passed on; the numeric error code is dropped.
                    callback.onError(message);
                }
            }
        });
    }

    // ==================== 智能搜索功能 ====================
    
    /**
     * 智能搜索回调接口
     */
    public interface SmartSearchCallback {
        void onSuccess(SmartSearchResult result);
        void onError(String error);
    }
    
    /**
     * 搜索结果类型
     */
    public enum SearchResultType {
        PROVINCE_CITIES,    // 省份的城市列表
        CITY_DISTRICTS,     // 城市的区县列表
        SAME_DISTRICTS,     // 同名区县（跨多个省市）
        EXACT_CITIES        // 精确匹配的城市
    }
    
    /**
     * 智能搜索结果
     */
    public static class SmartSearchResult {
        /**
         * type decides which fields are filled. PROVINCE_CITIES sets province and cities;
         * CITY_DISTRICTS sets province, city and districts; SAME_DISTRICTS sets sameDistricts;
         * EXACT_CITIES sets cities.
         */
        public SearchResultType type;
        public String title; // 搜索结果标题
        public List<WeatherCity> cities;
        public List<String> districts;
        public String province;
        public String city;
        
        // 同名区县信息
        public List<SameDistrictInfo> sameDistricts;
        
        public SmartSearchResult() {
            // All lists start empty, not null, so consumers can safely read a list that the result
            // type leaves unused.
            this.cities = new ArrayList<WeatherCity>();
            this.districts = new ArrayList<String>();
            this.sameDistricts = new ArrayList<SameDistrictInfo>();
        }
        
        /**
         * 同名区县信息
         */
        public static class SameDistrictInfo {
            public String province;
            public String city;
            public String district;
            
            public SameDistrictInfo(String province, String city, String district) {
                this.province = province;
                this.city = city;
                this.district = district;
            }
        }
    }
    
    /**
     * 智能搜索入口方法
     * @param keyword 搜索关键词
     * @param callback 搜索结果回调
     */
    public void performSmartSearch(String keyword, final SmartSearchCallback callback) {
        // A null or empty keyword fails at once, and callback must not be null, because every path
        // calls it.
        if (TextUtils.isEmpty(keyword)) {
            callback.onError("搜索关键词不能为空");
            return;
        }
        
        // 去除前后空格
        String searchKey = keyword.trim();
        
        // The trimmed key is used for all local matching, but the API fallback is sent the
        // original keyword.
        try {
            // 1. 首先检查搜索关键词是否等于某个直辖市名称
            String[] directMunicipalities = {"北京市", "天津市", "上海市", "重庆市"};
            // Matching works in both directions: "上海" is contained in "上海市", and "上海浦东" contains
            // "上海", the name without 市. Municipalities are checked before the loaded data and use
            // their own name as both the province and the city key for the district lookup.
            for (String municipality : directMunicipalities) {
                // 检查是否完全匹配或包含匹配
                if (municipality.contains(searchKey) || searchKey.contains(municipality.replace("市", ""))) {
                    SmartSearchResult result = new SmartSearchResult();
                    result.type = SearchResultType.CITY_DISTRICTS;
                    result.title = municipality + "的所有区县";
                    result.province = municipality; // 直辖市的省份就是其本身
                    result.city = municipality; // 直辖市的城市就是其本身
                    result.districts = getDistrictsByCity(municipality, municipality);
                    
                    callback.onSuccess(result);
                    return;
                }
            }
            
            // 2. 检查省份名称
            // 遍历双层Map寻找所有 key.contains(searchKey)
            for (String provinceName : chinaRegions.keySet()) {
                // 如果省份名称包含搜索关键词，返回该省份的所有城市
                // 使用contains而不是equals，这样可以匹配更多情况
                if (provinceName.contains(searchKey) || searchKey.contains(provinceName.replace("省", "").replace("市", "").replace("自治区", "").replace("特别行政区", ""))) {
                    // For the reverse test, province names have 省, 市, 自治区 and 特别行政区 removed. For
                    // example, the key "浙江杭州" contains "浙江" from "浙江省", so it resolves to that
                    // province's cities before city names are tried. The first hit in HashMap
                    // order wins.
                    SmartSearchResult result = new SmartSearchResult();
                    result.type = SearchResultType.PROVINCE_CITIES;
                    result.title = provinceName + "的所有市";
                    result.province = provinceName;
                    result.cities = getCitiesByProvince(provinceName);
                    
                    callback.onSuccess(result);
                    return;
                }
            }
            
            // 3. 检查城市名称
            // 遍历双层Map寻找所有: key.contains(searchKey)
            for (Map.Entry<String, ProvinceInfo> provinceEntry : chinaRegions.entrySet()) {
                // This step is reached only when no municipality or province matched. The first
                // matching city in iteration order wins, so a key that fits cities in several
                // provinces returns just one of them.
                String provinceName = provinceEntry.getKey();
                
                // 遍历城市，寻找所有 key.contains(searchKey)
                for (String cityName : provinceEntry.getValue().cities.keySet()) {
                    // 如果城市名称包含搜索关键词，返回该城市的所有区县
                    // 使用contains而不是equals，这样可以匹配更多情况
                    if (cityName.contains(searchKey) || searchKey.contains(cityName.replace("市", ""))) {
                        SmartSearchResult result = new SmartSearchResult();
                        result.type = SearchResultType.CITY_DISTRICTS;
                        result.title = cityName + "的所有区县";
                        result.province = provinceName;
                        result.city = cityName;
                        result.districts = getDistrictsByCity(provinceName, cityName);
                        
                        callback.onSuccess(result);
                        return;
                    }
                }
            }
            
            // 4. 检查区县名称（可能是同名区县）
            // 遍历双层Map寻找所有 list.contains(searchKey)
            List<SmartSearchResult.SameDistrictInfo> sameDistricts = findDistrictsByName(searchKey);
            // Unlike the earlier steps, district matching gathers every hit across all provinces
            // instead of stopping at the first one.
            if (!sameDistricts.isEmpty()) {
                // 找到同名区县，返回同名区县结果
                SmartSearchResult result = new SmartSearchResult();
                result.type = SearchResultType.SAME_DISTRICTS;
                result.title = "包含\"" + searchKey + "\"的区域";
                result.sameDistricts = sameDistricts;
                
                callback.onSuccess(result);
                return;
            }
            
            // 5. 如果以上都没找到，则使用API搜索城市名称
            searchCitiesFromAPI(keyword, new CityDataCallback() {
                @Override
                public void onSuccess(List<WeatherCity> cities) {
                    // Reached only when all local steps found nothing. Any API error is replaced
                    // by the fixed message "未找到相关城市".
                    SmartSearchResult result = new SmartSearchResult();
                    result.type = SearchResultType.EXACT_CITIES;
                    result.title = "搜索结果";
                    result.cities = cities;
                    
                    callback.onSuccess(result);
                }
                
                @Override
                public void onError(String error) {
                    callback.onError("未找到相关城市");
                }
            });
            
        } catch (Exception e) {
            // Any exception from the local steps turns into the generic "搜索失败" error.
            e.getMessage();
            callback.onError("搜索失败");
        }
    }

    /**
     * 查找所有同名区县
     * @param districtName 区县名称
     * @return 同名区县信息列表
     */
    private List<SmartSearchResult.SameDistrictInfo> findDistrictsByName(String districtName) {
        // A district matches when its name contains the key, or when the key contains the district
        // name with 区 and 县 removed. For example, "朝阳" matches every "朝阳区" in any city, and
        // "海淀区中关村" matches "海淀区" through "海淀". When nothing matches, an empty list is returned
        // rather than null.
        List<SmartSearchResult.SameDistrictInfo> result = new ArrayList<SmartSearchResult.SameDistrictInfo>();
        
        // 遍历所有省份
        for (Map.Entry<String, ProvinceInfo> provinceEntry : chinaRegions.entrySet()) {
            String provinceName = provinceEntry.getKey();
            ProvinceInfo provinceInfo = provinceEntry.getValue();
            
            // 遍历该省份下的所有城市
            for (Map.Entry<String, LocalCityInfo> cityEntry : provinceInfo.cities.entrySet()) {
                String cityName = cityEntry.getKey();
                LocalCityInfo cityInfo = cityEntry.getValue();
                
                // 检查该城市下的所有区县
                if (cityInfo.districts != null) {
                    for (String district : cityInfo.districts) {
                        // 检查区县名称是否包含关键词
                        if (district.contains(districtName) || 
                            districtName.contains(district.replace("区", "").replace("县", ""))) {
                            result.add(new SmartSearchResult.SameDistrictInfo(provinceName, cityName, district));
                        }
                    }
                }
            }
        }
        
        return result;
    }
}
