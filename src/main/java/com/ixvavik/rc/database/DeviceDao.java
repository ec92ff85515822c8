/*
 * Room access to the devices table: an observable list of all devices, a one-time snapshot, and
 * insert, update and delete by id.
 */
package com.ixvavik.rc.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * 设备数据访问对象（表 devices）
 */
@Dao
public interface DeviceDao {

    /** 所有设备，表变化时重新发出（首页观察） */
    @Query("SELECT * FROM devices")
    LiveData<List<DeviceEntity>> getAllDevices();

    /**
     * Returns a single snapshot on the calling thread instead of LiveData, so later table changes
     * are not seen.
     */
    @Query("SELECT * FROM devices")
    List<DeviceEntity> getAllDevicesSync();

    /** 返回新行的 id（id 为 0 时自增分配） */
    @Insert
    long insert(DeviceEntity device);

    @Update
    void update(DeviceEntity device);

    /**
     * Deleting an id that has no row changes nothing and raises no error.
     */
    @Query("DELETE FROM devices WHERE id = :id")
    void deleteByPrimaryId(int id);
}
