package cn.dramerix.dkl.model;

import java.io.Serializable;

/**
 * Splash ad from the csData of command 25. It travels to MainActivity as an intent extra.
 */
public class SplashBean implements Serializable {
    private int id;
    private int appId;
    private String image;
    private String link;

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
}
