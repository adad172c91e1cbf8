/*
 * Holds one OpenXAD, fixed at construction and exposed only through a getter.
 */
package oncc.packages.jsondata.opxXML;

public class BaseOnAd {
    private OpenXAD adObj;

    public BaseOnAd(OpenXAD adObj) {
        this.adObj = adObj;
    }

    public OpenXAD getAdObj() {
        return adObj;
    }
}
