/*
 * Declares the Room queries over the mi_province table, keyed by province_id. Inserts here use
 * REPLACE, so writing an existing id overwrites that row.
 */
package com.ixvavik.rc.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * 省份数据访问对象
 */
@Dao
public interface ProvinceDao {

    /**
     * Sorted by province_name using SQLite's default text comparison.
     */
    @Query("SELECT * FROM mi_province ORDER BY province_name")
    List<ProvinceEntity> getAllProvinces();

    @Query("SELECT * FROM mi_province WHERE province_id = :provinceId")
    ProvinceEntity getProvinceById(String provinceId);

    /**
     * REPLACE deletes any row with the same province_id and writes the new one in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertProvince(ProvinceEntity province);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertProvinces(List<ProvinceEntity> provinces);

    @Update
    void updateProvince(ProvinceEntity province);

    @Delete
    void deleteProvince(ProvinceEntity province);

    @Query("DELETE FROM mi_province")
    void deleteAllProvinces();

    @Query("SELECT COUNT(*) FROM mi_province")
    int getProvinceCount();

    /**
     * Substring match: "an" becomes %an%. A null name yields no rows.
     */
    @Query("SELECT * FROM mi_province WHERE province_name LIKE '%' || :name || '%'")
    List<ProvinceEntity> searchProvincesByName(String name);
}
