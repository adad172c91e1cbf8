package oncc.packages.core;

/**
 * Luxury category ids, in the order of LuxuryFragment.display_luxeCatArr. Each id names the
 * category's files on the luxury domain (js/bknHighlight_{id}.js, js/{id}_articleOrderList.js).
 */
public class Comm_luxury_String {
    public static final String[] m_luxeCatArr = {"aircraft", "yacht", "motoring", "art", "jewellery", "watch", "hitech", "leather", "decor", "travel", "dine"};
}
