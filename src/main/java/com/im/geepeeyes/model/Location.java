package com.im.geepeeyes.model;

/**
 * One reported position of cid; time is "yyyy-MM-dd HH:mm:ss" and speed is in km/hr.
 */
public class Location {

    private String cid, lat, lng, battery, time, address, type, speed;

    public Location(String cid, String lat, String lng, String battery, String time, String address, String type, String speed) {
        this.cid = cid;
        this.lat = lat;
        this.lng = lng;
        this.battery = battery;
        this.time = time;
        this.address = address;
        this.type = type;
        this.speed = speed;
    }

    public String getCid() {
        return cid;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getBattery() {
        return battery;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public String getSpeed() {
        return speed;
    }
}
