/*
 * Gson model of an emoji group: a BknEmojis array, a chiName string, a uuid and a defaultGroup
 * string. The alternate names let the same class parse JSON that calls the emoji list "emojis" and
 * the id "groupUuid".
 */
package oncc.packages.jsondata.content;

import com.google.gson.annotations.SerializedName;

public class EmojiGroup {
    /**
     * Gson reads either "bknEmojis" or "emojis" into this field; if both keys appear, the one
     * processed last wins.
     */
    @SerializedName(value = "bknEmojis", alternate = "emojis")
    private BknEmojis[] bknEmojis;

    private String chiName;

    /**
     * Filled from "uuid" or "groupUuid", whichever the JSON carries.
     */
    @SerializedName(value = "uuid", alternate = "groupUuid")
    private String uuid;

    private String defaultGroup;

    public BknEmojis[] getBknEmojis() {
        return bknEmojis;
    }

    public void setBknEmojis(BknEmojis[] bknEmojis) {
        this.bknEmojis = bknEmojis;
    }

    public String getChiName() {
        return chiName;
    }

    public void setChiName(String chiName) {
        this.chiName = chiName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDefaultGroup() {
        return defaultGroup;
    }

    public void setDefaultGroup(String defaultGroup) {
        this.defaultGroup = defaultGroup;
    }

    @Override
    public String toString() {
        // The emoji array appears in its default Object string form, not element by element.
        return "ClassPojo [bknEmojis = " + bknEmojis + ", chiName = " + chiName + ", uuid = " + uuid + ", defaultGroup = " + defaultGroup + "]";
    }
}
