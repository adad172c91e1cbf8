/*
 * Holds one row of pool results: two boolean flags plus pool name, winHrno and dividend text. The
 * constructor sets all five, and plain setters can change each one later. Nothing here works out
 * isHighLight or samePoolAsBefore, so whoever builds the rows must set both for each row. No
 * accessor checks or converts a value, so a null is stored and returned as is.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean;

public class PoolData {
    /**
     * Arguments follow field order, flags first, then the three strings. Because the last three
     * are all String, swapping two of them compiles and only shows as wrong text.
     */
    public PoolData(boolean isHighLight, boolean samePoolAsBefore, String poolName, String winHrno, String dividendText) {
        this.isHighLight = isHighLight;
        this.samePoolAsBefore = samePoolAsBefore;
        this.poolName = poolName;
        this.winHrno = winHrno;
        this.dividendText = dividendText;
    }

    public boolean isSamePoolAsBefore() {
        return samePoolAsBefore;
    }

    public void setSamePoolAsBefore(boolean samePoolAsBefore) {
        this.samePoolAsBefore = samePoolAsBefore;
    }

    public boolean isHighLight() {
        return isHighLight;
    }

    public void setHighLight(boolean isHighLight) {
        this.isHighLight = isHighLight;
    }

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public String getWinHrno() {
        return winHrno;
    }

    public void setWinHrno(String winHrno) {
        this.winHrno = winHrno;
    }

    public String getDividendText() {
        return dividendText;
    }

    public void setDividendText(String dividendText) {
        this.dividendText = dividendText;
    }

    private boolean isHighLight, samePoolAsBefore;
    private String poolName, winHrno, dividendText;
}
