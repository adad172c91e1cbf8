package oncc.packages.drawerfragment_traffic.java_bean;

/**
 * One region section of the snapshot filter. dbKey is the region stored with each snapshot
 * ("hk", "kln", "nt"); keyword is the text typed in its search box.
 */
public class RegionCheckBoxGroup implements MainRoadFilterTypeAbs {
    private String name;
    private String dbKey;
    private String keyword;
    private boolean expanded;

    public RegionCheckBoxGroup(String name, String dbKey) {
        this.name = name;
        this.dbKey = dbKey;
    }

    public String getName() {
        return name;
    }

    public String getDbKey() {
        return dbKey;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
