/*
 * Holds the app's advertising settings as a plain object whose private field names, or their
 * @SerializedName keys, line up with keys in a JSON config read by Gson. Gson builds it through
 * the implicit no-argument constructor, so every field initializer below acts as the default
 * whenever the JSON leaves that key out. Callers read the values through getters; only some fields
 * have setters, so the others can change only through parsing. The one nested default, the mini
 * site, is itself parsed from a JSON literal when each instance is constructed.
 */
package oncc.packages.jsondata.config.basic_config;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import oncc.packages.jsondata.config.basic_config.mini_site_config.MiniSite;

public class AdConfig {

    /**
     * These four flags have no initializer and no setter, so each is false unless the parsed JSON
     * sets it. Gson matches on the field name, so the JSON key includes the "is" prefix (for
     * example isAllowUMP), not the getter name.
     */
    private boolean isDisableApplovinMaxCreativeDebugger;
    private boolean isAllowUMP;
    private boolean isAllowLorvera;
    private boolean isAllowToLogVideoAd;

    @SerializedName("ima_media_load_timeout_ms")
    private int ima_media_load_timeout_ms;

    @SerializedName("ima_vms_load_timeout_ms")
    private int ima_vms_load_timeout_ms;

    public boolean isDisableApplovinMaxCreativeDebugger() {
        return isDisableApplovinMaxCreativeDebugger;
    }

    public boolean isAllowUMP() {
        return isAllowUMP;
    }

    public boolean isAllowLorvera() {
        return isAllowLorvera;
    }

    public boolean isAllowToLogVideoAd() {
        return isAllowToLogVideoAd;
    }

    public int getImaVMSLoadTimeoutMs() {
        return ima_vms_load_timeout_ms;
    }

    public int getImaMediaLoadTimeoutMs() {
        return ima_media_load_timeout_ms;
    }

    /**
     * Null until the JSON or setVideoAdPositionList supplies an array; the getter hands back this
     * same array, so a caller that edits its elements changes the config itself.
     */
    private int[] videoAdPositionList;

    public int[] getVideoAdPositionList() {
        return videoAdPositionList;
    }

    public void setVideoAdPositionList(int[] videoAdPositionList) {
        this.videoAdPositionList = videoAdPositionList;
    }

    private boolean openTextAdInApp;

    public boolean isOpenTextAdInApp() {
        return openTextAdInApp;
    }

    public void setOpenTextAdInApp(boolean openTextAdInApp) {
        this.openTextAdInApp = openTextAdInApp;
    }

    /**
     * Defaults kept when the JSON omits these keys, for example tpInvMaxItemCnt stays 10 and
     * tpIntInitItemNum stays 1 unless the server sends other numbers.
     */
    private String defInvType = "admob";
    private int tpCloseBtnDuration = 1000;
    private int tpInvMaxItemCnt = 10;
    private int tpIntInitItemNum = 1;

    /**
     * Null by default; nothing in this class ties it to cmsAdStartIndicatorCount, which keeps its
     * own value (0 unless set) whatever the array's length.
     */
    private String[] cmsAdStartIndicators;

    public String[] getCmsAdStartIndicators() {
        return cmsAdStartIndicators;
    }

    public void setCmsAdStartIndicators(String[] cmsAdStartIndicators) {
        this.cmsAdStartIndicators = cmsAdStartIndicators;
    }

    private int cmsAdStartIndicatorCount = 0;

    public int getCmsAdStartIndicatorCount() {
        return cmsAdStartIndicatorCount;
    }

    public void setCmsAdStartIndicatorCount(int cmsAdStartIndicatorCount) {
        this.cmsAdStartIndicatorCount = cmsAdStartIndicatorCount;
    }

    /**
     * Unlike most flags here this one defaults to true, so a config that never mentions it leaves
     * text ads from the ad server allowed.
     */
    private boolean allowTextAdFromAdServer = true;

    public boolean isAllowTextAdFromAdServer() {
        return allowTextAdFromAdServer;
    }

    public void setAllowTextAdFromAdServer(boolean allowTextAdFromAdServer) {
        this.allowTextAdFromAdServer = allowTextAdFromAdServer;
    }

    /**
     * Flip-ad defaults: at most 10 items, 1 initial item and a value of 5 for flipAdSeparateNews,
     * each replaced independently by the matching JSON key or setter.
     */
    private int flipAdInvMaxItemCnt = 10;

    public int getFlipAdInvMaxItemCnt() {
        return flipAdInvMaxItemCnt;
    }

    public void setFlipAdInvMaxItemCnt(int flipAdInvMaxItemCnt) {
        this.flipAdInvMaxItemCnt = flipAdInvMaxItemCnt;
    }

    private int flipAdIntInitItemNum = 1;

    public int getFlipAdIntInitItemNum() {
        return flipAdIntInitItemNum;
    }

    public void setFlipAdIntInitItemNum(int flipAdIntInitItemNum) {
        this.flipAdIntInitItemNum = flipAdIntInitItemNum;
    }

    private int flipAdSeparateNews = 5;

    public int getFlipAdSeparateNews() {
        return flipAdSeparateNews;
    }

    public void setFlipAdSeparateNews(int flipAdSeparateNews) {
        this.flipAdSeparateNews = flipAdSeparateNews;
    }


    /**
     * Defaults that hold until the JSON or a setter replaces them: both hardware-acceleration
     * flags true, housekeeping 7 (days by the field name), one video ad allowed and the first one
     * allowed.
     */
    private boolean tpHardwareAcc = true;
    private boolean otherHardwareAcc = true;
    private int videoAd_houseKeepDay = 7;
    private int videoAd_numAllow = 1;
    private boolean videoAd_allowFirst = true;

    // default mini site settings, used until the server config overrides them
    private MiniSite miniSite = new Gson()
            .fromJson("{\"link_2localbrowser\":false,\"domainDataTable\":\"http://portal.example/\",\"domainSectionAd\":\"http://portal.example/\",\"path\":[{\"id\":\"data_table\",\"path\":\"fea/special.js\"},{\"id\":\"hk_news\",\"path\":\"js/inhousebanner/inhouse_banner_hk_news.js\"},{\"id\":\"cn_news\",\"path\":\"js/inhousebanner/inhouse_banner_cn_news.js\"},{\"id\":\"tw_news\",\"path\":\"js/inhousebanner/inhouse_banner_tw_news.js\"},{\"id\":\"int_news\",\"path\":\"js/inhousebanner/inhouse_banner_int_news.js\"},{\"id\":\"hk_commentary\",\"path\":\"js/inhousebanner/inhouse_banner_hk_commentary.js\"},{\"id\":\"hk_entertainment\",\"path\":\"js/inhousebanner/inhouse_banner_hk_entertainment.js\"},{\"id\":\"hk_finance\",\"path\":\"js/inhousebanner/inhouse_banner_hk_finance.js\"},{\"id\":\"hk_lifestyle\",\"path\":\"js/inhousebanner/inhouse_banner_hk_lifestyle.js\"},{\"id\":\"hk_sport\",\"path\":\"js/inhousebanner/inhouse_banner_hk_sport.js\"}]}",
                    MiniSite.class);

    /**
     * Each AdConfig parses the literal above into its own MiniSite, so instances never share one
     * object; a miniSite entry in the JSON or a call to setMiniSite replaces it as a whole rather
     * than merging paths.
     */
    public MiniSite getMiniSite() {
        return miniSite;
    }

    public void setMiniSite(MiniSite miniSite) {
        this.miniSite = miniSite;
    }

    /**
     * Default of 3000, kept unless the JSON key itvc_timeout or the setter supplies another value.
     */
    private int itvc_timeout = 3000;

    public int getItvc_timeout() {
        return itvc_timeout;
    }

    public void setItvc_timeout(int itvc_timeout) {
        this.itvc_timeout = itvc_timeout;
    }

    public int getVideoAd_houseKeepDay() {
        return videoAd_houseKeepDay;
    }

    public void setVideoAd_houseKeepDay(int videoAd_houseKeepDay) {
        this.videoAd_houseKeepDay = videoAd_houseKeepDay;
    }

    public int getVideoAd_numAllow() {
        return videoAd_numAllow;
    }

    public void setVideoAd_numAllow(int videoAd_numAllow) {
        this.videoAd_numAllow = videoAd_numAllow;
    }

    public boolean isVideoAd_allowFirst() {
        return videoAd_allowFirst;
    }

    public void setVideoAd_allowFirst(boolean videoAd_allowFirst) {
        this.videoAd_allowFirst = videoAd_allowFirst;
    }

    public boolean isOtherHardwareAcc() {
        return otherHardwareAcc;
    }

    public void setOtherHardwareAcc(boolean otherHardwareAcc) {
        this.otherHardwareAcc = otherHardwareAcc;
    }

    public boolean isTpHardwareAcc() {
        return tpHardwareAcc;
    }

    public void setTpHardwareAcc(boolean tpHardwareAcc) {
        this.tpHardwareAcc = tpHardwareAcc;
    }

    public int getTpCloseBtnDuration() {
        return tpCloseBtnDuration;
    }

    public void setTpCloseBtnDuration(int tpCloseBtnDuration) {
        this.tpCloseBtnDuration = tpCloseBtnDuration;
    }

    public int getTpInvMaxItemCnt() {
        return tpInvMaxItemCnt;
    }

    public void setTpInvMaxItemCnt(int tpInvMaxItemCnt) {
        this.tpInvMaxItemCnt = tpInvMaxItemCnt;
    }

    public int getTpIntInitItemNum() {
        return tpIntInitItemNum;
    }

    public void setTpIntInitItemNum(int tpIntInitItemNum) {
        this.tpIntInitItemNum = tpIntInitItemNum;
    }

    public String getDefInvType() {
        return defInvType;
    }

    public void setDefInvType(String defInvType) {
        this.defInvType = defInvType;
    }

    /**
     * Defaults to 1 when the key is absent.
     */
    private int itvc_in_separate = 1;

    public int getItvc_in_separate() {
        return itvc_in_separate;
    }

    public void setItvc_in_separate(int itvc_in_separate) {
        this.itvc_in_separate = itvc_in_separate;
    }

    /**
     * Default host, returned as is unless the config supplies another string; nothing here checks
     * its format.
     */
    private String googleIMAHost = "https://pubads.g.doubleclick.net/";

    public String getGoogleIMAHost() {
        return googleIMAHost;
    }

    public void setGoogleIMAHost(String googleIMAHost) {
        this.googleIMAHost = googleIMAHost;
    }

    @SerializedName("overlay_interactive_duration_ms")
    private int overlayInteractiveDurationMs = 30000;

    public int getOverlayInteractiveDurationMs() {
        return overlayInteractiveDurationMs;
    }

    public void setOverlayInteractiveDurationMs(int overlayInteractiveDurationMs) {
        this.overlayInteractiveDurationMs = overlayInteractiveDurationMs;
    }

    /**
     * The JSON key is the field name isLoadM18StockPopupAd, while the setter drops the "is"
     * prefix.
     */
    private boolean isLoadM18StockPopupAd;

    public boolean isLoadM18StockPopupAd() {
        return isLoadM18StockPopupAd;
    }

    public void setLoadM18StockPopupAd(boolean loadM18StockPopupAd) {
        isLoadM18StockPopupAd = loadM18StockPopupAd;
    }

    /**
     * Starts as an empty string rather than null, so callers that never receive this key still get
     * a non-null value.
     */
    private String m18StockDisclaimerContent = "";

    public String getM18StockDisclaimerContent() {
        return m18StockDisclaimerContent;
    }

    public void setM18StockDisclaimerContent(String m18StockDisclaimerContent) {
        this.m18StockDisclaimerContent = m18StockDisclaimerContent;
    }

    /**
     * Two-element default, replaced wholesale by any array from the JSON or the setter, which may
     * have a different length.
     */
    private String[] m18StockPopupFooterLabel = {"最後更新：(time)", "*以上數據為即秒報價"};

    public String[] getM18StockPopupFooterLabel() {
        return m18StockPopupFooterLabel;
    }

    public void setM18StockPopupFooterLabel(String[] m18StockPopupFooterLabel) {
        this.m18StockPopupFooterLabel = m18StockPopupFooterLabel;
    }

    /**
     * No initializer and no setter, so getAdmobBottomConfig returns null when the JSON has no
     * admobBottomConfig object.
     */
    private AdmobBottomConfig admobBottomConfig;

    public AdmobBottomConfig getAdmobBottomConfig() {
        return admobBottomConfig;
    }

    /**
     * The app-open settings below have no setters; booleans default to false and ints to 0 when
     * their keys are missing.
     */
    private boolean isAppOpenPreload;

    public boolean isAppOpenPreload() {
        return isAppOpenPreload;
    }

    private int appOpenBgPeriodSecond;

    public int getAppOpenBgPeriodSecond() {
        return appOpenBgPeriodSecond;
    }

    /**
     * Read from its own key, separate from appOpenBgPeriodSecond, so the two values never fall
     * back to each other.
     */
    @SerializedName("appOpenBgPeriodSecond_revamp")
    private int appOpenBgPeriodSecond_revamp;

    public int getAppOpenBgPeriodSecondRevamp() {
        return appOpenBgPeriodSecond_revamp;
    }

    private int appOpenReloadPeriodMin;

    public int getAppOpenReloadPeriodMin() {
        return appOpenReloadPeriodMin;
    }

    private boolean isAllowAppOpen;

    public boolean isAllowAppOpen() {
        return isAllowAppOpen;
    }

    private boolean isAllowSmaatoDestroy;

    public boolean isAllowSmaatoDestroy() {
        return isAllowSmaatoDestroy;
    }

    private boolean isControlContentLRECRefresh;

    public boolean isControlContentLRECRefresh() {
        return isControlContentLRECRefresh;
    }

    private boolean isAllowBannerHeightChangeOnGlobalLayout;

    public boolean isAllowBannerHeightChangeOnGlobalLayout() {
        return isAllowBannerHeightChangeOnGlobalLayout;
    }

    /**
     * Defaults of 2 for the first index and 3 for the insert offset, each used until replaced by
     * JSON or a setter.
     */
    private int contentListLrecFirstIndex = 2;

    public int getContentListLrecFirstIndex() {
        return contentListLrecFirstIndex;
    }

    public void setContentListLrecFirstIndex(int contentListLrecFirstIndex) {
        this.contentListLrecFirstIndex = contentListLrecFirstIndex;
    }

    private int contentListLrecInsertOffset = 3;

    public int getContentListLrecInsertOffset() {
        return contentListLrecInsertOffset;
    }

    public void setContentListLrecInsertOffset(int contentListLrecInsertOffset) {
        this.contentListLrecInsertOffset = contentListLrecInsertOffset;
    }

    /**
     * Starts as an empty array so a config without this key still returns a zero-length list.
     */
    private ContentLrecZoneBundle[] contentListLrecZoneList = new ContentLrecZoneBundle[0];

    public ContentLrecZoneBundle[] getContentListLrecZoneList() {
        // Returns a fresh empty array if the field was set to null, for example by
        // setContentListLrecZoneList(null), so callers can loop without a null check.
        return contentListLrecZoneList == null ? new ContentLrecZoneBundle[0] : contentListLrecZoneList;
    }

    public void setContentListLrecZoneList(ContentLrecZoneBundle[] contentListLrecZoneList) {
        this.contentListLrecZoneList = contentListLrecZoneList;
    }

    /**
     * The annotation repeats the field name, fixing the key to isNotAllowAdmobContentUrl under any
     * naming policy.
     */
    @SerializedName("isNotAllowAdmobContentUrl")
    private boolean isNotAllowAdmobContentUrl;

    public boolean isNotAllowAdmobContentUrl() {
        return isNotAllowAdmobContentUrl;
    }

    /**
     * Prints only a subset of the fields; arrays go through Arrays.toString so their elements
     * appear, and a null array prints as null.
     */
    @Override
    public String toString() {
        return "AdConfig{" +
                "defInvType='" + defInvType + '\'' +
                ", tpCloseBtnDuration=" + tpCloseBtnDuration +
                ", tpInvMaxItemCnt=" + tpInvMaxItemCnt +
                ", tpIntInitItemNum=" + tpIntInitItemNum +
                ", tpHardwareAcc=" + tpHardwareAcc +
                ", otherHardwareAcc=" + otherHardwareAcc +
                ", videoAd_houseKeepDay=" + videoAd_houseKeepDay +
                ", videoAd_numAllow=" + videoAd_numAllow +
                ", videoAd_allowFirst=" + videoAd_allowFirst +
                ", itvc_timeout=" + itvc_timeout +
                ", itvc_in_separate=" + itvc_in_separate +
                ", flipAdInvMaxItemCnt=" + flipAdInvMaxItemCnt +
                ", flipAdIntInitItemNum=" + flipAdIntInitItemNum +
                ", flipAdSeparateNews=" + flipAdSeparateNews +
                ", miniSite=" + miniSite +
                ", googleIMAHost='" + googleIMAHost + '\'' +
                ", overlayInteractiveDurationMs=" + overlayInteractiveDurationMs +
                ", cmsAdStartIndicators=" + Arrays.toString(cmsAdStartIndicators) +
                ", cmsAdStartIndicatorCount=" + cmsAdStartIndicatorCount +
                ", allowTextAdFromAdServer=" + allowTextAdFromAdServer +
                ", openTextAdInApp=" + openTextAdInApp +
                ", videoAdPositionList=" + Arrays.toString(videoAdPositionList) +
                ", isLoadM18StockPopupAd=" + isLoadM18StockPopupAd +
                ", m18StockDisclaimerContent=" + m18StockDisclaimerContent +
                ", m18StockPopupFooterLabel=" + Arrays.toString(m18StockPopupFooterLabel) +
                '}';
    }
}
