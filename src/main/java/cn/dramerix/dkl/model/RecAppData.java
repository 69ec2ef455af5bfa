/*
 * A plain serializable holder for one recommended app: a numeric id plus the name, title and
 * subtitle texts, filled through setters and read through the matching getters.
 */
package cn.dramerix.dkl.model;

import java.io.Serializable;

/**
 * One recommended app from the recAppData of command 27, shown as a notification.
 */
public class RecAppData implements Serializable {
    /**
     * Stays 0 until setAppId is called.
     */
    private int appId;
    private String name;
    private String title;
    private String subtitle;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
