/*
 * Carries the title, statement and status shown above a bless result, tagged with a BlessType. The
 * text getters translate through App on each read and return "" for null or empty values, so
 * setTitle stores raw text that is translated only when read.
 */
package oncc.packages.drawerfragment_mystery.data;

import android.text.TextUtils;

import oncc.packages.core.App;

/**
 *
 * 卜卦上半部份的data class
 */
public class BlessResultTop {
    String title;
    String chimStatement;
    String chimStatus;
    BlessType type;

    /**
     * Starts false and the constructor does not touch it, so only setMeasureTitle changes it.
     */
    boolean isMeasureTitle = false;

    public BlessResultTop(BlessType type, String title, String chimStatement, String chimStatus) {
        this.type = type;
        this.title = title;
        this.chimStatement = chimStatement;
        this.chimStatus = chimStatus;
    }

    public BlessType getType() {
        return type;
    }

    public String getTitle() {
        if (!TextUtils.isEmpty(title)) {
            return App.getInstance().translate(title);
        }
        return "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChimStatement() {
        if (!TextUtils.isEmpty(chimStatement)) {
            return App.getInstance().translate(chimStatement);
        }
        return "";
    }

    public String getChimStatus() {
        if (!TextUtils.isEmpty(chimStatus)) {
            return App.getInstance().translate(chimStatus);
        }
        return "";
    }

    public void setMeasureTitle(boolean isMeasureTitle) { this.isMeasureTitle = isMeasureTitle; }
    public boolean isMeasureTitle() { return isMeasureTitle; }
}
