package oncc.packages.jsondata.config.bottom_tab_config;

import java.util.ArrayList;

/**
 * The tab ids shown for one section, in order. order is filled from BottomTabInfoConfig by id.
 */
public class BottomTabOrderConfig {
    private String sectionId;
    private ArrayList<String> tabOrder;
    private ArrayList<Order> order;

    public String getSectionId() {
        return sectionId;
    }

    public ArrayList<String> getTabOrder() {
        return tabOrder;
    }

    public ArrayList<Order> getOrder() {
        return order;
    }

    public void setOrder(ArrayList<Order> order) {
        this.order = order;
    }
}
