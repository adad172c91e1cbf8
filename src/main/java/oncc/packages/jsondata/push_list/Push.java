package oncc.packages.jsondata.push_list;

import oncc.packages.util.AppUtils;

/**
 * One sent push: type "news" (content at js, modified at modifiedDatetime) or "video" (metadata
 * at xml, thumbnail under the video thumbnail server).
 */
public class Push {
    private String pushId;

    private String title;

    private String type;

    private String section;

    private String pubDate;

    private String js;

    private String xml;

    private String modifiedDatetime;

    private String domain;

    private String thumbnail;

    public String getPushId ()
    {
        return pushId;
    }

    public String getTitle ()
    {
        return title;
    }

    public String getType ()
    {
        return type;
    }

    public String getSection ()
    {
        return section;
    }

    public String getPubDate ()
    {
        return pubDate;
    }

    public String getJs ()
    {
        return js;
    }

    public String getXml ()
    {
        return xml;
    }

    public String getModifiedDatetime ()
    {
        return modifiedDatetime;
    }

    public String getDomain ()
    {
        return domain;
    }

    /**
     * The video's big thumbnail: domain + xml/Thumbnail/{yyyyMM folder of the thumbnail path}/bigthumbnail/{file name}.
     */
    public String getModifyVideoThumbnailPath (String domain)
    {
        String folder = "";
        String[] parts = thumbnail == null ? new String[0] : thumbnail.split("/");
        for (String part : parts) {
            if (part.matches("\\d{6}")) {
                folder = part;
                break;
            }
        }
        return AppUtils.removeDuplicatedSlashCharacter(domain + "/xml/Thumbnail/" + folder + "/bigthumbnail/"
                + (parts.length > 0 ? parts[parts.length - 1] : ""), false);
    }
}
