/*
 * Holds the e-paper settings read from JSON: on/off flags, retry delays, storage and cache limits,
 * payment identifiers and URLs, and a group of ad-zone strings with a nested AdZone tree. The
 * class has an implicit no-argument constructor, so field initializers run first, and a flag
 * initialized to false keeps that value when its key is absent. The ad fields carry @Expose with
 * explicit keys, while the rest are matched by their Java names under Gson's default naming.
 * AdZone and AdZonePage are inner classes, so each instance belongs to an outer EpaperConfig.
 */
package oncc.packages.jsondata.config.basic_config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import javax.annotation.Nullable;

import oncc.packages.epaper.model.EPaperDialogMessage;
import oncc.packages.epaper.model.EPaperPurchaseMsg;

public class EpaperConfig {
    /**
     * Maps the "adZone" key to a nested object grouping three ad slots, each made of a zone id and
     * a position.
     */
    @Expose
    @SerializedName("adZone")
    private AdZone adZone;

    /**
     * true: Allow to Active epaper when network back
     */
    private boolean isAllowAutoRefreshMainPageWhenNetworkResume = false;

    private boolean isMainPageOfflineDataInServerOrder = false;
    /**
     * Unlike the flags above, the fields from here on have no initializer. As primitives they
     * still default to false or 0 when their keys are absent.
     */
    private boolean isShowPurchaseExpireDialog;

    /**
     * day before subscription expired
     */
    private int daysBeforePurchaseExpire;
    /**
     * The delay and retry values are boxed Long, so a missing key leaves them null, and unboxing
     * one into a long without a check throws NullPointerException.
     */
    private Long minsDelayToShowNextPurchaseExpireDialog;
    private Long refreshTokenRetryDelayMillis;
    private Long freePlanDialogErrorRetryMillis;
    private Long consumeRetryDelayMillis;
    /**
     * A primitive int, so a missing key yields 0 megabytes rather than null.
     */
    private int minDownloadStorageInMB;
    private String huaweiPaymentBackToAppUrl;
    private String purchaseKnowMoreUrl;
    /**
     * An absent key reads as 0, and getMaxBillingClientConnectionTries returns that 0 unchanged.
     */
    private int maxBillingClientConnectionTries;
    private boolean isFallBackToOriginalFlow;
    /**
     * Purchase messages arrive as a list and dialog messages as an array. Both are null when their
     * keys are absent, and the getters return the stored objects directly.
     */
    private ArrayList<EPaperPurchaseMsg> purchaseMessageList;
    private String huaweiPaymentUrl;
    private EPaperDialogMessage[] ePaperDialogMessage;
    /**
     * Kept as raw text. No parsing happens in this class, so the format is whatever the JSON
     * supplies.
     */
    private String freePlanCutOffDate;
    private String freePlanId;
    private boolean isAllowScreenCap;
    private boolean isAllowLoadPlaceHolderWhenPreLoadIfNotPayMember;

    /**
     *  true: consume all unverified google billing purchases when app starts
     */
    private boolean isAllowConsumePurchaseWhenAppStarts = false;

    /**
     * Google product id for epaper
     */
    private String ePaperPaymentProductId;

    /**
     * Service provider ID for epaper
     */
    private String ePaperServiceProviderId;

    /**
     * true: when update app, allow to download epaper logo
     *  if False, will not download when version upgrade
     */
    private boolean isAllowVersionUpgradeDownloadLogo;

    /**
     * true: When library fetch data from backend, will remove expired time epaper and clear its local cache
     *  If False, will not remove expired time epaper
     */
    private boolean isAllowRemoveExpireEpaper = false;

    /**
     * epaper expire days
     */
    private int ePaperExpireDays;

    /**
     * Remove epaper from db which not in backend feed
     * true: allow to remove all epaper from db which not in backend feed
     */
    private boolean isAllowRemoveNotInFeed = false;

    /**
     * epaper local cache size (in mb)
     */
    private int ePaperLocalCacheSizeMb;

    /**
     * epaper local cache size (in mb)
     * after remove cache (expired date etc.) if exceed this then remove oldest one
     * note: should be smaller than ePaperLocalCacheSizeMb to make sense
     */
    private int ePaperAfterRemoveCacheSizeMb;

    /**
     * Starts false and, like the other initialized flags, stays false unless the JSON sets it to
     * true.
     */
    private boolean isAllowPhotoHttp2 = false;

    /**
     * timebar path
     */
    private String timebarPath;

    /**
     * A second timebar path kept separately from timebarPath. Nothing here chooses between them,
     * so callers pick one.
     */
    private String timebarPathCN;

    /**
     * From here to the end of the field list, each ad string has a setter as well as a getter, so
     * code can replace a zone after parsing. The non-ad settings above have getters only.
     */
    @Expose
    @SerializedName("lrec_zone_id")
    private String lrecZoneId;

    @Expose
    @SerializedName("lrec_position")
    private String lrecPosition;

    @Expose
    @SerializedName("trans_zone_id_odn")
    private String transZoneIdOdn;

    @Expose
    @SerializedName("trans_zone_id_spe")
    private String transZoneIdSpe;

    @Expose
    @SerializedName("page_flip_ad_zone")
    private String pageFlipAdZone;

    /**
     * Ad counts and preload values are stored as strings. A caller needing a number must parse
     * them and handle an absent or non-numeric value itself.
     */
    @Expose
    @SerializedName("pageAd_count")
    private String pageFlipAdCount;

    @Expose
    @SerializedName("pageAd_preload")
    private String pageFlipAdPreLoad;

    @Expose
    @SerializedName("large_page_flip_ad_zone")
    private String largePageFlipAdZone;

    @Expose
    @SerializedName("large_page_flip_ad_zone_landscape")
    private String largePageFlipAdZone_Landscape;

    @Expose
    @SerializedName("large_pageAd_count")
    private String largePageFlipAdCount;

    @Expose
    @SerializedName("large_pageAd_preload")
    private String largePageFlipAdPreLoad;

    public boolean isMainPageOfflineDataInServerOrder() {
        return isMainPageOfflineDataInServerOrder;
    }

    public boolean isShowPurchaseExpireDialog() {
        return isShowPurchaseExpireDialog;
    }

    public int getDaysBeforePurchaseExpire() {
        return daysBeforePurchaseExpire;
    }

    public Long getMinsDelayToShowNextPurchaseExpireDialog() {
        return minsDelayToShowNextPurchaseExpireDialog;
    }

    public Long getRefreshTokenRetryDelayMillis() {
        return refreshTokenRetryDelayMillis;
    }

    public int getMinDownloadStorageInMB() {
        return minDownloadStorageInMB;
    }

    public String getHuaweiPaymentBackToAppUrl() {
        return huaweiPaymentBackToAppUrl;
    }

    public String getPurchaseKnowMoreUrl() {
        return purchaseKnowMoreUrl;
    }

    public int getMaxBillingClientConnectionTries() {
        return maxBillingClientConnectionTries;
    }

    public boolean isFallBackToOriginalFlow() {
        return isFallBackToOriginalFlow;
    }

    public ArrayList<EPaperPurchaseMsg> getPurchaseMessageList() {
        return purchaseMessageList;
    }

    public String getHuaweiPaymentUrl() {
        return huaweiPaymentUrl;
    }

    public EPaperDialogMessage[] getEPaperDialogMessage() {
        return ePaperDialogMessage;
    }

    public String getFreePlanCutOffDate() {
        return freePlanCutOffDate;
    }

    public String getFreePlanId() {
        return freePlanId;
    }

    public boolean isAllowScreenCap(){
        return isAllowScreenCap;
    }

    public boolean isAllowLoadPlaceHolderWhenPreLoadIfNotPayMember() {
        return isAllowLoadPlaceHolderWhenPreLoadIfNotPayMember;
    }

    public boolean isAllowConsumePurchaseWhenAppStarts() {
        return isAllowConsumePurchaseWhenAppStarts;
    }

    public String getEPaperPaymentProductId() {
        return ePaperPaymentProductId;
    }

    public String getEPaperServiceProviderId() {
        return ePaperServiceProviderId;
    }

    public boolean isAllowVersionUpgradeDownloadLogo() {
        return isAllowVersionUpgradeDownloadLogo;
    }

    public boolean isAllowRemoveExpireEpaper() {
        return isAllowRemoveExpireEpaper;
    }

    /**
     * This getter is spelled with a lowercase e after get, while the cache-size getters use
     * getEpaper and the payment getters use getEPaper. Callers must match each spelling exactly.
     */
    public int getePaperExpireDays() {
        return ePaperExpireDays;
    }

    public boolean isAllowRemoveNotInFeed() {
        return isAllowRemoveNotInFeed;
    }

    public int getEpaperLocalCacheSizeMb() {
        return ePaperLocalCacheSizeMb;
    }

    /**
     * Neither cache-size getter compares the two values, so the expectation in the field comment
     * holds only if the JSON keeps it, for example 500 for the cache size and 300 after removal.
     */
    public int getEpaperAfterRemoveCacheSizeMb() {
        return ePaperAfterRemoveCacheSizeMb;
    }

    public boolean isAllowPhotoHttp2() {
        return isAllowPhotoHttp2;
    }

    public String getTimebarPath() {
        return timebarPath;
    }

    public String getTimebarPathCN() {
        return timebarPathCN;
    }

    public String getLrecZoneId() {
        return lrecZoneId;
    }

    public void setLrecZoneId(String lrecZoneId) {
        this.lrecZoneId = lrecZoneId;
    }

    public String getLrecPosition() {
        return lrecPosition;
    }

    public void setLrecPosition(String lrecPosition) {
        this.lrecPosition = lrecPosition;
    }

    public String getTransZoneIdOdn() {
        return transZoneIdOdn;
    }

    public void setTransZoneIdOdn(String transZoneIdOdn) {
        this.transZoneIdOdn = transZoneIdOdn;
    }

    public String getTransZoneIdSpe() {
        return transZoneIdSpe;
    }

    public void setTransZoneIdSpe(String transZoneIdSpe) {
        this.transZoneIdSpe = transZoneIdSpe;
    }

    public String getPageFlipAdZone() {
        return pageFlipAdZone;
    }

    public void setPageFlipAdZone(String pageFlipAdZone) {
        this.pageFlipAdZone = pageFlipAdZone;
    }

    public String getPageFlipAdCount() {
        return pageFlipAdCount;
    }

    public void setPageFlipAdCount(String pageFlipAdCount) {
        this.pageFlipAdCount = pageFlipAdCount;
    }

    public String getPageFlipAdPreLoad() {
        return pageFlipAdPreLoad;
    }

    public void setPageFlipAdPreLoad(String pageFlipAdPreLoad) {
        this.pageFlipAdPreLoad = pageFlipAdPreLoad;
    }

    public String getLargePageFlipAdZone() {
        return largePageFlipAdZone;
    }

    public void setLargePageFlipAdZone(String largePageFlipAdZone) {
        this.largePageFlipAdZone = largePageFlipAdZone;
    }

    public String getLargePageFlipAdZone_Landscape() {
        return largePageFlipAdZone_Landscape;
    }

    public void setLargePageFlipAdZone_Landscape(String largePageFlipAdZone_Landscape) {
        this.largePageFlipAdZone_Landscape = largePageFlipAdZone_Landscape;
    }

    public String getLargePageFlipAdCount() {
        return largePageFlipAdCount;
    }

    public void setLargePageFlipAdCount(String largePageFlipAdCount) {
        this.largePageFlipAdCount = largePageFlipAdCount;
    }

    public String getLargePageFlipAdPreLoad() {
        return largePageFlipAdPreLoad;
    }

    public void setLargePageFlipAdPreLoad(String largePageFlipAdPreLoad) {
        this.largePageFlipAdPreLoad = largePageFlipAdPreLoad;
    }

    public AdZone getAdZone() {
        return adZone;
    }

    public void setAdZone(AdZone adZone) {
        this.adZone = adZone;
    }

    public boolean isAllowAutoRefreshMainPageWhenNetworkResume() {
        return isAllowAutoRefreshMainPageWhenNetworkResume;
    }

    @Nullable
    public Long getFreePlanDialogErrorRetryMillis() {
        return freePlanDialogErrorRetryMillis;
    }

    @Nullable
    public Long getConsumeRetryDelayMillis() {
        return consumeRetryDelayMillis;
    }

    /**
     * Prints only the ad-zone strings and the nested adZone, whose own toString methods expand its
     * pages. Flags, limits and payment fields are left out.
     */
    @Override
    public String toString() {
        return "EpaperConfig{" +
                "lrecZoneId='" + lrecZoneId + '\'' +
                ", lrecPosition='" + lrecPosition + '\'' +
                ", transZoneIdOdn='" + transZoneIdOdn + '\'' +
                ", transZoneIdSpe='" + transZoneIdSpe + '\'' +
                ", pageFlipAdZone='" + pageFlipAdZone + '\'' +
                ", pageFlipAdCount='" + pageFlipAdCount + '\'' +
                ", pageFlipAdPreLoad='" + pageFlipAdPreLoad + '\'' +
                ", largePageFlipAdZone='" + largePageFlipAdZone + '\'' +
                ", largePageFlipAdZone_Landscape='" + largePageFlipAdZone_Landscape + '\'' +
                ", largePageFlipAdCount='" + largePageFlipAdCount + '\'' +
                ", largePageFlipAdPreLoad='" + largePageFlipAdPreLoad + '\'' +
                ", adZone=" + adZone +
                '}';
    }

    /**
     * As a non-static inner class, each instance is tied to an enclosing EpaperConfig. It groups
     * the main, issue and page slots, each read from its own snake_case key.
     */
    public class AdZone {
        @Expose
        @SerializedName("main_lrec")
        private AdZonePage mainLrec;

        @Expose
        @SerializedName("issue_lrec")
        private AdZonePage issueLrec;

        @Expose
        @SerializedName("page_lrec")
        private AdZonePage pageLrec;

        public AdZonePage getMainLrec() {
            return mainLrec;
        }

        public void setMainLrec(AdZonePage mainLrec) {
            this.mainLrec = mainLrec;
        }

        public AdZonePage getIssueLrec() {
            return issueLrec;
        }

        public void setIssueLrec(AdZonePage issueLrec) {
            this.issueLrec = issueLrec;
        }

        public AdZonePage getPageLrec() {
            return pageLrec;
        }

        public void setPageLrec(AdZonePage pageLrec) {
            this.pageLrec = pageLrec;
        }

        @Override
        public String toString() {
            return "AdZone{" +
                    "mainLrec=" + mainLrec +
                    ", issueLrec=" + issueLrec +
                    ", pageLrec=" + pageLrec +
                    '}';
        }
    }

    /**
     * Holds one ad slot as a zone id and a position, both strings from the "zone_id" and
     * "position" keys. A missing key leaves its value null.
     */
    public class AdZonePage {
        @Expose
        @SerializedName(value = "zone_id")
        private String zoneId;

        @Expose
        @SerializedName(value = "position")
        private String position;

        public String getZoneId() {
            return zoneId;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        @Override
        public String toString() {
            return "AdZonePage{" +
                    "zoneId='" + zoneId + '\'' +
                    ", position='" + position + '\'' +
                    '}';
        }
    }
}
