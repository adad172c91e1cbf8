/*
 * Holds seven string values under short upper-case keys, with a plain getter and setter for each
 * and no validation or conversion.
 */
package oncc.packages.jsondata.football_livescore;

/**
 * Every field starts null and stays null until its own setter is called.
 */
public class Dividend {
    private String CRS;
    private String FGS;
    private String FHA;
    private String FHT;
    private String HAD;
    private String OOE;
    private String TTG;

    public String getFHT() {
        return FHT;
    }

    public void setFHT(String FHT) {
        this.FHT = FHT;
    }

    public String getHAD() {
        return HAD;
    }

    public void setHAD(String HAD) {
        this.HAD = HAD;
    }

    public String getCRS() {
        return CRS;
    }

    public void setCRS(String CRS) {
        this.CRS = CRS;
    }

    public String getOOE() {
        return OOE;
    }

    public void setOOE(String OOE) {
        this.OOE = OOE;
    }

    public String getTTG() {
        return TTG;
    }

    public void setTTG(String TTG) {
        this.TTG = TTG;
    }

    public String getFGS() {
        return FGS;
    }

    public void setFGS(String FGS) {
        this.FGS = FGS;
    }

    public String getFHA() {
        return FHA;
    }

    public void setFHA(String FHA) {
        this.FHA = FHA;
    }

    @Override
    public String toString() {
        // Prints the fields in an order different from their declaration, and each unset field
        // appears as the text null.
        return "ClassPojo [FHT = " + FHT + ", HAD = " + HAD + ", CRS = " + CRS + ", OOE = " + OOE + ", TTG = " + TTG + ", FGS = " + FGS + ", FHA = " + FHA + "]";
    }
}
