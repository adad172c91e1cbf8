/*
 * Holds one dividend-style entry as four strings (a combination, a dividend type, a winning
 * investment and a dividend value), stored and returned unchanged with no parsing.
 */
package oncc.packages.jsondata.football_livescore;

public class NextTeamScore {
	private String Combination;

	private String DividendType;

	private String WinningInvestment;

	/**
	 * This is a String, unlike the Dividend record type that Matches holds in its array field of
	 * the same name.
	 */
	private String Dividend;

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
		// Concatenates the four fields; a null field prints as "null".
		return "ClassPojo [Combination = " + Combination
				+ ", DividendType = " + DividendType
				+ ", WinningInvestment = " + WinningInvestment
				+ ", Dividend = " + Dividend + "]";
	}
}
