/*
 * Pairs a list of Odd entries with a flag telling whether a final stop-sell marker should be shown
 * with them.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content;

import java.util.List;

import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil.Odd;

public class HILInnerListItem {

    private boolean displayFinalStopSell;
    /**
     * Held by reference and not copied, so the caller's list and getOddList share one instance,
     * and null is accepted.
     */
    private List<Odd> oddList;

    public HILInnerListItem(boolean displayFinalStopSell, List<Odd> oddList) {
        this.displayFinalStopSell = displayFinalStopSell;
        this.oddList = oddList;
    }

    public boolean isDisplayFinalStopSell() {
        return displayFinalStopSell;
    }

    public void setDisplayFinalStopSell(boolean finalStopSell) {
        displayFinalStopSell = finalStopSell;
    }

    public List<Odd> getOddList() {
        return oddList;
    }

    public void setOddList(List<Odd> oddList) {
        this.oddList = oddList;
    }
}
