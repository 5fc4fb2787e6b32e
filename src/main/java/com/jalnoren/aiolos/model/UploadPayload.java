package com.jalnoren.aiolos.model;

import java.util.List;

/** What one upload sends: the app, the device and the queued records (JSON strings). */
public class UploadPayload {

    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private List<String> events;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public List<String> getEvents() {
        return events;
    }

    public void setEvents(List<String> events) {
        this.events = events;
    }
}
