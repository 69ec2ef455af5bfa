/*
 * Mutable data holder for one activity entry: the delivered fields (ids, image, link, show type,
 * show limit and interval, app type) plus two local counters for the last display time and the
 * number of displays. Apart from the setters, nothing here changes the counters or checks them
 * against showTimes or intervalTime. toString turns the whole bean into JSON through fastjson.
 */
package cn.dramerix.dkl.model;

import com.alibaba.fastjson.JSON;

public class ActivityBean {
    /**
     * Values meant for showType. setShowType does not check them, so any int can be stored.
     */
    public static final int SHOW_TYPE_LINK = 0;
    public static final int SHOW_TYPE_DETAIL = 1;

    private int id;
    private int appId;
    private String image;
    private String link;
    private int showType;
    private int showTimes;
    private int intervalTime;
    private int appType;

    /**
     * These two start at zero in a new bean and change only through their setters.
     */
    private long lastDisplayTime;
    private int displayedTimes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public long getLastDisplayTime() {
        return lastDisplayTime;
    }

    public void setLastDisplayTime(long lastDisplayTime) {
        this.lastDisplayTime = lastDisplayTime;
    }

    public int getDisplayedTimes() {
        return displayedTimes;
    }

    public void setDisplayedTimes(int displayedTimes) {
        this.displayedTimes = displayedTimes;
    }

    @Override
    public String toString() {
        // fastjson reads the public getters, so the local counters are written too, and a null
        // image or link is left out under its default settings.
        return JSON.toJSONString(this);
    }
}
