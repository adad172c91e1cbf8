/*
 * Wraps one MatchesItem with three trend numbers for the home, draw and away odds, all starting at
 * 0.0 until a caller sets them.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean;

import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;

public class OddsListItem {

    private MatchesItem matchesItem;
    /**
     * The value is only stored here; how its sign or size is read is up to the code that sets and
     * reads it.
     */
    private double homeOddsTrend;
    private double drawOddsTrend;
    private double awayOddsTrend;

    public OddsListItem(MatchesItem matchesItem) {
        // The item is kept by reference, so later changes to it show through getMatchesItem.
        this.matchesItem = matchesItem;
        this.homeOddsTrend = 0.0;
        this.drawOddsTrend = 0.0;
        this.awayOddsTrend = 0.0;
    }

    public MatchesItem getMatchesItem() {
        return matchesItem;
    }

    public void setMatchesItem(MatchesItem matchesItem) {
        this.matchesItem = matchesItem;
    }

    public double getHomeOddsTrend() {
        return homeOddsTrend;
    }

    public void setHomeOddsTrend(double homeOddsTrend) {
        this.homeOddsTrend = homeOddsTrend;
    }

    public double getDrawOddsTrend() {
        return drawOddsTrend;
    }

    public void setDrawOddsTrend(double drawOddsTrend) {
        this.drawOddsTrend = drawOddsTrend;
    }

    public double getAwayOddsTrend() {
        return awayOddsTrend;
    }

    public void setAwayOddsTrend(double awayOddsTrend) {
        this.awayOddsTrend = awayOddsTrend;
    }
}
