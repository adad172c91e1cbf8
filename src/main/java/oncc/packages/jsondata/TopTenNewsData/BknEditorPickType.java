/*
 * Holds one editor-pick type entry as eight String properties and lists all of them in toString.
 * Each has a getter and setter that store and return the value unchanged.
 */
package oncc.packages.jsondata.TopTenNewsData;

public class BknEditorPickType {

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getGaName() {
        return gaName;
    }

    public void setGaName(String gaName) {
        this.gaName = gaName;
    }

    public String getGaChiName() {
        return gaChiName;
    }

    public void setGaChiName(String gaChiName) {
        this.gaChiName = gaChiName;
    }

    private String style;

    private String gaName;

    private String gaChiName;

    /**
     * Stored as text, not as a boolean, so no interpretation of its value happens here.
     */
    private String active;

    private String chiName;

    private String urchinName;

    private String uuid;

    private String nation;

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getChiName() {
        return chiName;
    }

    public void setChiName(String chiName) {
        this.chiName = chiName;
    }

    public String getUrchinName() {
        return urchinName;
    }

    public void setUrchinName(String urchinName) {
        this.urchinName = urchinName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    /**
     * Prints every field under the label "ClassPojo", and null fields appear as "null".
     */
    @Override
    public String toString()
    {
        return "ClassPojo [style = "+style+", gaName = "+gaName+", gaChiName = "+gaChiName+", active = "+active+", chiName = "+chiName+", urchinName = "+urchinName+", uuid = "+uuid+", nation = "+nation+"]";
    }
}
