/*
 * Lists fixed room categories, each with a type key, a display name and an icon name, and maps
 * between them. The lookups scan values() in declaration order and return null when nothing
 * matches. The array helpers build parallel arrays, so index i in getDisplayNames and getTypes
 * names the same room.
 */
package com.ixvavik.rc.model;

import com.ixvavik.rc.AppResources;

public enum RoomModel {
    ALL("all", "全部", "ic_home"),
    LIVING_ROOM("living_room", "客厅", "ic_room_living"),
    BEDROOM("bedroom", "卧室", "ic_room_bedroom"),
    DINING_ROOM("dining_room", "餐厅", "ic_room_dining"),
    COMPANY("company", "公司", "ic_room_company");


    private final String type;
    private final String displayName;
    private final String iconName; // 资源名称


    RoomModel(String type, String displayName, String iconName) {
        this.type = type;
        this.displayName = displayName;
        this.iconName = iconName;
    }

    public String getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconName() {
        return iconName;
    }

    /**
     * 获取图标资源ID
     * @return 资源ID
     */
    public int getIconResource() {
        // The drawable ID comes from this switch, not from the iconName field.
        switch (this) {
            case LIVING_ROOM:
                return AppResources.drawable.ic_living_room;
            case BEDROOM:
                return AppResources.drawable.ic_bedroom;
            case COMPANY:
                return AppResources.drawable.ic_company;
            case DINING_ROOM:
                return AppResources.drawable.ic_dining_room;
            case ALL:
                return AppResources.drawable.ic_home;
            default:
                return AppResources.drawable.ic_other;
        }
    }


    /**
     * 根据显示名称获取模型
     */
    public static RoomModel fromDisplayName(String displayName) {
        for (RoomModel model : RoomModel.values()) {
            // Exact, case-sensitive match; a null argument matches nothing, so it returns null
            // rather than throwing.
            if (model.displayName.equals(displayName)) {
                return model;
            }
        }
        return null;
    }

    /**
     * 根据类型获取模型
     */
    public static RoomModel fromType(String type) {
        for (RoomModel model : RoomModel.values()) {
            // Same rule as fromDisplayName: "bedroom" gives BEDROOM, while "Bedroom" gives null.
            if (model.type.equals(type)) {
                return model;
            }
        }
        return null;
    }

    /**
     * 获取所有显示名称
     */
    public static String[] getDisplayNames() {
        RoomModel[] values = RoomModel.values();
        String[] names = new String[values.length];
        // The order follows declaration, so index 0 always holds the display name of ALL.
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].getDisplayName();
        }
        return names;
    }

    /**
     * 获取所有类型
     */
    public static String[] getTypes() {
        RoomModel[] values = RoomModel.values();
        String[] types = new String[values.length];
        // types[i] matches names[i] from getDisplayNames; for example, index 1 is "living_room"
        // for LIVING_ROOM.
        for (int i = 0; i < values.length; i++) {
            types[i] = values[i].getType();
        }
        return types;
    }
}
