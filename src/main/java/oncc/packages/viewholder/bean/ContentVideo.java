/*
 * Builds the data for one video player in a content view: the current HK and CN video ids, stream
 * paths and thumbnail paths, plus a share link, title, auto-play flag and zone id. One constructor
 * chooses the newest HK and CN entries from an article's video list, one copies ready-made paths
 * from a news-list item, and one maps a single video entry. The first and third constructors let a
 * matching NicamData entry overwrite both language slots, so one video gets paired HK and CN
 * streams. getContainerId turns the stored index into a 1-based number.
 */
package oncc.packages.viewholder.bean;

import java.text.ParseException;

import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.VideoAutoPlayHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.util.AppUtils;

public class ContentVideo
{
    /**
     * Marked transient, so Java serialization skips it; only the third constructor and
     * setVideoData set it.
     */
    public transient VideoData videoData;
    /**
     * Public flag that starts false and is not read anywhere in this class.
     */
    public boolean isNicamLanguageChange = false;
    private String videoThumbnailPath;
    private String videoPath;
    private String vcreateTime;
    private String articleId;
    private String shareLink;
    private String title;
    private String videoId;
    private String videoId_cn;
    private String videoPath_cn;
    private String videoThumbnailPath_cn;
    /**
     * The first two constructors leave this at 0, which getContainerId reports as 1.
     */
    private int index = 0;
    private String section;

    private boolean autoPlay;
    private String zoneId;

    public ContentVideo(String containerId, ContentData data, ArticleVideo v, NicamData[] nicamArr, DomainListener domainListener)
    {
        try
        {
            // Every id and path starts as "", so a language with no matching entry reads as empty
            // rather than null.
            videoId = "";
            videoId_cn = "";
            videoThumbnailPath = "";
            videoPath = "";
            videoThumbnailPath_cn = "";
            videoPath_cn = "";

            vcreateTime = data.getVcreateTime();
            articleId = data.getArticleId();

            long hkMvidModifyTime = 0;
            long cnMvidModifyTime = 0;

            // For each language, the entry with the largest modify time wins: HK times 100, 300,
            // 200 give the 300 entry. Because the check is strictly greater and both trackers
            // start at 0, the earlier of two equal times is kept, and times of 0 or below are
            // never chosen.
            for (int j = 0; j < v.getVideoData().length; j++)
            {
                String mediaId = v.getVideoData()[j].getVid();
                if (v.getVideoData()[j].getVideo_lang().equalsIgnoreCase("HK"))
                {
                    long vmodifyTime = StringManager.optLong(v.getVideoData()[j].getVmodifyTime());
                    if (vmodifyTime > hkMvidModifyTime)
                    {
                        videoId = v.getVideoData()[j].getVid();
                        hkMvidModifyTime = vmodifyTime;
                        videoPath = v.getVideoData()[j].getModifyVideoPath(domainListener.getVideoDomain());
                        videoThumbnailPath = v.getVideoData()[j].getModifyVideoThumbnailPath(domainListener.getVideoThumbnailDomain());
                    }
                }

                if (v.getVideoData()[j].getVideo_lang().equalsIgnoreCase("CN"))
                {
                    long vmodifyTime = StringManager.optLong(v.getVideoData()[j].getVmodifyTime());
                    if (vmodifyTime > cnMvidModifyTime)
                    {
                        videoId_cn = v.getVideoData()[j].getVid();
                        cnMvidModifyTime = vmodifyTime;
                        videoPath_cn = v.getVideoData()[j].getModifyVideoPath(domainListener.getVideoDomain());
                        videoThumbnailPath_cn = v.getVideoData()[j].getModifyVideoThumbnailPath(domainListener.getVideoThumbnailDomain());
                    }
                }

                //for nicam
                if (v.getVideoData()[j].getVideo_lang().equalsIgnoreCase("HK") && mediaId.toLowerCase().contains("nicam"))
                {
                    for (int n = 0; n < nicamArr.length; n++)
                    {
                        if (nicamArr[n].getHK().getVid().equalsIgnoreCase(mediaId))
                        {
                            videoId = nicamArr[n].getHK().getVid();
                            videoPath = nicamArr[n].getHK().getVideoPath(domainListener.getVideoDomain(), v.getVideoData()[j].getVmodifyTime());
                            videoThumbnailPath = v.getVideoData()[j].getModifyVideoThumbnailPath(domainListener.getVideoThumbnailDomain());
                            videoId_cn = nicamArr[n].getCN().getVid();
                            // The HK path is built with the entry's modify time, while the CN path
                            // uses the application's current timestamp.
                            videoPath_cn = nicamArr[n].getCN().getVideoPath(domainListener.getVideoDomain(), App.getInstance().getTimeStamp());
                            videoThumbnailPath_cn = v.getVideoData()[j].getModifyVideoThumbnailPath(domainListener.getVideoThumbnailDomain());
                            // Only the first NicamData with a matching HK id is used.
                            break;
                        }
                    }
                }
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        shareLink = getShareLink(data);
        title = data.getTitle();
        autoPlay = VideoAutoPlayHelper.shouldAutoPlay();
        zoneId = "";
    }

    /**
     * Copies the paths from the list item without domain handling; ids stay "", index stays 0 and
     * videoData stays null.
     */
    public ContentVideo(String containerId, NewsListData data)
    {
        videoThumbnailPath = data.getVideoThumbnailPath();
        videoPath = data.getVideoPath();
        videoThumbnailPath_cn = data.getVideoThumbnailPath_cn();
        videoPath_cn = data.getVideoPath_cn();
        // Every ".js" in the content path becomes ".html": "news/123.js" gives the landing domain
        // plus "news/123.html".
        shareLink = IpConfigIns.getConfig().getHkShareLinkLandingDomain() + data.getContentJs().replace(".js", ".html");
        title = data.getTitle();
        vcreateTime = data.getCreateTime();
        articleId = data.getArticleId();
        autoPlay = VideoAutoPlayHelper.shouldAutoPlay();
        zoneId = "";
        videoId = "";
        videoId_cn = "";
    }

    /**
     * Maps one VideoData into the HK or CN slot according to its language, compared without regard
     * to case; the other slot stays "". The caller supplies the index, the auto-play flag and the
     * zone id.
     */
    public ContentVideo(int index, String containerId, ContentData data, VideoData v, NicamData[] nicamArr, boolean autoPlay, String zoneId, DomainListener domainListener)
    {
        try
        {
            this.index = index;
            this.section = data.getSection();
            videoId = "";
            videoId_cn = "";
            videoThumbnailPath = "";
            videoPath = "";
            videoThumbnailPath_cn = "";
            videoPath_cn = "";

            vcreateTime = data.getVcreateTime();
            articleId = data.getArticleId();

            if (v.getVideo_lang().equalsIgnoreCase("HK"))
            {
                videoId = v.getVid();
                videoPath = v.getModifyVideoPath(domainListener.getVideoDomain());
                videoThumbnailPath = v.getModifyVideoThumbnailPath(domainListener.getVideoThumbnailDomain());
            }

            if (v.getVideo_lang().equalsIgnoreCase("CN"))
            {
                videoId_cn = v.getVid();
                videoPath_cn = v.getModifyVideoPath(domainListener.getVideoDomain());
                videoThumbnailPath_cn = v.getModifyVideoThumbnailPath(domainListener.getVideoThumbnailDomain());
            }

            String mediaId = v.getVid();
            // Unlike the list constructor, this check does not require the HK language, so a CN
            // entry whose id contains "nicam" can also be matched against the HK ids of the pairs.
            if (mediaId.toLowerCase().contains("nicam"))
            {
                for (int n = 0, len = nicamArr.length; n < len; n++)
                {
                    NicamData item = nicamArr[n];
                    if (nicamArr[n].getHK().getVid().equalsIgnoreCase(mediaId))
                    {
                        videoId = item.getHK().getVid();
                        videoPath = item.getHK().getVideoPath(domainListener.getVideoDomain(), v.getVmodifyTime());
                        videoThumbnailPath = v.getModifyVideoThumbnailPath(domainListener.getVideoThumbnailDomain());
                        videoId_cn = item.getCN().getVid();
                        videoPath_cn = item.getCN().getVideoPath(domainListener.getVideoDomain(), App.getInstance().getTimeStamp());
                        videoThumbnailPath_cn = v.getModifyVideoThumbnailPath(domainListener.getVideoThumbnailDomain());
                        break;
                    }
                }
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        shareLink = getShareLink(data);
        title = data.getTitle();
        this.autoPlay = autoPlay;
        this.zoneId = zoneId;
        videoData = v;
    }

    /**
     * Returns "" for null data. Otherwise commas are removed from the section, the section is
     * mapped to a comma-separated name pair, and the first name is used: a pair "abc,def" with
     * link "/x.html" gives domain + "abc/bkn/x.html".
     */
    public String getShareLink(ContentData data)
    {
        String _url = "";
        if (data != null)
        {
            String _section = data.getSection().replace(",", "");
            String _link = data.getLink();
            String sectionListStr = SectionCodeMap.getCtNamePair(_section);
            String sectionList[] = sectionListStr.split(",");
            _url = IpConfigIns.getConfig().getHkShareLinkLandingDomain() + sectionList[0] + "/bkn" + _link;
        }

        return _url;
    }

    public String getVideoId()
    {
        return videoId;
    }

    public void setVideoId(String videoId)
    {
        this.videoId = videoId;
    }

    public String getVideoId_cn()
    {
        return videoId_cn;
    }

    public void setVideoId_cn(String videoId_cn)
    {
        this.videoId_cn = videoId_cn;
    }

    public String getVideoPath_cn()
    {
        return videoPath_cn;
    }

    public void setVideoPath_cn(String videoPath_cn)
    {
        this.videoPath_cn = videoPath_cn;
    }

    public String getVideoThumbnailPath_cn()
    {
        return videoThumbnailPath_cn;
    }

    public void setVideoThumbnailPath_cn(String videoThumbnailPath_cn)
    {
        this.videoThumbnailPath_cn = videoThumbnailPath_cn;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getShareLink()
    {
        return shareLink;
    }

    public void setShareLink(String shareLink)
    {
        this.shareLink = shareLink;
    }

    public String getVideoThumbnailPath()
    {
        return videoThumbnailPath;
    }

    public void setVideoThumbnailPath(String videoThumbnailPath)
    {
        this.videoThumbnailPath = videoThumbnailPath;
    }

    public String getVideoPath()
    {
        return videoPath;
    }

    public void setVideoPath(String videoPath)
    {
        this.videoPath = videoPath;
    }

    public String getVcreateTime()
    {
        return vcreateTime;
    }

    public void setVcreateTime(String vcreateTime)
    {
        this.vcreateTime = vcreateTime;
    }

    public String getArticleId()
    {
        return articleId;
    }

    public void setArticleId(String id)
    {
        this.articleId = id;
    }

    public boolean isAutoPlay()
    {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay)
    {
        this.autoPlay = autoPlay;
    }

    public String getZoneId()
    {
        return zoneId;
    }

    public void setZoneId(String zoneId)
    {
        this.zoneId = zoneId;
    }

    public VideoData getVideoData()
    {
        return videoData;
    }

    public void setVideoData(VideoData videoData)
    {
        this.videoData = videoData;
    }

    public String getSection() {
        return AppUtils.nullToEmpty(section);
    }

    /**
     * Turns the 0-based index into a 1-based id and clamps negatives: 0 gives 1, 2 gives 3, -5
     * gives 1.
     */
    public int getContainerId()
    {
        return index < 0 ? 1 : index + 1;
    }
}
