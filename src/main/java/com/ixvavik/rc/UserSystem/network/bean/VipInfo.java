/*
 * VipInfo describes one VIP membership package: its identity, current and original price, duration
 * in days and display flags. The JSON helpers share one Gson instance and return a fallback ("{}",
 * null or an empty list) instead of throwing when conversion fails. getDefaultPackages builds a
 * new catalogue on every call, and getRecommended, findByType and findById all search that fresh
 * list, so changes to a returned object are never seen by later lookups. The display methods build
 * their text from price, originalPrice, duration and type.
 */
package com.ixvavik.rc.UserSystem.network.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * VIP套组配置系统
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VipInfo {

    /**
     * Gson skips static fields by default, so this shared instance never appears in the serialized
     * output.
     */
    private static final Gson gson = new Gson();

    private String id;
    private String name;
    private String type;
    private double price;
    private double originalPrice;
    /**
     * Length in days; isLifetime treats -1, or any value of 3650 or more, as a lifetime package.
     */
    private int duration;
    private String description;
    private boolean isRecommended;
    private boolean isSelected;
    private String discount;

    // VIP类型定义: 1-月卡 2-季卡 3-年卡 4-终身卡
    public static final String VIP_TYPE_MONTHLY = "1";
    public static final String VIP_TYPE_QUARTERLY = "2";
    public static final String VIP_TYPE_YEARLY = "3";
    public static final String VIP_TYPE_LIFETIME = "4";

    /**
     * 创建未选中的套餐
     */
    public VipInfo(String id, String name, String type, double price, double originalPrice, int duration,
            String description, boolean isRecommended) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.price = price;
        this.originalPrice = originalPrice;
        this.duration = duration;
        this.description = description;
        this.isRecommended = isRecommended;
        // The discount field is not set here, so it stays null.
        this.isSelected = false;
    }

    /**
     * Lombok's generated equals calls this to check that the other object is also a VipInfo.
     */
    public boolean canEqual(Object other) {
        return other instanceof VipInfo;
    }

    /**
     * Written out because Lombok skips this getter: the static getRecommended() below already takes
     * one of the names it checks for the isRecommended field.
     */
    public boolean isRecommended() {
        return isRecommended;
    }

    // ========== JSON序列化 ==========

    public String toJson() {
        try {
            return gson.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers always get a JSON string back, even when serialization fails.
            return "{}";
        }
    }

    public static VipInfo fromJson(String json) {
        try {
            return gson.fromJson(json, VipInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从服务器响应JSON解析VipInfo
     */
    public static VipInfo fromServerJson(String json) {
        try {
            // Parses exactly like fromJson, so the server's JSON keys must match the Java field
            // names.
            return gson.fromJson(json, VipInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String listToJson(List<VipInfo> list) {
        try {
            return gson.toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
            return "[]";
        }
    }

    public static List<VipInfo> listFromJson(String json) {
        try {
            Type listType = new TypeToken<List<VipInfo>>(){}.getType();
            List<VipInfo> result = gson.fromJson(json, listType);
            // Gson returns null for empty input, so this case is turned into an empty list.
            return result != null ? result : new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    // ========== 默认套餐定义 ==========

    /**
     * 获取默认套餐列表
     */
    public static List<VipInfo> getDefaultPackages() {
        List<VipInfo> packages = new ArrayList<>();

        packages.add(new VipInfo(
                "1",
                "终身会员",
                VIP_TYPE_LIFETIME,
                29.90,
                298.00,
                36500,  // 100年
                "一次购买，终身使用",
                true));

        return packages;
    }

    /**
     * 获取推荐的终身套餐
     */
    public static VipInfo getLifetimePackage() {
        return getRecommended();
    }

    /**
     * 获取高级套餐（终身卡 - 兼容旧API）
     */
    @Deprecated
    public static List<VipInfo> getPremiumPackages() {
        return getDefaultPackages();
    }

    /**
     * 获取推荐套餐
     */
    public static VipInfo getRecommended() {
        List<VipInfo> packages = getDefaultPackages();
        // With the single default entry, this returns the lifetime package.
        return packages.isEmpty() ? null : packages.get(0);
    }

    /**
     * 根据type查找套餐
     */
    public static VipInfo findByType(String type) {
        for (VipInfo pkg : getDefaultPackages()) {
            if (pkg.getType().equals(type)) {
                return pkg;
            }
        }
        return null;
    }

    /**
     * 根据ID查找套餐
     */
    public static VipInfo findById(String id) {
        for (VipInfo pkg : getDefaultPackages()) {
            if (pkg.getId().equals(id)) {
                return pkg;
            }
        }
        return null;
    }

    // ========== UI展示方法 ==========

    public String getPriceText() {
        return String.format("¥%.2f", price);
    }

    public String getOriginalPriceText() {
        return String.format("¥%.2f", originalPrice);
    }

    public String getDurationText() {
        // The lifetime check runs first so that very long durations do not fall into the year
        // branch. Otherwise integer division truncates: 400 days gives "1年有效期" and 90 days gives
        // "3个月有效期".
        if (isLifetime()) {
            return "终身有效";
        } else if (duration >= 365) {
            return (duration / 365) + "年有效期";
        } else if (duration >= 30) {
            return (duration / 30) + "个月有效期";
        } else {
            return duration + "天有效期";
        }
    }

    public String getTypeText() {
        switch (type) {
            case VIP_TYPE_LIFETIME:
                return "终身卡";
            case VIP_TYPE_YEARLY:
                return "年卡";
            case VIP_TYPE_QUARTERLY:
                return "季卡";
            case VIP_TYPE_MONTHLY:
                return "月卡";
            default:
                return "未知套餐";
        }
    }

    public String getPackageLabel() {
        // Labels take precedence in order: recommended, then new-user, then lifetime. The default
        // package therefore shows "推荐".
        if (isRecommended()) {
            return "推荐";
        }
        if (isNewUserPackage()) {
            return "新人专享";
        }
        if (isLifetime()) {
            return "超值";
        }
        return "";
    }

    public boolean hasDiscount() {
        return originalPrice > price;
    }

    public int getDiscountPercent() {
        if (!hasDiscount()) {
            return 0;
        }
        double saveAmount = originalPrice - price;
        // The result is truncated, not rounded. With 29.90 and 298.00, the saving is 268.10, which
        // is 89.97% of the original price, so this returns 89.
        return (int) ((saveAmount / originalPrice) * 100);
    }

    public String getDiscountText() {
        if (!hasDiscount()) {
            return "";
        }
        int discountPercent = getDiscountPercent();
        double saveAmount = getSaveAmount();
        // Integer division gives a whole "折" value. For 89% off, (100-89)/10 = 1, so the text
        // reads "限时1折，立省268.10元".
        return String.format("限时%d折，立省%.2f元", (100 - discountPercent) / 10, saveAmount);
    }

    public double getSaveAmount() {
        return hasDiscount() ? originalPrice - price : 0;
    }

    public double getMonthlyPrice() {
        if (duration <= 0) {
            return price;
        }
        // Months are counted as 30-day units, so 90 days is 3.0 months. A duration of zero or less
        // returns the full price to avoid dividing by zero.
        double months = duration / 30.0;
        return price / months;
    }

    public String getValueDescription() {
        double monthlyPrice = getMonthlyPrice();
        if (isLifetime()) {
            return "终身使用，性价比超高";
        }
        // Only non-lifetime packages reach this line. For example, 90.00 over 90 days gives
        // "平均每月仅需30.0元".
        return String.format("平均每月仅需%.1f元", monthlyPrice);
    }

    public boolean isLifetime() {
        return duration == -1 || duration >= 3650;
    }

    public boolean isNewUserPackage() {
        // A package counts as new-user only if it is monthly and priced below its original price.
        return type.equals(VIP_TYPE_MONTHLY) && hasDiscount();
    }
}
