/*
 * Turns one video from a multimedia record or a TV video feed entry into a list item that holds
 * display strings and playable URLs. Each constructor formats the create and update times, builds
 * a thumbnail URL with a seconds-based query suffix, and derives the HK video path through
 * m3u8Checking. It then lets the first matching NicamData entry replace that path and add a CN id
 * and path. The record-based constructors resolve channelId from the record's groups first,
 * because the share link is computed from it. The urchin channel fields are picked from the same
 * groups by lowest main, then lowest sub channel index.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.bean;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import java.util.TimeZone;

import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.jsondata.content.EmojiData;
import oncc.packages.jsondata.content.EmojiGroup;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.jsondata.videolist.TvVideo;
import oncc.packages.jsondata.videolist.VideoSegment;
import oncc.packages.util.AppUtils;

public class VideoListItem {
    /**
     * The no-argument constructor sets these to empty strings, but the record constructors set
     * section to null and may leave videoPathCn null, so callers see both forms.
     */
    private String channelId, id, idCn, section, title, description, createTime, updateTime;
    private int duration;
    private String pubDate, editTime, videoThumbnail, videoPathHk, videoPathCn, shareLink;
    private LiveFeedData liveFeedData;
    private boolean showSubHeader;

    /**
     * Set during channel resolution from the group with the lowest main, then sub channel index;
     * they stay null when no group maps to a known channel or the TV video constructor is used.
     */
    private String urchinChannelId, urchinChannelName;

    private String articleId;

    private List<EmojiData> emojiDataList;

    private int hitCount;
    private List<MultimediaRecord.KeywordList.Keyword> keywordList;

    private EmojiGroup emojiGroup;

    private List<String> groupList;

    private List<VideoSegment> videoSegmentList;

    /**
     * Derived from the resolved channelId in the first record constructor and taken from the
     * argument in the second; the TV video constructor leaves it null.
     */
    private String mainTvChannelId;

    /**
     * Starts every string field as empty so getters return "" rather than null; the list, emoji,
     * urchin and main channel fields stay null.
     */
    public VideoListItem() {
        channelId = "";
        id = "";
        idCn = "";
        section = "";
        title = "";
        description = "";
        createTime = "";
        updateTime = "";
        duration = 0;
        pubDate = "";
        editTime = "";
        videoThumbnail = "";
        videoPathHk = "";
        videoPathCn = "";
        shareLink = "";
        liveFeedData = null;
        showSubHeader = false;

        articleId = "";
    }


    /**
     * Builds an item from a multimedia record; the channel is taken from the record's sub-channel groups.
     *
     * @param multimediaRecord
     * @param nicamData
     * @param baseurl
     * @param thumbnailBaseUrl
     */
    public VideoListItem(MultimediaRecord multimediaRecord, NicamData[] nicamData, String baseurl, String thumbnailBaseUrl) {
        // sdf uses the device's default time zone for pubDate and editTime, while sdf2 is pinned
        // to Hong Kong so the yyyyMM month folder in the thumbnail and video URLs follows that
        // calendar whatever the device setting.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMM", Locale.US);
        sdf2.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        channelId = "";
        // The channel must be resolved before mainTvChannelId and shareLink, because both are
        // computed from channelId; if the record has no groups, it stays empty.
        setChannelIdFromSubChannel(multimediaRecord);

        mainTvChannelId = OntvHelper.getMainTvChannel(channelId);
        id = multimediaRecord.getVideoId();
        idCn = "";
        section = null;
        title = multimediaRecord.getTitle();
        description = multimediaRecord.getDescription();
        createTime = multimediaRecord.getCreateTime();
        updateTime = multimediaRecord.getUpdateTime();
        // Needs at least one original file and, below, at least one thumbnail URL; an empty list
        // makes the constructor throw IndexOutOfBoundsException.
        duration = multimediaRecord.getOriginalFileList().getOriginalFiles().get(0).getDuration();
        pubDate = sdf.format(new Date(tsToLong(multimediaRecord.getCreateTime())));
        editTime = sdf.format(new Date(tsToLong(multimediaRecord.getUpdateTime())));


        // Only the last path segment is kept, so a thumbnail path of a/b/x.jpg yields x.jpg,
        // placed under thumbnailBaseUrl + xml/Thumbnail/<yyyyMM>/bigthumbnail/ with the current
        // seconds as t; the format adds no slash after the base URL.
        String thumbpath_ary[] = multimediaRecord.getThumbnailUrlList().getUrls().get(0).getPath().split("/");
        String thumbpath = thumbpath_ary[thumbpath_ary.length - 1];
        videoThumbnail = String.format("%sxml/Thumbnail/%s/bigthumbnail/%s?t=%s", thumbnailBaseUrl,
                sdf2.format(new Date(tsToLong(createTime))), thumbpath, AppUtils.getTimeStampSecond());
        // The placeholders are filled in turn, giving
        // baseurl/Video/<yyyyMM>/<videoId>_ipad.mp4?mt=<updateTime>; m3u8Checking may then switch
        // the extension based on the create time.
        videoPathHk = m3u8Checking(baseurl +
                        "/Video/{monthFolder}/{vid}_ipad.mp4?mt={modTime}".replace("{monthFolder}",
                                sdf2.format(new Date(tsToLong(createTime)))).replace("{vid}",
                                multimediaRecord.getVideoId()).replace("{modTime}",
                                multimediaRecord.getUpdateTime())
                , multimediaRecord.getCreateTime());

        // This value stands when no NicamData entry matches this video.
        videoPathCn = null;
        // nicamData must not be null here; only the first entry whose HK vid equals id, ignoring
        // case, is used, and it replaces the path built above.
        for (NicamData nData : nicamData) {
            if (nData.getHK() != null && nData.getHK().getVid() != null) {
                if (nData.getHK().getVid().equalsIgnoreCase(id)) {

                    videoPathHk = nData.getHK().getVideoPath(baseurl, updateTime);
                    if (nData.getCN() != null) {
                        idCn = nData.getCN().getVid();

                        // The CN path is stamped with the app-wide timestamp, while the HK path
                        // uses updateTime.
                        videoPathCn = nData.getCN().getVideoPath(baseurl, App.getInstance().getTimeStamp());

                    }
                    break;
                }
            }
        }
        // Uses the channelId resolved above, so an unresolved channel passes an empty string.
        shareLink = App.getInstance().getOntvShareLink(id, createTime, channelId);
        liveFeedData = null;
        showSubHeader = false;
        hitCount = multimediaRecord.getHitCount();
        // keywordList and groupList stay null when the record lacks those sections.
        if (multimediaRecord.getKeywordList() != null)
            keywordList = multimediaRecord.getKeywordList().getKeywords();
        emojiDataList = multimediaRecord.getEmojiDataList();
        emojiGroup = multimediaRecord.getEmojiGroup();
        if (multimediaRecord.getGroupList() != null)
            groupList = multimediaRecord.getGroupList().getIdList();
        videoSegmentList = multimediaRecord.getVideoSegmentList();
    }


    /**
     * Builds an item from a multimedia record; the channel is picked among the groups belonging to the given main channel.
     *
     * @param theMainTvChannel
     * @param multimediaRecord
     * @param nicamData
     * @param baseurl
     * @param thumbnailBaseUrl
     */
    public VideoListItem(String theMainTvChannel, MultimediaRecord multimediaRecord, NicamData[] nicamData, String baseurl, String thumbnailBaseUrl, boolean showSubHeader) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMM", Locale.US);
        sdf2.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        this.mainTvChannelId = theMainTvChannel;
        channelId = "";
        // The main channel comes from the caller; this picks the group with the lowest sub-channel
        // index under it and also updates the urchin fields through setUrchinChannel.
        setChannelIdFromMainChannel(theMainTvChannel, multimediaRecord);
        id = multimediaRecord.getVideoId();
        idCn = "";
        section = null;
        title = multimediaRecord.getTitle();
        description = multimediaRecord.getDescription();
        createTime = multimediaRecord.getCreateTime();
        updateTime = multimediaRecord.getUpdateTime();
        duration = multimediaRecord.getOriginalFileList().getOriginalFiles().get(0).getDuration();
        pubDate = sdf.format(new Date(tsToLong(multimediaRecord.getCreateTime())));
        editTime = sdf.format(new Date(tsToLong(multimediaRecord.getUpdateTime())));

        String thumbpath_ary[] = multimediaRecord.getThumbnailUrlList().getUrls().get(0).getPath().split("/");
        String thumbpath = thumbpath_ary[thumbpath_ary.length - 1];
        videoThumbnail = String.format("%sxml/Thumbnail/%s/bigthumbnail/%s?t=%s", thumbnailBaseUrl,
                sdf2.format(new Date(tsToLong(createTime))), thumbpath, AppUtils.getTimeStampSecond());
        videoPathHk = m3u8Checking(baseurl +
                        "/Video/{monthFolder}/{vid}_ipad.mp4?mt={modTime}".replace("{monthFolder}",
                                sdf2.format(new Date(tsToLong(createTime)))).replace("{vid}",
                                multimediaRecord.getVideoId()).replace("{modTime}",
                                multimediaRecord.getUpdateTime())
                , multimediaRecord.getCreateTime());

        videoPathCn = null;
        // Unlike the other constructors, this one tolerates a null array or null entries.
        if (nicamData != null) {
            for (NicamData nData : nicamData) {
                if (nData == null)
                    continue;
                if (nData.getHK() != null && nData.getHK().getVid() != null) {
                    if (nData.getHK().getVid().equalsIgnoreCase(id)) {

                        videoPathHk = nData.getHK().getVideoPath(baseurl, updateTime);
                        if (nData.getCN() != null) {
                            idCn = nData.getCN().getVid();

                            videoPathCn = nData.getCN().getVideoPath(baseurl, App.getInstance().getTimeStamp());
                        }
                        break;
                    }
                }
            }
        }
        shareLink = App.getInstance().getOntvShareLink(id, createTime, channelId);
        liveFeedData = null;
        this.showSubHeader = showSubHeader;

        hitCount = multimediaRecord.getHitCount();
        if (multimediaRecord.getKeywordList() != null)
            keywordList = multimediaRecord.getKeywordList().getKeywords();
        emojiDataList = multimediaRecord.getEmojiDataList();
        emojiGroup = multimediaRecord.getEmojiGroup();
        if (multimediaRecord.getGroupList() != null)
            groupList = multimediaRecord.getGroupList().getIdList();
        videoSegmentList = multimediaRecord.getVideoSegmentList();

    }


    /**
     * Builds an item from a TV video of the given channel.
     *
     * @param channel
     * @param video
     * @param nicamData
     * @param baseurl
     * @param thumbnailBaseUrl
     */
    public VideoListItem(String channel, TvVideo video, NicamData[] nicamData, String baseurl, String thumbnailBaseUrl, boolean showSubHeader) {
        // Fields come straight from the TvVideo, with no group-based channel resolution;
        // description and mainTvChannelId are not assigned and stay null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        this.channelId = channel;
        // id and title are trimmed, so the NicamData matching below compares against the trimmed
        // id; getId and getTitle must not return null.
        id = video.getId().trim();
        idCn = "";
        section = null;
        title = video.getTitle().trim();
        createTime = video.getCreatetime();
        updateTime = video.getUpdateTime();
        duration = video.getDuration();
        pubDate = sdf.format(new Date(tsToLong(video.getCreatetime())));
        editTime = sdf.format(new Date(tsToLong(video.getUpdateTime())));
        // Unlike the record constructors, the thumbnail and video paths are the feed's own
        // relative paths appended to the base URLs, with only a t or mt query added.
        videoThumbnail = (thumbnailBaseUrl +
                video.getVdobigthum() + "?t=" + AppUtils.getTimeStampSecond());
        videoPathHk = (m3u8Checking(baseurl +
                video.getVdopad() + "?mt=" + video.getUpdateTime(), video.getCreatetime()));
        videoPathCn = null;
        // The same first-match rule as in the record constructors applies, and nicamData must not
        // be null.
        for (NicamData nData : nicamData) {
            if (nData.getHK() != null && nData.getHK().getVid() != null) {
                if (nData.getHK().getVid().equalsIgnoreCase(id)) {
                    videoPathHk = nData.getHK().getVideoPath(baseurl, updateTime);
                    if (nData.getCN() != null) {
                        idCn = nData.getCN().getVid();
                        videoPathCn = nData.getCN().getVideoPath(baseurl, App.getInstance().getTimeStamp());
                    }
                    break;
                }
            }
        }
        shareLink = App.getInstance().getOntvShareLink(id, createTime, channelId);
        liveFeedData = null;
        this.showSubHeader = showSubHeader;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdCn() {
        return idCn;
    }

    public void setIdCn(String idCn) {
        this.idCn = idCn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getVideoPathHk() {
        return videoPathHk;
    }

    public void setVideoPathHk(String videoPathHk) {
        this.videoPathHk = videoPathHk;
    }

    public String getVideoPathCn() {
        return videoPathCn;
    }

    public void setVideoPathCn(String videoPathCn) {
        this.videoPathCn = videoPathCn;
    }

    public String getUrchinChannelId() {
        return urchinChannelId;
    }

    public String getUrchinChannelName() {
        return urchinChannelName;
    }

    public void setUrchinChannelId(String urchinChannelId) {
        this.urchinChannelId = urchinChannelId;
    }

    public void setUrchinChannelName(String urchinChannelName) {
        this.urchinChannelName = urchinChannelName;
    }

    /**
     * Chooses the extension from the create time: App.getVideoExtension decides it when tsToLong
     * parses the timestamp; otherwise it stays mp4. For m3u8 the whole _ipad.mp4 suffix is
     * swapped, so x_ipad.mp4?mt=1 becomes x.m3u8?mt=1. Any other extension replaces only .mp4, so
     * x_ipad.mp4 becomes x_ipad.<ext>. Any exception is printed and the path keeps its earlier
     * form, but duplicated slashes are still removed before it is returned.
     */
    private String m3u8Checking(String videopath, String timestamp) {
        try {
            String ext = "mp4";

            long videoExTime = App.getInstance().tsToLong(timestamp);
            if (videoExTime != -1) {
                Date dt = new Date(videoExTime);
                ext = App.getInstance().getVideoExtension(dt);
            }

            if (ext.equalsIgnoreCase("m3u8")) {
                videopath = videopath.replace("_ipad.mp4", "." + ext);
            } else {
                videopath = videopath.replace(".mp4", "." + ext);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppUtils.removeDuplicatedSlashCharacter(videopath, false);
    }

    /**
     * Delegates to the App instance's parser; m3u8Checking treats a result of -1 as a failed
     * parse.
     */
    private long tsToLong(String input) {
        return App.getInstance().tsToLong(input);
    }

    public boolean isShowSubHeader() {
        return showSubHeader;
    }

    public void setShowSubHeader(boolean showSubHeader) {
        this.showSubHeader = showSubHeader;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSection() {
        return this.section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public LiveFeedData getLiveFeedData() {
        return liveFeedData;
    }

    public void setLiveFeedData(LiveFeedData liveFeedData) {
        this.liveFeedData = liveFeedData;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    /**
     * False when no live feed is attached; otherwise the feed's own signal flag decides.
     */
    public boolean hasLiveSignal() {

        return getLiveFeedData() != null && getLiveFeedData().hasLiveSignal();
    }

    public String getMainTvChannelId() {
        return mainTvChannelId;
    }

    public void setMainTvChannelId(String mainTvChannelId) {
        this.mainTvChannelId = mainTvChannelId;
    }

    /**
     * Re-runs the constructors' NicamData matching on an existing item. The first entry whose HK
     * vid equals id, ignoring case, replaces videoPathHk and, when a CN part is present, sets idCn
     * and videoPathCn, copying each path onto newsListData if one is given. Without a match
     * nothing changes, and nicamData must not be null.
     */
    public void setupVideoNicam(NicamData[] nicamData, String baseurl, NewsListData newsListData) {
        for (NicamData nData : nicamData) {
            if (nData.getHK() != null && nData.getHK().getVid() != null) {
                if (nData.getHK().getVid().equalsIgnoreCase(id)) {

                    videoPathHk = nData.getHK().getVideoPath(baseurl, updateTime);
                    if (newsListData != null) {
                        newsListData.setVideoPath(videoPathHk);
                    }

                    if (nData.getCN() != null) {
                        idCn = nData.getCN().getVid();

                        videoPathCn = nData.getCN().getVideoPath(baseurl, App.getInstance().getTimeStamp());
                        if (newsListData != null) {
                            newsListData.setVideoPath_cn(videoPathCn);
                        }

                    }
                    break;
                }
            }
        }

    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public List<MultimediaRecord.KeywordList.Keyword> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<MultimediaRecord.KeywordList.Keyword> keywordList) {
        this.keywordList = keywordList;
    }

    public EmojiGroup getEmojiGroup() {
        return emojiGroup;
    }

    public void setEmojiGroup(EmojiGroup emojiGroup) {
        this.emojiGroup = emojiGroup;
    }

    public List<EmojiData> getEmojiDataList() {
        return emojiDataList;
    }

    public void setEmojiDataList(List<EmojiData> emojiDataList) {
        this.emojiDataList = emojiDataList;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public List<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    public List<VideoSegment> getVideoSegmentList() {
        return videoSegmentList;
    }

    public void setVideoSegmentList(List<VideoSegment> videoSegmentList) {
        this.videoSegmentList = videoSegmentList;
    }

    /**
     * True only when both the HK and CN paths are null or empty; either one alone counts as having
     * a video.
     */
    public boolean isNoVideoPath() {

        if ((videoPathHk == null || videoPathHk.isEmpty())) {
            if (videoPathCn == null || videoPathCn.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Best channel seen so far by setUrchinChannel, ranked by main then sub channel index. It
     * persists on the instance, so later calls move the urchin fields only to a channel with lower
     * indices.
     */
    private OntvChannel smallerTvChannel;

    /**
     * Leaves channelId untouched when the record has no groups or mainTvChannel is empty.
     * Otherwise each non-null group whose sub-channel index under mainTvChannel is not -1
     * competes, and the lowest index wins, with earlier groups keeping ties. For example, indices
     * 3 then 1 give the second group's section id. temp holds a group equal to the main channel
     * itself and is used only if no group won. setUrchinChannel runs for every non-null group
     * whatever its index.
     */
    public void setChannelIdFromMainChannel(String mainTvChannel, MultimediaRecord multimediaRecord) {

        if (multimediaRecord == null || multimediaRecord.getGroupList() == null || multimediaRecord.getGroupList().getGroups() == null) {
            return;
        }

        if (TextUtils.isEmpty(mainTvChannel)) {
            return;
        }

        boolean isSet = false;


        String temp = "";

        int smallestIndex = 999999;

        for (MultimediaRecord.GroupList.Group group : multimediaRecord.getGroupList().getGroups()) {

            if (group == null) {
                continue;
            }

            int index = OntvHelper.getSubChannelIndexByMainChannel(group.getSectionId(), mainTvChannel);

            if (index != -1) {

                if (mainTvChannel.equals(group.getSectionId())) {

                    temp = group.getSectionId();

                }

                if (index < smallestIndex) {
                    isSet = true;
                    channelId = group.getSectionId();
                    smallestIndex = index;
                }

            }

            setUrchinChannel(group);


        }

        if (!isSet && !TextUtils.isEmpty(temp)) {
            channelId = temp;
        }

    }

    /**
     * Among groups that map to a known channel, picks the one with the lowest main channel index,
     * then the lowest sub channel index, with earlier groups winning ties. For example, (main 1,
     * sub 2) loses to a later (main 1, sub 0), which loses to (main 0, sub 5). channelId takes
     * that channel's sub channel, and the urchin fields take the group's section id and name. The
     * best channel is tracked in a local variable, so the smallerTvChannel field is left as it
     * was.
     */
    private void setChannelIdFromSubChannel(MultimediaRecord multimediaRecord) {

        if (multimediaRecord == null || multimediaRecord.getGroupList() == null || multimediaRecord.getGroupList().getGroups() == null) {
            return;
        }

        OntvChannel smallerTvChannel = null;

        for (MultimediaRecord.GroupList.Group group : multimediaRecord.getGroupList().getGroups()) {

            if (group == null) {
                continue;
            }
            OntvChannel ontvChannel = OntvHelper.getExistingChannel(group.getSectionId());

            if (ontvChannel != null) {

                if (smallerTvChannel == null) {

                    channelId = ontvChannel.getSubChannel();
                    smallerTvChannel = ontvChannel;
                    urchinChannelId = group.getSectionId();
                    urchinChannelName = group.getName();
                } else {
                    if (ontvChannel.getMainChannelIndex() < smallerTvChannel.getMainChannelIndex()) {

                        smallerTvChannel = ontvChannel;
                        channelId = ontvChannel.getSubChannel();
                        urchinChannelId = group.getSectionId();
                        urchinChannelName = group.getName();
                    } else if (ontvChannel.getMainChannelIndex() == smallerTvChannel.getMainChannelIndex()) {
                        if (ontvChannel.getSubChannelIndex() < smallerTvChannel.getSubChannelIndex()) {

                            smallerTvChannel = ontvChannel;
                            channelId = ontvChannel.getSubChannel();
                            urchinChannelId = group.getSectionId();
                            urchinChannelName = group.getName();
                        }
                    }

                }

            }

        }

    }

    /**
     * Uses the same ranking as setChannelIdFromSubChannel but sets only the urchin fields,
     * comparing each group against the smallerTvChannel field so that calls across a loop build up
     * the best group. Groups with no known channel are ignored, and any exception is swallowed,
     * leaving the fields as they were.
     */
    void setUrchinChannel(MultimediaRecord.GroupList.Group group) {
        try {
            if (group == null) {
                return;
            }

            OntvChannel urchinOntvChannel = OntvHelper.getExistingChannel(group.getSectionId());
            if (urchinOntvChannel == null) {
                return;
            }
            if (smallerTvChannel == null) {

                smallerTvChannel = urchinOntvChannel;

                urchinChannelId = group.getSectionId();
                urchinChannelName = group.getName();
            } else {
                if (urchinOntvChannel.getMainChannelIndex() < smallerTvChannel.getMainChannelIndex()) {

                    smallerTvChannel = urchinOntvChannel;
                    urchinChannelId = group.getSectionId();
                    urchinChannelName = group.getName();
                } else if (urchinOntvChannel.getMainChannelIndex() == smallerTvChannel.getMainChannelIndex()) {

                    if (urchinOntvChannel.getSubChannelIndex() < smallerTvChannel.getSubChannelIndex()) {

                        smallerTvChannel = urchinOntvChannel;
                        urchinChannelId = group.getSectionId();
                        urchinChannelName = group.getName();
                    }
                }

            }
        } catch (Exception ignored) {

        }

    }

}
