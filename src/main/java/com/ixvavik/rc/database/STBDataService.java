/*
 * Loads province, city and set-top-box brand reference data from the bundled SQLite asset
 * "airc.db" into the app database, then serves it to callers with lazy in-memory caches. The
 * constructor starts a background thread that checks whether the stored data is complete. If it is
 * not, the thread wipes the tables and reimports them from the asset, falling back to a small
 * fixed data set when the import fails. Readers call ensureDataInitialized, which blocks on
 * initLock until that thread sets the flag, for at most five seconds. Operators are never stored:
 * each lookup copies the asset to a temporary file, queries it read-only and deletes it. Fixed
 * name/ID conversion helpers for provinces and cities sit alongside.
 */
package com.ixvavik.rc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvavik.rc.model.City;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.model.Province;
import com.ixvavik.rc.model.STBBrand;
import com.ixvavik.rc.utils.BrandSortUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class STBDataService {
    private static final String TAG = "STBDataService";
    private Context context;
    /**
     * Obtained from AppDatabase.getInstance, so the init threads, the import steps and every
     * getter read and write the same store.
     */
    private AppDatabase database;
    /**
     * Built on the first getAllProvinces call, reset to null by clearCache; each Province in it
     * already carries its city list.
     */
    private List<Province> cachedProvinces;

    /**
     * Keyed by province ID, filled on the first request for that ID and emptied by clearCache; an
     * empty city list is cached like any other.
     */
    private Map<String, List<City>> cachedCitiesMap = new ConcurrentHashMap<>();
    private Map<String, List<Operator>> cachedOperatorsMap = new HashMap<>();
    private List<STBBrand> cachedSTBBrands;
    /**
     * Volatile so that the lock-free fast path in ensureDataInitialized and isDataInitialized sees
     * a value written by an init thread.
     */
    private volatile boolean isDataInitialized = false;
    /**
     * Shared monitor: both init threads hold it for their whole run, and waiting readers wait on
     * it and are woken by notifyAll when a run ends.
     */
    private final Object initLock = new Object();

    /**
     * Returns before the data is ready, because initialization runs on a new thread; the getters
     * below cover the gap by calling ensureDataInitialized first.
     */
    public STBDataService(Context context) {
        this.context = context;
        this.database = AppDatabase.getInstance(context);
        initializeDataIfNeeded();
    }


    /**
     * Produces one City per entity, in input order; an empty input gives an empty list.
     */
    private List<City> convertToCities(List<CityEntity> cityEntities) {
        List<City> cities = new ArrayList<>();
        for (CityEntity entity : cityEntities) {
            cities.add(new City(entity.getId(), entity.getName(), entity.getProvinceId(), entity.getFailCount()));
        }
        return cities;
    }

    /**
     * Issues one city query per province, so N provinces cost N extra DAO calls; these lookups go
     * straight to the DAO and do not use cachedCitiesMap.
     */
    private List<Province> convertToProvinces(List<ProvinceEntity> provinceEntities) {
        List<Province> provinces = new ArrayList<>();
        for (ProvinceEntity entity : provinceEntities) {
            List<City> cities = convertToCities(database.cityDao().getCitiesByProvinceId(entity.getProvinceId()));
            provinces.add(new Province(entity.getProvinceName(), entity.getProvinceId(), cities));
        }
        return provinces;
    }

    /**
     * The popular flag is turned back into the category strings "hot" or "other", and the original
     * numeric brand ID becomes the string ID.
     */
    private List<STBBrand> convertToSTBBrands(List<BrandEntity> brandEntities) {
        List<STBBrand> stbBrands = new ArrayList<>();
        for (BrandEntity entity : brandEntities) {
            STBBrand STBBrand = new STBBrand(
                    String.valueOf(entity.getOriginalBrandId()), 
                    entity.getName(),
                    entity.isPopular() ? "hot" : "other",
                    entity.getLogo(),
                    entity.getDescription()
            );
            stbBrands.add(STBBrand);
        }
        return stbBrands;
    }


    /**
     * No caching: each call copies and opens the asset database again, so repeated lookups for the
     * same place repeat the whole cost.
     */
    public List<Operator> getOperatorsByLocationName(String provinceName, String cityName) {
        // 直接从assets数据库查询，不使用数据库缓存
        return queryOperatorsFromAssetsDb(provinceName, cityName);
    }

    /**
     * 将省份名称转换为ID格式
     * @param provinceName 省份名称
     * @return 对应的省份ID
     */
    public String convertProvinceNameToId(String provinceName) {
        // Null and unrecognized names both yield the sentinel "000000", so callers cannot tell
        // them apart by the result.
        if (provinceName == null) {
            return "000000";
        }
        
        // Exact string match, including the administrative suffix: "浙江省" gives "330000", while
        // "浙江" falls to the default branch.
        switch (provinceName) {
            case "北京市": return "110000";
            case "天津市": return "120000";
            case "河北省": return "130000";
            case "山西省": return "140000";
            case "内蒙古自治区": return "150000";
            case "辽宁省": return "210000";
            case "吉林省": return "220000";
            case "黑龙江省": return "230000";
            case "上海市": return "310000";
            case "江苏省": return "320000";
            case "浙江省": return "330000";
            case "安徽省": return "340000";
            case "福建省": return "350000";
            case "江西省": return "360000";
            case "山东省": return "370000";
            case "河南省": return "410000";
            case "湖北省": return "420000";
            case "湖南省": return "430000";
            case "广东省": return "440000";
            case "广西壮族自治区": return "450000";
            case "海南省": return "460000";
            case "重庆市": return "500000";
            case "四川省": return "510000";
            case "贵州省": return "520000";
            case "云南省": return "530000";
            case "西藏自治区": return "540000";
            case "陕西省": return "610000";
            case "甘肃省": return "620000";
            case "青海省": return "630000";
            case "宁夏回族自治区": return "640000";
            case "新疆维吾尔自治区": return "650000";
            default:
                Log.w(TAG, "未知省份名称: " + provinceName);
                return "000000";
        }
    }

    /**
     * 根据省份ID生成省份名称（备用方案）
     * @param provinceId 省份ID
     * @return 生成的省份名称
     */
    public String generateProvinceNameFromId(String provinceId) {
        // Inverse of convertProvinceNameToId for the same fixed set of IDs; used by the province
        // import when a name read from the asset is blank.
        if (provinceId == null) {
            return "未知省份";
        }
        
        switch (provinceId) {
            case "110000": return "北京市";
            case "120000": return "天津市";
            case "130000": return "河北省";
            case "140000": return "山西省";
            case "150000": return "内蒙古自治区";
            case "210000": return "辽宁省";
            case "220000": return "吉林省";
            case "230000": return "黑龙江省";
            case "310000": return "上海市";
            case "320000": return "江苏省";
            case "330000": return "浙江省";
            case "340000": return "安徽省";
            case "350000": return "福建省";
            case "360000": return "江西省";
            case "370000": return "山东省";
            case "410000": return "河南省";
            case "420000": return "湖北省";
            case "430000": return "湖南省";
            case "440000": return "广东省";
            case "450000": return "广西壮族自治区";
            case "460000": return "海南省";
            case "500000": return "重庆市";
            case "510000": return "四川省";
            case "520000": return "贵州省";
            case "530000": return "云南省";
            case "540000": return "西藏自治区";
            case "610000": return "陕西省";
            case "620000": return "甘肃省";
            case "630000": return "青海省";
            case "640000": return "宁夏回族自治区";
            case "650000": return "新疆维吾尔自治区";
            // Unknown IDs are not rejected but turned into a label, e.g. "999999" becomes
            // "省份-999999".
            default: return "省份-" + provinceId;
        }
    }

    /**
     * Only four city IDs are recognized, and they take precedence over cityName: ("310100",
     * anything) returns "上海市". For any other ID the given cityName is returned unchanged, and the
     * ID is not looked up.
     */
    public String getCityNameFromId(String cityId, String cityName) {
        if (cityId == null) {
            return "未知城市";
        }
        
        // 特殊处理一些常见城市ID映射
        if ("110100".equals(cityId)) {
            return "北京市";
        }
        if ("310100".equals(cityId)) {
            return "上海市";
        }
        if ("120100".equals(cityId)) {
            return "天津市";
        }
        if ("500100".equals(cityId)) {
            return "重庆市";
        }
        
        // 如果有城市名称，优先使用
        if (cityName != null) {
            return cityName;
        }
        
        return "未知城市";
    }

    /**
     * 将城市名称转换为城市ID
     * @param cityName 城市名称
     * @param provinceName 省份名称
     * @return 对应的城市ID
     */
    public String convertCityNameToId(String cityName, String provinceName) {
        // A null argument gives "000000", the same sentinel convertProvinceNameToId uses for
        // unknown provinces.
        if (cityName == null || provinceName == null) {
            return "000000";
        }
        
        // 获取省份ID
        String provinceId = convertProvinceNameToId(provinceName);
        
        // 特殊处理一些常见城市
        if ("北京市".equals(provinceName) && "北京市".equals(cityName)) {
            return "110100";
        }
        if ("上海市".equals(provinceName) && "上海市".equals(cityName)) {
            return "310100";
        }
        if ("天津市".equals(provinceName) && "天津市".equals(cityName)) {
            return "120100";
        }
        if ("重庆市".equals(provinceName) && "重庆市".equals(cityName)) {
            return "500100";
        }
        
        // 对于其他城市，生成一个基于省份的城市ID
        try {
            // Every non-special city in a province receives the same ID. For example, "浙江省" maps
            // to "330000", its first two digits parse to 33, and 33*10000+100 gives "330100". An
            // unknown province gives "000000", so the result is 0+100, i.e. "100". All IDs
            // returned by convertProvinceNameToId are six digits, so the parse succeeds for them.
            int provinceNum = Integer.parseInt(provinceId.substring(0, 2));
            return String.valueOf(provinceNum * 10000 + 100);
        } catch (Exception e) {
            Log.w(TAG, "城市ID转换失败: " + cityName + " (" + provinceName + ")");
            // Builds the same shape of ID by concatenation: the two-digit prefix followed by
            // "0100".
            return provinceId.substring(0, 2) + "0100";
        }
    }

    /**
     * Waits for initialization first, so on a cold start this call can block the calling thread
     * for up to five seconds.
     */
    public List<BrandEntity> getHotSTBBrandsForSelection() {
        ensureDataInitialized();
        List<BrandEntity> hotBrands = database.stbBrandDao().getPopularSTBBrands();
        
        // Sorts the DAO result in place by ascending sort order, so it relies on the DAO returning
        // a modifiable list; Integer.compare avoids the overflow that subtracting the values could
        // cause.
        hotBrands.sort((first, second) -> Integer.compare(first.getSortOrder(), second.getSortOrder()));
        
        return hotBrands;
    }

    public List<BrandEntity> getAllSTBBrandsForSelection() {
        ensureDataInitialized();
        List<BrandEntity> allBrands = database.stbBrandDao().getAllSTBBrands();
        
        // Ordering is delegated to BrandSortUtils; this method returns whatever list that call
        // produces.
        List<BrandEntity> sortedBrands = BrandSortUtils.sortBrandsByPinyin(allBrands);
        
        return sortedBrands;
    }

    /**
     * Touches only the in-memory caches, never the database, so the next getter reloads from the
     * tables. There is no operator cache to clear.
     */
    public void clearCache() {
        cachedProvinces = null;
        cachedCitiesMap.clear();
        cachedSTBBrands = null;
        Log.d(TAG, "缓存已清除（运营商数据无缓存）");
    }

    /**
     * 确保数据已初始化
     */
    private void ensureDataInitialized() {
        // Fast path: once the volatile flag is true, no lock is taken. If an init thread already
        // holds initLock, the synchronized block itself waits until that thread has finished its
        // whole run.
        if (!isDataInitialized) {
            synchronized (initLock) {
                if (!isDataInitialized) {
                    try {
                        Log.d(TAG, "等待数据初始化完成...");
                        // wait releases initLock so an init thread that has not yet started can
                        // enter. A single wait is done; after five seconds without a notify, the
                        // caller proceeds with whatever the tables currently hold.
                        initLock.wait(5000); // 最多等待5秒
                        if (!isDataInitialized) {
                            Log.w(TAG, "数据初始化超时，强制使用当前状态");
                        }
                    } catch (InterruptedException e) {
                        // Restores the interrupt status that wait cleared, so code further up the
                        // call chain can still see the interruption.
                        Thread.currentThread().interrupt();
                        Log.w(TAG, "等待数据初始化被中断");
                    }
                }
            }
        }
    }

    /**
     * 检查数据是否已初始化完成
     */
    public boolean isDataInitialized() {
        // Lock-free read of the volatile flag; unlike ensureDataInitialized, it never blocks.
        return isDataInitialized;
    }



    /**
     * The cached list is returned as is, so callers share one list until clearCache resets it.
     */
    public List<Province> getAllProvinces() {
        ensureDataInitialized();
        if (cachedProvinces == null) {
            List<ProvinceEntity> provinceEntities = database.provinceDao().getAllProvinces();
            cachedProvinces = convertToProvinces(provinceEntities);
        }
        return cachedProvinces;
    }

    /**
     * Not cached: every call runs the DAO search and rebuilds the provinces with their cities. How
     * the keyword is matched is decided by the DAO.
     */
    public List<Province> searchProvinces(String keyword) {
        ensureDataInitialized();
        List<ProvinceEntity> provinceEntities = database.provinceDao().searchProvincesByName(keyword);
        return convertToProvinces(provinceEntities);
    }

    public List<City> getCitiesByProvinceId(String provinceId) {
        ensureDataInitialized();
        // ConcurrentHashMap rejects null keys, so a null provinceId makes containsKey throw a
        // NullPointerException. A province whose list is cached empty is not queried again until
        // clearCache.
        if (!cachedCitiesMap.containsKey(provinceId)) {
            List<CityEntity> cityEntities = database.cityDao().getCitiesByProvinceId(provinceId);
            List<City> cities = convertToCities(cityEntities);
            cachedCitiesMap.put(provinceId, cities);
        }
        return cachedCitiesMap.get(provinceId);
    }

    public List<STBBrand> getAllSTBBrands() {
        ensureDataInitialized();
        // Brands are stored here in the model form; the two selection getters above return
        // entities straight from the DAO instead.
        if (cachedSTBBrands == null) {
            List<BrandEntity> brandEntities = database.stbBrandDao().getAllSTBBrands();
            cachedSTBBrands = convertToSTBBrands(brandEntities);
        }
        return cachedSTBBrands;
    }

    public List<Operator> searchOperators(String keyword) {
        // 运营商数据直接从assets数据库查询，搜索功能暂时返回空列表
        Log.w(TAG, "搜索运营商功能暂不支持，运营商数据直接从assets数据库查询");
        // Always returns a new empty list, whatever the keyword.
        return new ArrayList<>();
    }

    /**
     * 强制重新初始化数据
     */
    public void forceReinitializeData() {
        // Returns at once; the work runs on a new thread that holds initLock throughout, so it is
        // serialized with initializeDataIfNeeded and with readers waiting in
        // ensureDataInitialized.
        Thread initThread = new Thread(() -> {
            synchronized (initLock) {
                try {
                    Log.d(TAG, "开始强制重新初始化数据...");
                    
                    // 先重置初始化标志，使新到的读取方在锁上等待
                    isDataInitialized = false;

                    // 清除所有缓存
                    clearCache();
                    
                    // 清除数据库中的所有数据
                    database.provinceDao().deleteAllProvinces();
                    database.cityDao().deleteAllCities();

                    // Brands are deleted too, because importSTBBrandsFromAssets skips its work
                    // when the brand table already has rows.
                    database.stbBrandDao().deleteAllSTBBrands();
                    
                    Log.d(TAG, "已清除所有现有数据");
                    
                    // 重置初始化标志
                    isDataInitialized = false;
                    
                    // 从assets数据库导入数据
                    importDataFromAssetsDb();
                    
                    Log.d(TAG, "强制重新初始化完成 - 省份: " + database.provinceDao().getProvinceCount() +
                            ", 城市: " + database.cityDao().getCityCount() +
                            ", 品牌: " + database.stbBrandDao().getSTBBrandCount() +
                            " (运营商数据直接从assets查询)");
                    
                    // Throwing here sends control to the catch block, which replaces the data with
                    // the mock set.
                    if (database.provinceDao().getProvinceCount() == 0 || database.cityDao().getCityCount() == 0) {
                        throw new RuntimeException("Assets数据导入失败，没有省份或城市数据");
                    }

                    // 丢弃导入期间可能缓存的旧数据
                    clearCache();
                    // Set only after the tables are refilled and the caches are cleared, so a
                    // reader that passes the fast path never sees a half-imported state.
                    isDataInitialized = true;
                    // Wakes readers parked in wait(5000). If both the import and the mock fallback
                    // fail, no notify happens and those readers return only after their timeout,
                    // with the flag still false.
                    initLock.notifyAll(); // 通知等待的线程
                    
                } catch (Exception e) {
                    Log.e(TAG, "强制重新初始化失败", e);
                    // 如果assets导入失败，回退到模拟数据
                    try {
                        initializeMockData();
                        clearCache();
                        isDataInitialized = true;
                        initLock.notifyAll();
                    } catch (Exception e2) {
                        Log.e(TAG, "模拟数据初始化也失败", e2);
                    }
                }
            }
        });
        initThread.start();
    }

    /**
     * Started from the constructor, so every new instance runs one check. The flag belongs to the
     * instance, but the tables are shared, so data already imported by an earlier instance is
     * reused.
     */
    private void initializeDataIfNeeded() {
        Thread initThread = new Thread(() -> {
            synchronized (initLock) {
                // Returning here skips notifyAll, but the flag is already true, so no reader will
                // be waiting.
                if (isDataInitialized) {
                    return; // 已经初始化完成
                }
                
                try {
                    // 检查数据库中是否已经有基础数据（省份、城市）
                    int provinceCount = database.provinceDao().getProvinceCount();
                    int cityCount = database.cityDao().getCityCount();
                    
                    Log.d(TAG, "当前数据状态 - 省份: " + provinceCount + ", 城市: " + cityCount);
                    
                    boolean needInitialize = false;
                    
                    // 检查是否需要重新初始化的条件
                    if (provinceCount == 0) {
                        needInitialize = true;
                        Log.d(TAG, "没有省份数据，需要初始化");
                    } else if (cityCount == 0) {
                        needInitialize = true;
                        Log.d(TAG, "有省份但没有城市数据，可能数据不完整，强制重新初始化");
                    }
                    
                    // 检查是否有省份缺失城市数据
                    if (!needInitialize) {
                        // One count query per province, stopping at the first province that has no
                        // cities.
                        List<ProvinceEntity> provinces = database.provinceDao().getAllProvinces();
                        for (ProvinceEntity province : provinces) {
                            int cityCountInProvince = database.cityDao().getCityCountByProvinceId(province.getProvinceId());
                            if (cityCountInProvince == 0) {
                                Log.w(TAG, "省份 " + province.getProvinceName() + " (" + province.getProvinceId() + ") 没有城市数据");
                                needInitialize = true;
                                break;
                            }
                        }
                        if (needInitialize) {
                            Log.d(TAG, "检测到数据不完整，强制重新初始化");
                        }
                    }
                    
                    if (!needInitialize) {
                        Log.d(TAG, "数据完整，无需重复导入");
                    } else {
                        Log.d(TAG, "开始清除旧数据并重新导入...");
                        
                        // 清除旧数据，强制重新导入
                        database.provinceDao().deleteAllProvinces();
                        database.cityDao().deleteAllCities();

                        // Brands are cleared together with the location data so that the brand
                        // import step does not skip them.
                        database.stbBrandDao().deleteAllSTBBrands();

                        importDataFromAssetsDb();
                        
                        // 再次检查数据是否成功导入
                        int newProvinceCount = database.provinceDao().getProvinceCount();
                        int newCityCount = database.cityDao().getCityCount();
                        Log.d(TAG, "数据重新导入完成 - 省份: " + newProvinceCount + ", 城市: " + newCityCount +
                                ", 品牌: " + database.stbBrandDao().getSTBBrandCount() +
                                " (运营商数据直接从assets查询)");
                        
                        // 如果导入后数据仍然为空，抛出异常
                        if (newProvinceCount == 0) {
                            // Either throw lands in the catch block below, which swaps in the mock
                            // data set.
                            throw new RuntimeException("Assets数据导入失败，没有省份数据");
                        }
                        if (newCityCount == 0) {
                            throw new RuntimeException("Assets数据导入失败，没有城市数据");
                        }
                    }
                    
                    // Reached both when the existing data was complete and after a successful
                    // reimport.
                    isDataInitialized = true;
                    
                } catch (Exception e) {
                    Log.e(TAG, "初始化数据失败", e);
                    // 如果assets导入失败，回退到模拟数据
                    Log.w(TAG, "回退到模拟数据初始化");
                    try {
                        // Replaces provinces and cities with the small fixed set; the flag is set
                        // only if that succeeds.
                        initializeMockData();
                        isDataInitialized = true;
                        Log.d(TAG, "模拟数据初始化完成");
                    } catch (Exception e2) {
                        Log.e(TAG, "模拟数据初始化也失败", e2);
                    }
                }
                
                // Runs after success and after failure alike, so waiting readers wake either way,
                // even when both attempts failed and the flag is still false.
                initLock.notifyAll(); // 通知等待的线程
            }
        });
        initThread.start();
    }

    /**
     * Must be called while initLock is held, because it writes the shared tables. It copies the
     * asset to a file in the cache dir, since SQLiteDatabase.openDatabase needs a file path.
     * Tables are imported in the order provinces, cities, brands. Any copy or open failure is
     * rethrown as a RuntimeException, and the finally block closes the database and deletes the
     * temporary file in every case.
     */
    private void importDataFromAssetsDb() {
        // 从assets目录复制airc.db数据库并导入各表数据
        SQLiteDatabase assetsDb = null;
        File tempDbFile = null;
        try {
            Log.d(TAG, "复制assets数据库到临时文件...");
            
            // 复制airc.db到临时位置
            tempDbFile = new File(context.getCacheDir(), "temp_stb_data_" + System.currentTimeMillis() + ".db");
            // The timestamp keeps the temporary name distinct across calls made in different
            // milliseconds. try-with-resources closes both streams before the file is opened as a
            // database.
            try (InputStream inputStream = context.getAssets().open("airc.db");
                 FileOutputStream outputStream = new FileOutputStream(tempDbFile)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream; it cannot return 0 here because the
                // buffer is not empty, so the loop stops only at end of stream.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }
            
            // 打开assets数据库
            assetsDb = SQLiteDatabase.openDatabase(
                tempDbFile.getAbsolutePath(), 
                null, 
                SQLiteDatabase.OPEN_READONLY
            );
            
            Log.d(TAG, "成功打开assets数据库: " + tempDbFile.getAbsolutePath());
            
            // 导入省份数据（mi_province表）
            importProvincesFromAssets(assetsDb);
            
            // 导入城市数据
            importCitiesFromAssets(assetsDb);
            
            // 导入机顶盒品牌数据
            importSTBBrandsFromAssets(assetsDb);
            

            
            Log.d(TAG, "从assets数据库导入数据完成");
            
        } catch (Exception e) {
            Log.e(TAG, "从assets数据库导入数据失败", e);
            throw new RuntimeException("导入数据失败", e);
        } finally {
            // 清理资源
            if (assetsDb != null) {
                assetsDb.close();
            }
            if (tempDbFile != null) {
                tempDbFile.delete();
            }
        }
    }

    /**
     * 从assets数据库导入省份数据
     */
    private void importProvincesFromAssets(SQLiteDatabase assetsDb) {
        // Reads from mi_province when that table exists; otherwise it derives distinct province
        // pairs from mi_city. Failures are logged and swallowed, leaving the province table empty
        // for the caller's count check to catch.
        try {
            // 检查mi_province表是否存在
            String checkSql = "SELECT name FROM sqlite_master WHERE type='table' AND name='mi_province'";
            Cursor checkCursor = assetsDb.rawQuery(checkSql, null);
            // moveToFirst is true only if sqlite_master holds a matching table row; the cursor is
            // closed right after because only existence matters.
            boolean tableExists = checkCursor.moveToFirst();
            checkCursor.close();
            
            List<ProvinceEntity> provinceEntities = new ArrayList<>();
            
            if (tableExists) {
                // 从专门的mi_province表读取省份数据
                Cursor provinceCursor = assetsDb.rawQuery(
                    "SELECT province_id, province_name FROM mi_province ORDER BY province_id", 
                    null
                );
                
                while (provinceCursor.moveToNext()) {
                    String provinceId = provinceCursor.getString(0);
                    String provinceName = provinceCursor.getString(1);
                    provinceEntities.add(new ProvinceEntity(provinceId, provinceName));
                }
                provinceCursor.close();
            } else {
                // 如果mi_province表不存在，尝试从mi_city表提取省份信息
                Cursor provinceCursor = assetsDb.rawQuery(
                    "SELECT DISTINCT province_id, province_name FROM mi_city WHERE province_id IS NOT NULL AND province_name IS NOT NULL ORDER BY province_id", 
                    null
                );
                
                // DISTINCT applies to the (id, name) pair, so an ID that appears with two
                // different names yields two entities.
                while (provinceCursor.moveToNext()) {
                    String provinceId = provinceCursor.getString(0);
                    String provinceName = provinceCursor.getString(1);
                    // The SQL already excludes NULL names, so in practice this only catches blank
                    // names, which are replaced by generateProvinceNameFromId.
                    if (provinceName == null || provinceName.trim().isEmpty()) {
                        provinceName = generateProvinceNameFromId(provinceId);
                    }
                    provinceEntities.add(new ProvinceEntity(provinceId, provinceName));
                }
                provinceCursor.close();
            }
            
            // Nothing is inserted for an empty result; the empty table is detected later by the
            // caller's province count check.
            if (!provinceEntities.isEmpty()) {
                database.provinceDao().insertProvinces(provinceEntities);
                Log.d(TAG, "导入省份数据: " + provinceEntities.size() + " 条");
            } else {
                Log.w(TAG, "未找到任何省份数据");
            }
            
        } catch (Exception e) {
            Log.e(TAG, "导入省份数据失败", e);
        }
    }

    /**
     * 从assets数据库导入城市数据
     */
    private void importCitiesFromAssets(SQLiteDatabase assetsDb) {
        // A missing mi_city table or any read error leaves the city table empty, which the
        // callers' city count checks then reject.
        try {
            // 检查mi_city表是否存在
            String checkTableSql = "SELECT name FROM sqlite_master WHERE type='table' AND name='mi_city'";
            Cursor tableCursor = assetsDb.rawQuery(checkTableSql, null);
            boolean tableExists = tableCursor.moveToFirst();
            tableCursor.close();
            
            if (!tableExists) {
                Log.e(TAG, "mi_city表不存在于assets数据库中");
                return;
            }
            
            // 读取mi_city表的数据
            Cursor cityCursor = assetsDb.rawQuery(
                "SELECT city_id, city_name, province_id, fail_count FROM mi_city ORDER BY province_id, city_id", 
                null
            );
            
            List<CityEntity> cityEntities = new ArrayList<>();
            int count = 0;
            
            while (cityCursor.moveToNext()) {
                String cityId = cityCursor.getString(0);
                String cityName = cityCursor.getString(1);
                String provinceId = cityCursor.getString(2);
                int failCount = cityCursor.getInt(3);
                
                // 添加调试信息
                if (count < 10) { // 只记录前10条
                    Log.d(TAG, "读取城市 " + count + ": " + cityId + " - " + cityName + " (省份: " + provinceId + ")");
                }
                
                cityEntities.add(new CityEntity(cityId, cityName, provinceId, failCount));
                count++;
            }
            cityCursor.close();
            
            if (!cityEntities.isEmpty()) {
                database.cityDao().insertCities(cityEntities);
                Log.d(TAG, "导入城市数据: " + cityEntities.size() + " 条");
            } else {
                Log.w(TAG, "未找到任何城市数据");
            }
            
        } catch (Exception e) {
            Log.e(TAG, "导入城市数据失败", e);
        }
    }

    /**
     * 从assets数据库导入机顶盒品牌数据
     */
    private void importSTBBrandsFromAssets(SQLiteDatabase assetsDb) {
        try {
            // 检查品牌数据是否已存在，如果已存在则跳过导入
            int existingBrandCount = database.stbBrandDao().getSTBBrandCount();
            if (existingBrandCount > 0) {
                Log.d(TAG, "品牌数据已存在（" + existingBrandCount + " 条），跳过导入");
                return;
            }
            
            // 检查tvbox_brand表是否存在
            String checkTableSql = "SELECT name FROM sqlite_master WHERE type='table' AND name='tvbox_brand'";
            Cursor tableCursor = assetsDb.rawQuery(checkTableSql, null);
            boolean tableExists = tableCursor.moveToFirst();
            tableCursor.close();
            
            if (!tableExists) {
                // 如果不存在tvbox_brand表，记录错误信息
                Log.e(TAG, "tvbox_brand表不存在于assets数据库中");
                return;
            }
            
            // 检查表的字段结构
            Cursor structureCursor = assetsDb.rawQuery("PRAGMA table_info(tvbox_brand)", null);
            Log.d(TAG, "tvbox_brand表字段结构:");
            while (structureCursor.moveToNext()) {
                String fieldName = structureCursor.getString(1);
                String fieldType = structureCursor.getString(2);
                Log.d(TAG, "  " + fieldName + " (" + fieldType + ")");
            }
            structureCursor.close();
            
            // 从tvbox_brand表读取数据
            Cursor brandCursor = assetsDb.rawQuery(
                "SELECT id, brandid, name, deviceid, category, priority, logo FROM tvbox_brand ORDER BY priority ASC, name ASC", 
                null
            );
            
            List<BrandEntity> brandEntities = new ArrayList<>();
            // Rows arrive already ordered by priority, then name, and are inserted in that order.
            while (brandCursor.moveToNext()) {
                String id = brandCursor.getString(0);
                String brandId = brandCursor.getString(1);
                String name = brandCursor.getString(2);
                String deviceId = brandCursor.getString(3);
                String category = brandCursor.getString(4);
                int priority = brandCursor.getInt(5);
                String logo = brandCursor.getString(6);
                
                // 将category="hot"的品牌标记为热门
                boolean isPopular = "hot".equals(category);
                
                // 对于机顶盒品牌，使用brandId作为originalBrandId
                BrandEntity brandEntity = new BrandEntity(
                    Integer.parseInt(brandId), 
                    name, 
                    "STB", // 机顶盒类型
                    logo, 
                    priority, 
                    "品牌ID: " + brandId + ", 设备ID: " + deviceId, 
                    isPopular
                );
                // If parseInt above meets a null or non-numeric brandid, it throws before this
                // point. The loop is abandoned and the catch block inserts the default brands
                // instead of any rows already read.
                brandEntities.add(brandEntity);
            }
            brandCursor.close();
            
            // An existing but empty tvbox_brand table also leads to the default brand list.
            if (!brandEntities.isEmpty()) {
                Log.d(TAG, "从assets数据库获取到 " + brandEntities.size() + " 条品牌数据");
                // 打印前几条数据用于调试
                for (int i = 0; i < Math.min(5, brandEntities.size()); i++) {
                    BrandEntity brand = brandEntities.get(i);
                    Log.d(TAG, "品牌样本: " + brand.getName() + " (热门: " + brand.isPopular() + ")");
                }
                database.stbBrandDao().insertSTBBrands(brandEntities);
                Log.d(TAG, "导入机顶盒品牌数据: " + brandEntities.size() + " 条");
            } else {
                Log.d(TAG, "assets数据库中无品牌数据，插入默认品牌数据");
                // 如果assets数据库中没有品牌数据，插入一些默认品牌
                List<BrandEntity> defaultBrands = createDefaultSTBBrands();
                database.stbBrandDao().insertSTBBrands(defaultBrands);
                Log.d(TAG, "导入机顶盒品牌数据: " + defaultBrands.size() + " 条");
            }
            
        } catch (Exception e) {
            Log.e(TAG, "导入机顶盒品牌数据失败", e);
            // 如果读取失败，插入默认品牌数据
            try {
                // Fallback for any failure while reading the asset, so the brand table normally
                // ends up non-empty.
                List<BrandEntity> defaultBrands = createDefaultSTBBrands();
                database.stbBrandDao().insertSTBBrands(defaultBrands);
                Log.d(TAG, "插入默认机顶盒品牌数据: " + defaultBrands.size() + " 条");
            } catch (Exception ex) {
                Log.e(TAG, "插入默认机顶盒品牌数据也失败", ex);
            }
        }
    }



    /**
     * 初始化模拟数据
     */
    private void initializeMockData() {
        // 清除现有数据
        database.provinceDao().deleteAllProvinces();
        // Province and city rows are always replaced, while existing brands are kept; the brand
        // table is filled from createDefaultSTBBrands only when it is empty.
        database.cityDao().deleteAllCities();

        
        // 检查品牌数据是否已存在，如果已存在则跳过插入
        int existingBrandCount = database.stbBrandDao().getSTBBrandCount();
        if (existingBrandCount > 0) {
            Log.d(TAG, "品牌数据已存在（" + existingBrandCount + " 条），跳过模拟品牌数据插入");
        } else {
            database.stbBrandDao().deleteAllSTBBrands();
        }
        
        // 插入模拟省份数据
        List<ProvinceEntity> provinces = new ArrayList<>();
        // Only three of these five provinces get cities below; 110000 and 310000 get none. On the
        // next initializeDataIfNeeded run, the completeness check therefore finds an empty
        // province and tries the asset import again.
        provinces.add(new ProvinceEntity("330000", "浙江省"));
        provinces.add(new ProvinceEntity("320000", "江苏省"));
        provinces.add(new ProvinceEntity("440000", "广东省"));
        provinces.add(new ProvinceEntity("110000", "北京市"));
        provinces.add(new ProvinceEntity("310000", "上海市"));
        database.provinceDao().insertProvinces(provinces);
        
        // 插入模拟城市数据
        List<CityEntity> cities = new ArrayList<>();
        cities.add(new CityEntity("330100", "杭州市", "330000", 0));
        cities.add(new CityEntity("330200", "宁波市", "330000", 0));
        cities.add(new CityEntity("330300", "温州市", "330000", 0));
        cities.add(new CityEntity("330400", "嘉兴市", "330000", 0));
        cities.add(new CityEntity("330500", "湖州市", "330000", 0));
        cities.add(new CityEntity("320100", "南京市", "320000", 0));
        cities.add(new CityEntity("320200", "无锡市", "320000", 0));
        cities.add(new CityEntity("320300", "徐州市", "320000", 0));
        cities.add(new CityEntity("320500", "苏州市", "320000", 0));
        cities.add(new CityEntity("440100", "广州市", "440000", 0));
        cities.add(new CityEntity("440300", "深圳市", "440000", 0));
        cities.add(new CityEntity("440600", "佛山市", "440000", 0));
        cities.add(new CityEntity("441900", "东莞市", "440000", 0));
        database.cityDao().insertCities(cities);
        
        // 运营商数据直接从assets数据库查询，不需要插入模拟数据
        
        // 插入模拟机顶盒品牌数据
        if (database.stbBrandDao().getSTBBrandCount() == 0) {
            List<BrandEntity> mockBrands = createDefaultSTBBrands();
            database.stbBrandDao().insertSTBBrands(mockBrands);
            Log.d(TAG, "插入模拟机顶盒品牌数据: " + mockBrands.size() + " 条");
        } else {
            Log.d(TAG, "品牌数据已存在，跳过插入模拟品牌数据");
        }
        
        Log.d(TAG, "模拟数据初始化完成");
    }
    
    /**
     * 创建默认机顶盒品牌数据
     */
    private List<BrandEntity> createDefaultSTBBrands() {
        // Ten fixed brands with IDs and sort positions 1 to 10 and empty logos; the first three
        // are marked popular, and those are the ones getHotSTBBrandsForSelection would return.
        List<BrandEntity> brands = new ArrayList<>();
        brands.add(new BrandEntity(1, "中兴", "STB", "", 1, "中兴通讯机顶盒", true));
        brands.add(new BrandEntity(2, "华为", "STB", "", 2, "华为机顶盒", true));
        brands.add(new BrandEntity(3, "创维", "STB", "", 3, "创维数字机顶盒", true));
        brands.add(new BrandEntity(4, "海信", "STB", "", 4, "海信机顶盒", false));
        brands.add(new BrandEntity(5, "TCL", "STB", "", 5, "TCL机顶盒", false));
        brands.add(new BrandEntity(6, "九联", "STB", "", 6, "九联科技机顶盒", false));
        brands.add(new BrandEntity(7, "烽火", "STB", "", 7, "烽火通信机顶盒", false));
        brands.add(new BrandEntity(8, "大华", "STB", "", 8, "大华机顶盒", false));
        brands.add(new BrandEntity(9, "同洲", "STB", "", 9, "同洲电子机顶盒", false));
        brands.add(new BrandEntity(10, "天柏", "STB", "", 10, "天柏机顶盒", false));
        return brands;
    }

    /**
     * 从assets数据库查询特定地区的运营商
     * @param province 省份名称
     * @param city 城市名称
     * @return 运营商列表
     */
    private List<Operator> queryOperatorsFromAssetsDb(String province, String city) {
        // Opens a private temporary copy of the asset on every call; any failure is logged, and
        // whatever rows were read before it are returned. The result is never null.
        List<Operator> operators = new ArrayList<>();
        SQLiteDatabase assetsDb = null;
        File tempDbFile = null;
        
        try {
            
            // 复制airc.db到临时位置
            tempDbFile = new File(context.getCacheDir(), "temp_query_operators_" + System.currentTimeMillis() + ".db");
            try (InputStream inputStream = context.getAssets().open("airc.db");
                 FileOutputStream outputStream = new FileOutputStream(tempDbFile)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }
            
            // 打开assets数据库
            assetsDb = SQLiteDatabase.openDatabase(
                tempDbFile.getAbsolutePath(), 
                null, 
                SQLiteDatabase.OPEN_READONLY
            );
            
            // 查询特定地区的运营商
            String query = "SELECT _id, province, city, name, type, sp FROM tvbox WHERE province = ? AND city = ? ORDER BY type, name";
            // Parameterized exact-match query: province and city must equal the stored strings,
            // suffixes included. Results are ordered by type, then name.
            Cursor cursor = assetsDb.rawQuery(query, new String[]{province, city});
            
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String provinceName = cursor.getString(1);
                String cityName = cursor.getString(2);
                String name = cursor.getString(3);
                // The log below reads type 0 as the match flow and type 1 as the device-list flow.
                int type = cursor.getInt(4);
                String sp = cursor.getString(5);
                operators.add(new Operator(id, name, provinceName, cityName, type, sp));
            }
            cursor.close();
            
            Log.d(TAG, "从assets数据库查询运营商: " + province + "-" + city + ", 共找到 " + operators.size() + " 个运营商");
            // Each count walks the list once more; this affects logging only and not the returned
            // list.
            Log.d(TAG, "运营商类型分布: type=0(match流程): " + operators.stream().filter(op -> op.getType() == 0).count() + 
                    ", type=1(设备列表流程): " + operators.stream().filter(op -> op.getType() == 1).count());
            
        } catch (Exception e) {
            Log.e(TAG, "从assets数据库查询运营商失败", e);
        } finally {
            // Runs on success and on failure, so the temporary copy is always closed and deleted.
            if (assetsDb != null) {
                assetsDb.close();
            }
            if (tempDbFile != null) {
                tempDbFile.delete();
            }
        }
        
        return operators;
    }
}
