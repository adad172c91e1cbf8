/*
 * Subclass of BaseOnAd that adds no state or behavior and only passes its OpenXAD to the parent
 * constructor.
 */
package oncc.packages.jsondata.opxXML;

public class NativeOnAd extends BaseOnAd {
    public NativeOnAd(OpenXAD obj) {
        super(obj);
    }
}
