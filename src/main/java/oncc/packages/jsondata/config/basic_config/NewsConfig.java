/*
 * Holds the news app's remote settings as one flat set of flags, counts, durations, link lists and
 * cutoff strings, read under each field's own name except invalidChannelBgs, whose key comes from
 * SerializedName. Field initializers act as defaults: when Gson builds the class through its
 * implicit no-arg constructor, any key the JSON lacks keeps its initializer, so values such as
 * true, 3000 or "auto" survive, while uninitialized fields read false, 0 or null. Getters return
 * the stored values unchecked, except getKeyWordListItemLimit, which replaces a non-positive limit
 * with 100. Arrays, lists and the map are handed out as the stored objects themselves, so a
 * caller's change is seen by every reader.
 */
package oncc.packages.jsondata.config.basic_config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsConfig {
    /**
     * Defaults to 20 when the key is absent; a configured 0 or negative value replaces it, because
     * no getter or setter here checks the range.
     */
    private int pushListItemCountPerLoadMore=20;
    /**
     * All six link arrays stay null unless supplied, and their accessors pass the same array in
     * and out, so callers must null-check before iterating.
     */
    private String[] contentLiveLink_sportInApp;
    private String[] contentLiveLink_normalInApp;
    private String[] contentLiveLink_liveFullScreenInApp;
    private String[] contentLiveLink_liveWithSkinInApp;
    private String[] contentLiveLink_outApp;
    private String[] contentClubLink;
    /**
     * This int has no initializer, so it reads 0 unless the config sets it.
     */
    private int backgroundToFrontPage;
    private boolean content_link_2localbrowser;
    private  int eventCount;//新聞按鈕的排列組列
    private int eventPage;//顯示同一個通告的次數
    private boolean enableFBlikeButton; //open or close fb like button webview

    private int collectionLimit = 300; //maximum collection in database
    private int collectionDbRetoreClick = 10; //maximum Click time to start DB restore
    private int collectionDbRetoreDuration = 10; //maximum duration time to start DB restore

    /**
     * The JSON key is the field name isfbBubbleOn; its accessors are isfbBubbleOn() and
     * setIsfbBubbleOn.
     */
    private boolean isfbBubbleOn;
    /**
     * This nested object is null when the key is absent, and getProgressConfig passes that null
     * straight through.
     */
    private ProgressConfig progressConfig;
    /**
     * These defaults of 3000 and 5000 apply only when the JSON omits the keys; any configured
     * number, including 0, overrides them.
     */
    private int splashScreenDuration = 3000;
    private int msVideoControlDuration = 5000;

    private String livePlayerDefaultQuality = "auto";//vod MediaQuality
    private String livePlayerDefaultQuality_Sport ="auto";//sport MediaQuality
    /**
     * This field has no default, so getFootballLiveScrollReLoadList returns 0 when the key is
     * missing.
     */
    private int footballLiveScrollReLoadList;

    /**
     * The default is an eight-digit string that is stored as text here and is never parsed or
     * compared inside this class.
     */
    private String m3u8CutOff = "20180101";

    private int msOddsReloadList=30000;//List30秒reload一次
    private int msOddsReloadContent=20000;//Content 要reload一次
    private boolean m18EntranceEdit =false;

    /**
     * The three script strings default to empty text rather than null, so their getters return ""
     * when the keys are missing.
     */
    private String odnConfigJs ="";
    private String odnPubDateConfigJs ="";
    private String odnFilterSectionConfigJs="";
    /**
     * odnMinViewCount falls back to 0 and odnViewCountCutOff to null; both are returned unchanged.
     */
    private int odnMinViewCount;
    private String odnViewCountCutOff;
    private boolean isNotAllowNewsVideoViewCount;

    /**
     * Both club flags read false, and theClubVersion reads empty text, unless the config supplies
     * them.
     */
    private boolean showTheClub =false;
    private boolean showArticleTheClub =false;
    private String theClubVersion="";

    private boolean theClubRefferEmail_v2 = false;

    /**
     * The _v2 flags default to false and the _v2 path prefix and campaign ids to empty text, so
     * none of these getters returns null when its key is absent.
     */
    private boolean theClub_v2 = false;
    private boolean theClubArticleBtn_v2 = false;
    private String theClubArticleBtnPathPrefix_v2="";

    private String theClubDailySignCampaignId_v2 ="";
    private String theClubArticleCampaignId_v2 ="";

    /**
     * This starts as an empty HashMap, so with no linkReplace key getLinkReplace gives an empty
     * map instead of null; setLinkReplace can still store null.
     */
    private Map<String,String> linkReplace =new HashMap<>();

    /**
     * The defaults 5 here and 8 below hold only while the JSON leaves these keys out.
     */
    private int entLifePreload = 5;

    private int entSpecialFocusNum = 8;

    /**
     * These six getters read fields declared further down, which Java allows anywhere in the class
     * body; every one of the fields is false when absent, and none has a setter.
     */
    public boolean isEnableEmojiArticle() {
        return isEnableEmojiArticle;
    }

    public boolean isFixNetworkExceptionForLiveEnd() {
        return isFixNetworkExceptionForLiveEnd;
    }

    public boolean isLiveAutoResumeVideo() {
        return isLiveAutoResumeVideo;
    }

    public boolean isLiveManualResumeVideo() {
        return isLiveManualResumeVideo;
    }

    public boolean isAutoResumeVideo() {
        return isAutoResumeVideo;
    }

    public boolean isManualResumeVideo() {
        return isManualResumeVideo;
    }

    private boolean isEnableEmojiArticle;
    private boolean isFixNetworkExceptionForLiveEnd;
    private boolean isLiveAutoResumeVideo;
    private boolean isLiveManualResumeVideo;
    private boolean isAutoResumeVideo;
    private boolean isManualResumeVideo;

    private int entArrowDurationMs = 5000;//箭头停顿时间默认5秒
    private boolean entFocusRandom = true;

    /**
     * Both flags default to false, unlike entFocusRandom just above, which starts true.
     */
    private boolean entSpecialFocusArrowRandom;
    private boolean entChannelArrowRandom;

    public boolean isEntSpecialFocusArrowRandom() {
        return entSpecialFocusArrowRandom;
    }

    public boolean isEntChannelArrowRandom() {
        return entChannelArrowRandom;
    }

    /**
     * entContentBgRandom starts true; oneClickDurationMs has no initializer and reads 0 when
     * absent.
     */
    private boolean entContentBgRandom = true;
    private int oneClickDurationMs;

    /**
     * The default of 5 is kept only when the key is missing; a configured value is returned as
     * sent.
     */
    private int entFocusNum = 5;
    private int keyWordListItemLimit;  // 最多發布搜索條目數
    private boolean entShowFocus = true;

    /**
     * isPurpleArrowRandom defaults to false, while the show flags that follow, both the plain and
     * _v2 ones, all start true and read true unless the config sends false.
     */
    private boolean isPurpleArrowRandom;
    private boolean entShowRecommend = true;
    private boolean entShowFocus_v2 = true;
    private boolean entShowRecommend_v2 = true;

    private boolean entShowChannel = true;
    private boolean entChannelRandom = true;

    /**
     * Returns isAllowResetDrawerLockLogin, which is declared later in the class and is false when
     * absent.
     */
    public boolean isAllowResetDrawerLockLogin() {
        return isAllowResetDrawerLockLogin;
    }

    private boolean entChannelBgRandom = true;

    /**
     * Returns isAllowDrawerLogCrashlytics, which is declared a few fields below and reads false if
     * the key is missing.
     */
    public boolean isAllowDrawerLogCrashlytics() {
        return isAllowDrawerLogCrashlytics;
    }

    /**
     * showTaboolaAd starts false; loadOdnApiRetryLimit starts at 3 and is returned as configured,
     * with no lower bound applied.
     */
    private boolean showTaboolaAd = false;
    private int loadOdnApiRetryLimit = 3;

    private boolean isStopReloadWhenContentVideoFinish;

    public boolean isStopReloadWhenContentVideoFinish() {
        return isStopReloadWhenContentVideoFinish;
    }

    private boolean isAllowDrawerLogCrashlytics;

    /**
     * Gson fills this public list from the key funStarChannelBg_invalid instead of the field name;
     * getInvalidChannelsBgs returns the same list, or null when the key is absent.
     */
    @SerializedName("funStarChannelBg_invalid")
    public ArrayList<String> invalidChannelBgs;

    private boolean isContentVideoUseFixContainerId;

    /**
     * Returns the stored list itself, or null if districtSection was not in the config.
     */
    public ArrayList<String> getDistrictSection() {
        return districtSection;
    }

    private ArrayList<String> districtSection;

    /**
     * This field carries no SerializedName, so its JSON key is the field name, underscore
     * included.
     */
    private ArrayList<String> funStarContentBg_invalid;

    /**
     * This nested settings object is null when absent, and its getter returns it unchanged.
     */
    private Content_360_browser_status content_360_browser_status;

    /**
     * These four flags default to false; the getter for isHideScrollSportNew is named
     * isHideScrollSport.
     */
    private boolean isHideSportTimeTableBtn;
    private boolean isHideSportOddsBtn;
    private boolean isHideScrollSportNew;
    private boolean isWebViewNoPreload;

    /**
     * stockIndexRequestFrequency defaults to 5000, while footballFrontendIDCutoffDate has no
     * initializer and stays null when absent.
     */
    private boolean isNewsContentPhotoUseGlideRevamp;
    private String footballFrontendIDCutoffDate;
    private int stockIndexRequestFrequency = 5000;

    private  boolean isToTopOnTopAsync;

    public boolean isToTopOnTopAsync() {
        return isToTopOnTopAsync;
    }

    /**
     * Both cutoff values are kept as plain text, null unless configured; nothing in this class
     * interprets them.
     */
    private String viewCountCutOff;
    private String hkCnNewsCombineCutOff;
    /**
     * These advert flags, and the one after them, default to false and have getters only.
     */
    private boolean isAllowOnTvChangeAdvertLoadFlow;
    private boolean isAllowUseAdvertListItemRevampProvider;

    private boolean isAllowFixOnTvClearAdvertItems;

    /**
     * These count fields have no initializers, so each reads 0 when absent and is returned
     * unclamped.
     */
    private int hadItemRemoveMinutes;
    private boolean isAllowResetDrawerLockLogin;
    private int minViewCount;
    private int minVideoViewCount;
    private int maxTextNoticeDecreaseTimes;

    /**
     * Both flags are read through get-prefixed accessors at the end of the class instead of
     * is-prefixed ones.
     */
    private boolean enableFallbackMarkSixResult;
    private boolean enableFallbackMarkSixLastTenResult;

    /**
     * Returns 5000 unless the config or the setter below changes it.
     */
    public int getStockIndexRequestFrequency() {
        return stockIndexRequestFrequency;
    }

    /**
     * The setter overwrites the value with no range check, so 0 or a negative value is stored as
     * given.
     */
    public void setStockIndexRequestFrequency(int stockIndexRequestFrequency) {
        this.stockIndexRequestFrequency = stockIndexRequestFrequency;
    }

    public int getMsOddsReloadList() {
        return msOddsReloadList;
    }

    public void setMsOddsReloadList(int msOddsReloadList) {
        this.msOddsReloadList = msOddsReloadList;
    }

    public int getMsOddsReloadContent() {
        return msOddsReloadContent;
    }

    public void setMsOddsReloadContent(int msOddsReloadContent) {
        this.msOddsReloadContent = msOddsReloadContent;
    }
    /**
     * Returns the array held in the field, not a copy, so a write into it changes the config for
     * every later reader.
     */
    public String[] getContentLiveLink_sportInApp() {
        return contentLiveLink_sportInApp;
    }

    public void setContentLiveLink_sportInApp(String[] contentLiveLink_sportInApp) {
        this.contentLiveLink_sportInApp = contentLiveLink_sportInApp;
    }

    public String[] getContentLiveLink_normalInApp() {
        return contentLiveLink_normalInApp;
    }

    public void setContentLiveLink_normalInApp(String[] contentLiveLink_normalInApp) {
        this.contentLiveLink_normalInApp = contentLiveLink_normalInApp;
    }

    public String[] getContentLiveLink_liveFullScreenInApp() {
        return contentLiveLink_liveFullScreenInApp;
    }

    public void setContentLiveLink_liveFullScreenInApp(String[] contentLiveLink_liveFullScreenInApp) {
        this.contentLiveLink_liveFullScreenInApp = contentLiveLink_liveFullScreenInApp;
    }

    public String[] getContentLiveLink_liveWithSkinInApp() {
        return contentLiveLink_liveWithSkinInApp;
    }

    public void setContentLiveLink_liveWithSkinInApp(String[] contentLiveLink_liveWithSkinInApp) {
        this.contentLiveLink_liveWithSkinInApp = contentLiveLink_liveWithSkinInApp;
    }

    public String[] getContentLiveLink_outApp() {
        return contentLiveLink_outApp;
    }

    public void setContentLiveLink_outApp(String[] contentLiveLink_outApp) {
        this.contentLiveLink_outApp = contentLiveLink_outApp;
    }

    public ArrayList<String> getFunStarContentBg_invalid() {
        return funStarContentBg_invalid;
    }

    public void setFunStarContentBg_invalid(ArrayList<String> funStarContentBg_invalid) {
        this.funStarContentBg_invalid = funStarContentBg_invalid;
    }

    public String getM3u8CutOff() {
        return m3u8CutOff;
    }

    public void setM3u8CutOff(String m3u8CutOff) {
        this.m3u8CutOff = m3u8CutOff;
    }

    public int getCollectionDbRetoreClick() {
        return collectionDbRetoreClick;
    }

    public void setCollectionDbRetoreClick(int collectionDbRetoreClick) {
        this.collectionDbRetoreClick = collectionDbRetoreClick;
    }

    public int getCollectionDbRetoreDuration() {
        return collectionDbRetoreDuration;
    }

    public void setCollectionDbRetoreDuration(int collectionDbRetoreDuration) {
        this.collectionDbRetoreDuration = collectionDbRetoreDuration;
    }

    public int getCollectionLimit() {
        return collectionLimit;
    }

    public void setCollectionLimit(int collectionLimit) {
        this.collectionLimit = collectionLimit;
    }

    public int getPushListItemCountPerLoadMore() {
        return pushListItemCountPerLoadMore;
    }

    public void setPushListItemCountPerLoadMore(int pushListItemCountPerLoadMore) {
        this.pushListItemCountPerLoadMore = pushListItemCountPerLoadMore;
    }

    public int getBackgroundToFrontPage() {
        return backgroundToFrontPage;
    }

    public void setBackgroundToFrontPage(int backgroundToFrontPage) {
        this.backgroundToFrontPage = backgroundToFrontPage;
    }

    /**
     * The accessor pair differs in form (isfbBubbleOn and setIsfbBubbleOn) but both touch the same
     * field.
     */
    public boolean isfbBubbleOn() {
        return isfbBubbleOn;
    }

    public void setIsfbBubbleOn(boolean isfbBubbleOn) {
        this.isfbBubbleOn = isfbBubbleOn;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public Content_360_browser_status getContent_360_browser_status() {
        return content_360_browser_status;
    }

    public void setContent_360_browser_status(Content_360_browser_status content_360_browser_status) {
        this.content_360_browser_status = content_360_browser_status;
    }

    public boolean isContent_link_2localbrowser() {
        return content_link_2localbrowser;
    }

    public void setContent_link_2localbrowser(boolean content_link_2localbrowser) {
        this.content_link_2localbrowser = content_link_2localbrowser;
    }

    public int getEventPage() {
        return eventPage;
    }

    public void setEventPage(int eventPage) {
        this.eventPage = eventPage;
    }

    public ProgressConfig getProgressConfig() {
        return progressConfig;
    }

    public void setProgressConfig(ProgressConfig progressConfig) {
        this.progressConfig = progressConfig;
    }

    public boolean isEnableFBlikeButton() {
        return enableFBlikeButton;
    }

    public void setEnableFBlikeButton(boolean enableFBlikeButton) {
        this.enableFBlikeButton = enableFBlikeButton;
    }

    public int getSplashScreenDuration() {
        return splashScreenDuration;
    }

    public void setSplashScreenDuration(int splashScreenDuration) {
        this.splashScreenDuration = splashScreenDuration;
    }

    public int getMsVideoControlDuration() {
        return msVideoControlDuration;
    }

    public void setMsVideoControlDuration(int msVideoControlDuration) {
        this.msVideoControlDuration = msVideoControlDuration;
    }

    /**
     * Gives "auto" when the key is absent; the sport variant below has the same default.
     */
    public String getLivePlayerDefaultQuality() {
        return livePlayerDefaultQuality;
    }

    public void setLivePlayerDefaultQuality(String livePlayerDefaultQuality) {
        this.livePlayerDefaultQuality = livePlayerDefaultQuality;
    }


    public String getLivePlayerDefaultQuality_Sport() {
        return livePlayerDefaultQuality_Sport;
    }

    public void setLivePlayerDefaultQuality_Sport(String livePlayerDefaultQuality_Sport) {
        this.livePlayerDefaultQuality_Sport = livePlayerDefaultQuality_Sport;
    }

    public boolean isM18EntranceEdit() {
        return m18EntranceEdit;
    }

    public void setM18EntranceEdit(boolean m18EntranceEdit) {
        this.m18EntranceEdit = m18EntranceEdit;
    }

    public String getOdnConfigJs() {
        return odnConfigJs;
    }

    public void setOdnConfigJs(String odnConfigJs) {
        this.odnConfigJs = odnConfigJs;
    }

    public String getOdnPubDateConfigJs() {
        return odnPubDateConfigJs;
    }

    public void setOdnPubDateConfigJs(String odnPubDateConfigJs) {
        this.odnPubDateConfigJs = odnPubDateConfigJs;
    }

    public String getOdnFilterSectionConfigJs() {
        return odnFilterSectionConfigJs;
    }

    public void setOdnFilterSectionConfigJs(String odnFilterSectionConfigJs) {
        this.odnFilterSectionConfigJs = odnFilterSectionConfigJs;
    }

    public boolean isShowTheClub() {
        return showTheClub;
    }

    public void setShowTheClub(boolean showTheClub) {
        this.showTheClub = showTheClub;
    }

    public boolean isShowArticleTheClub() {
        return showArticleTheClub;
    }
    public void setShowArticleTheClub(boolean showArticleTheClub) {
        this.showArticleTheClub = showArticleTheClub;
    }

    public String[] getContentClubLink() {
        return contentClubLink;
    }

    public void setContentClubLink(String[] contentClubLink) {
        this.contentClubLink = contentClubLink;
    }

    /**
     * Returns the live map, so entries a caller adds or removes affect every other reader.
     */
    public Map<String, String> getLinkReplace() {
        return linkReplace;
    }

    /**
     * Replaces the map reference outright, and a null passed in is stored as-is.
     */
    public void setLinkReplace(Map<String, String> linkReplace) {
        this.linkReplace = linkReplace;
    }

    public String getTheClubVersion() {
        return theClubVersion;
    }

    public void setTheClubVersion(String theClubVersion) {
        this.theClubVersion = theClubVersion;
    }

    public boolean isTheClubRefferEmail_v2() {
        return theClubRefferEmail_v2;
    }

    public void setTheClubRefferEmail_v2(boolean theClubRefferEmail_v2) {
        this.theClubRefferEmail_v2 = theClubRefferEmail_v2;
    }

    public boolean isTheClub_v2() {
        return theClub_v2;
    }

    public void setTheClub_v2(boolean theClub_v2) {
        this.theClub_v2 = theClub_v2;
    }

    public boolean isTheClubArticleBtn_v2() {
        return theClubArticleBtn_v2;
    }

    public void setTheClubArticleBtn_v2(boolean theClubArticleBtn_v2) {
        this.theClubArticleBtn_v2 = theClubArticleBtn_v2;
    }

    public String getTheClubArticleBtnPathPrefix_v2() {
        return theClubArticleBtnPathPrefix_v2;
    }

    public void setTheClubArticleBtnPathPrefix_v2(String theClubArticleBtnPathPrefix_v2) {
        this.theClubArticleBtnPathPrefix_v2 = theClubArticleBtnPathPrefix_v2;
    }

    public String getTheClubDailySignCampaignId_v2() {
        return theClubDailySignCampaignId_v2;
    }

    public void setTheClubDailySignCampaignId_v2(String theClubDailySignCampaignId_v2) {
        this.theClubDailySignCampaignId_v2 = theClubDailySignCampaignId_v2;
    }

    public String getTheClubArticleCampaignId_v2() {
        return theClubArticleCampaignId_v2;
    }

    public void setTheClubArticleCampaignId_v2(String theClubArticleCampaignId_v2) {
        this.theClubArticleCampaignId_v2 = theClubArticleCampaignId_v2;
    }

    public int getEntLifePreload() {
        return entLifePreload;
    }

    public void setEntLifePreload(int entLifePreload) {
        this.entLifePreload = entLifePreload;
    }

    public int getEntArrowDurationMs() {
        return entArrowDurationMs;
    }

    public void setEntArrowDurationMs(int entArrowDurationMs) {
        this.entArrowDurationMs = entArrowDurationMs;
    }

    public boolean isEntFocusRandom() {
        return entFocusRandom;
    }

    public void setEntFocusRandom(boolean entFocusRandom) {
        this.entFocusRandom = entFocusRandom;
    }

    public boolean isEntContentBgRandom() {
        return entContentBgRandom;
    }

    public void setEntContentBgRandom(boolean entContentBgRandom) {
        this.entContentBgRandom = entContentBgRandom;
    }

    public int getEntFocusNum() {
        return entFocusNum;
    }

    public void setEntFocusNum(int entFocusNum) {
        this.entFocusNum = entFocusNum;
    }

    public boolean isEntShowFocus() {
        return entShowFocus;
    }

    public void setEntShowFocus(boolean entShowFocus) {
        this.entShowFocus = entShowFocus;
    }

    public boolean isEntShowRecommend() {
        return entShowRecommend;
    }

    public void setEntShowRecommend(boolean entShowRecommend) {
        this.entShowRecommend = entShowRecommend;
    }

    public boolean isEntShowFocus_v2() {
        return entShowFocus_v2;
    }

    public void setEntShowFocus_v2(boolean entShowFocus_v2) {
        this.entShowFocus_v2 = entShowFocus_v2;
    }

    public boolean isEntShowRecommend_v2() {
        return entShowRecommend_v2;
    }

    public void setEntShowRecommend_v2(boolean entShowRecommend_v2) {
        this.entShowRecommend_v2 = entShowRecommend_v2;
    }

    public boolean isEntShowChannel() {
        return entShowChannel;
    }

    public void setEntShowChannel(boolean entShowChannel) {
        this.entShowChannel = entShowChannel;
    }

    public boolean isEntChannelRandom() {
        return entChannelRandom;
    }

    public void setEntChannelRandom(boolean entChannelRandom) {
        this.entChannelRandom = entChannelRandom;
    }
    public boolean isShowTaboolaAd() {
        return showTaboolaAd;
    }

    public void setShowTaboolaAd(boolean showTaboolaAd) {
        this.showTaboolaAd = showTaboolaAd;
    }
    public int getLoadOdnApiRetryLimit() {
        return loadOdnApiRetryLimit;
    }

    public void setLoadOdnApiRetryLimit(int loadOdnApiRetryLimit) {
        this.loadOdnApiRetryLimit = loadOdnApiRetryLimit;
    }

    /**
     * Returns invalidChannelBgs, the list read from funStarChannelBg_invalid, spelled with an
     * extra s in the getter name.
     */
    public ArrayList<String> getInvalidChannelsBgs() {
        return invalidChannelBgs;
    }

    public boolean isEntChannelBgRandom() {
        return entChannelBgRandom;
    }

    public int getEntSpecialFocusNum() {
        return entSpecialFocusNum;
    }

    /**
     * No initializer, so getEntSpecialFocusDotLimit returns 0 when the key is missing.
     */
    private int entSpecialFocusDotLimit;
    public int getEntSpecialFocusDotLimit() {
        return entSpecialFocusDotLimit;
    }

    /**
     * The explicit 0 default matches the int default; the getter name keeps a lowercase l after
     * get.
     */
    private int loadRacingPlayArticleLimit=0;
    public int getloadRacingPlayArticleLimit() {
        return loadRacingPlayArticleLimit;
    }

    /**
     * Non-positive values count as unset and yield 100. For example, a missing key leaves 0, which
     * returns 100; a value of -5 also returns 100; a value of 30 returns 30.
     */
    public int getKeyWordListItemLimit() {
        if(keyWordListItemLimit <= 0) {
            return 100;
        }
        return keyWordListItemLimit;
    }


    /**
     * Returns hdCutOff, declared just below, which is null when absent.
     */
    public String getHdCutOff() {
        return hdCutOff;
    }

    private String hdCutOff;
    public String getFootballFrontendIDCutoffDate() {
        return footballFrontendIDCutoffDate;
    }

    public void setFootballFrontendIDCutoffDate(String footballFrontendIDCutoffDate) {
        this.footballFrontendIDCutoffDate = footballFrontendIDCutoffDate;
    }

    /**
     * Reads isHideScrollSportNew, even though the getter name is shorter.
     */
    public boolean isHideScrollSport() {
        return isHideScrollSportNew;
    }

    public boolean isWebViewNoPreload() {
        return isWebViewNoPreload;
    }

    public boolean isHideSportTimeTableBtn() {
        return isHideSportTimeTableBtn;
    }

    public boolean isHideSportOddsBtn() {
        return isHideSportOddsBtn;
    }


    public String getViewCountCutOff() {
        return viewCountCutOff;
    }

    public void setViewCountCutOff(String viewCountCutOff) {
        this.viewCountCutOff = viewCountCutOff;
    }

    public boolean isPurpleArrowRandom() {
        return isPurpleArrowRandom;
    }

    /**
     * Both view-count minimums return 0 when the config omits them; no fallback threshold applies
     * here.
     */
    public int getMinViewCount(){
        return minViewCount;
    }
    public int getMinVideoViewCount(){
        return minVideoViewCount;
    }

    public int getMaxTextNoticeDecreaseTimes() {
        return maxTextNoticeDecreaseTimes;
    }

    public boolean isContentVideoUseFixContainerId() {
        return isContentVideoUseFixContainerId;
    }

    /**
     * The unit is suggested only by the field name; the value is 0 when the key is absent.
     */
    public int getHadItemRemoveMinutes() {
        return hadItemRemoveMinutes;
    }

    public int getFootballLiveScrollReLoadList() { return footballLiveScrollReLoadList; }

    /**
     * This cutoff is text and null when absent, unlike the ODN script fields, which default to
     * empty text.
     */
    public String getOdnViewCountCutOff() {
        return odnViewCountCutOff;
    }

    public int getOdnMinViewCount() {
        return odnMinViewCount;
    }

    /**
     * Reads isEnable360, declared on the next line, which is false when absent.
     */
    public boolean isEnable360() {
        return isEnable360;
    }

    private boolean isEnable360;
    public int getOneClickDurationMs() {
        return oneClickDurationMs;
    }

    /**
     * This flag, and the cutoff string after it, have getters only, and they default to false and
     * null.
     */
    public boolean isNotAllowNewsVideoViewCount() {
        return isNotAllowNewsVideoViewCount;
    }
    public String getHkCnNewsCombineCutOff() {
        return hkCnNewsCombineCutOff;
    }

    public boolean isAllowOnTvChangeAdvertLoadFlow() {
        return isAllowOnTvChangeAdvertLoadFlow;
    }

    public boolean isAllowUseAdvertListItemRevampProvider() {
        return isAllowUseAdvertListItemRevampProvider;
    }

    public boolean isAllowFixOnTvClearAdvertItems() {
        return isAllowFixOnTvClearAdvertItems;
    }

    public boolean isNewsContentPhotoUseGlideRevamp() {
        return isNewsContentPhotoUseGlideRevamp;
    }

    /**
     * Exposes the boolean through a get prefix rather than is, returning false when the key is
     * missing.
     */
    public boolean getEnableFallbackMarkSixResult() {
        return enableFallbackMarkSixResult;
    }


    /**
     * The last-ten flag follows the same get-prefixed pattern and also falls back to false.
     */
    public boolean getEnableFallbackMarkSixLastTenResult() {
        return enableFallbackMarkSixLastTenResult;
    }
}
