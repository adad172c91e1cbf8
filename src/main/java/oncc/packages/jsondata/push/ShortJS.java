package oncc.packages.jsondata.push;

import oncc.packages.util.AppUtils;

/**
 * One entry of a push's short file (brknews/js/push/{pid}.js): the section and the path of the
 * full article (js) or video (xml) it points to.
 */
public class ShortJS {
    private String sect;
    private String pubCode;
    private String js;
    private String xml;
    private String modifiedDatetime;
    private String liveId;
    private String groupId;

    public String getSect() {
        return sect;
    }

    public String getPubCode() {
        return pubCode;
    }

    public String getJs() {
        return js;
    }

    public String getXml() {
        return AppUtils.nullToEmpty(xml);
    }

    public String getModifiedDatetime() {
        return modifiedDatetime;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getGroupId() {
        return AppUtils.nullToEmpty(groupId);
    }
}
