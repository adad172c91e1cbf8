/*
 * Holds the top-level configuration tree that Gson fills from JSON, with one nested config object
 * or array per field. Every field is read under its own name except the publication-code array,
 * which comes from the key "pubCodeMap". Getters return the stored references, so a caller that
 * changes a returned list or array changes what later callers see. A key missing from the JSON
 * leaves its field null, so any getter can return null.
 */
package oncc.packages.jsondata.config.basic_config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import oncc.packages.common.SectionCodeMap;

/**
 * There is no explicit constructor, so the implicit one is used and every field stays null until
 * deserialization or a setter fills it.
 */
public class BasicConfig {

    private NewsStockIndexConfig newsStockIndexConfig;
    private WebViewConfig webViewConfig;
    private ArrayList<VideoStyle> videoStyle;
    private FootballPromoConfig footballPromoConfig;
    private SectionCodeMap.SectionCodeInfo[] sectionCodeMap;
    private ViewPagerConfig viewPagerConfig;
    /**
     * Gson matches the JSON key to this field name, not to the differently cased getter
     * getMySteryConfig, so renaming the getter does not change the expected key.
     */
    private MySteryConfig mysteryConfig;
    private EnquiryConfig enquiryConfig;
    private SearchConfig searchConfig;
    private StorageConfig storageConfig;
    private AdConfig adConfig;
    private NewsConfig newsConfig;
    private AwsConfig awsConfig;
    private VersionConfig versionConfig;
    private ReportConfig reportConfig;
    private LiveTvConfig liveTvConfig;
    private EpaperConfig epaperConfig;
    private OntvVideoConfig ontvVideoConfig;
    private MatomoConfig matomoConfig;
    /**
     * The annotation maps the singular JSON key "pubCodeMap" to this plural field. Renaming the
     * field keeps the key, but changing the annotation value changes which key is read.
     */
    @SerializedName("pubCodeMap")
    private PubCodeMap[] pubCodeMaps;

    public NewsStockIndexConfig getNewsStockIndexConfig() {
        return newsStockIndexConfig;
    }

    public WebViewConfig getWebViewConfig() {
        return webViewConfig;
    }

    public ArrayList<VideoStyle> getVideoStyle() {
        return videoStyle;
    }

    public FootballPromoConfig getFootballPromoConfig() {
        return footballPromoConfig;
    }

    public SectionCodeMap.SectionCodeInfo[] getSectionCodeMap() {
        return sectionCodeMap;
    }

    public ViewPagerConfig getViewPagerConfig() {
        return viewPagerConfig;
    }

    public MySteryConfig getMySteryConfig() {
        return mysteryConfig;
    }

    public EnquiryConfig getEnquiryConfig() {
        return enquiryConfig;
    }

    public SearchConfig getSearchConfig(){
        return searchConfig;
    }

    public StorageConfig getStorageConfig() {
        return storageConfig;
    }

    /**
     * Setters exist only for the fields from storage config onward, so only those nested configs
     * can be swapped after loading.
     */
    public void setStorageConfig(StorageConfig storageConfig) {
        this.storageConfig = storageConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public NewsConfig getNewsConfig() {
        return newsConfig;
    }

    public void setNewsConfig(NewsConfig newsConfig) {
        this.newsConfig = newsConfig;
    }

    public AwsConfig getAwsConfig() {
        return awsConfig;
    }

    public void setAwsConfig(AwsConfig awsConfig) {
        this.awsConfig = awsConfig;
    }

    public VersionConfig getVersionConfig() {
        return versionConfig;
    }

    public void setVersionConfig(VersionConfig versionConfig) {
        this.versionConfig = versionConfig;
    }

    public ReportConfig getReportConfig() {
        return reportConfig;
    }

    public void setReportConfig(ReportConfig reportConfig) {
        this.reportConfig = reportConfig;
    }

    public LiveTvConfig getLiveTvConfig() {
        return liveTvConfig;
    }

    public void setLiveTvConfig(LiveTvConfig liveTvConfig) {
        this.liveTvConfig = liveTvConfig;
    }

    public EpaperConfig getEpaperConfig() {
        return epaperConfig;
    }

    public void setEpaperConfig(EpaperConfig epaperConfig) {
        this.epaperConfig = epaperConfig;
    }

    public OntvVideoConfig getOntvVideoConfig() {
        return ontvVideoConfig;
    }

    public void setOntvVideoConfig(OntvVideoConfig ontvVideoConfig) {
        this.ontvVideoConfig = ontvVideoConfig;
    }

    public PubCodeMap[] getPubCodeMaps() {
        return pubCodeMaps;
    }

    public void setPubCodeMaps(PubCodeMap[] pubCodeMaps) {
        this.pubCodeMaps = pubCodeMaps;
    }

    public MatomoConfig getMatomoConfig() {
        return matomoConfig;
    }

    /**
     * Lists only the nine nested configs from ad config through ontv video config. The other
     * eleven fields, including every array and list, are left out of the text.
     */
    @Override
    public String toString() {
        return "BasicConfig{" +
                "adConfig=" + adConfig +
                ", newsConfig=" + newsConfig +
                ", awsConfig=" + awsConfig +
                ", versionConfig=" + versionConfig +
                ", storageConfig=" + storageConfig +
                ", reportConfig=" + reportConfig +
                ", liveTvConfig=" + liveTvConfig +
                ", epaperConfig=" + epaperConfig +
                ", ontvVideoConfig=" + ontvVideoConfig +
                '}';
    }
}
