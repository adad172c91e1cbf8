/*
 * Flat holder for the calculation section of the stock detail, with four float measures and
 * thirteen string values, each reached through a getter and setter pair that only stores or
 * returns the field.
 */
package oncc.packages.jsondata.m18.genStockDetail;

public class Calculation {
    /**
     * No annotation renames these fields, so under Gson's default naming the JSON keys must match
     * them exactly, including case.
     */
    private float pe;
    private float change;
    private float pctChange;
    private float marketValue;
    /**
     * From here on values are kept as strings, so Gson stores a JSON number as its text, e.g. 1.5
     * becomes "1.5", and no rounding happens; parse them before doing arithmetic.
     */
    private String relatedPrice;
    private String relatedChange;
    private String relatedPercentage;
    private String relatedDiff;
    private String spread;
    /**
     * The ua and us groups each hold a name, price, change and percentage as four separate
     * strings, with no check that they agree with each other.
     */
    private String uaName;
    private String uaPrice;
    private String uaChange;
    private String uaPercentage;
    private String usName;
    private String usPrice;
    private String usChange;
    private String usPercentage;

    /**
     * The four float fields read 0.0 when the key is absent or null, so a zero here can't be told
     * apart from missing data.
     */
    public float getPe() {
        return pe;
    }

    public void setPe(float pe) {
        this.pe = pe;
    }

    public float getChange() {
        return change;
    }

    public void setChange(float change) {
        this.change = change;
    }

    /**
     * pctChange is stored as delivered; nothing here derives it from change or from any price.
     */
    public float getPctChange() {
        return pctChange;
    }

    public void setPctChange(float pctChange) {
        this.pctChange = pctChange;
    }

    public float getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(float marketValue) {
        this.marketValue = marketValue;
    }

    public String getRelatedPrice() {
        return relatedPrice;
    }

    public void setRelatedPrice(String relatedPrice) {
        this.relatedPrice = relatedPrice;
    }

    public String getRelatedChange() {
        return relatedChange;
    }

    public void setRelatedChange(String relatedChange) {
        this.relatedChange = relatedChange;
    }

    public String getRelatedPercentage() {
        return relatedPercentage;
    }

    public void setRelatedPercentage(String relatedPercentage) {
        this.relatedPercentage = relatedPercentage;
    }

    public String getRelatedDiff() {
        return relatedDiff;
    }

    public void setRelatedDiff(String relatedDiff) {
        this.relatedDiff = relatedDiff;
    }

    public String getSpread() {
        return spread;
    }

    public void setSpread(String spread) {
        this.spread = spread;
    }

    public String getUaName() {
        return uaName;
    }

    public void setUaName(String uaName) {
        this.uaName = uaName;
    }

    public String getUaPrice() {
        return uaPrice;
    }

    public void setUaPrice(String uaPrice) {
        this.uaPrice = uaPrice;
    }

    public String getUaChange() {
        return uaChange;
    }

    public void setUaChange(String uaChange) {
        this.uaChange = uaChange;
    }

    public String getUaPercentage() {
        return uaPercentage;
    }

    public void setUaPercentage(String uaPercentage) {
        this.uaPercentage = uaPercentage;
    }

    public String getUsName() {
        return usName;
    }

    public void setUsName(String usName) {
        this.usName = usName;
    }

    public String getUsPrice() {
        return usPrice;
    }

    public void setUsPrice(String usPrice) {
        this.usPrice = usPrice;
    }

    public String getUsChange() {
        return usChange;
    }

    public void setUsChange(String usChange) {
        this.usChange = usChange;
    }

    public String getUsPercentage() {
        return usPercentage;
    }

    public void setUsPercentage(String usPercentage) {
        this.usPercentage = usPercentage;
    }
}
