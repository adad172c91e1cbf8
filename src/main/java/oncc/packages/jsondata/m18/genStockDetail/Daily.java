/*
 * Large per-day record for one instrument as read from the daily section: mostly strings kept as
 * delivered text, a block of float indicators, one list of codes, and plain getter and setter
 * pairs that copy nothing and check nothing. Callers read the text fields and parse them where
 * arithmetic is needed, while the floats arrive already numeric.
 */
package oncc.packages.jsondata.m18.genStockDetail;

import java.util.List;

public class Daily {
    /**
     * name and nameChi are separate fields; nothing here falls back from one to the other when
     * either is null or empty.
     */
    private String name;
    private String nameChi;
    /**
     * Prices and sizes such as preCPrice and lotSize are strings, so Float.parseFloat("12.34")
     * gives 12.34f, but an empty or null value throws and must be guarded.
     */
    private String preCPrice;
    private String lotSize;
    private String currCode;
    private String currUnit;
    /**
     * sspnFlag is text, not a boolean: if the JSON sends true, Gson stores the string "true", so
     * compare strings rather than testing truth.
     */
    private String sspnFlag;
    private String instType;
    private String spCode;
    /**
     * The high and low pairs are independent strings; no code here checks that a high is at least
     * its low.
     */
    private String tenDayHigh;
    private String tenDayLow;
    private String mthHigh;
    private String mthLow;
    private String wk52High;
    private String wk52Low;
    /**
     * These six floats default to 0.0 when absent or null in the JSON, and a quoted number such as
     * "10.5" is still read as 10.5f by Gson.
     */
    private float ma10;
    private float ma20;
    private float ma50;
    private float rsi10;
    private float rsi14;
    private float rsi20;
    /**
     * dividend and eps stay strings, so any text, including an empty one, passes through without
     * failing the parse.
     */
    private String dividend;
    private String eps;
    private String cnvRatio;
    /**
     * stkPrice, stkPrice1 and stkPrice2 are three unrelated slots as far as this class goes; which
     * one applies is left to the caller.
     */
    private String stkPrice;
    private String stkPrice1;
    private String stkPrice2;
    private String maturity;
    /**
     * usCode is the only list field: Gson fills it with an ArrayList from a JSON array, it stays
     * null when the key is missing, and a single string instead of an array makes the parse fail.
     */
    private List<String> usCode;
    /**
     * uaCode, by contrast, is a single string.
     */
    private String uaCode;
    private String cpType;
    private String cbbcCPrice;
    /**
     * parentType, relatedStock and relatedSZStock are plain strings; nothing in this class
     * resolves them to other records.
     */
    private String parentType;
    private String relatedStock;
    private String relatedSZStock;
    /**
     * issuedShare stays a string, so large share counts keep every digit instead of losing
     * precision in a float.
     */
    private String issuedShare;
    private String gearing;
    private String premium;
    /**
     * vcmFlag and casFlag follow the same text-flag rule as sspnFlag.
     */
    private String vcmFlag;
    private String casFlag;
    /**
     * Six more floats, read the same way as the block above; 0.0 also stands for a missing key
     * here.
     */
    private float rsi10AvgUp;
    private float rsi10AvgDown;
    private float rsi14AvgUp;
    private float rsi14AvgDown;
    private float rsi20AvgUp;
    private float rsi20AvgDown;
    /**
     * decimalsInCallPrice and decimalsInEntitlement are strings, so parse them with
     * Integer.parseInt before use, e.g. "3" gives 3.
     */
    private String decimalsInCallPrice;
    private String decimalsInEntitlement;
    /**
     * entitlement and noWarrantsPerEntitlement are stored separately; no ratio is computed here.
     */
    private String entitlement;
    private String noWarrantsPerEntitlement;
    private String warrantType;
    /**
     * productType, warrantType and instType are independent strings; nothing keeps them consistent
     * with each other.
     */
    private String productType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameChi() {
        return nameChi;
    }

    public void setNameChi(String nameChi) {
        this.nameChi = nameChi;
    }

    /**
     * Returns the text as delivered, so a value like "0.000" keeps its trailing zeros for display.
     */
    public String getPreCPrice() {
        return preCPrice;
    }

    public void setPreCPrice(String preCPrice) {
        this.preCPrice = preCPrice;
    }

    public String getLotSize() {
        return lotSize;
    }

    /**
     * Accepts any string, including null or empty, with no validation of the lot size.
     */
    public void setLotSize(String lotSize) {
        this.lotSize = lotSize;
    }

    public String getCurrCode() {
        return currCode;
    }

    public void setCurrCode(String currCode) {
        this.currCode = currCode;
    }

    public String getCurrUnit() {
        return currUnit;
    }

    public void setCurrUnit(String currUnit) {
        this.currUnit = currUnit;
    }

    public String getSspnFlag() {
        return sspnFlag;
    }

    public void setSspnFlag(String sspnFlag) {
        this.sspnFlag = sspnFlag;
    }

    public String getInstType() {
        return instType;
    }

    public void setInstType(String instType) {
        this.instType = instType;
    }

    public String getSpCode() {
        return spCode;
    }

    public void setSpCode(String spCode) {
        this.spCode = spCode;
    }

    public String getTenDayHigh() {
        return tenDayHigh;
    }

    public void setTenDayHigh(String tenDayHigh) {
        this.tenDayHigh = tenDayHigh;
    }

    public String getTenDayLow() {
        return tenDayLow;
    }

    public void setTenDayLow(String tenDayLow) {
        this.tenDayLow = tenDayLow;
    }

    public String getMthHigh() {
        return mthHigh;
    }

    public void setMthHigh(String mthHigh) {
        this.mthHigh = mthHigh;
    }

    public String getMthLow() {
        return mthLow;
    }

    public void setMthLow(String mthLow) {
        this.mthLow = mthLow;
    }

    public String getWk52High() {
        return wk52High;
    }

    public void setWk52High(String wk52High) {
        this.wk52High = wk52High;
    }

    public String getWk52Low() {
        return wk52Low;
    }

    public void setWk52Low(String wk52Low) {
        this.wk52Low = wk52Low;
    }

    public float getMa10() {
        return ma10;
    }

    public void setMa10(float ma10) {
        this.ma10 = ma10;
    }

    public float getMa20() {
        return ma20;
    }

    public void setMa20(float ma20) {
        this.ma20 = ma20;
    }

    public float getMa50() {
        return ma50;
    }

    public void setMa50(float ma50) {
        this.ma50 = ma50;
    }

    /**
     * Returns 0.0 both for a real zero and for a missing value, so check the source JSON if the
     * difference matters.
     */
    public float getRsi10() {
        return rsi10;
    }

    public void setRsi10(float rsi10) {
        this.rsi10 = rsi10;
    }

    public float getRsi14() {
        return rsi14;
    }

    public void setRsi14(float rsi14) {
        this.rsi14 = rsi14;
    }

    public float getRsi20() {
        return rsi20;
    }

    public void setRsi20(float rsi20) {
        this.rsi20 = rsi20;
    }

    public String getDividend() {
        return dividend;
    }

    public void setDividend(String dividend) {
        this.dividend = dividend;
    }

    public String getEps() {
        return eps;
    }

    public void setEps(String eps) {
        this.eps = eps;
    }

    public String getCnvRatio() {
        return cnvRatio;
    }

    public void setCnvRatio(String cnvRatio) {
        this.cnvRatio = cnvRatio;
    }

    public String getStkPrice() {
        return stkPrice;
    }

    public void setStkPrice(String stkPrice) {
        this.stkPrice = stkPrice;
    }

    public String getStkPrice1() {
        return stkPrice1;
    }

    public void setStkPrice1(String stkPrice1) {
        this.stkPrice1 = stkPrice1;
    }

    public String getStkPrice2() {
        return stkPrice2;
    }

    public void setStkPrice2(String stkPrice2) {
        this.stkPrice2 = stkPrice2;
    }

    public String getMaturity() {
        return maturity;
    }

    public void setMaturity(String maturity) {
        this.maturity = maturity;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object's
     * state.
     */
    public List<String> getUsCode() {
        return usCode;
    }

    /**
     * Stores the caller's list reference without copying; later changes to that list show through
     * getUsCode.
     */
    public void setUsCode(List<String> usCode) {
        this.usCode = usCode;
    }

    public String getUaCode() {
        return uaCode;
    }

    public void setUaCode(String uaCode) {
        this.uaCode = uaCode;
    }

    public String getCpType() {
        return cpType;
    }

    public void setCpType(String cpType) {
        this.cpType = cpType;
    }

    public String getCbbcCPrice() {
        return cbbcCPrice;
    }

    public void setCbbcCPrice(String cbbcCPrice) {
        this.cbbcCPrice = cbbcCPrice;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public String getRelatedStock() {
        return relatedStock;
    }

    public void setRelatedStock(String relatedStock) {
        this.relatedStock = relatedStock;
    }

    public String getRelatedSZStock() {
        return relatedSZStock;
    }

    public void setRelatedSZStock(String relatedSZStock) {
        this.relatedSZStock = relatedSZStock;
    }

    public String getIssuedShare() {
        return issuedShare;
    }

    public void setIssuedShare(String issuedShare) {
        this.issuedShare = issuedShare;
    }

    public String getGearing() {
        return gearing;
    }

    public void setGearing(String gearing) {
        this.gearing = gearing;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public String getVcmFlag() {
        return vcmFlag;
    }

    public void setVcmFlag(String vcmFlag) {
        this.vcmFlag = vcmFlag;
    }

    public String getCasFlag() {
        return casFlag;
    }

    public void setCasFlag(String casFlag) {
        this.casFlag = casFlag;
    }

    public float getRsi10AvgUp() {
        return rsi10AvgUp;
    }

    public void setRsi10AvgUp(float rsi10AvgUp) {
        this.rsi10AvgUp = rsi10AvgUp;
    }

    public float getRsi10AvgDown() {
        return rsi10AvgDown;
    }

    public void setRsi10AvgDown(float rsi10AvgDown) {
        this.rsi10AvgDown = rsi10AvgDown;
    }

    public float getRsi14AvgUp() {
        return rsi14AvgUp;
    }

    public void setRsi14AvgUp(float rsi14AvgUp) {
        this.rsi14AvgUp = rsi14AvgUp;
    }

    public float getRsi14AvgDown() {
        return rsi14AvgDown;
    }

    public void setRsi14AvgDown(float rsi14AvgDown) {
        this.rsi14AvgDown = rsi14AvgDown;
    }

    public float getRsi20AvgUp() {
        return rsi20AvgUp;
    }

    public void setRsi20AvgUp(float rsi20AvgUp) {
        this.rsi20AvgUp = rsi20AvgUp;
    }

    public float getRsi20AvgDown() {
        return rsi20AvgDown;
    }

    public void setRsi20AvgDown(float rsi20AvgDown) {
        this.rsi20AvgDown = rsi20AvgDown;
    }

    public String getDecimalsInCallPrice() {
        return decimalsInCallPrice;
    }

    public void setDecimalsInCallPrice(String decimalsInCallPrice) {
        this.decimalsInCallPrice = decimalsInCallPrice;
    }

    public String getDecimalsInEntitlement() {
        return decimalsInEntitlement;
    }

    public void setDecimalsInEntitlement(String decimalsInEntitlement) {
        this.decimalsInEntitlement = decimalsInEntitlement;
    }

    public String getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(String entitlement) {
        this.entitlement = entitlement;
    }

    public String getNoWarrantsPerEntitlement() {
        return noWarrantsPerEntitlement;
    }

    public void setNoWarrantsPerEntitlement(String noWarrantsPerEntitlement) {
        this.noWarrantsPerEntitlement = noWarrantsPerEntitlement;
    }

    public String getWarrantType() {
        return warrantType;
    }

    public void setWarrantType(String warrantType) {
        this.warrantType = warrantType;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
