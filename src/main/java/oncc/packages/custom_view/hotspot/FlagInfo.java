/*
 * Holds a hotspot flag's section code, district and type. Commas are stripped from the code, so
 * "8,22" is stored as "822".
 */
package oncc.packages.custom_view.hotspot;

public class FlagInfo {
    public String sectionCode;
    public String district;
    public String type;

    public FlagInfo(String sectionCode, String district, String type) {
        this.sectionCode = sectionCode.replace(",", "");
        this.district = district;
        this.type = type;
    }

}
