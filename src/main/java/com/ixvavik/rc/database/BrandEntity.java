/*
 * Maps a brand row in the brands table: a name and a device type key, which must not be null, plus
 * logo, sort position, description and popularity flag, with indexes on the three columns the DAO
 * filters and orders by. Room builds rows through the seven-argument constructor and sets id
 * through setId, while the two ignored constructors serve manual creation. getFirstLetter derives
 * an upper-case grouping key from the name when called, using pinyin for Chinese characters and
 * '#' for anything it cannot map.
 */
package com.ixvavik.rc.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * 品牌实体类
 */
@Entity(
    tableName = "brands",
    indices = {
        @Index(value = "deviceTypeId"),
        @Index(value = "sortOrder"),
        @Index(value = "isPopular")
    }
)
public class BrandEntity {

    // Left at 0 in newly built objects, which autoGenerate treats as unset, so insert assigns the
    // next row ID and returns it.
    @PrimaryKey(autoGenerate = true)
    private int id; // 内部自增ID

    // Kept apart from the generated id, so a brand's source number survives even though the row
    // key is assigned locally.
    private int originalBrandId; // 原始品牌ID
    
    public int getOriginalBrandId() {
        return originalBrandId;
    }
    
    public void setOriginalBrandId(int originalBrandId) {
        this.originalBrandId = originalBrandId;
    }

    @NonNull
    private String name; // 品牌名称
    
    @NonNull
    private String deviceTypeId; // 设备类型ID

    private String logo; // 品牌Logo
    private int sortOrder; // 排序
    private String description; // 描述
    private boolean isPopular; // 是否热门品牌

    // 默认构造函数 (Room 不使用)
    @Ignore
    public BrandEntity() {
    }

    // 完整构造函数 (通常由Room使用)
    public BrandEntity(int originalBrandId, @NonNull String name, @NonNull String deviceTypeId, String logo, int sortOrder, String description, boolean isPopular) {
        this.originalBrandId = originalBrandId;
        this.name = name;
        this.deviceTypeId = deviceTypeId;
        this.logo = logo;
        this.sortOrder = sortOrder;
        this.description = description;
        this.isPopular = isPopular;
    }

    // 方便手动创建对象的构造函数
    @Ignore
    public BrandEntity(@NonNull String name, @NonNull String deviceTypeId, String logo, int sortOrder, String description) {
        // Leaves id and originalBrandId at 0, so these objects are meant for insertion rather than
        // for updating an existing row.
        this.name = name;
        this.deviceTypeId = deviceTypeId;
        this.logo = logo;
        this.sortOrder = sortOrder;
        this.description = description;
        this.isPopular = false;
    }

    // Getters and Setters for Room
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(@NonNull String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public void setPopular(boolean popular) {
        isPopular = popular;
    }

    /**
     * Get first letter of brand name for grouping
     * <p>
     * For Chinese characters, returns the first letter of the pinyin in upper case
     * For English letters, returns the letter in upper case
     * For other characters, returns '#' symbol
     */
    @Ignore
    public String getFirstLetter() {
        // Null, empty or all-space names fall into the '#' group instead of failing on charAt.
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        // Trimming first means leading spaces don't decide the group, so " sony" groups under "S".
        char firstChar = name.trim().charAt(0);
        // Only ASCII letters pass here, so "bose" gives "B", while accented Latin letters fall
        // through to '#'.
        if ((firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z')) {
            return String.valueOf(firstChar).toUpperCase();
        } else if (firstChar >= '0' && firstChar <= '9') {
            return "#";
        } else if (Pinyin.isChinese(firstChar)) {
            String pinyin = Pinyin.toPinyin(firstChar);
            if (pinyin != null && !pinyin.isEmpty()) {
                return String.valueOf(pinyin.charAt(0)).toUpperCase();
            }
        }
        return "#";
    }
}
