/*
 * Orders BrandEntity lists by first letter, then by name, and groups them by first letter.
 * sortBrandsByPinyin is the base: groupBrandsByPinyin sorts first and then groups into an
 * insertion-ordered map, and the letter list and per-letter lookups each regroup the whole list on
 * every call. findFirstPositionOfLetter scans the list as given, so it finds the start of a letter
 * block only when it is passed the sorted list.
 */
package com.ixvavik.rc.utils;

import com.ixvavik.rc.database.BrandEntity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrandSortUtils {

    /**
     * 按汉字首字母（拼音）大小写，A-Z排序品牌列表
     * @param brands 品牌列表
     * @return 按首字母排序后的品牌列表（A-Z, a-z）
     */
    public static List<BrandEntity> sortBrandsByPinyin(List<BrandEntity> brands) {
        // Null or empty input yields a new empty list, never null.
        if (brands == null || brands.isEmpty()) {
            return new ArrayList<>();
        }



        // 防御性复制，避免修改原列表
        List<BrandEntity> sortedBrands = new ArrayList<>();
        // Elements are checked as Object so that a list holding other types does not break the
        // sort; such elements, and nulls, fail instanceof and are logged and dropped.
        for (Object obj : brands) {
            if (obj instanceof BrandEntity) {
                sortedBrands.add((BrandEntity) obj);
            } else {
                KLog.d("BrandSortUtils", 4,
                    "发现非BrandEntity类型对象: " + (obj != null ? obj.getClass().getSimpleName() : "null"));
            }
        }

        if (sortedBrands.isEmpty()) {
            KLog.d("BrandSortUtils", 4, "没有有效的BrandEntity对象可以排序");
            return new ArrayList<>();
        }

        // Collections.sort is stable, so brands with an equal letter and name keep their input
        // order.
        Collections.sort(sortedBrands, new Comparator<BrandEntity>() {
            @Override
            public int compare(BrandEntity o1, BrandEntity o2) {
                // 空值检查
                if (o1 == null && o2 == null) return 0;
                if (o1 == null) return -1;
                if (o2 == null) return 1;

                // Letters are compared with String.compareTo on UTF-16 code units, so every
                // uppercase letter precedes every lowercase one: the letters a, Z and B sort as B,
                // Z, a.
                String letter1 = o1.getFirstLetter();
                String letter2 = o2.getFirstLetter();

                // 处理首字母为空的情况
                if (letter1 == null && letter2 == null) {
                    // 首字母都为空，按品牌名称排序
                    String name1 = o1.getName();
                    String name2 = o2.getName();
                    if (name1 == null && name2 == null) return 0;
                    if (name1 == null) return -1;
                    if (name2 == null) return 1;
                    return name1.compareTo(name2);
                }

                // A null first letter sorts before any letter.
                if (letter1 == null) return -1;
                if (letter2 == null) return 1;

                // 先按首字母排序
                int letterCompare = letter1.compareTo(letter2);
                if (letterCompare != 0) {
                    return letterCompare;
                }
                
                // 首字母相同时，按品牌名称排序
                String name1 = o1.getName();
                String name2 = o2.getName();
                if (name1 == null && name2 == null) return 0;
                if (name1 == null) return -1;
                if (name2 == null) return 1;
                return name1.compareTo(name2);
            }
        });
        return sortedBrands;
    }

    /**
     * 获取所有存在的首字母列表（用于侧边栏显示）
     * @param brands 品牌列表
     * @return 存在的首字母列表（A-Z, a-z）
     */
    public static List<String> getExistingFirstLetters(List<BrandEntity> brands) {
        // 获取所有品牌的首字母，按A-z排序
        Map<String, List<BrandEntity>> letterGroups = groupBrandsByPinyin(brands);
        // Keys come out in sorted order because the map keeps insertion order; a brand with a null
        // letter contributes a null key at the front.
        return new ArrayList<>(letterGroups.keySet());
    }

    /**
     * 获取指定首字母的品牌列表
     * @param brands 品牌列表
     * @param firstLetter 首字母（A-Z, a-z）
     * @return 该首字母下的品牌列表
     */
    public static List<BrandEntity> getBrandsByFirstLetter(List<BrandEntity> brands, String firstLetter) {
        Map<String, List<BrandEntity>> letterGroups = groupBrandsByPinyin(brands);
        // The lookup is exact and case-sensitive, so "a" and "A" are different groups.
        List<BrandEntity> result = letterGroups.get(firstLetter);
        // A letter with no brands gives a new empty list.
        return result != null ? result : new ArrayList<>();
    }

    /**
     * 根据首字母位置获取对应的品牌在排序后列表中的位置
     * @param brands 排序后的品牌列表
     * @param targetLetter 目标首字母
     * @return 该首字母在列表中的起始位置，如果不存在返回-1
     */
    public static int findFirstPositionOfLetter(List<BrandEntity> brands, String targetLetter) {
        // brands must be non-null and contain no null elements; matching uses equals, so a null
        // targetLetter always returns -1.
        for (int i = 0; i < brands.size(); i++) {
            BrandEntity brand = brands.get(i);
            String firstLetter = brand.getFirstLetter();
            if (firstLetter != null && firstLetter.equals(targetLetter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 按首字母分组品牌（按字母顺序排序）
     * @param brands 品牌列表
     * @return 按首字母分组的Map，key为字母，value为该字母下的品牌列表
     */
    public static Map<String, List<BrandEntity>> groupBrandsByPinyin(List<BrandEntity> brands) {
        Map<String, List<BrandEntity>> groups = new LinkedHashMap<>();

        // 先按拼音排序
        List<BrandEntity> sortedBrands = sortBrandsByPinyin(brands);

        // 按首字母分组
        for (BrandEntity brand : sortedBrands) {
            String firstLetter = brand.getFirstLetter();
            // A null first letter is grouped under a null key, which LinkedHashMap permits.
            if (!groups.containsKey(firstLetter)) {
                groups.put(firstLetter, new ArrayList<BrandEntity>());
            }
            groups.get(firstLetter).add(brand);
        }

        return groups;
    }
}
