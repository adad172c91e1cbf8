/*
 * Tracks one ad slot by zone id and position, along with a load status and the ad data once it is
 * available. Status starts as PENDING; callers move it to LOADED or FAIL with setStatus and attach
 * the ad through setBaseAdData.
 */
package oncc.packages.jsondata.funstar;

import oncc.packages.jsondata.opxXML.BaseOnAd;

public class BigFocusAdData {

    public enum Status {
        PENDING,
        LOADED,
        FAIL
    }
    /**
     * Every new slot starts as PENDING until a caller records an outcome.
     */
    public Status status = Status.PENDING;
    public String zoneId;
    public int adPosition;

    public BigFocusAdData(String zoneId, int adPosition) {
        this.zoneId = zoneId;
        this.adPosition = adPosition;
    }

    public void setStatus(Status status) {
        this.status = status;
    }


    /**
     * Stays null until setBaseAdData is called, so readers should check status or test for null
     * first.
     */
    private BaseOnAd baseAdData;

    public void setBaseAdData(BaseOnAd baseAdData) {
        this.baseAdData = baseAdData;
    }

    public BaseOnAd getBaseAdData() {
        return baseAdData;
    }
}
