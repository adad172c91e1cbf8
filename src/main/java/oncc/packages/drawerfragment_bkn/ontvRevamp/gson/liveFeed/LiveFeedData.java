/*
 * Describes one live-feed event as Gson parses it from JSON, together with playback state that is
 * filled in through setters afterwards. The annotated fields mirror the feed's keys, some of them
 * renamed (chImg_on_tc, match_id, defaultResolution). videoMap, crtStream, crtChannel, crtQuality,
 * m3u8Only and videoQualityList carry no annotation. updateSerializedData lets an existing object
 * take a refreshed feed's values while it keeps its playback state. hasLiveSignal tells whether
 * the first camera has any signal key.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oncc.packages.drawerfragment_bkn.importLiveVideo.VideoQuality;
import oncc.packages.log.CLog;

public class LiveFeedData {

    /**
     * Gson can use this constructor. camera stays null until the feed supplies it, and m3u8Only
     * starts true from its initializer.
     */
    public LiveFeedData() {
        camera = null;
    }

    /**
     * The parameter thumnailType is stored in thumbnailType. crtStream and crtChannel stay 0,
     * crtQuality, videoMap and videoQualityList stay null, and m3u8Only stays true.
     */
    public LiveFeedData(String eventId, String name, String skin, String keyword, String inApp, String channelName, String channelType, String chImgOnTc, String chImgOnSc, String chImgOffTc, String chImgOffSc, String scrollingInfo, String showTotalView, String showCurrentView, String hKJCLive, String payItem, String shareLink, String gameCode, String matchId, String important, String pushId, String order, String thumnailType, List<Camera> camera, String tv, boolean pause, String flipcardTc, String flipcardSc, String defaultQuality) {
        this.eventId = eventId;
        this.name = name;
        this.skin = skin;
        this.keyword = keyword;
        this.inApp = inApp;
        this.channelName = channelName;
        this.channelType = channelType;
        this.chImgOnTc = chImgOnTc;
        this.chImgOnSc = chImgOnSc;
        this.chImgOffTc = chImgOffTc;
        this.chImgOffSc = chImgOffSc;
        this.scrollingInfo = scrollingInfo;
        this.showTotalView = showTotalView;
        this.showCurrentView = showCurrentView;
        this.hKJCLive = hKJCLive;
        this.payItem = payItem;
        this.shareLink = shareLink;
        this.gameCode = gameCode;
        this.matchId = matchId;
        this.important = important;
        this.pushId = pushId;
        this.order = order;
        this.thumbnailType = thumnailType;
        this.camera = camera;
        this.tv = tv;
        this.pause = pause;
        this.flipcardTc = flipcardTc;
        this.flipcardSc = flipcardSc;
        this.defaultQuality = defaultQuality;
    }

    /**
     * Copies the feed fields from inputData into this object, so code that holds a reference to
     * this object sees the new values. matchId, important, pushId, order and thumbnailType are not
     * copied and keep their current values. The playback state is also untouched, so crtStream and
     * crtChannel keep their numbers even if the new camera list has a different size. inputData
     * must be non-null.
     */
    public void updateSerializedData(LiveFeedData inputData){
        this.eventId = inputData.eventId;
        this.name = inputData.name;
        this.skin = inputData.skin;
        this.keyword = inputData.keyword;
        this.inApp = inputData.inApp;
        this.channelName = inputData.channelName;
        this.channelType = inputData.channelType;
        this.chImgOnTc = inputData.chImgOnTc;
        this.chImgOnSc = inputData.chImgOnSc;
        this.chImgOffTc = inputData.chImgOffTc;
        this.chImgOffSc = inputData.chImgOffSc;
        this.scrollingInfo = inputData.scrollingInfo;
        this.showTotalView = inputData.showTotalView;
        this.showCurrentView = inputData.showCurrentView;
        this.hKJCLive = inputData.hKJCLive;
        this.payItem = inputData.payItem;
        this.shareLink = inputData.shareLink;
        this.gameCode = inputData.gameCode;
        // The camera list is shared with inputData, not copied, so a later change to that list
        // shows through both objects.
        this.camera = inputData.camera;
        this.tv = inputData.tv;
        this.pause = inputData.pause;
        this.flipcardTc = inputData.flipcardTc;
        this.flipcardSc = inputData.flipcardSc;
        this.defaultQuality = inputData.defaultQuality;
    }

    @SerializedName("eventId")
    @Expose
    private String eventId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("skin")
    @Expose
    private String skin;
    @SerializedName("keyword")
    @Expose
    private String keyword;
    @SerializedName("inApp")
    @Expose
    private String inApp;
    @SerializedName("channelName")
    @Expose
    private String channelName;
    @SerializedName("channelType")
    @Expose
    private String channelType;
    /**
     * Underscored keys such as chImg_on_tc map to camel-case fields. The annotation values must
     * match the feed exactly, while the Java names can change freely.
     */
    @SerializedName("chImg_on_tc")
    @Expose
    private String chImgOnTc;
    @SerializedName("chImg_on_sc")
    @Expose
    private String chImgOnSc;
    @SerializedName("chImg_off_tc")
    @Expose
    private String chImgOffTc;
    @SerializedName("chImg_off_sc")
    @Expose
    private String chImgOffSc;
    @SerializedName("scrollingInfo")
    @Expose
    private String scrollingInfo;
    @SerializedName("showTotalView")
    @Expose
    private String showTotalView;
    @SerializedName("showCurrentView")
    @Expose
    private String showCurrentView;
    /**
     * HKJC_live is read into hKJCLive, whose accessors are getHKJCLive and setHKJCLive.
     */
    @SerializedName("HKJC_live")
    @Expose
    private String hKJCLive;
    @SerializedName("payItem")
    @Expose
    private String payItem;
    @SerializedName("shareLink")
    @Expose
    private String shareLink;
    @SerializedName("gameCode")
    @Expose
    private String gameCode;
    /**
     * Each array element becomes a Camera; hasLiveSignal reads only the first one.
     */
    @SerializedName("camera")
    @Expose
    private List<Camera> camera = null;
    /**
     * Not part of either constructor or of updateSerializedData; it is null until setVideoMap is
     * called.
     */
    private Map<String, String> videoMap;
    /**
     * crtStream and crtChannel start at 0, and their setters log each new value through CLog.
     */
    private int crtStream;
    private int crtChannel;
    @SerializedName("match_id")
    @Expose
    private String matchId;
    @SerializedName("important")
    @Expose
    private String important;
    @SerializedName("push_id")
    @Expose
    private String pushId;
    @SerializedName("order")
    @Expose
    private String order;
    @SerializedName("thumbnailType")
    @Expose
    private String thumbnailType;
    /**
     * Starts true for every instance, including ones built through the no-arg constructor.
     */
    private boolean m3u8Only = true;
    /**
     * Null until setVideoQualityList is called. The getter returns the stored list itself, not a
     * copy.
     */
    private ArrayList<VideoQuality> videoQualityList;
    @SerializedName("tv")
    @Expose
    private String tv;
    /**
     * A primitive, so a feed without a pause key leaves it false.
     */
    @SerializedName("pause")
    @Expose
    private boolean pause;
    @SerializedName("flipcard_tc")
    @Expose
    private String flipcardTc;
    @SerializedName("flipcard_sc")
    @Expose
    private String flipcardSc;
    /**
     * The JSON key defaultResolution lands in defaultQuality. crtQuality below has no annotation
     * and is null until setCrtQuality is called.
     */
    @SerializedName("defaultResolution")
    @Expose
    private String defaultQuality;
    private String crtQuality;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getInApp() {
        return inApp;
    }

    public void setInApp(String inApp) {
        this.inApp = inApp;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

	public String getChImgOnTc() {
        return chImgOnTc;
    }

    public void setChImgOnTc(String chImgOnTc) {
        this.chImgOnTc = chImgOnTc;
    }

    public String getChImgOnSc() {
        return chImgOnSc;
    }

    public void setChImgOnSc(String chImgOnSc) {
        this.chImgOnSc = chImgOnSc;
    }

    public String getChImgOffTc() {
        return chImgOffTc;
    }

    public void setChImgOffTc(String chImgOffTc) {
        this.chImgOffTc = chImgOffTc;
    }

    public String getChImgOffSc() {
        return chImgOffSc;
    }

    public void setChImgOffSc(String chImgOffSc) {
        this.chImgOffSc = chImgOffSc;
    }

    public String getScrollingInfo() {
        return scrollingInfo;
    }

    public void setScrollingInfo(String scrollingInfo) {
        this.scrollingInfo = scrollingInfo;
    }

    public String getShowTotalView() {
        return showTotalView;
    }

    public void setShowTotalView(String showTotalView) {
        this.showTotalView = showTotalView;
    }

    public String getShowCurrentView() {
        return showCurrentView;
    }

    public void setShowCurrentView(String showCurrentView) {
        this.showCurrentView = showCurrentView;
    }

    public String getHKJCLive() {
        return hKJCLive;
    }

    public void setHKJCLive(String hKJCLive) {
        this.hKJCLive = hKJCLive;
    }

    public String getPayItem() {
        return payItem;
    }

    public void setPayItem(String payItem) {
        this.payItem = payItem;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it also affect hasLiveSignal.
     */
    public List<Camera> getCamera() {
        return camera;
    }

    public void setCamera(List<Camera> camera) {
        this.camera = camera;
    }

    public Map<String, String> getVideoMap() {
        return videoMap;
    }

    public void setVideoMap(Map<String, String> videoMap) {
        this.videoMap = videoMap;
    }

    public String getCrtQuality() {
        return crtQuality;
    }

    public void setCrtQuality(String crtQuality) {
        this.crtQuality = crtQuality;
    }

    public int getCrtStream() {
        return crtStream;
    }

    public void setCrtStream(int crtStream) {
        // Logs each change with the class name as tag before storing it.
        CLog.d("LiveFeedData", "setCrtStream: " + crtStream);
        this.crtStream = crtStream;
    }

    public int getCrtChannel() {
        return crtChannel;
    }

    public void setCrtChannel(int crtChannel) {
        CLog.d("LiveFeedData", "setCrtChannel: " + crtChannel);
        this.crtChannel = crtChannel;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getImportant() {
        return important;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getThumbnailType() {
        return thumbnailType;
    }

    public void setThumbnailType(String thumbnailType) {
        this.thumbnailType = thumbnailType;
    }

    public boolean isM3u8Only() {
        return m3u8Only;
    }

    public void setM3u8Only(boolean m3u8Only) {
        this.m3u8Only = m3u8Only;
    }

    public ArrayList<VideoQuality> getVideoQualityList() {
        return videoQualityList;
    }

    public void setVideoQualityList(ArrayList<VideoQuality> videoQualityList) {
        this.videoQualityList = videoQualityList;
    }

    public String getTv() {
        return tv;
    }

    public void setTv(String tv) {
        this.tv = tv;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public String getFlipcardTc() {
        return flipcardTc;
    }

    public void setFlipcardTc(String flipcardTc) {
        this.flipcardTc = flipcardTc;
    }

    public String getFlipcardSc() {
        return flipcardSc;
    }

    public void setFlipcardSc(String flipcardSc) {
        this.flipcardSc = flipcardSc;
    }

    public String getDefaultQuality() {
        return defaultQuality;
    }

    public void setDefaultQuality(String defaultQuality) {
        this.defaultQuality = defaultQuality;
    }

    /**
     * True only when camera is non-null and non-empty and the first camera's signalKey list is
     * non-null and non-empty; later cameras are never checked. For example, cameras [A with
     * signalKey [], B with signalKey [k]] give false.
     */
    public boolean hasLiveSignal() {
        // The checks run left to right and stop at the first false one, so get(0) runs only after
        // size() > 0 has held.
        return getCamera() != null &&
                getCamera().size() > 0 &&
                getCamera().get(0).getSignalKey() != null &&
                getCamera().get(0).getSignalKey().size() > 0;
    }
}
