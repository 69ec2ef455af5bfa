/*
 * Serializable holder for a list of recommended apps, the delay between recommendations and a
 * 1-based cursor that RecAppService reads and moves forward.
 */
package cn.dramerix.dkl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendApp implements Serializable {
    /**
     * For the object to serialize, the RecAppData elements must also be Serializable.
     */
    private ArrayList<RecAppData> recAppData;
    private long appRecShowTime;
    /**
     * 1-based index of the next entry to show. 0 means show nothing.
     */
    private int position;

    public ArrayList<RecAppData> getRecAppData() {
        return recAppData;
    }

    public void setRecAppData(ArrayList<RecAppData> recAppData) {
        this.recAppData = recAppData;
    }

    public long getAppRecShowTime() {
        return appRecShowTime;
    }

    public void setAppRecShowTime(long appRecShowTime) {
        this.appRecShowTime = appRecShowTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
