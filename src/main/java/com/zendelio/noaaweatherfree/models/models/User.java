/*
 * A bean for the user record. Setters fill it, and toMap turns all seven fields into a key-value
 * map for writing. Only the registration time can be read back through a getter.
 */
package com.zendelio.noaaweatherfree.models.models;

import java.util.HashMap;
import java.util.Map;

/**
 * The record under Users/<uid>. Field names are the stored keys, so toMap() reads back into it.
 */
public class User {
    private String fcmToken;
    private String deviceId;
    private String timezone;
    /**
     * The times are longs in whatever unit the caller sets; toMap stores them as boxed Long
     * values.
     */
    private long registrationtime;
    private long lastvisit;
    private double latitude;
    private double longitude;

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public long getRegistrationtime() {
        return registrationtime;
    }

    public void setRegistrationtime(long registrationtime) {
        this.registrationtime = registrationtime;
    }

    public void setLastvisit(long lastvisit) {
        this.lastvisit = lastvisit;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Map<String, Object> toMap() {
        // Autoboxing turns the numeric fields into Long and Double, and strings that were never
        // set go in as null values.
        Map<String, Object> result = new HashMap<>();
        result.put("fcmToken", fcmToken);
        result.put("deviceId", deviceId);
        result.put("timezone", timezone);
        result.put("registrationtime", registrationtime);
        result.put("lastvisit", lastvisit);
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        return result;
    }
}
