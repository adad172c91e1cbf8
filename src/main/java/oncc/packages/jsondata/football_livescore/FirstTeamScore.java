/*
 * Holds one betting-pool result with the same status, payout, item, claim, type, refund,
 * investment and jackpot string fields as FirstGoalScore, but with an array of FirstTeamScoreList
 * entries in place of player data. Every value is kept as given, with no parsing or checking.
 */
package oncc.packages.jsondata.football_livescore;

public class FirstTeamScore {
    private String RefundStatus;
    private String Pay; //(派彩)
    private String Item;   //(期數)
    private String Claim;//(可申索)
    private String Type;
    private String Refund;
    private String Investment;//(投注金額)
    /**
     * Each element carries its own combination, dividend type, winning investment and dividend;
     * the array may be null until set.
     */
    private FirstTeamScoreList[] FirstTeamScoreList;
    private String Jackpot;

    public String getRefundStatus() {
        return RefundStatus;
    }

    public void setRefundStatus(String RefundStatus) {
        this.RefundStatus = RefundStatus;
    }

    public String getPay() {
        return Pay;
    }

    public void setPay(String Pay) {
        this.Pay = Pay;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String Item) {
        this.Item = Item;
    }

    public String getClaim() {
        return Claim;
    }

    public void setClaim(String Claim) {
        this.Claim = Claim;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getRefund() {
        return Refund;
    }

    public void setRefund(String Refund) {
        this.Refund = Refund;
    }

    public String getInvestment() {
        return Investment;
    }

    public void setInvestment(String Investment) {
        this.Investment = Investment;
    }

    public FirstTeamScoreList[] getFirstTeamScoreList() {
        return FirstTeamScoreList;
    }

    /**
     * Stores the caller's array without copying, so changes made to it later are visible here.
     */
    public void setFirstTeamScoreList(FirstTeamScoreList[] FirstTeamScoreList) {
        this.FirstTeamScoreList = FirstTeamScoreList;
    }

    public String getJackpot() {
        return Jackpot;
    }

    public void setJackpot(String Jackpot) {
        this.Jackpot = Jackpot;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order, with unset ones shown as null.
        return "ClassPojo [RefundStatus = " + RefundStatus + ", Pay = " + Pay + ", Item = " + Item + ", Claim = " + Claim + ", Type = " + Type + ", Refund = " + Refund + ", Investment = " + Investment + ", FirstTeamScoreList = " + FirstTeamScoreList + ", Jackpot = " + Jackpot + "]";
    }
}
