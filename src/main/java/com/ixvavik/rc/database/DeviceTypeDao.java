/*
 * Gives Room access to the device_types table: inserting, updating and deleting rows, and reading
 * them either as LiveData or directly. The LiveData queries re-emit whenever the table changes.
 * The Sync and count methods block the caller until the query finishes.
 */
package com.ixvavik.rc.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DeviceTypeDao {
    
    @Insert
    void insert(DeviceTypeEntity deviceType);
    
    @Insert
    void insertAll(List<DeviceTypeEntity> deviceTypes);
    
    @Update
    void update(DeviceTypeEntity deviceType);
    
    @Delete
    void delete(DeviceTypeEntity deviceType);
    
    /**
     * Deletes by key without needing a loaded entity; deleting a missing id changes nothing.
     */
    @Query("DELETE FROM device_types WHERE id = :id")
    void deleteById(String id);
    
    @Query("DELETE FROM device_types")
    void deleteAll();
    
    @Query("SELECT * FROM device_types")
    LiveData<List<DeviceTypeEntity>> getAllDeviceTypes();
    
    @Query("SELECT * FROM device_types WHERE id = :id")
    LiveData<DeviceTypeEntity> getDeviceTypeById(String id);
    
    /**
     * Returns an empty list when the table is empty.
     */
    @Query("SELECT * FROM device_types")
    List<DeviceTypeEntity> getAllDeviceTypesSync();
    
    @Query("SELECT * FROM device_types WHERE id = :id")
    DeviceTypeEntity getDeviceTypeByIdSync(String id);
    
    @Query("SELECT COUNT(*) FROM device_types")
    int getCount();
    
    /**
     * Returns 0 when no row has this id, so it can serve as an existence check.
     */
    @Query("SELECT COUNT(*) FROM device_types WHERE id = :id")
    int countById(String id);
}
