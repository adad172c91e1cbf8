package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data;

/**
 * An earlier odds entry of a match; the app reads none of its keys.
 */
public class HistoryOddsItem {
}
