/*
 * Groups FootballPromoLive entries in one list that add creates on its first call.
 */
package oncc.packages.jsondata.football_livescore;

import java.util.ArrayList;

public class FootballPromoLiveDouble {
    public ArrayList<FootballPromoLive> list;

    /**
     * Returns null until add has been called at least once.
     */
    public ArrayList<FootballPromoLive> getList() {
        return list;
    }

    public void add(FootballPromoLive footballPromoLive) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(footballPromoLive);
    }
}
