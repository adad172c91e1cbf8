/*
 * Wraps a single Ad and derives display and routing decisions from its target and alt strings. The
 * height helpers turn an "advert:<n>" target into the ratio n/320 and give 0 when there is no Ad,
 * the prefix does not match, or parsing fails. The other helpers match fixed target values or a
 * ":t" suffix.
 */
package oncc.packages.jsondata.opxXML;

import android.text.TextUtils;

public class OpenXAD {
    private Ad ad;

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    @Override
    public String toString() {
        return "ClassPojo [ad = " + ad + "]";
    }

    // Target "advert:<height>" gives the ad height relative to a 320 wide layout
    public int getAdvertHeight(int maxHeight){
        float scaleHeightRatio = 0;
        try {
            if (getAd() != null && getAd().getTarget() != null && getAd().getTarget().startsWith("advert:")){
                String[] params = getAd().getTarget().split(":");
                if (params.length >= 2){
                    scaleHeightRatio = Integer.parseInt(params[1])/320f;
                }
            }
        }catch (Exception ex){
            scaleHeightRatio = 0;
        }
        return (int)(maxHeight * scaleHeightRatio);
    }

    /**
     * Same ratio without the scaling: "advert:100" gives 0.3125.
     */
    public float getAdvertHeightRatio(){
        try {
            if (getAd() != null && getAd().getTarget() != null && getAd().getTarget().startsWith("advert:")){
                String[] params = getAd().getTarget().split(":");
                if (params.length >= 2){
                    return Integer.parseInt(params[1])/320f;
                }
            }
        }catch (Exception ex){
            return 0;
        }
        return 0;
    }

    /**
     * Whole-value match after trimming, ignoring case: " ADMOBA " passes, but "admobA:t" does not.
     */
    public boolean isAdmobAdaptive(){
        if (getAd() != null && !TextUtils.isEmpty(getAd().getTarget())){
            return  getAd().getTarget().trim().equalsIgnoreCase("admobA");
        }
        return false;
    }
    public boolean isAdmobXAdaptive(){
        if (getAd() != null && !TextUtils.isEmpty(getAd().getTarget())){
            return  getAd().getTarget().trim().equalsIgnoreCase("admobXA");
        }
        return false;
    }

    /**
     * Returns null when the Ad exists but alt was never set. Returns "" only when there is no Ad.
     */
    public String getTradPlusAdUnit(){
        if (getAd() != null ){
            return getAd().getAlt();
        }
        return "";
    }

    /**
     * Case-insensitive suffix test with no trimming, so "x:T" is true and "x:t " is false.
     */
    public boolean isTradPlusPassBack(){
        if (getAd() != null && getAd().getTarget() != null){
            return  getAd().getTarget().toLowerCase().endsWith(":t");
        }
        return false;
    }

}
