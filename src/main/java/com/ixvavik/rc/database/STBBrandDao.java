package com.ixvavik.rc.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * STB品牌数据访问对象
 */
@Dao
public interface STBBrandDao {

    /** 获取所有STB品牌 */
    @Query("SELECT * FROM brands WHERE deviceTypeId = 'STB' ORDER BY name")
    List<BrandEntity> getAllSTBBrands();

    /** 获取热门STB品牌 */
    @Query("SELECT * FROM brands WHERE deviceTypeId = 'STB' AND isPopular = 1 ORDER BY sortOrder")
    List<BrandEntity> getPopularSTBBrands();

    /** 根据ID获取STB品牌 */
    @Query("SELECT * FROM brands WHERE deviceTypeId = 'STB' AND originalBrandId = :brandId")
    BrandEntity getSTBBrandById(int brandId);

    /** 插入STB品牌 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSTBBrand(BrandEntity brand);

    /** 批量插入STB品牌 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSTBBrands(List<BrandEntity> brands);

    /** 更新STB品牌 */
    @Update
    void updateSTBBrand(BrandEntity brand);

    /** 删除STB品牌 */
    @Delete
    void deleteSTBBrand(BrandEntity brand);

    /** 删除所有STB品牌 */
    @Query("DELETE FROM brands WHERE deviceTypeId = 'STB'")
    void deleteAllSTBBrands();

    /** 获取STB品牌数量 */
    @Query("SELECT COUNT(*) FROM brands WHERE deviceTypeId = 'STB'")
    int getSTBBrandCount();

    /** 获取热门STB品牌数量 */
    @Query("SELECT COUNT(*) FROM brands WHERE deviceTypeId = 'STB' AND isPopular = 1")
    int getPopularSTBBrandCount();

    /** 搜索STB品牌 */
    @Query("SELECT * FROM brands WHERE deviceTypeId = 'STB' AND name LIKE '%' || :name || '%' ORDER BY name")
    List<BrandEntity> searchSTBBrandsByName(String name);

    /** 按排序顺序获取STB品牌 */
    @Query("SELECT * FROM brands WHERE deviceTypeId = 'STB' ORDER BY sortOrder")
    List<BrandEntity> getAllSTBBrandsSorted();
}
