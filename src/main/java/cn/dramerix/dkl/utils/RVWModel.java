/*
 * A serializable bean for one page-view report. It holds the viewer's mobile number and customer
 * id, plus numeric ids for the link, app, app type, banner and activity behind the page.
 * WebViewActivity takes it from its intent, passes it to reportRvw, and reads its appType again
 * when it reports the apply result.
 */
package cn.dramerix.dkl.utils;

import java.io.Serializable;

/**
 * Page view record for command 14. fastjson sends it through its getters; it travels to WebViewActivity as the RVW extra.
 */
public class RVWModel implements Serializable {
    private String mobileNo;
    private String customerId;
    /**
     * Int fields that are never set stay 0 and are read as 0 through their getters.
     */
    private int linkType;
    private int appId;
    /**
     * WebViewActivity passes this on as the app type in the apply result it reports.
     */
    private int appType;
    private int bannerId;
    private int activityId;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }
}
