/*
 * Holds one ad record as a set of String properties, each with a plain getter and setter. Four
 * getters (url, htmltemplate, prepend and html) do not return their field as stored: each passes
 * it through AppUtils.replaceHtmlAdvertisingId, on every read. The fields themselves stay raw, and
 * toString prints those raw values. OpenXAD reads target and alt from this class to work out
 * layout and routing. A private helper URL-encodes a string as UTF-8.
 */
package oncc.packages.jsondata.opxXML;

import android.text.TextUtils;

import java.net.URLEncoder;

import oncc.packages.util.AppUtils;

/**
 * Every field is a String that stays null until its setter runs, so the plain getters return null
 * for any property that was never set.
 */
public class Ad {
    private String zoneid;

    private String compiledlimitation;

    private String show_capped_no_cookie;

    private String affiliate_id;

    private String contenttype;

    private String type;

    private String htmlcache;

    private String height;

    private String acl_plugins;

    private String bannertext;

    private String client_id;

    private String parameters;

    private String cap_ad;

    private String session_cap_campaign;

    private String creativeUrl;

    private String append;

    private String storagetype;

    private String status;

    private String session_cap_zone;

    private String width;

    private String block_campaign;

    private String random;

    private String cap_zone;

    private String logUrl;

    private String advertiser_limitation;

    private String campaign_id;

    private String url;

    private String htmltemplate;

    private String zone_companion;

    private String referer;

    private String alt_filename;

    private String campaignid;

    private String cap_campaign;

    private String weight;

    private String statustext;

    private String advertiserid;

    private String placement_id;

    private String bannerid;

    private String version;

    private String timestamp;

    private String block_ad;

    private String agency_id;

    private String alt;

    private String name;

    private String alt_imageurl;

    private String session_cap_ad;

    private String imageurl;

    private String transparent;

    private String pageurl;

    private String tracker_status;

    private String prepend;

    private String url_prefix;

    private String bannertype;

    private String viewwindow;

    private String alt_contenttype;

    private String adserver;

    private String pluginversion;

    private String source;

    private String ad_id;

    private String ext_bannertype;

    private String websiteid;

    private String seq;

    private String target;

    private String context;

    private String block_zone;

    private String filename;

    private String html;

    private String clickUrl;

    private String clickwindow;

    public String getZoneid() {
        return zoneid;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public String getCompiledlimitation() {
        return compiledlimitation;
    }

    public void setCompiledlimitation(String compiledlimitation) {
        this.compiledlimitation = compiledlimitation;
    }

    public String getShow_capped_no_cookie() {
        return show_capped_no_cookie;
    }

    public void setShow_capped_no_cookie(String show_capped_no_cookie) {
        this.show_capped_no_cookie = show_capped_no_cookie;
    }

    public String getAffiliate_id() {
        return affiliate_id;
    }

    public void setAffiliate_id(String affiliate_id) {
        this.affiliate_id = affiliate_id;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHtmlcache() {
        return htmlcache;
    }

    public void setHtmlcache(String htmlcache) {
        this.htmlcache = htmlcache;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAcl_plugins() {
        return acl_plugins;
    }

    public void setAcl_plugins(String acl_plugins) {
        this.acl_plugins = acl_plugins;
    }

    public String getBannertext() {
        return bannertext;
    }

    public void setBannertext(String bannertext) {
        this.bannertext = bannertext;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getCap_ad() {
        return cap_ad;
    }

    public void setCap_ad(String cap_ad) {
        this.cap_ad = cap_ad;
    }

    public String getSession_cap_campaign() {
        return session_cap_campaign;
    }

    public void setSession_cap_campaign(String session_cap_campaign) {
        this.session_cap_campaign = session_cap_campaign;
    }

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public String getAppend() {
        return append;
    }

    public void setAppend(String append) {
        this.append = append;
    }

    public String getStoragetype() {
        return storagetype;
    }

    public void setStoragetype(String storagetype) {
        this.storagetype = storagetype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSession_cap_zone() {
        return session_cap_zone;
    }

    public void setSession_cap_zone(String session_cap_zone) {
        this.session_cap_zone = session_cap_zone;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getBlock_campaign() {
        return block_campaign;
    }

    public void setBlock_campaign(String block_campaign) {
        this.block_campaign = block_campaign;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getCap_zone() {
        return cap_zone;
    }

    public void setCap_zone(String cap_zone) {
        this.cap_zone = cap_zone;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public String getAdvertiser_limitation() {
        return advertiser_limitation;
    }

    public void setAdvertiser_limitation(String advertiser_limitation) {
        this.advertiser_limitation = advertiser_limitation;
    }

    /**
     * campaign_id and campaignid are separate fields, so setting one leaves the other unchanged.
     */
    public String getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    /**
     * Returns the stored url after AppUtils.replaceHtmlAdvertisingId, so the result can differ
     * from what setUrl stored. The field is never rewritten, so each call processes the raw value
     * again.
     */
    public String getUrl() {
        return getAdInfoReplacedHtml(url);
    }

    /**
     * Stores the raw value. The advertising-id replacement happens only when getUrl reads it.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Like getUrl, this returns the processed template and leaves the stored template raw.
     */
    public String getHtmltemplate() {
        return getAdInfoReplacedHtml(htmltemplate);
    }

    public void setHtmltemplate(String htmltemplate) {
        this.htmltemplate = htmltemplate;
    }

    public String getZone_companion() {
        return zone_companion;
    }

    public void setZone_companion(String zone_companion) {
        this.zone_companion = zone_companion;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getAlt_filename() {
        return alt_filename;
    }

    public void setAlt_filename(String alt_filename) {
        this.alt_filename = alt_filename;
    }

    public String getCampaignid() {
        return campaignid;
    }

    public void setCampaignid(String campaignid) {
        this.campaignid = campaignid;
    }

    public String getCap_campaign() {
        return cap_campaign;
    }

    public void setCap_campaign(String cap_campaign) {
        this.cap_campaign = cap_campaign;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getStatustext() {
        return statustext;
    }

    public void setStatustext(String statustext) {
        this.statustext = statustext;
    }

    public String getAdvertiserid() {
        return advertiserid;
    }

    public void setAdvertiserid(String advertiserid) {
        this.advertiserid = advertiserid;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public String getBannerid() {
        return bannerid;
    }

    public void setBannerid(String bannerid) {
        this.bannerid = bannerid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getBlock_ad() {
        return block_ad;
    }

    public void setBlock_ad(String block_ad) {
        this.block_ad = block_ad;
    }

    public String getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(String agency_id) {
        this.agency_id = agency_id;
    }

    /**
     * OpenXAD.getTradPlusAdUnit returns this value unchanged.
     */
    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlt_imageurl() {
        return alt_imageurl;
    }

    public void setAlt_imageurl(String alt_imageurl) {
        this.alt_imageurl = alt_imageurl;
    }

    public String getSession_cap_ad() {
        return session_cap_ad;
    }

    public void setSession_cap_ad(String session_cap_ad) {
        this.session_cap_ad = session_cap_ad;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getTransparent() {
        return transparent;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public String getPageurl() {
        return pageurl;
    }

    public void setPageurl(String pageurl) {
        this.pageurl = pageurl;
    }

    public String getTracker_status() {
        return tracker_status;
    }

    public void setTracker_status(String tracker_status) {
        this.tracker_status = tracker_status;
    }

    /**
     * Prepend is processed on read, like url, htmltemplate and html. append is not processed: its
     * getter returns the stored text as is.
     */
    public String getPrepend() {
        return getAdInfoReplacedHtml(prepend);
    }

    public void setPrepend(String prepend) {
        this.prepend = prepend;
    }

    public String getUrl_prefix() {
        return url_prefix;
    }

    public void setUrl_prefix(String url_prefix) {
        this.url_prefix = url_prefix;
    }

    public String getBannertype() {
        return bannertype;
    }

    public void setBannertype(String bannertype) {
        this.bannertype = bannertype;
    }

    public String getViewwindow() {
        return viewwindow;
    }

    public void setViewwindow(String viewwindow) {
        this.viewwindow = viewwindow;
    }

    public String getAlt_contenttype() {
        return alt_contenttype;
    }

    public void setAlt_contenttype(String alt_contenttype) {
        this.alt_contenttype = alt_contenttype;
    }

    public String getAdserver() {
        return adserver;
    }

    public void setAdserver(String adserver) {
        this.adserver = adserver;
    }

    public String getPluginversion() {
        return pluginversion;
    }

    public void setPluginversion(String pluginversion) {
        this.pluginversion = pluginversion;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getExt_bannertype() {
        return ext_bannertype;
    }

    public void setExt_bannertype(String ext_bannertype) {
        this.ext_bannertype = ext_bannertype;
    }

    public String getWebsiteid() {
        return websiteid;
    }

    public void setWebsiteid(String websiteid) {
        this.websiteid = websiteid;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    /**
     * Returned raw. OpenXAD parses it as an "advert:<n>" height spec, compares it with "admobA"
     * and "admobXA", and tests it for a ":t" suffix.
     */
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getBlock_zone() {
        return block_zone;
    }

    public void setBlock_zone(String block_zone) {
        this.block_zone = block_zone;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Returns the html after advertising-id replacement, the same way getUrl does. setHtml stores
     * the unprocessed markup.
     */
    public String getHtml() {
        return getAdInfoReplacedHtml(html);
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickwindow() {
        return clickwindow;
    }

    public void setClickwindow(String clickwindow) {
        this.clickwindow = clickwindow;
    }

    /**
     * The four processed getters share this method. Because it is public, a caller can apply the
     * same replacement to any other string. For null or empty input, the result is whatever
     * AppUtils returns.
     */
    public String getAdInfoReplacedHtml(String htmlCode) {
        return AppUtils.replaceHtmlAdvertisingId(htmlCode);
    }

    /**
     * Returns null or empty input unchanged. Otherwise it encodes with
     * application/x-www-form-urlencoded rules, so "a b/c" becomes "a+b%2Fc".
     */
    private String urlEncode(String url){
        if(!TextUtils.isEmpty(url)){
            try {
                url = URLEncoder.encode(url, "UTF-8");
            }catch (Exception ex){}
        }
        // If encoding throws, the exception is swallowed and the original string is returned, so a
        // caller cannot tell encoded output from unencoded output.
        return url;
    }

    /**
     * Builds the text from the fields directly, not from the getters, so url, htmltemplate,
     * prepend and html appear before advertising-id replacement. Unset fields print as "null".
     */
    @Override
    public String toString() {
        return "ClassPojo [zoneid = " + zoneid + ", compiledlimitation = " + compiledlimitation + ", show_capped_no_cookie = " + show_capped_no_cookie + ", affiliate_id = " + affiliate_id + ", contenttype = " + contenttype + ", type = " + type + ", htmlcache = " + htmlcache + ", height = " + height + ", acl_plugins = " + acl_plugins + ", bannertext = " + bannertext + ", client_id = " + client_id + ", parameters = " + parameters + ", cap_ad = " + cap_ad + ", session_cap_campaign = " + session_cap_campaign + ", creativeUrl = " + creativeUrl + ", append = " + append + ", storagetype = " + storagetype + ", status = " + status + ", session_cap_zone = " + session_cap_zone + ", width = " + width + ", block_campaign = " + block_campaign + ", random = " + random + ", cap_zone = " + cap_zone + ", logUrl = " + logUrl + ", advertiser_limitation = " + advertiser_limitation + ", campaign_id = " + campaign_id + ", url = " + url + ", htmltemplate = " + htmltemplate + ", zone_companion = " + zone_companion + ", referer = " + referer + ", alt_filename = " + alt_filename + ", campaignid = " + campaignid + ", cap_campaign = " + cap_campaign + ", weight = " + weight + ", statustext = " + statustext + ", advertiserid = " + advertiserid + ", placement_id = " + placement_id + ", bannerid = " + bannerid + ", version = " + version + ", timestamp = " + timestamp + ", block_ad = " + block_ad + ", agency_id = " + agency_id + ", alt = " + alt + ", name = " + name + ", alt_imageurl = " + alt_imageurl + ", session_cap_ad = " + session_cap_ad + ", imageurl = " + imageurl + ", transparent = " + transparent + ", pageurl = " + pageurl + ", tracker_status = " + tracker_status + ", prepend = " + prepend + ", url_prefix = " + url_prefix + ", bannertype = " + bannertype + ", viewwindow = " + viewwindow + ", alt_contenttype = " + alt_contenttype + ", adserver = " + adserver + ", pluginversion = " + pluginversion + ", source = " + source + ", ad_id = " + ad_id + ", ext_bannertype = " + ext_bannertype + ", websiteid = " + websiteid + ", seq = " + seq + ", target = " + target + ", context = " + context + ", block_zone = " + block_zone + ", filename = " + filename + ", html = " + html + ", clickUrl = " + clickUrl + ", clickwindow = " + clickwindow + "]";
    }
}
