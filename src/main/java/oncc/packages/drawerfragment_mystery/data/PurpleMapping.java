/*
 * Describes one board slot: a name, an index, and string references for its explanation,
 * background, icon, image span and selector image, most with a separate Cn variant. All values are
 * fixed at construction, and no setters exist.
 */
package oncc.packages.drawerfragment_mystery.data;

import android.text.TextUtils;

/**
 * <p>
 * 紫微 的地盤映射類
 * <p>
 */

public class PurpleMapping {
    /**
     * 1號地盤
     * 2號地盤
     * etc.
     */
    private String name;
    private String placeExplain;
    private String placeExplainCn;
    private String placeBg;
    private String placeIcon;
    private String placeIconCn;
    private String placeImageSpan;
    private String placeImageSpanCn;
    private int index;
    private String selectorImage;
    private String selectorImageCn;

    /**
     * The argument order differs from the field order: index comes second, right after name, and
     * each Cn value directly follows its plain counterpart.
     */
    public PurpleMapping(String name, int index, String placeExplain, String placeExplainCn, String placeBg, String placeIcon,
                         String placeIconCn, String placeImageSpan, String placeImageSpanCn,
                         String selectorImage, String selectorImageCn) {
        this.name = name;
        this.index = index;
        this.placeExplain = placeExplain;
        this.placeExplainCn = placeExplainCn;
        this.placeBg = placeBg;
        this.placeIcon = placeIcon;
        this.placeIconCn = placeIconCn;
        this.placeImageSpan = placeImageSpan;
        this.placeImageSpanCn = placeImageSpanCn;
        this.selectorImage = selectorImage;
        this.selectorImageCn = selectorImageCn;
    }

    /**
     * Each string getter from here through getPlaceImageSpanCn turns a null or empty value into
     * "", so callers can use the result without a null check.
     */
    public String getName() {
        if (!TextUtils.isEmpty(name)) { return name; }
        return "";
    }

    public String getPlaceExplainCn() {
        if (!TextUtils.isEmpty(placeExplainCn)) { return placeExplainCn; }
        return "";
    }

    public String getPlaceExplain() {
        if (!TextUtils.isEmpty(placeExplain)) { return placeExplain; }
        return "";
    }

    public String getPlaceBg() {
        if (!TextUtils.isEmpty(placeBg)) { return placeBg; }
        return "";
    }

    public String getPlaceIcon() {
        if (!TextUtils.isEmpty(placeIcon)) { return placeIcon; }
        return "";
    }

    public String getPlaceIconCn() {
        if (!TextUtils.isEmpty(placeIconCn)) { return placeIconCn; }

        return "";
    }

    public String getPlaceImageSpan() {
        if (!TextUtils.isEmpty(placeImageSpan)) { return placeImageSpan; }
        return "";
    }

    public String getPlaceImageSpanCn() {
        if (!TextUtils.isEmpty(placeImageSpanCn)) { return placeImageSpanCn; }
        return "";
    }

    /**
     * Returns the index as the constructor received it, with no range check applied.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Unlike the getters above, both selector image getters return the stored value unchanged, so
     * they can return null.
     */
    public String getSelectorImage() {
        return selectorImage;
    }

    public String getSelectorImageCn() {
        return selectorImageCn;
    }

}
