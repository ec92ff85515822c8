/*
 * A Room database, kept as one shared instance, stores device types, brands, devices, IR matches,
 * provinces and cities. It upgrades schemas 9 to 15 through chained migrations and fills the
 * brands table from a SQLite file bundled in the app assets. getInstance builds the database once
 * under a class lock. It then removes duplicate brand rows and either wipes brand and device-type
 * data before importing (when no brands exist) or runs an incremental import that only adds
 * missing (originalBrandId, deviceTypeId) pairs. Each import copies the asset to the files
 * directory, opens it read-only and inserts brand rows inside one Room transaction. The instance
 * methods reach the database through the static INSTANCE, so they need getInstance to have
 * assigned it first.
 */
package com.ixvavik.rc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ixvavik.rc.config.DeviceType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 应用数据库
 * 定义数据库和实体的映射关系
 */
@Database(
    entities = {
        DeviceTypeEntity.class,
        BrandEntity.class,
        DeviceEntity.class,
        IRMatchEntity.class,
        ProvinceEntity.class,
        CityEntity.class
    },
    version = 15,
    exportSchema = false
)
public abstract class AppDatabase extends RoomDatabase {

    private static final String TAG = "AppDatabase";

    // Marked volatile so the unlocked null check in getInstance sees a fully built instance
    // published by another thread.
    private static volatile AppDatabase INSTANCE;
    // File name of the Room database in app storage; changing it makes Room open a new, empty
    // database.
    private static final String DATABASE_NAME = "airc_database";
    // Name of the bundled asset. It is also used to name the temporary copy, which becomes
    // "temp_airc.db" in the files directory.
    private static final String ASSETS_DB_NAME = "airc.db";

    private static final Executor executor = Executors.newSingleThreadExecutor();

    // 保存应用Context用于后续操作
    private static Context applicationContext;



    // Room generates the bodies of these DAO accessors. Each call on the same instance returns a
    // DAO bound to this database.
    public abstract DeviceTypeDao deviceTypeDao();
    public abstract BrandDao brandDao();
    public abstract DeviceDao deviceDao();
    public abstract IRMatchDao irMatchDao();
    public abstract ProvinceDao provinceDao();
    public abstract CityDao cityDao();
    public abstract STBBrandDao stbBrandDao();

    /**
     * 数据库迁移策略：从版本9到版本10 - 添加定时器字段
     * 添加新的定时器相关字段到devices表中
     */
    static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        // Adds five timer columns to devices. SQLite requires a non-null default when a NOT NULL
        // column is added, so every existing row gets 0 in each column.
        @Override
        public void migrate(@NonNull androidx.sqlite.db.SupportSQLiteDatabase database) {
            // 定时器相关字段
            database.execSQL("ALTER TABLE devices ADD COLUMN timerSetTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE devices ADD COLUMN timerEndTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE devices ADD COLUMN timerDurationMinutes INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE devices ADD COLUMN timerPowerOn INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE devices ADD COLUMN hasActiveTimer INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * 数据库迁移策略：从版本10到版本11 - 添加设备标题字段
     * 为现有设备添加deviceTitle字段，格式：{房间名}的{设备名字}
     */
    static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        // The title is built only from columns already in devices. For example, roomName "客厅" and
        // name "空调" give "客厅的空调". An empty or null roomName gives just the name, and an empty or
        // null name gives ''.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 添加deviceTitle字段，允许null值
            database.execSQL("ALTER TABLE devices ADD COLUMN deviceTitle TEXT");

            // 为现有设备生成标题：房间名称为空时使用设备名称
            database.execSQL(
                "UPDATE devices SET deviceTitle = CASE " +
                "WHEN roomName IS NOT NULL AND roomName != '' AND name IS NOT NULL AND name != '' " +
                "THEN roomName || '的' || name " +
                "WHEN name IS NOT NULL AND name != '' THEN name " +
                "ELSE '' END"
            );
        }
    };

    /**
     * 数据库迁移策略：从版本12到版本13 - 空迁移
     * 不修改表结构，只提供迁移路径
     */
    static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        // Changes no schema. Its only role is to give Room a path from 12 to 13, so that step does
        // not fall back to destructive migration.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };

    /**
     * 数据库迁移策略：从版本11到版本12 - 添加省份、城市表和机顶盒品牌表
     */
    static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        // Every CREATE uses IF NOT EXISTS, so tables that already exist are left as they are and
        // do not make the migration fail.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 创建省份表
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS mi_province (" +
                "province_id TEXT NOT NULL PRIMARY KEY, " +
                "province_name TEXT)"
            );

            // 创建城市表
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS mi_city (" +
                "id TEXT NOT NULL PRIMARY KEY, " +
                "name TEXT, " +
                "province_id TEXT, " +
                "fail_count INTEGER NOT NULL DEFAULT 0)"
            );

            // 创建机顶盒品牌表
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS tvbox_brand (" +
                "id TEXT NOT NULL PRIMARY KEY, " +
                "name TEXT, " +
                "vendor TEXT, " +
                "icon_url TEXT, " +
                "description TEXT)"
            );
        }
    };

    /**
     * 数据库迁移策略：从版本13到版本14
     * 将tvbox_brand表中的机顶盒品牌数据迁移到brands表，然后删除tvbox_brand表
     */
    static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Looks the table up in sqlite_master first. moveToFirst returns true only when a
            // matching row exists, and the cursor is closed before any writes.
            try {
                Cursor tableCheck = database.query(
                    "SELECT name FROM sqlite_master WHERE type='table' AND name='tvbox_brand'"
                );
                boolean tableExists = tableCheck.moveToFirst();
                tableCheck.close();

                // Each tvbox_brand row becomes a brands row: id cast to INTEGER goes into
                // originalBrandId, deviceTypeId is fixed to 'STB', sortOrder is 999, and isPopular
                // is 1 only when vendor is 'hot'. Null icon_url and description become ''.
                if (tableExists) {
                    // 表存在，迁移机顶盒品牌数据到brands表（使用originalBrandId字段）
                    database.execSQL(
                        "INSERT OR REPLACE INTO brands (" +
                        "originalBrandId, name, deviceTypeId, logo, sortOrder, description, isPopular) " +
                        "SELECT " +
                        "CAST(id AS INTEGER), " +
                        "name, " +
                        "'STB', " +
                        "COALESCE(icon_url, ''), " +
                        "999, " +  // 设置较大的sortOrder
                        "COALESCE(description, ''), " +
                        "CASE WHEN vendor = 'hot' THEN 1 ELSE 0 END " +
                        "FROM tvbox_brand"
                    );

                    // 迁移完成后，删除旧的机顶盒品牌表
                    database.execSQL("DROP TABLE IF EXISTS tvbox_brand");
                }
            } catch (Exception e) {
                // 出错时直接删除旧表
                database.execSQL("DROP TABLE IF EXISTS tvbox_brand");
            }
        }
    };



    /**
     * 数据库迁移策略：从版本14到版本15 - 重建brands表
     * 重建brands表，使用originalBrandId列名
     * 复制失败时删除并重建空表
     */
    static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        // Rebuilds brands through brands_new. SELECT * copies by position, so the old brands table
        // must have these eight columns in this order. Any failure goes to the catch block, which
        // leaves brands empty.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
             try {
                // 创建新的brands表，使用originalBrandId列名
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS brands_new (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "originalBrandId INTEGER NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "deviceTypeId TEXT NOT NULL, " +
                    "logo TEXT, " +
                    "sortOrder INTEGER NOT NULL, " +
                    "description TEXT, " +
                    "isPopular INTEGER NOT NULL" +
                    ")"
                );

                // 复制旧表数据到新表
                database.execSQL("INSERT INTO brands_new SELECT * FROM brands");

                // 删除旧表并重命名新表
                database.execSQL("DROP TABLE IF EXISTS brands");
                // The drop happens before the rename because brands_new can only take the name
                // brands once the old table is gone.
                database.execSQL("ALTER TABLE brands_new RENAME TO brands");

                // 重建索引
                database.execSQL("CREATE INDEX IF NOT EXISTS index_brands_deviceTypeId ON brands(deviceTypeId)");
                // Dropping the old brands table also removed its indexes, so these are created
                // again on the renamed table.
                database.execSQL("CREATE INDEX IF NOT EXISTS index_brands_sortOrder ON brands(sortOrder)");
                database.execSQL("CREATE INDEX IF NOT EXISTS index_brands_isPopular ON brands(isPopular)");
            } catch (Exception e) {
                // 如果表结构不一致，删除并重建表
                database.execSQL("DROP TABLE IF EXISTS brands");
                // All brand rows are lost on this path. The table gets the same eight-column
                // schema, so the startup import can fill it again.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS brands (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "originalBrandId INTEGER NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "deviceTypeId TEXT NOT NULL, " +
                    "logo TEXT, " +
                    "sortOrder INTEGER NOT NULL, " +
                    "description TEXT, " +
                    "isPopular INTEGER NOT NULL" +
                    ")"
                );
                // Same three indexes as the success path, so both outcomes leave an identical
                // schema.
                database.execSQL("CREATE INDEX IF NOT EXISTS index_brands_deviceTypeId ON brands(deviceTypeId)");
                database.execSQL("CREATE INDEX IF NOT EXISTS index_brands_sortOrder ON brands(sortOrder)");
                database.execSQL("CREATE INDEX IF NOT EXISTS index_brands_isPopular ON brands(isPopular)");
            }
        }
    };

    /**
     * 获取数据库单例实例
     */
    public static AppDatabase getInstance(Context context) {
        // Double-checked locking: the unlocked check skips the lock once the instance exists.
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                // Checked again under the lock because another thread may have finished building
                // while this one waited.
                if (INSTANCE == null) {
                    // Keeps the application context rather than the caller's. Later steps use it
                    // to reach the assets and the files directory.
                    applicationContext = context.getApplicationContext();
                    // Migrations chain 9→10→11→12→13→14→15. A stored version with no path, such as
                    // anything below 9, is rebuilt empty by the destructive fallback. Main-thread
                    // queries are allowed, so the brand import below also runs synchronously on
                    // whichever thread calls here first, while it holds the lock.
                    INSTANCE = Room.databaseBuilder(
                                    applicationContext,
                                    AppDatabase.class,
                                    DATABASE_NAME)
                            .allowMainThreadQueries() // 添加允许主线程查询
                            .addMigrations(MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13, MIGRATION_13_14, MIGRATION_14_15) // 添加所有迁移策略
                            .fallbackToDestructiveMigration() // 数据库升级时重建表，不保留数据
                            .build();

                    // 实例创建后检查是否需要从airc.db更新品牌数据
                    INSTANCE.initializeFromAircDbIfNeeded();
                }
            }
        }
        // Returns the same object on every call until destroyInstance clears it.
        return INSTANCE;
    }



    /**
     * 检查是否需要从airc.db更新品牌数据
     */
    private void initializeFromAircDbIfNeeded() {
        // 先清理重复的品牌数据
        cleanupDuplicateBrands();

        // 没有品牌数据时清空后重新加载
        if (needsBrandDataReinitialize()) {
            // With zero brands, brands and device_types are wiped and then imported. Otherwise the
            // import still runs, but it inserts only pairs that are not already stored.
            forceReinitializeDatabase();
        } else {
            // 如果已经初始化过，仍然执行一次品牌数据更新，确保数据是最新的
            performDatabaseInitialization();
        }
    }

    /**
     * 检查是否需要重新初始化品牌数据
     */
    private boolean needsBrandDataReinitialize() {
        // Any exception returns false, so a failed count leads to the incremental import rather
        // than the wipe.
        try {
            int count = brandDao().getCount();
            // 如果品牌数量为0，表示需要重新加载
            return count == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 将assets中的airc.db复制到内部存储，从中提取品牌数据
     */
    private String copyAssetDatabaseToInternalStorage() {
        // Reuses one fixed path, so each call overwrites the previous copy.
        File outputFile = new File(applicationContext.getFilesDir(), "temp_" + ASSETS_DB_NAME);
        // try-with-resources closes both streams, even when the copy fails.
        try (InputStream inputStream = applicationContext.getAssets().open(ASSETS_DB_NAME);
             FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bytes actually read.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();

            // The absolute path is what SQLiteDatabase.openDatabase needs in the caller.
            return outputFile.getAbsolutePath();
        } catch (IOException e) {
            // On any IO failure the caller gets null and skips the import entirely.
            return null;
        }
    }

    /**
     * 执行数据库初始化（从airc.db提取品牌数据到Room数据库）
     */
    private void performDatabaseInitialization() {
        // Copies the asset again on every call, so the import always reads the bundled data.
        String aircDbPath = copyAssetDatabaseToInternalStorage();
        if (aircDbPath == null) {
            return;
        }

        // Declared outside the try so the finally block can close it whatever happens.
        SQLiteDatabase aircDb = null;
        try {
            // 打开从assets复制的airc.db数据库进行读取
            aircDb = SQLiteDatabase.openDatabase(aircDbPath, null, SQLiteDatabase.OPEN_READONLY);

            // 获取Room数据库的SupportSQLiteDatabase
            SupportSQLiteDatabase roomDb = INSTANCE.getOpenHelper().getWritableDatabase();

            // 在事务中处理品牌数据
            roomDb.beginTransaction();
            // All brand inserts commit together. If an exception escapes, endTransaction runs
            // without setTransactionSuccessful, and the whole batch is rolled back.
            try {
                // 只从airc.db获取品牌数据，不获取设备类型数据
                initializeBrandsFromAircDb(aircDb, roomDb);

                roomDb.setTransactionSuccessful();
            } finally {
                roomDb.endTransaction();
            }

        } catch (Exception e) {
        } finally {
            // The asset database closes in every case, including after a swallowed exception.
            if (aircDb != null) {
                aircDb.close();
            }
        }
    }
    
    /**
     * 从airc.db的品牌关联表初始化品牌数据
     */
    private void initializeBrandsFromAircDb(SQLiteDatabase aircDb, SupportSQLiteDatabase roomDb) {
        // 关联 devicebrands_new 和 brand_new 表，获取完整的品牌信息
        String query = "SELECT DISTINCT db.BRAND_ID, db.DEVICE_ID, b.CONTENT " +
                      "FROM devicebrands_new db " +
                      "JOIN brand_new b ON db.BRAND_ID = b.ID " +
                      "WHERE (db.DECRYPT_STATUS='success' OR db.DECRYPT_STATUS='pending' OR db.DECRYPT_STATUS IS NULL OR db.DECRYPT_STATUS='') " +
                      "AND b.DECRYPT_STATUS='success' " +
                      "AND db.DEVICE_ID IN ('1','3','6') " +
                      "ORDER BY db.DEVICE_ID, db.BRAND_ID";

        // Returns distinct (brand id, device id, JSON) rows for device ids '1', '3' and '6',
        // sorted by device and then brand. That order sets the sortOrder values assigned below.
        Cursor cursor = aircDb.rawQuery(query, null);
        
        // Counts only rows actually inserted in this run. It starts at 0 each call, so new rows in
        // an incremental run also get sortOrder values starting at 1.
        int brandCount = 0;
        
        // 处理品牌数据，直接插入到Room数据库
        try {
            while (cursor.moveToNext()) {
                String brandId = cursor.getString(0);
                String deviceId = cursor.getString(1);
                String jsonContent = cursor.getString(2);
                
                // Each row has its own try, so bad JSON, a missing "name" or a non-numeric brand
                // id skips only that row.
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(jsonContent);
                    String brandName = jsonObject.getString("name");
                    
                    // 优先使用中文名称
                    org.json.JSONArray infoArray = jsonObject.optJSONArray("info");
                    // The first "info" entry whose country is "CN" replaces the brand name. For
                    // example, name "Gree" with info [{country:"CN",name:"格力"}] is stored as "格力".
                    if (infoArray != null) {
                        for (int i = 0; i < infoArray.length(); i++) {
                            org.json.JSONObject info = infoArray.getJSONObject(i);
                            if ("CN".equals(info.getString("country"))) {
                                String chineseName = info.getString("name");
                                brandName = chineseName;
                                break;
                            }
                        }
                    }
                    
                    // 只处理DeviceType中已知的设备类型
                    if (!DeviceType.deviceInfos.containsKey(deviceId)) {
                        // Rows whose device id is not a key of DeviceType.deviceInfos are skipped,
                        // before any database work.
                        continue;
                    }
                    
                    // 检查brands表中是否已存在相同的品牌（基于originalBrandId和deviceTypeId）
                    Cursor checkCursor = roomDb.query(
                        "SELECT COUNT(*) FROM brands WHERE originalBrandId = ? AND deviceTypeId = ?",
                        new Object[]{Integer.parseInt(brandId), deviceId}
                    );

                    // Duplicates are found by the pair (originalBrandId, deviceTypeId). A row that
                    // already exists is left unchanged and does not advance brandCount.
                    boolean alreadyExists = false;
                    if (checkCursor.moveToFirst()) {
                        alreadyExists = checkCursor.getInt(0) > 0;
                    }
                    checkCursor.close();

                    if (!alreadyExists) {
                        // 插入品牌数据：id在数据库中是自增的，originalBrandId存原始品牌ID
                        // 使用deviceId作为deviceTypeId
                        boolean isPopular = isPopularBrandFromData(jsonObject, brandName);
                        // The logo key is the name lowercased with everything outside a-z and 0-9
                        // removed. "TCL" becomes "ic_brand_tcl", but "格力" becomes just "ic_brand_"
                        // because Chinese characters are stripped.
                        roomDb.execSQL(
                            "INSERT INTO brands (originalBrandId, name, deviceTypeId, logo, sortOrder, description, isPopular) VALUES (?, ?, ?, ?, ?, ?, ?)",
                            new Object[]{Integer.parseInt(brandId), brandName, deviceId, "ic_brand_" + brandName.toLowerCase().replaceAll("[^a-z0-9]", ""), brandCount + 1, "品牌 - " + brandName, isPopular ? 1 : 0}
                        );
                        // Advances only after a successful insert, so sortOrder values stay
                        // consecutive among the rows inserted.
                        brandCount++;
                    }
                } catch (Exception e) {
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if iteration throws.
            cursor.close();
        }
    }
    
    /**
     * 从品牌数据中判断是否为热门品牌
     */
    private boolean isPopularBrandFromData(org.json.JSONObject jsonObject, String brandName) {
        // Checks in order and stops at the first match: provider fields, then the CN locale
        // category, then the name list. A JSON error part way through falls back to the name
        // check.
        try {
            // 1. 检查providers中是否有优先级或ID字段
            org.json.JSONArray providers = jsonObject.optJSONArray("providers");
            if (providers != null) {
                for (int i = 0; i < providers.length(); i++) {
                    org.json.JSONObject provider = providers.getJSONObject(i);
                    // A single provider entry holding either key is enough to mark the brand
                    // popular.
                    if (provider.has("priority") || provider.has("id")) {
                        // 有优先级或ID时视为热门品牌
                        return true;
                    }
                }
            }

            // 2. 检查本地化信息中的类别标识（只使用CN locale）
            org.json.JSONObject locales = jsonObject.optJSONObject("locales");
            if (locales != null) {
                org.json.JSONObject cnLocale = locales.optJSONObject("CN");
                if (cnLocale != null) {
                    // optString returns "" when category is missing, so that case moves on to the
                    // name check.
                    String category = cnLocale.optString("category");
                    if ("hot".equals(category)) {
                        return true;
                    }
                }
            }

            // 3. 基于常见品牌名称判断
            return isPopularBrandByName(brandName);

        } catch (Exception e) {
            // 如果解析失败，使用品牌名称判断
            return isPopularBrandByName(brandName);
        }
    }

    /**
     * 根据品牌名称判断是否为热门品牌
     */
    private boolean isPopularBrandByName(String brandName) {
        // 热门品牌列表（基于常见品牌）
        String[] popularBrands = {
            "格力", "美的", "海尔", "奥克斯", "志高", "海信", "TCL", "松下", "大金", "创维",
            "长虹", "康佳", "LG", "三星", "索尼", "小米", "华为", "夏普", "艾美特", "先锋",
            "联创", "华生", "戴森"
        };

        // Upper-casing makes Latin names match without regard to case. "Tcl Smart" becomes "TCL
        // SMART" and contains "TCL". Chinese names are unchanged by it.
        String normalizedName = brandName.toUpperCase();
        for (String popularBrand : popularBrands) {
            // This is a substring test, so any name that contains a listed brand counts, not only
            // an exact match.
            if (normalizedName.contains(popularBrand.toUpperCase())) {
                return true;
            }
        }

        return false;
    }

    
    /**
     * 清理重复的品牌数据
     * 每个(originalBrandId, deviceTypeId)组合只保留一条记录
     */
    public void cleanupDuplicateBrands() {
        // Keeps the smallest id in each (originalBrandId, deviceTypeId) group. Ids 3, 7 and 9 for
        // one pair leave only 3. Errors are swallowed, and the delete is rolled back.
        try {
            // Uses the static INSTANCE, so calling this before getInstance has assigned it throws,
            // and the catch swallows it.
            SupportSQLiteDatabase roomDb = INSTANCE.getOpenHelper().getWritableDatabase();
            roomDb.beginTransaction();
            try {
                // 删除重复的品牌数据，保留每个(originalBrandId, deviceTypeId)组合的第一条记录
                roomDb.execSQL(
                    "DELETE FROM brands " +
                    "WHERE id NOT IN (" +
                    "    SELECT MIN(id) " +
                    "    FROM brands " +
                    "    GROUP BY originalBrandId, deviceTypeId" +
                    ")"
                );
                
                roomDb.setTransactionSuccessful();
            } finally {
                roomDb.endTransaction();
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 强制重新初始化数据库
     * 清理数据后重新从airc.db加载
     */
    public void forceReinitializeDatabase() {
        // The wipe and the import run in separate transactions. If the import then fails, brands
        // stays empty, and the next startup sees a count of 0 and tries again.
        try {
            // 获取Room数据库的SupportSQLiteDatabase
            SupportSQLiteDatabase roomDb = INSTANCE.getOpenHelper().getWritableDatabase();
            
            // 在事务中清理数据
            roomDb.beginTransaction();
            try {
                // 清理品牌数据
                roomDb.execSQL("DELETE FROM brands");
                // 清理设备类型数据
                roomDb.execSQL("DELETE FROM device_types");
                // 注意：保留devices和ir_matches表，用户设备不应被删除
                
                roomDb.setTransactionSuccessful();
            } finally {
                roomDb.endTransaction();
            }
            
            // 重新初始化数据
            performDatabaseInitialization();
            
        } catch (Exception e) {
        }
    }
    
    /**
     * 根据设备类型ID获取品牌列表
     */
    public List<BrandEntity> getBrandsByDeviceType(String deviceType) {
        // A synchronous DAO call. It may run on the main thread because the builder allows
        // main-thread queries.
        return brandDao().getBrandsByDeviceTypeSync(deviceType);
    }
    
    /**
     * 获取指定设备类型的品牌名称数组
     */
    public String[] getBrandArrayByDeviceType(String deviceType) {
        // Names come back in the order the DAO returns them, one per brand, and an empty list
        // gives a zero-length array.
        List<BrandEntity> brands = getBrandsByDeviceType(deviceType);
        String[] brandNames = new String[brands.size()];
        for (int i = 0; i < brands.size(); i++) {
            brandNames[i] = brands.get(i).getName();
        }
        return brandNames;
    }
    
    /**
     * 根据设备类型ID获取设备类型名称
     */
    @Deprecated
    public String getDeviceTypeNameById(String deviceTypeId) {
        // 使用 DeviceType 类的映射方法
        return DeviceType.getDeviceTypeName(deviceTypeId);
    }
    
    /**
     * 获取设备类型名称数组
     */
    public String[] getDeviceTypeArray() {
        // getDeviceTypes always returns an empty list, so this always returns a zero-length array.
        List<DeviceTypeEntity> deviceTypes = getDeviceTypes();
        String[] typeNames = new String[deviceTypes.size()];
        for (int i = 0; i < deviceTypes.size(); i++) {
            typeNames[i] = deviceTypes.get(i).getName();
        }
        return typeNames;
    }
    
    /**
     * 根据名称获取设备类型ID
     */
    public String getDeviceTypeIdByName(String name) {
        // Gets the same empty list, so the loop never runs and the method always returns null.
        List<DeviceTypeEntity> deviceTypes = getDeviceTypes();
        for (DeviceTypeEntity deviceType : deviceTypes) {
            if (deviceType.getName().equals(name)) {
                return deviceType.getId();
            }
        }
        return null;
    }
    
    /**
     * 获取所有设备类型（始终返回空列表）
     */
    @Deprecated
    public List<DeviceTypeEntity> getDeviceTypes() {
        // A new empty list on every call. Nothing is read from device_types.
        return new ArrayList<>();
    }
    
    /**
     * 获取热门品牌
     */
    public List<BrandEntity> getPopularBrands() {
        // Selection and order of popular brands are decided by the BrandDao query.
        return brandDao().getPopularBrandsSync();
    }
    
    /**
     * 根据设备类型获取热门品牌
     */
    public List<BrandEntity> getPopularBrandsByDeviceType(String deviceTypeId) {
        // Filters by the same deviceTypeId strings the import writes, such as "1", "3" or "6".
        return brandDao().getPopularBrandsByDeviceType(deviceTypeId);
    }
    
    /**
     * 清除INSTANCE引用，下次调用getInstance时创建新实例
     */
    public static void destroyInstance() {
        // This closes the database and drops the reference. The next getInstance builds a new
        // database object and runs the brand import again.
        synchronized (AppDatabase.class) {
            // Holding the class lock keeps getInstance's creation block from running while the old
            // instance is being closed.
            if (INSTANCE != null) {
                INSTANCE.close();
            }
            INSTANCE = null;
        }
    }
}
