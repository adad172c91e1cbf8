/*
 * Holds one entry of a FirstTeamScore result: a combination with its dividend type, winning
 * investment and dividend, all kept as unparsed strings.
 */
package oncc.packages.jsondata.football_livescore;

public class FirstTeamScoreList {
    private String Combination;//(組合)
    /**
     * Stays as text; nothing here restricts it to a set of known values.
     */
    private String DividendType;
    private String WinningInvestment;//(中獎注)
    private String Dividend;//(派彩)

    public String getCombination() {
        return Combination;
    }

    public void setCombination(String Combination) {
        this.Combination = Combination;
    }

    public String getDividendType() {
        return DividendType;
    }

    public void setDividendType(String DividendType) {
        this.DividendType = DividendType;
    }

    public String getWinningInvestment() {
        return WinningInvestment;
    }

    public void setWinningInvestment(String WinningInvestment) {
        this.WinningInvestment = WinningInvestment;
    }

    public String getDividend() {
        return Dividend;
    }

    public void setDividend(String Dividend) {
        this.Dividend = Dividend;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order, showing unset ones as null.
        return "ClassPojo [Combination = " + Combination + ", DividendType = " + DividendType + ", WinningInvestment = " + WinningInvestment + ", Dividend = " + Dividend + "]";
    }
}
