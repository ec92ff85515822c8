/*
 * Declares the Room queries over the tvbox table, where operators are looked up by exact province
 * and city names. Inserts keep the row already stored when the _id collides. List queries order by
 * name, except the name search.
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
 * 运营商数据访问对象
 */
@Dao
public interface OperatorDao {

    /**
     * Both names must match exactly; a null argument matches no row, because comparing with NULL
     * is never true in SQLite.
     */
    @Query("SELECT * FROM tvbox WHERE province = :provinceName AND city = :cityName ORDER BY name")
    List<OperatorEntity> getOperatorsByLocation(String provinceName, String cityName);

    @Query("SELECT * FROM tvbox ORDER BY name")
    List<OperatorEntity> getAllOperators();

    @Query("SELECT * FROM tvbox WHERE _id = :operatorId")
    OperatorEntity getOperatorById(String operatorId);

    /**
     * IGNORE means inserting an operator whose _id already exists leaves the stored row unchanged
     * and raises no error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertOperator(OperatorEntity operator);

    /**
     * Each list element is inserted on its own terms under IGNORE, so duplicates are skipped while
     * the rest are still written.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertOperators(List<OperatorEntity> operators);

    @Update
    void updateOperator(OperatorEntity operator);

    @Delete
    void deleteOperator(OperatorEntity operator);

    /**
     * Removes every operator with both this province and this city; other cities in the same
     * province stay.
     */
    @Query("DELETE FROM tvbox WHERE province = :provinceName AND city = :cityName")
    void deleteOperatorsByLocation(String provinceName, String cityName);

    @Query("DELETE FROM tvbox")
    void deleteAllOperators();

    @Query("SELECT COUNT(*) FROM tvbox")
    int getOperatorCount();

    @Query("SELECT COUNT(*) FROM tvbox WHERE province = :provinceName AND city = :cityName")
    int getOperatorCountByLocation(String provinceName, String cityName);

    /**
     * Substring match: for "ab" the pattern becomes %ab%. Any % or _ inside the argument also acts
     * as a wildcard.
     */
    @Query("SELECT * FROM tvbox WHERE name LIKE '%' || :name || '%'")
    List<OperatorEntity> searchOperatorsByName(String name);
}
