/*
 * Read-only pair of a group name and id, with getters but no setters.
 */
package oncc.packages.jsondata.newslist;

public class VideoGroups {
    String vgName;
    String vgId;

    public String getVgId() {
        return vgId;
    }

    public String getVgName() {
        return vgName;
    }
}
