/*
 * Read-only holder that pairs a section id with its ordered list of Order tabs. Nothing here
 * assigns them, so both stay null until parsed data fills them.
 */
package oncc.packages.jsondata.config.bottom_tab_config;

import java.util.ArrayList;

/**
 * The bottom tabs of one section.
 */
public class BottomTabConfig {
    private String sectionId;
    private ArrayList<Order> order;

    public String getSectionId() {
        return sectionId;
    }

    public ArrayList<Order> getOrder() {
        return order;
    }
}
