/*
 * Bundles three ad identifier strings, read from the keys zoneId, failZoneId and admobKey, that
 * are set once by the constructor and exposed only through getters.
 */
package oncc.packages.jsondata.config.basic_config;

import com.google.gson.annotations.SerializedName;

public class ContentLrecZoneBundle {

    @SerializedName("zoneId")
    String zoneId;
    @SerializedName("failZoneId")
    String failZoneId;
    @SerializedName("admobKey")
    String admobKey;

    public String getZoneId() {
        return zoneId;
    }

    public String getFailZoneId() {
        return failZoneId;
    }

    public String getAdmobKey() {
        return admobKey;
    }

    /**
     * Stores the arguments as given, with no null or empty checks.
     */
    public ContentLrecZoneBundle(String zoneId, String failZoneId, String admobKey) {
        this.zoneId = zoneId;
        this.failZoneId = failZoneId;
        this.admobKey = admobKey;
    }
}
