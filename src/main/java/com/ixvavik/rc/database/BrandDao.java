package com.ixvavik.rc.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * 品牌数据访问对象
 */
@Dao
public interface BrandDao {
    
    // ========== 查询操作 ==========
    
    /**
     * 根据设备类型获取品牌列表 (LiveData)
     */
    @Query("SELECT * FROM brands WHERE deviceTypeId = :deviceTypeId ORDER BY sortOrder ASC")
    LiveData<List<BrandEntity>> getBrandsByDeviceType(String deviceTypeId);
    
    /**
     * 根据设备类型获取品牌列表 (同步)
     */
    @Query("SELECT * FROM brands WHERE deviceTypeId = :deviceTypeId ORDER BY sortOrder ASC")
    List<BrandEntity> getBrandsByDeviceTypeSync(String deviceTypeId);
    
    /**
     * 根据ID获取品牌
     */
    @Query("SELECT * FROM brands WHERE id = :id")
    LiveData<BrandEntity> getBrandById(int id);
    
    /**
     * 根据ID获取品牌 (同步)
     */
    @Query("SELECT * FROM brands WHERE id = :id")
    BrandEntity getBrandByIdSync(int id);
    
    /**
     * 搜索品牌
     */
    @Query("SELECT * FROM brands WHERE name LIKE '%' || :keyword || '%' ORDER BY sortOrder ASC")
    LiveData<List<BrandEntity>> searchBrands(String keyword);
    
    /**
     * 搜索品牌 (同步)
     */
    @Query("SELECT * FROM brands WHERE deviceTypeId = :deviceTypeId AND name LIKE '%' || :keyword || '%' ORDER BY sortOrder ASC")
    List<BrandEntity> searchBrandsSync(String deviceTypeId, String keyword);
    
    /**
     * 根据名称和类型查询品牌
     */
    @Query("SELECT * FROM brands WHERE name = :name AND deviceTypeId = :deviceTypeId")
    BrandEntity getBrandByNameAndType(String name, String deviceTypeId);
    
    /**
     * 统计品牌数量
     */
    @Query("SELECT COUNT(*) FROM brands")
    int getCount();
    
    /**
     * 根据类型统计品牌数量
     */
    @Query("SELECT COUNT(*) FROM brands WHERE deviceTypeId = :deviceTypeId")
    int getCountByDeviceType(String deviceTypeId);
    
    /**
     * 检查品牌是否存在（根据名称+类型）
     */
    @Query("SELECT COUNT(*) FROM brands WHERE name = :name AND deviceTypeId = :deviceTypeId")
    int countByNameAndType(String name, String deviceTypeId);
    
    /**
     * 获取所有品牌 (LiveData)
     */
    @Query("SELECT * FROM brands ORDER BY deviceTypeId ASC, sortOrder ASC")
    LiveData<List<BrandEntity>> getAllBrands();
    
    /**
     * 获取所有品牌 (同步)
     */
    @Query("SELECT * FROM brands ORDER BY deviceTypeId ASC, sortOrder ASC")
    List<BrandEntity> getAllBrandsSync();
    
    // ========== 热门品牌查询 ==========
    
    /**
     * 获取热门品牌列表 (同步)
     */
    @Query("SELECT * FROM brands WHERE isPopular = 1 ORDER BY deviceTypeId ASC, sortOrder ASC")
    List<BrandEntity> getPopularBrandsSync();
    
    /**
     * 根据设备类型获取热门品牌 (同步)
     */
    @Query("SELECT * FROM brands WHERE deviceTypeId = :deviceTypeId AND isPopular = 1 ORDER BY sortOrder ASC LIMIT 12")
    List<BrandEntity> getPopularBrandsByDeviceType(String deviceTypeId);
    
    /**
     * 根据设备类型获取热门品牌 (LiveData)
     */
    @Query("SELECT * FROM brands WHERE deviceTypeId = :deviceTypeId AND isPopular = 1 ORDER BY sortOrder ASC LIMIT 12")
    LiveData<List<BrandEntity>> getPopularBrandsByDeviceTypeLive(String deviceTypeId);
    
    /**
     * 获取热门品牌总数
     */
    @Query("SELECT COUNT(*) FROM brands WHERE isPopular = 1")
    int getPopularBrandCount();
    
    // ========== 插入操作 ==========
    
    /**
     * 插入品牌，返回行ID
     */
    @Insert
    long insert(BrandEntity brand);
    
    /**
     * 插入多个品牌
     */
    @Insert
    void insertAll(List<BrandEntity> brands);
    
    // ========== 更新操作 ==========
    
    /**
     * 更新品牌
     */
    @Update
    void update(BrandEntity brand);
    
    // ========== 删除操作 ==========
    
    /**
     * 删除指定品牌
     */
    @Delete
    void delete(BrandEntity brand);
    
    /**
     * 根据ID删除品牌
     */
    @Query("DELETE FROM brands WHERE id = :id")
    void deleteById(int id);
    
    /**
     * 根据设备类型删除品牌
     */
    @Query("DELETE FROM brands WHERE deviceTypeId = :deviceTypeId")
    void deleteByDeviceType(String deviceTypeId);
    
    /**
     * 删除所有品牌
     */
    @Query("DELETE FROM brands")
    void deleteAll();

    /**
     * 根据设备类型获取品牌列表（用于拼音排序）
     */
    @Query("SELECT * FROM brands WHERE deviceTypeId = :deviceTypeId ORDER BY name ASC")
    List<BrandEntity> getBrandsByDeviceTypeForPinyinSort(String deviceTypeId);
    
    /**
     * 根据设备类型分组排序获取品牌列表
     */
    @Query("SELECT * FROM brands WHERE deviceTypeId = :deviceTypeId ORDER BY UPPER(SUBSTR(name, 1, 1)), sortOrder ASC")
    List<BrandEntity> getBrandsByDeviceTypeGrouped(String deviceTypeId);
}
