/*
 * Holds one betting-pool result as strings: status, payout, item, claim, type, refund, investment
 * and jackpot values, plus a single PlayerID and an array of PlayerName objects. Values are stored
 * exactly as given; no field is parsed or cross-checked, so numeric amounts stay text.
 */
package oncc.packages.jsondata.football_livescore;

public class FirstGoalScore {
    private String RefundStatus;
    private String Pay;  //(派彩)
    private String Item; //(期數)
    private String Claim; //(可申索)
    private String Type;
    private String Refund;
    private String Investment;//(投注金額)
    /**
     * The array is kept by reference and may hold several names, while PlayerID is a single
     * string; nothing links the two.
     */
    private PlayerName[] PlayerName;
    private String PlayerID;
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

    public String getPlayerID() {
        return PlayerID;
    }

    public void setPlayerID(String PlayerID) {
        this.PlayerID = PlayerID;
    }

    public PlayerName[] getPlayerName() {
        return PlayerName;
    }

    /**
     * Stores the given array itself, so the caller's later changes show through getPlayerName.
     */
    public void setPlayerName(PlayerName[] PlayerName) {
        this.PlayerName = PlayerName;
    }

    public String getJackpot() {
        return Jackpot;
    }

    public void setJackpot(String Jackpot) {
        this.Jackpot = Jackpot;
    }

    @Override
    public String toString() {
        // Prints PlayerID before PlayerName, unlike the declaration order, and shows unset fields
        // as null.
        return "ClassPojo [RefundStatus = " + RefundStatus + ", Pay = " + Pay + ", Item = " + Item + ", Claim = " + Claim + ", Type = " + Type + ", Refund = " + Refund + ", Investment = " + Investment + ", PlayerID = " + PlayerID + ", PlayerName = " + PlayerName + ", Jackpot = " + Jackpot + "]";
    }
}
