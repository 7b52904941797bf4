package com.im.geepeeyes.model;

/**
 * The schedule on which pid tracks cid: from startAt to stopAt ("h:mm a") every frequency
 * minutes, on the days marked "1".
 */
public class Scheduler {

    private String pid, cid, startAt, stopAt, frequency, sun, mon, tue, wed, thu, fri, sat, type;

    public Scheduler(String pid, String cid, String startAt, String stopAt, String frequency, String sun, String mon,
                     String tue, String wed, String thu, String fri, String sat, String type) {
        this.pid = pid;
        this.cid = cid;
        this.startAt = startAt;
        this.stopAt = stopAt;
        this.frequency = frequency;
        this.sun = sun;
        this.mon = mon;
        this.tue = tue;
        this.wed = wed;
        this.thu = thu;
        this.fri = fri;
        this.sat = sat;
        this.type = type;
    }

    public String getPid() {
        return pid;
    }

    public String getCid() {
        return cid;
    }

    public String getStartAt() {
        return startAt;
    }

    public String getStopAt() {
        return stopAt;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getSun() {
        return sun;
    }

    public String getMon() {
        return mon;
    }

    public String getTue() {
        return tue;
    }

    public String getWed() {
        return wed;
    }

    public String getThu() {
        return thu;
    }

    public String getFri() {
        return fri;
    }

    public String getSat() {
        return sat;
    }

    public String getType() {
        return type;
    }
}
