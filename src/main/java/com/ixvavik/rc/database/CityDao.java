package com.ixvavik.rc.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * City data access object.
 * Provides CRUD operations for city information.
 */
@Dao
public interface CityDao {
    
    /**
     * Insert a list of cities.
     * @param city List of city entities to insert
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCities(List<CityEntity> city);
    
    /**
     * Get cities by province ID.
     * @param provinceId Province ID
     * @return List of cities in the province
     */
    @Query("SELECT * FROM mi_city WHERE province_id = :provinceId ORDER BY name")
    List<CityEntity> getCitiesByProvinceId(String provinceId);
    
    /**
     * Get all cities.
     * @return List of all cities
     */
    @Query("SELECT * FROM mi_city ORDER BY name")
    List<CityEntity> getAllCities();
    
    /**
     * Get city by ID.
     * @param cityId City ID
     * @return City entity or null if not found
     */
    @Query("SELECT * FROM mi_city WHERE id = :cityId")
    CityEntity getCityById(String cityId);
    
    /**
     * Search cities by name.
     * @param name City name (partial match)
     * @return List of matching cities
     */
    @Query("SELECT * FROM mi_city WHERE name LIKE '%' || :name || '%'")
    List<CityEntity> searchCitiesByName(String name);

    /**
     * Room finds the row by the entity's primary key and changes it in place. If no row has that
     * key, nothing is written and nothing is inserted. This differs from insertCity and
     * insertCities, which use REPLACE: they delete any row whose key conflicts and then insert a
     * new one. Use this method only for cities already stored.
     */
    @Update
    void updateCity(CityEntity city);

    /**
     * Search cities by province ID and name.
     * @param provinceId Province ID
     * @param name City name (partial match)
     * @return List of matching cities in the province
     */
    @Query("SELECT * FROM mi_city WHERE province_id = :provinceId AND name LIKE '%' || :name || '%'")
    List<CityEntity> searchCitiesByProvinceAndName(String provinceId, String name);
    
    /**
     * Get city count.
     * @return Number of cities in database
     */
    @Query("SELECT COUNT(*) FROM mi_city")
    int getCityCount();
    
    /**
     * Get city count by province ID.
     * @param provinceId Province ID
     * @return Number of cities in the province
     */
    @Query("SELECT COUNT(*) FROM mi_city WHERE province_id = :provinceId")
    int getCityCountByProvinceId(String provinceId);
    
    /**
     * Delete all cities.
     */
    @Query("DELETE FROM mi_city")
    void deleteAllCities();
    
    /**
     * Delete cities by province ID.
     * @param provinceId Province ID
     */
    @Query("DELETE FROM mi_city WHERE province_id = :provinceId")
    void deleteCitiesByProvinceId(String provinceId);

    /**
     * Insert a single city.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCity(CityEntity city);
    
    /**
     * Delete a single city.
     */
    @Delete
    void deleteCity(CityEntity city);
}
