package com.jalnoren.aiolos.tracking;

import org.json.JSONObject;

/**
 * The device's region as the config answer gives it; located once a country is known.
 */
public class RegionInfo {

    private static final RegionInfo instance = new RegionInfo();
    private volatile String country = "";
    private volatile String province = "";
    private volatile String city = "";
    private volatile String carrier = "";

    private RegionInfo() {
    }

    public static RegionInfo getInstance() {
        return instance;
    }

    /** Takes the region ("ctr", "pro", "cty", "car") of a config answer; null clears it. */
    public void update(JSONObject region) {
        country = region == null ? "" : region.optString("ctr");
        province = region == null ? "" : region.optString("pro");
        city = region == null ? "" : region.optString("cty");
        carrier = region == null ? "" : region.optString("car");
    }

    public boolean isLocated() {
        return !country.isEmpty();
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCarrier() {
        return carrier;
    }
}
