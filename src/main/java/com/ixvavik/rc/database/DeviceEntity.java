/*
 * Stores one row of the "devices" table and can also be passed between Android components as a
 * Parcelable. Each row holds a device's identity, its room, on and connected flags, infrared code
 * data and one countdown timer. The seven-argument constructor fills in defaults and builds the
 * title. The three infrared fields move in and out together as one IRDatabaseEntity. The timer
 * fields are all set by setTimer and all reset by clearTimer. The Parcel constructor must read
 * fields in the same order that writeToParcel writes them.
 */
package com.ixvavik.rc.database;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.ixvavik.rc.model.IRDatabaseEntity;

@Entity(tableName = "devices")
public class DeviceEntity implements Parcelable {
    /**
     * Holds 0 until Room assigns a value on insert, because autoGenerate treats 0 as "not yet
     * set".
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    
    private String deviceId;           // 自生成的设备ID
    private String name;               // 设备名称（如：空调）
    private String brandName;          // 品牌名称（如：格力）
    private String brandId;            // 品牌ID（如：gree）
    private String deviceTypeId;       // 设备类型ID（如：空调）
    private String roomName;           // 房间名称（如：客厅）
    private String roomId;             // 房间ID（如：living_room）
    private String deviceTitle;        // 设备标题（如：客厅的空调）
    private boolean isOn;              // 是否开启
    private boolean isConnected;       // 是否连接
    private long createTime;           // 创建时间
    private long updateTime;           // 更新时间
    private String remoteID;           // 红外遥控器ID
    private String keyCode;            // 红外按键码
    private String frequency;          // 红外频率
    
    // 定时功能相关字段
    private long timerSetTime;         // 定时设置时间（System.currentTimeMillis()）
    private long timerEndTime;         // 定时结束时间（timerSetTime + 定时分钟数 * 60 * 1000）
    private int timerDurationMinutes;  // 定时分钟数
    private boolean timerPowerOn;      // 定时状态：true=定时开机，false=定时关机
    /**
     * The expiry and remaining-time checks test this flag first, so the timer times are ignored
     * while it is false.
     */
    private boolean hasActiveTimer;    // 是否有激活的定时器
    
    /**
     * 无参构造函数
     */
    @Ignore
    public DeviceEntity() {
    }
    
    /**
     * 带参构造函数
     */
    public DeviceEntity(String deviceId, String name, String brandName, String brandId,
                       String deviceTypeId, String roomName, String roomId) {
        // Room builds rows through this constructor because it is the only one not marked @Ignore.
        // Room then fills the other columns through their setters, so the defaults below last only
        // for devices created in code.
        this.deviceId = deviceId;
        this.name = name;
        this.brandName = brandName;
        this.brandId = brandId;
        this.deviceTypeId = deviceTypeId;
        this.roomName = roomName;
        this.roomId = roomId;
        // The title is built only here; later calls to setName or setRoomName leave it unchanged.
        this.deviceTitle = generateDeviceTitle(roomName, name);
        this.isOn = false;
        // A new device starts switched off but marked as connected.
        this.isConnected = true;
        this.createTime = System.currentTimeMillis();
        this.updateTime = System.currentTimeMillis();

        // 初始化红外信息
        this.remoteID = null;
        this.keyCode = null;
        this.frequency = null;
        
        // 初始化定时字段
        this.timerSetTime = 0;
        this.timerEndTime = 0;
        this.timerDurationMinutes = 0;
        this.timerPowerOn = false;
        this.hasActiveTimer = false;
    }
    
    /**
     * 生成设备标题（房间名 + "的" + 设备名）
     */
    private String generateDeviceTitle(String roomName, String deviceName) {
        // Room "客厅" with name "空调" gives "客厅的空调". A null or empty room gives just "空调". A missing
        // name gives "" whatever the room is.
        if (roomName != null && !roomName.isEmpty() && deviceName != null && !deviceName.isEmpty()) {
            return roomName + "的" + deviceName;
        }
        return deviceName != null && !deviceName.isEmpty() ? deviceName : "";
    }
    
    // Getter和Setter方法
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    
    public String getBrandName() { return brandName; }
    public void setBrandName(String brandName) { this.brandName = brandName; }
    
    public String getBrandId() { return brandId; }
    public void setBrandId(String brandId) { this.brandId = brandId; }
    
    public String getDeviceTypeId() { return deviceTypeId; }
    public void setDeviceTypeId(String deviceTypeId) { this.deviceTypeId = deviceTypeId; }
    
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    
    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    
    public String getDeviceTitle() { return deviceTitle; }
    public void setDeviceTitle(String deviceTitle) { this.deviceTitle = deviceTitle; }
    
    public boolean isOn() { return isOn; }
    public void setOn(boolean on) { isOn = on; }
    
    public boolean isConnected() { return isConnected; }
    public void setConnected(boolean connected) { isConnected = connected; }
    
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    
    public String getRemoteID() { return remoteID; }
    public void setRemoteID(String remoteID) { this.remoteID = remoteID; }
    /**
     * A null entity is ignored and the earlier IR values stay in place; otherwise all three fields
     * are replaced together.
     */
    public void setIRMatchData(IRDatabaseEntity entity) {
        if(entity != null) {
            this.remoteID = entity.getRemoteID();
            this.keyCode = entity.getKeyCode();
            this.frequency = entity.getFrequency();
        }
    }

    public IRDatabaseEntity getIRMatchData() {
        // Only keyCode and frequency decide validity, so an entity can come back with a null
        // remoteID. Callers must handle null when either code field is missing.
        if(hasValidIRData()) {
            return new IRDatabaseEntity(remoteID, keyCode, frequency);
        }
        return null;
    }

    public String getKeyCode() { return keyCode; }
    public void setKeyCode(String keyCode) { this.keyCode = keyCode; }
    
    public String getFrequency() { return frequency; }
    public void setFrequency(String frequency) { this.frequency = frequency; }

    // 定时功能相关方法
    public long getTimerSetTime() { return timerSetTime; }
    public void setTimerSetTime(long timerSetTime) { this.timerSetTime = timerSetTime; }

    public long getTimerEndTime() { return timerEndTime; }
    public void setTimerEndTime(long timerEndTime) { this.timerEndTime = timerEndTime; }

    public int getTimerDurationMinutes() { return timerDurationMinutes; }
    public void setTimerDurationMinutes(int timerDurationMinutes) { this.timerDurationMinutes = timerDurationMinutes; }

    public boolean isTimerPowerOn() { return timerPowerOn; }
    public void setTimerPowerOn(boolean timerPowerOn) { this.timerPowerOn = timerPowerOn; }

    public boolean hasActiveTimer() { return hasActiveTimer; }
    public void setHasActiveTimer(boolean hasActiveTimer) { this.hasActiveTimer = hasActiveTimer; }

    // 设置定时器
    public void setTimer(int durationMinutes, boolean powerOn) {
        // Replaces any timer already running. The end time is computed from this same clock
        // reading, so the two times stay consistent.
        this.timerSetTime = System.currentTimeMillis();
        this.timerDurationMinutes = durationMinutes;
        // With 30 minutes, the end time is 30 × 60 × 1000 = 1,800,000 ms after the set time.
        this.timerEndTime = this.timerSetTime + (durationMinutes * 60 * 1000L); // 转换为毫秒
        this.timerPowerOn = powerOn;
        this.hasActiveTimer = true;
    }

    // 清除定时器
    public void clearTimer() {
        // Returns every timer field to the constructor's defaults.
        this.timerSetTime = 0;
        this.timerEndTime = 0;
        this.timerDurationMinutes = 0;
        this.timerPowerOn = false;
        this.hasActiveTimer = false;
    }

    // 检查定时器是否已到期
    public boolean isTimerExpired() {
        // At exactly timerEndTime this returns true. It only reports expiry; the timer stays
        // active until clearTimer is called.
        if (!hasActiveTimer) return false;
        return System.currentTimeMillis() >= timerEndTime;
    }

    // 获取剩余定时时间（分钟）
    public int getRemainingTimerMinutes() {
        // Both guards return 0, so a negative remaining time never reaches the rounding below.
        if (!hasActiveTimer || isTimerExpired()) return 0;
        long remainingMillis = timerEndTime - System.currentTimeMillis();
        // Rounds up: 90,000 ms left gives 1.5 and shows 2, and 1 ms left still shows 1.
        return (int) Math.ceil(remainingMillis / (60.0 * 1000)); // 转换为分钟，向上取整
    }

    /**
     * 重命名设备（更新设备名称和标题）
     */
    public void renameDevice(String newName) {
        // The title becomes the bare new name, without the room prefix the constructor adds.
        this.name = newName;
        this.deviceTitle = newName;
    }

    /**
     * 检查设备是否有有效的红外数据
     */
    public boolean hasValidIRData() {
        return keyCode != null && !keyCode.isEmpty() && frequency != null && !frequency.isEmpty();
    }

    // Parcelable实现
    @Ignore
    public DeviceEntity(Parcel in) {
        // Reads must match writeToParcel exactly in order and type; a new field must be added at
        // the same position in both methods.
        id = in.readInt();
        deviceId = in.readString();
        name = in.readString();
        brandName = in.readString();
        brandId = in.readString();
        deviceTypeId = in.readString();
        roomName = in.readString();
        roomId = in.readString();
        deviceTitle = in.readString();
        // Each boolean is stored as one byte, and any nonzero byte reads back as true.
        isOn = in.readByte() != 0;
        isConnected = in.readByte() != 0;
        createTime = in.readLong();
        updateTime = in.readLong();
        remoteID=in.readString();
        keyCode=in.readString();
        frequency=in.readString();
        timerSetTime=in.readLong();
        timerEndTime=in.readLong();
        timerDurationMinutes=in.readInt();
        timerPowerOn=in.readByte()!=0;
        hasActiveTimer=in.readByte()!=0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written as well, so a device rebuilt from a Parcel still matches its database row.
        dest.writeInt(id);
        dest.writeString(deviceId);
        dest.writeString(name);
        dest.writeString(brandName);
        dest.writeString(brandId);
        dest.writeString(deviceTypeId);
        dest.writeString(roomName);
        dest.writeString(roomId);
        dest.writeString(deviceTitle);
        dest.writeByte((byte) (isOn ? 1 : 0));
        dest.writeByte((byte) (isConnected ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeString(remoteID);
        dest.writeString(keyCode);
        dest.writeString(frequency);
        dest.writeLong(timerSetTime);
        dest.writeLong(timerEndTime);
        dest.writeInt(timerDurationMinutes);
        dest.writeByte((byte) (timerPowerOn ? 1 : 0));
        dest.writeByte((byte) (hasActiveTimer ? 1 : 0));
    }
    
    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }
    
    /**
     * Android uses this Parcelable factory to rebuild objects; it hands each Parcel to the Parcel
     * constructor.
     */
    public static final Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel in) {
            return new DeviceEntity(in);
        }
        
        @Override
        public DeviceEntity[] newArray(int size) {
            return new DeviceEntity[size];
        }
    };

    /**
     * getType and setType read and write deviceTypeId under a second name.
     */
    public String getType(){
        return this.deviceTypeId;
    }

    public void setType(String type){
        this.deviceTypeId=type;
    }

    public int getIconResource(){
        return 0;
    }
}
