/*
 * Callback for a tap on a football promo TV item; it receives that item.
 */
package oncc.packages.util;

import oncc.packages.jsondata.football_livescore.FootballPromoTV;

public interface OnTvClickListener {
    public void onTvClick(FootballPromoTV promoTV);
}
