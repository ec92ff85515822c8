/*
 * Loads a province, city and district tree from the bundled china_regions.json asset and answers
 * lookups and substring searches over it, marking provinces that appear among the popular cities
 * from WeatherCityDataManager. The single shared instance starts that popular-city request in its
 * constructor. The success and error callbacks both call loadChinaRegionsData, which reads the
 * asset and builds Province, City and District objects with pinyin and first letters. It then
 * sorts provinces by pinyin and copies the popular ones into popularProvinces. Until that chain
 * finishes, both province lists are empty, so getters and searches return empty lists or null.
 */
package com.ixvavik.rc.weather.manager;

import android.content.Context;

import com.ixvavik.rc.utils.PinyinUtils;
import com.ixvavik.rc.weather.model.City;
import com.ixvavik.rc.weather.model.District;
import com.ixvavik.rc.weather.model.Province;
import com.ixvavik.rc.weather.model.WeatherCity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三级城市数据管理器
 * 负责加载和管理省市区三级城市数据
 */
public class ThreeLevelCityDataManager {
    
    private static final String TAG = "ThreeLevelCityDataManager";
    
    /**
     * Application context taken in the constructor; readAssetFile uses it to open the asset.
     */
    private Context context;
    /**
     * Every parsed province, in pinyin order once parseRegionsData completes; all lookups and
     * searches read from here.
     */
    private List<Province> allProvinces;
    /**
     * Provinces whose popular flag is set, kept in pinyin order because extractPopularProvinces
     * runs after the sort.
     */
    private List<Province> popularProvinces;
    
    // 单例模式
    private static volatile ThreeLevelCityDataManager instance;
    
    // 热门省份名称（从热门城市中提取）
    private List<String> popularProvinceNames;
    
    /**
     * The root object maps each province name to an object with "code" and "cities". "cities" maps
     * each city name to an object with "code" and a "districts" array of name strings.
     */
    private static final String CHINA_REGIONS_FILE = "china_regions.json";
    
    /**
     * The lists are created before the popular-city request starts, because its callback leads to
     * parsing that appends to them.
     */
    private ThreeLevelCityDataManager(Context context) {
        // 初始化数据结构，地区数据在热门城市获取完成后加载
        this.context = context.getApplicationContext();
        this.allProvinces = new ArrayList<>();
        this.popularProvinces = new ArrayList<>();
        this.popularProvinceNames = new ArrayList<>();
        
        // 初始化热门省份名称
        initPopularProvinceNames();

  }
    
    /**
     * 提取热门省份
     */
    private void extractPopularProvinces() {
        // Rebuilds the subset from scratch using each Province's popular flag, which
        // parseRegionsData sets, so it only gives results after parsing.
        popularProvinces.clear();
        
        for (Province province : allProvinces) {
            if (province.isPopular()) {
                popularProvinces.add(province);
           }
        }
        
   }
    
    /**
     * 获取单例实例
     */
    public static ThreeLevelCityDataManager getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built object, and the second check stops two threads that both saw null from building
        // two managers. The context matters only on the first call.
        if (instance == null) {
            synchronized (ThreeLevelCityDataManager.class) {
                if (instance == null) {
                    instance = new ThreeLevelCityDataManager(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * 初始化热门省份名称
     * 获取热门城市并提取其中的省份信息，随后加载地区数据
     */
    private void initPopularProvinceNames() {
        
        // 获取热门城市数据
        WeatherCityDataManager.getInstance().getPopularCities(new WeatherCityDataManager.CityDataCallback() {
            // Names must be collected before loadChinaRegionsData runs, because parseRegionsData
            // reads them to set each province's flag. On error the list is cleared, so the asset
            // is still parsed but no province is marked popular.
            @Override
            public void onSuccess(List<WeatherCity> popularCities) {
                 
                // 清空现有的热门省份列表，重新提取
                popularProvinceNames.clear();
                
                for (WeatherCity city : popularCities) {
                    String province = city.getProvince();
                    // Skips cities without a province and keeps each name once; two popular cities
                    // in the same province add one entry.
                    if (province != null && !popularProvinceNames.contains(province)) {
                        popularProvinceNames.add(province);
 
                    }
                }
                 
                popularProvinceNames.size();
                Objects.toString(popularProvinceNames);
                
                // 数据加载完成后解析地区数据
                loadChinaRegionsData();
            }
            
            @Override
            public void onError(String errorMessage) {
                 
                // 清空热门省份列表
                popularProvinceNames.clear();
                
                // 即使获取失败，也要解析地区数据
                loadChinaRegionsData();
            }
        });
    }
    
    /**
     * 加载中国地区数据
     * 在热门城市数据加载完成后调用，以正确设置省份的热门状态
     */
    private void loadChinaRegionsData() {
        // Any read or parse failure is caught and printed here; a null from readAssetFile skips
        // parsing and leaves the lists empty.
        try {
            String jsonData = readAssetFile(CHINA_REGIONS_FILE);
            if (jsonData != null) {
                parseRegionsData(jsonData);
                allProvinces.size();
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }
    
    /**
     * 检查名称、拼音或首字母是否匹配查询条件
     */
    private boolean matchesQuery(String name, String pinyin, String firstLetter, String query) {
        // 检查名称是否匹配
        if (name != null && name.toLowerCase().contains(query)) {
            // Callers pass the query already lowercased. Name, pinyin and first letter are
            // lowercased here and tested with contains. Because the first letter is one character,
            // only a one-character query can match it; "z" matches every entry that fell back to
            // first letter "Z".
            return true;
        }
        
        // 检查拼音是否匹配
        if (pinyin != null && pinyin.toLowerCase().contains(query)) {
            return true;
        }
        
        // 检查首字母是否匹配
        return firstLetter != null && firstLetter.toLowerCase().contains(query);
    }
    
    /**
     * 解析城市数据
     */
    private List<City> parseCitiesData(JSONObject citiesJson, String provinceName) {
        // A null cities object gives an empty list, so a province without "cities" still gets a
        // non-null list. Entries whose value is not an object are skipped, and cities keep the
        // order keys() yields; they are not sorted.
        List<City> cities = new ArrayList<>();
        
        if (citiesJson == null) {
            return cities;
        }
        
        Iterator<String> cityNames = citiesJson.keys();
        
        while (cityNames.hasNext()) {
            String cityName = cityNames.next();
            JSONObject cityObj = citiesJson.optJSONObject(cityName);
            
            if (cityObj != null) {
                City city = new City();
                city.setName(cityName);
                city.setCode(cityObj.optString("code"));
                city.setProvinceName(provinceName);
                // 设置拼音和首字母
                try {
                    String pinyin = PinyinUtils.toPinyin(cityName);
                    city.setPinyin(pinyin);
                    
                    // 提取拼音首字母作为首字母
                    String firstLetterStr = PinyinUtils.toPinyinInitials(cityName);
                    // Uses the first character of the initials, uppercased: initials "abc" give
                    // "A". A null or empty result falls back to "Z", the same value used when
                    // conversion throws.
                    String firstLetter = (firstLetterStr != null && !firstLetterStr.isEmpty()) ? firstLetterStr.substring(0, 1).toUpperCase() : "Z";
                    city.setFirstLetter(firstLetter);
                    
 
                } catch (Exception e) {
                    // When conversion throws, the raw name is stored as the pinyin, so the pinyin
                    // test repeats the name test.
                    city.setPinyin(cityName);
                    city.setFirstLetter("Z");
                }
                
                // 解析区县数据
                List<District> districts = parseDistrictsData(cityObj, cityName, provinceName);
                city.setDistricts(districts);
                
                cities.add(city);
            }
        }
        
        return cities;
    }
    
    /**
     * 解析区县数据
     */
    private List<District> parseDistrictsData(JSONObject cityObj, String cityName, String provinceName) {
        // A city object without "districts" gives an empty list; each District also records its
        // city and province names.
        List<District> districts = new ArrayList<>();
        
        if (cityObj.has("districts")) {
            try {
                JSONArray districtsArray = cityObj.getJSONArray("districts");
                
                for (int i = 0; i < districtsArray.length(); i++) {
                    // If reading an element throws a JSONException, the loop stops and the
                    // districts built before it are still returned.
                    String districtName = districtsArray.getString(i);
                    
                    District district = new District();
                    district.setName(districtName);
                    district.setCityName(cityName);
                    district.setProvinceName(provinceName);
                    
                    // 设置拼音和首字母
                    try {
                        String pinyin = PinyinUtils.toPinyin(districtName);
                        district.setPinyin(pinyin);
                        
                        // 提取拼音首字母作为首字母
                        String firstLetterStr = PinyinUtils.toPinyinInitials(districtName);
                        String firstLetter = (firstLetterStr != null && !firstLetterStr.isEmpty()) ? firstLetterStr.substring(0, 1).toUpperCase() : "Z";
                        district.setFirstLetter(firstLetter);
                        
 
                    } catch (Exception e) {
                        district.setPinyin(districtName);
                        district.setFirstLetter("Z");
                    }
                    
                    districts.add(district);
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        
        return districts;
    }
    
    /**
     * 解析地区数据
     */
    private void parseRegionsData(String jsonData) throws JSONException {
        // Each province value must be a JSON object; otherwise getJSONObject throws and the
        // exception reaches loadChinaRegionsData. Provinces added before that stay in
        // allProvinces, but the sort and popular extraction are skipped. Parsing appends without
        // clearing the list.
        JSONObject rootObj = new JSONObject(jsonData);
        Iterator<String> provinceNames = rootObj.keys();
        
        while (provinceNames.hasNext()) {
            String provinceName = provinceNames.next();
            JSONObject provinceObj = rootObj.getJSONObject(provinceName);
            
            Province province = new Province();
            province.setName(provinceName);
            province.setCode(provinceObj.optString("code"));
            
            // 设置拼音和首字母
             try {
                String pinyin = PinyinUtils.toPinyin(provinceName);
                province.setPinyin(pinyin);
                
                // 提取拼音首字母作为首字母
                String firstLetterStr = PinyinUtils.toPinyinInitials(provinceName);
                String firstLetter = (firstLetterStr != null && !firstLetterStr.isEmpty()) ? firstLetterStr.substring(0, 1).toUpperCase() : "Z";
                province.setFirstLetter(firstLetter);
                
                // 验证设置结果
                province.getFirstLetter();
             } catch (Exception e) {
                e.getMessage();
                province.setPinyin(provinceName);
                province.setFirstLetter("Z");
            }
            
            // 设置热门标记（省份出现在热门城市中）
            boolean isPopular = popularProvinceNames.contains(provinceName);
            province.setPopular(isPopular);
            
            // 调试信息：记录热门省份集合大小
            popularProvinceNames.size();
            
            // 解析城市数据
            JSONObject citiesObj = provinceObj.optJSONObject("cities");
            // optJSONObject gives null when "cities" is missing or not an object, which
            // parseCitiesData turns into an empty list.
            List<City> cities = parseCitiesData(citiesObj, provinceName);
            province.setCities(cities);
            
            // 调试信息：记录省份设置结果
            if (province.getName() != null) {
                province.getName().isEmpty();
            }
            if (province.getFirstLetter() != null) {
                province.getFirstLetter().isEmpty();
            }
            
            allProvinces.add(province);
            
            // 记录添加后的省份列表大小
            cities.size();
        }
        
        // 按拼音排序
        Collections.sort(allProvinces, new Comparator<Province>() {
            @Override
            public int compare(Province p1, Province p2) {
                // Null pinyin compares as "", putting such provinces first. String.compareTo
                // orders by UTF-16 code units, so a province whose pinyin fell back to its Chinese
                // name sorts after all Latin pinyin.
                String pinyin1 = p1.getPinyin() != null ? p1.getPinyin() : "";
                String pinyin2 = p2.getPinyin() != null ? p2.getPinyin() : "";
               if (p1.getName() == null) {
                   p1.toString();
               }
               if (p2.getName() == null) {
                   p2.toString();
               }
                return pinyin1.compareTo(pinyin2);
            }
        });
 
        for (int i = 0; i < Math.min(5, allProvinces.size()); i++) {
            Province province = allProvinces.get(i);
            province.getName();
            province.getPinyin();
            province.getFirstLetter();
        }
        
        extractPopularProvinces();
        
    }
    
    /**
     * 读取Assets文件
     */
    private String readAssetFile(String fileName) {
        // Reads UTF-8 line by line and joins lines without separators; the dropped line breaks are
        // only whitespace between JSON tokens. An IOException returns null.
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            
            StringBuilder builder = new StringBuilder();
            String line;
            
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            
            reader.close();
            inputStream.close();
            
            return builder.toString();
            
        } catch (IOException e) {
            e.getMessage();
            return null;
        }
    }
    
    /**
     * 生成右侧首字母列表
     */
    public List<String> generateSidebarLetters(List<Province> provinces) {
        // Keeps each non-empty first letter once and sorts the result; provinces filed under "B",
        // "A", "B" give ["A", "B"].
        List<String> letters = new ArrayList<>();
        
        for (Province province : provinces) {
            String firstLetter = province.getFirstLetter();
            if (firstLetter != null && !firstLetter.isEmpty() && !letters.contains(firstLetter)) {
                letters.add(firstLetter);
            }
        }
        
        Collections.sort(letters);
        return letters;
    }
    
    /**
     * 获取所有省份列表
     */
    public List<Province> getAllProvinces() {
        // A new list, so callers can reorder or trim it without changing allProvinces; the
        // Province objects themselves are shared.
        return new ArrayList<>(allProvinces);
    }
    
    /**
     * 根据省份获取城市列表
     */
    public List<City> getCitiesByProvince(String provinceName) {
        // Passes on whatever getCities returns, with no copy made here; a new empty list when no
        // province has that exact name.
        Province province = getProvinceByName(provinceName);
        return province != null ? province.getCities() : new ArrayList<>();
    }
    
    /**
     * 根据省份和城市名称获取城市对象
     */
    public City getCityByName(String provinceName, String cityName) {
        // Exact, case-sensitive match within one province; null when either the province or the
        // city is absent.
        List<City> cities = getCitiesByProvince(provinceName);
        for (City city : cities) {
            if (city.getName().equals(cityName)) {
                return city;
            }
        }
        return null;
    }
    
    /**
     * 根据省份和城市名称获取区县列表
     */
    public List<District> getDistrictsByCity(String provinceName, String cityName) {
        City city = getCityByName(provinceName, cityName);
        return city != null ? city.getDistricts() : new ArrayList<>();
    }
    
    /**
     * 获取热门城市列表
     */
    public void getPopularCities(PopularCitiesCallback callback) {
        // 获取热门城市数据
        WeatherCityDataManager.getInstance().getPopularCities(new WeatherCityDataManager.CityDataCallback() {
            // Converts each weather city into a City, using its id as the code and setting the
            // popular flag. No districts are attached, and this manager's lists are left
            // untouched. The result or error message is forwarded to the caller.
            @Override
            public void onSuccess(List<WeatherCity> popularCities) {
                List<City> convertedCities = new ArrayList<>();
                
                // 将WeatherCity转换为City格式
                for (WeatherCity weatherCity : popularCities) {
                    City city = new City();
                    city.setName(weatherCity.getName());
                    city.setCode(weatherCity.getId());
                    city.setProvinceName(weatherCity.getProvince());
                    city.setPinyin(weatherCity.getPinyin());
                    city.setFirstLetter(weatherCity.getFirstLetter());
                    city.setPopular(true); // 标记为热门城市
                    convertedCities.add(city);
                }
                
                callback.onSuccess(convertedCities);
            }
            
            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }
    
    /**
     * 获取热门省份列表
     */
    public List<Province> getPopularProvinces() {
        return new ArrayList<>(popularProvinces);
    }
    
    /**
     * 根据名称获取省份对象
     */
    public Province getProvinceByName(String provinceName) {
        // Linear scan with exact equals; returns the first match or null.
        for (Province province : allProvinces) {
            if (province.getName().equals(provinceName)) {
                return province;
            }
        }
        return null;
    }
    
    /**
     * 搜索城市
     */
    public List<City> searchCities(String provinceName, String query) {
        // A null or blank query returns nothing rather than everything. The query is lowercased
        // but not trimmed, so leading or trailing spaces stay part of the searched substring.
        List<City> results = new ArrayList<>();
        
        if (query == null || query.trim().isEmpty()) {
            return results;
        }
        
        List<City> allCities = getCitiesByProvince(provinceName);
        String lowerQuery = query.toLowerCase();
        
        for (City city : allCities) {
            if (matchesQuery(city.getName(), city.getPinyin(), city.getFirstLetter(), lowerQuery)) {
                results.add(city);
            }
        }
        
        return results;
    }
    
    /**
     * 搜索所有城市（跨省份）
     */
    public List<City> searchCitiesGlobally(String query) {
        // Walks provinces in pinyin order and their cities in parse order, so results keep that
        // order; provinces with a null city list are skipped.
        List<City> results = new ArrayList<>();
        
        if (query == null || query.trim().isEmpty()) {
            return results;
        }
        
        String lowerQuery = query.toLowerCase();
        
        for (Province province : allProvinces) {
            if (province.getCities() != null) {
                for (City city : province.getCities()) {
                    if (matchesQuery(city.getName(), city.getPinyin(), city.getFirstLetter(), lowerQuery)) {
                        results.add(city);
                    }
                }
            }
        }
        
        return results;
    }
    
    /**
     * 搜索区县
     */
    public List<District> searchDistricts(String provinceName, String cityName, String query) {
        // The city is looked up inside the named province first, so both names must match exactly
        // before any district can be found.
        List<District> results = new ArrayList<>();
        
        if (query == null || query.trim().isEmpty()) {
            return results;
        }
        
        List<District> allDistricts = getDistrictsByCity(provinceName, cityName);
        String lowerQuery = query.toLowerCase();
        
        for (District district : allDistricts) {
            if (matchesQuery(district.getName(), district.getPinyin(), district.getFirstLetter(), lowerQuery)) {
                results.add(district);
            }
        }
        
        return results;
    }
    
    /**
     * 搜索省份
     */
    public List<Province> searchProvinces(String query) {
        // Hits come back in the pinyin order of allProvinces.
        List<Province> results = new ArrayList<>();
        
        if (query == null || query.trim().isEmpty()) {
            return results;
        }
        
        String lowerQuery = query.toLowerCase();
        
        for (Province province : allProvinces) {
            if (matchesQuery(province.getName(), province.getPinyin(), province.getFirstLetter(), lowerQuery)) {
                results.add(province);
            }
        }
        
        return results;
    }
    
    /**
     * 热门城市回调接口
     */
    public interface PopularCitiesCallback {
        void onSuccess(List<City> popularCities);
        void onError(String errorMessage);
    }
}
