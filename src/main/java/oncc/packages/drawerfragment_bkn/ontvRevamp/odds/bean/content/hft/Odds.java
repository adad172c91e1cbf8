package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hft;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Nine keys, one for each pairing of H, D and A on either side of the colon. Each value is kept as
 * the raw string from the payload, and a missing key leaves its field null.
 */
public class Odds {

    /**
     * A colon cannot appear in a Java name, so every field needs this annotation. The field and
     * accessor drop the colon: "D:A" maps to dA and getDA.
     */
    @SerializedName("H:H")
    @Expose
    private String hH;
    @SerializedName("D:H")
    @Expose
    private String dH;
    @SerializedName("A:H")
    @Expose
    private String aH;
    @SerializedName("H:D")
    @Expose
    private String hD;
    @SerializedName("D:D")
    @Expose
    private String dD;
    @SerializedName("A:D")
    @Expose
    private String aD;
    @SerializedName("H:A")
    @Expose
    private String hA;
    @SerializedName("D:A")
    @Expose
    private String dA;
    @SerializedName("A:A")
    @Expose
    private String aA;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Odds() {
    }

    /**
     * 
     * @param hH
     * @param dH
     * @param aH
     * @param hD
     * @param dD
     * @param aD
     * @param hA
     * @param dA
     * @param aA
     */
    public Odds(String hH, String dH, String aH, String hD, String dD, String aD, String hA, String dA, String aA) {
        // Parameters are grouped by the letter after the colon: the three ending in H, then D,
        // then A. So the fourth argument is "H:D" and the fifth "D:D". All nine are Strings, so a
        // misplaced one still compiles.
        this.hH = hH;
        this.dH = dH;
        this.aH = aH;
        this.hD = hD;
        this.dD = dD;
        this.aD = aD;
        this.hA = hA;
        this.dA = dA;
        this.aA = aA;
    }

    /**
     * 
     * @return
     *     The hH
     */
    public String getHH() {
        return hH;
    }

    /**
     * 
     * @param hH
     *     The H:H
     */
    public void setHH(String hH) {
        this.hH = hH;
    }

    /**
     * 
     * @return
     *     The dH
     */
    public String getDH() {
        return dH;
    }

    /**
     * 
     * @param dH
     *     The D:H
     */
    public void setDH(String dH) {
        this.dH = dH;
    }

    /**
     * 
     * @return
     *     The aH
     */
    public String getAH() {
        return aH;
    }

    /**
     * 
     * @param aH
     *     The A:H
     */
    public void setAH(String aH) {
        this.aH = aH;
    }

    /**
     * 
     * @return
     *     The hD
     */
    public String getHD() {
        return hD;
    }

    /**
     * 
     * @param hD
     *     The H:D
     */
    public void setHD(String hD) {
        this.hD = hD;
    }

    /**
     * 
     * @return
     *     The dD
     */
    public String getDD() {
        return dD;
    }

    /**
     * 
     * @param dD
     *     The D:D
     */
    public void setDD(String dD) {
        this.dD = dD;
    }

    /**
     * 
     * @return
     *     The aD
     */
    public String getAD() {
        return aD;
    }

    /**
     * 
     * @param aD
     *     The A:D
     */
    public void setAD(String aD) {
        this.aD = aD;
    }

    /**
     * 
     * @return
     *     The hA
     */
    public String getHA() {
        return hA;
    }

    /**
     * 
     * @param hA
     *     The H:A
     */
    public void setHA(String hA) {
        this.hA = hA;
    }

    /**
     * 
     * @return
     *     The dA
     */
    public String getDA() {
        return dA;
    }

    /**
     * 
     * @param dA
     *     The D:A
     */
    public void setDA(String dA) {
        this.dA = dA;
    }

    /**
     * 
     * @return
     *     The aA
     */
    public String getAA() {
        return aA;
    }

    /**
     * 
     * @param aA
     *     The A:A
     */
    public void setAA(String aA) {
        this.aA = aA;
    }

}
