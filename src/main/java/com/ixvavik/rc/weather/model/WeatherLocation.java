/*
 * Describes one stored weather location. Three factories build its three kinds, told apart by the
 * id prefix: city_, district_ and current_. createDistrict starts from createCity and
 * createCurrentLocation from createDistrict, each replacing only the id, so fields set in the
 * earlier step are kept. WeatherLocationManager matches entries by this id, and the two flags are
 * saved in its JSON along with the last shown temperature and description.
 */
package com.ixvavik.rc.weather.model;

/**
 * 天气位置：用户添加的城市/区县，或定位得到的当前位置
 * Kept by WeatherLocationManager (saved as JSON); locationId identifies an entry and keys its
 * weather cache.
 */
public class WeatherLocation {
    /**
     * The key used for matching and saving. The factories build it; an instance from the no-arg
     * constructor has none until Gson fills it.
     */
    private String locationId;
    private String city;
    private String district;
    private String province;
    private String country;
    private double longitude;
    private double latitude;
    // 列表中显示的天气信息，例如 "23°" 和 "晴"
    private String temperature;
    private String weatherDescription;
    // 定位得到的当前位置
    private boolean currentLocation;
    // 当前选中（天气页正在显示）的位置
    private boolean currentSelected;

    public WeatherLocation() {
    }

    /**
     * 城市级位置
     */
    public static WeatherLocation createCity(String cityName, String provinceName, String countryName,
                                             double longitude, double latitude) {
        WeatherLocation location = new WeatherLocation();
        // Province and city are both part of the id, so same-named cities in different provinces
        // stay apart. For example, 广东省 and 广州市 give city_广东省_广州市.
        location.locationId = "city_" + provinceName + "_" + cityName;
        location.city = cityName;
        location.province = provinceName;
        location.country = countryName;
        location.longitude = longitude;
        location.latitude = latitude;
        return location;
    }

    /**
     * 区县级位置
     */
    public static WeatherLocation createDistrict(String districtName, String cityName, String provinceName,
                                                 double longitude, double latitude) {
        // Country is always 中国 for district and current-location entries.
        WeatherLocation location = createCity(cityName, provinceName, "中国", longitude, latitude);
        // Replaces the city_ id; for example, 广东省, 广州市 and 天河区 give district_广东省_广州市_天河区.
        location.locationId = "district_" + provinceName + "_" + cityName + "_" + districtName;
        location.district = districtName;
        return location;
    }

    /**
     * 定位得到的当前位置，区县可为空
     */
    public static WeatherLocation createCurrentLocation(String districtName, String cityName, String provinceName,
                                                        double longitude, double latitude) {
        WeatherLocation location = createDistrict(districtName, cityName, provinceName, longitude, latitude);
        // A null district becomes the text null in the id, for example current_北京市_北京市_null.
        location.locationId = "current_" + provinceName + "_" + cityName + "_" + districtName;
        // WeatherLocationManager.switchToLocation uses this flag to drop older located entries.
        location.currentLocation = true;
        return location;
    }

    public String getLocationId() {
        return locationId;
    }

    /**
     * 显示名称：有区县时为区县名，否则为城市名
     */
    public String getDisplayName() {
        // An empty or null district falls back to the city, so city entries show the city name and
        // district entries show the district.
        return district != null && !district.isEmpty() ? district : city;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getProvince() {
        return province;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public void setWeatherDescription(String weatherDescription) {
        this.weatherDescription = weatherDescription;
    }

    public boolean isCurrentLocation() {
        return currentLocation;
    }

    public boolean isCurrentSelected() {
        return currentSelected;
    }

    public void setCurrentSelected(boolean currentSelected) {
        // switchToLocation sets this on the selected entry and clears it on every other entry.
        this.currentSelected = currentSelected;
    }
}
