/*
 * Holds the device's identifiers, brand, language, OS version, resolution and version type as
 * twelve mutable strings. Every field starts null and stays null until its setter runs; setters
 * store what they get with no check or conversion, and each getter returns the last value set, so
 * one instance can be filled step by step before it is read.
 */
package com.jalnoren.aiolos.model;

/** The device as the payload describes it. */
public class DeviceInfo {

    private String androidId;
    private String bluetoothId;
    private String brand;
    private String bundleId;
    private String deviceId;
    private String deviceType;
    private String imei;
    private String language;
    private String mac;
    private String osVersion;
    private String resolution;
    private String versionType;

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getBluetoothId() {
        return bluetoothId;
    }

    public void setBluetoothId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The last call wins: a second set replaces the earlier value, and passing null clears it
     * again.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * The resolution is kept as one string, in whatever form the caller passes.
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }
}
