package com.im.geepeeyes.model;

/**
 * One tracking link with another user. type is "tracking" for people this user tracks and
 * "tracked_by" for people who track this user.
 */
public class TrackingRequests {

    private String user_id, user_mobile, user_name, request_status, type;
    private String battery = "", lastseendesc = "";

    public TrackingRequests(String user_id, String user_mobile, String user_name, String request_status, String type) {
        this.user_id = user_id;
        this.user_mobile = user_mobile;
        this.user_name = user_name;
        this.request_status = request_status;
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getRequest_status() {
        return request_status;
    }

    public void setRequest_status(String request_status) {
        this.request_status = request_status;
    }

    public String getType() {
        return type;
    }

    public String getBattery() {
        return battery;
    }

    public String getLastseendesc() {
        return lastseendesc;
    }
}
