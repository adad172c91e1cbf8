package oncc.packages.jsondata.newslist;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;

import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.common.ItemTypeManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.DimSet;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.spannable.KeywordClickSpan;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.drawerfragment_bkn.pager_subfragment.bean.FunStarHeaderItem;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.Traffic.TrafficConditionsData;
import oncc.packages.jsondata.collection.CollectionData;
import oncc.packages.jsondata.commlist.Comm_List_Data;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.Keyword;
import oncc.packages.jsondata.football_livescore.FootballPromo;
import oncc.packages.jsondata.houseracingdailylist.DailyNews;
import oncc.packages.jsondata.houseracingfocuslist.RacingFocusNews;
import oncc.packages.jsondata.houseracingtipslist.Content;
import oncc.packages.jsondata.houseracingtipslist.HouseRacingTips;
import oncc.packages.jsondata.mark_six.Article;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataFullFocus;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormal0a;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalDp;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalEven;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalOneBig;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalOneBigThreeSmall;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalOneBigTwoSmall;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalOneSmall;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalSingle;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalSingleBig;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalTwoBig;
import oncc.packages.jsondata.odncontent.OdnArticle;
import oncc.packages.jsondata.odncontent.OdnPhoto;
import oncc.packages.jsondata.odncontent.OdnPhotoType;
import oncc.packages.jsondata.odnlist.ARTICLE;
import oncc.packages.jsondata.push_list.Push;
import oncc.packages.jsondata.videolist.TvVideo;
import oncc.packages.storage.OnccImgResolution;
import oncc.packages.util.AppUtils;
import oncc.packages.util.FontHelper;

/**
 * Fields are protected so the OnTV subclasses made in createOnTvNewListDataType share them; fields
 * marked transient are, as the note on isAdlogo says, held in memory only and not filled from
 * JSON.
 */
public class NewsListData {

    /**
     * Holds one of NewsListAdapter's TYPE_ constants set by a factory; push, video-tab, traffic
     * and keyword-footer rows never set it and keep 0, and isFullSearch compares it with the two
     * full-search types.
     */
    protected int type;

    /**
     * modTime also works as a cache-busting value that addModTimeForFullFocus appends to
     * fullFocusPhoto. enable360 is a string flag whose non-empty value depends on the factory:
     * "true" from createMarkSixNewsListData, "ENABLED" from createHighestHitcountData.
     */
    protected String section, dim, more, modTime,
            authorname, authortitle,
            videoKey, subSection, _360uuid, enable360;

    /**
     * Only the full constructor and setId assign this; the static factories leave it null.
     */
    protected Long id;

    /**
     * pubDate, title, articleId and pageId start as empty strings, so rows made with the no-arg
     * constructor, such as ad or sport-live rows, give "" rather than null; the other strings here
     * start null, and thumbnail and smallthumbnail are normalised by their getters.
     */
    protected String pubDate = "", link, title = "", district, articleId = "", pageId = "", smallthumbnail, contentJs, thumbnail,
            videoThumbnailPath, videoPath,
            videoThumbnailPath_cn, videoPath_cn,
            vid, createTime, editTime;

    /**
     * Written by setRead but never read back: isRead and getRead ask DimSet by articleId instead.
     */
    protected boolean read = false;

    /**
     * Factories fill this through StringManager.optInt with 999 as the fallback when the feed
     * value cannot be read.
     */
    protected int thumbnailCount;

    protected String sectionColor;

    /**
     * Index that the caller passes to a factory; ad rows keep it as their placement in the list.
     */
    protected int position;

    protected String menuSubSection;

    protected String authorThumbnail;

    /**
     * Only set and read through its accessors; none of the factories here sets it.
     */
    protected int ADHeight;

    /**
     * Ad zone for rows built by creatNewsListADDate and createFunStarNewsListADDate.
     */
    protected String ADZone;

    protected boolean showCommHeader;

    protected boolean isVisible;

    protected String showIconKey = "";

    /**
     * Starts as "news"; createPushListVideoData, the video-list factory and the video branch of
     * createPushCheckData switch it to "video".
     */
    protected String pushListType = "news";

    protected String xml;

    /**
     * Child rows of a big-focus block; setBigNewsFocusData may trim them, and
     * getTitleContainerHeightForFunStarBigFocus measures their titles.
     */
    protected List<NewsListData> newsListDataList;

    protected String domain;

    protected String campaignId;

    protected TopMenu.MenuItemData menuItemData;

    protected String iconColor, iconId;

    /**
     * Stays false unless createOnTvNewListData sets it from AppUtils.isShowDistrict for the
     * section.
     */
    protected boolean showDistrict = false;

    protected VideoListItem videoListItem;

    protected List<VideoListItem> videoList;

    protected String themeColor;

    /**
     * Public flag that only createFunStarVideoTabData sets to true, marking a row that wraps a
     * VideoListItem for the fun-star video tab.
     */
    public boolean isFunStarVideoTabCreate = false;

    protected List<FunStarHeaderItem> funStarHeaderItems;

    protected String tvRelatedKeyword;

    protected String divType;

    protected List<LiveFeedData> liveFeedDataList;

    /**
     * The full constructor sets this and vidCN to null explicitly; after that, only their setters
     * change them.
     */
    protected transient String createTimeCN;

    protected transient String vidCN;
    /**
     * Starts at -1 and keeps that value until setSeparateLineImage is called.
     */
    protected int separateLineImage = -1;
    protected transient FootballPromo footballPromo;

    protected List<LiveFeedData> sportliveFeedDataList;

    protected List<Object> recommendChannelList;

    protected transient String splitDateText;

    /**
     * Private and transient, reachable only through getCombineList and setCombineList.
     */
    private transient Items combineList;
    /**
     * Copied from the source record by most factories; kept only in memory.
     */
    protected transient boolean isTotalHitFilter = false;
    protected transient boolean isAdlogo; // 此 parameter 只在內存會用到, 不從 json 轉
    protected transient boolean isSetBottomAdLogo;

    /**
     * Public path to the full-focus photo, built with a section folder or country prefix plus
     * "/bkn" and usually ending with "?t=" and modTime after addModTimeForFullFocus.
     */
    public String fullFocusPhoto;

    /**
     * Kept as strings straight from the feed; the getters strip thousands commas before
     * isValidFullFocusPhoto parses them.
     */
    protected String fullFocusPhotoWidth, fullFocusPhotoHeight;

    /**
     * viewCount is the raw count string, and viewCountStr caches its display text; getViewCountStr
     * and getOdnViewCountStr share that one cache.
     */
    protected transient String viewCount, viewCountStr;
    
    /**
     * Starts at -1 and keeps that value until setViewCountPadding is called.
     */
    protected transient int viewCountPadding = -1;

    /**
     * Raw keyword entries from the feed; getValidKeywordList filters them and createKeywordText
     * writes span indexes back into them.
     */
    protected Keyword [] keyword;
    protected transient VideoData [] videoData;

    /**
     * True only for rows built by createOnTvNewListData, which calls setIsOnTvNewList(true).
     */
    protected transient boolean isOnTvNewsData = false;

    protected transient boolean isCheckVideoViewCount;

    /**
     * Copies each argument into the field of the same name; fields missing from the list, such as
     * district, link, themeColor and fullFocusPhoto, keep their defaults, and createTimeCN and
     * vidCN are forced to null.
     */
    public NewsListData(Long id, String pubDate, String title, String articleId, String pageId, boolean read, String smallthumbnail,
                        String contentJs, String thumbnail, String videoThumbnailPath, String videoPath, String videoThumbnailPath_cn,
                        String videoPath_cn, String editTime, int type, String section, String modTime, String authorname, String authortitle,
                        String videoKey, String subSection, int thumbnailCount, String _360uuid, String enable360, String createTime, int position,
                        boolean isVisible, String vid, String dim, String more, String sectionColor, String tvRelatedKeyword, String menuSubSection,
                        String authorThumbnail, String iconId, String iconColor, boolean showCommHeader) {
        super();
        this.id = id;
        this.pubDate = pubDate;
        this.title = title;
        this.articleId = articleId;
        this.pageId = pageId;
        this.read = read;
        this.smallthumbnail = smallthumbnail;
        this.contentJs = contentJs;
        this.thumbnail = thumbnail;
        this.videoThumbnailPath = videoThumbnailPath;
        this.videoPath = videoPath;
        this.videoThumbnailPath_cn = videoThumbnailPath_cn;
        this.videoPath_cn = videoPath_cn;
        this.editTime = editTime;
        this.type = type;
        this.section = section;
        this.modTime = modTime;
        this.authorname = authorname;
        this.authortitle = authortitle;
        this.videoKey = videoKey;
        this.subSection = subSection;
        this.thumbnailCount = thumbnailCount;
        this._360uuid = _360uuid;
        this.enable360 = enable360;
        this.createTime = createTime;
        this.createTimeCN = null;
        this.position = position;
        this.isVisible = isVisible;
        this.vid = vid;
        this.vidCN = null;
        this.dim = dim;
        this.more = more;
        this.sectionColor = sectionColor;
        this.tvRelatedKeyword = tvRelatedKeyword;
        this.menuSubSection = menuSubSection;
        this.authorThumbnail = authorThumbnail;
        this.iconId = iconId;
        this.iconColor = iconColor;
        this.showCommHeader = showCommHeader;
    }

    /**
     * Every static factory starts from this constructor, so any field a factory does not set keeps
     * its declared default.
     */
    public NewsListData() {
        super();
    }

    /**
     * Ad row holding only type, zone and position; title and the other display fields keep their
     * defaults.
     */
    public static NewsListData creatNewsListADDate(String adZone, int position){
        NewsListData data = new NewsListData();
        data.setType(NewsListAdapter.TYPE_ADVERT);
        data.setADZone(adZone);
        data.setPosition(position);

        return data;
    }

    // 附加明星動態面板用的 style
    public static NewsListData createFunStarNewsListADDate(String adZone, int position){
        NewsListData data = new NewsListData();
        // Differs from creatNewsListADDate only in this type constant.
        data.setType(NewsListAdapter.TYPE_FUN_STAR_ADVERT);
        data.setADZone(adZone);
        data.setPosition(position);

        return data;
    }

    /**
     * Appends the mod time only when the photo path has no query yet, so calling it twice changes
     * nothing; for example "a/b.jpg" with modTime "123" becomes "a/b.jpg?t=123", and a second call
     * sees the "?" and leaves it. A null item, an empty photo or an empty modTime also leave it
     * unchanged.
     */
    public static void addModTimeForFullFocus(NewsListData data) {
        if (data != null
                && !TextUtils.isEmpty(data.fullFocusPhoto)
                && !TextUtils.isEmpty(data.modTime)
                && !data.fullFocusPhoto.contains("?"))
            data.fullFocusPhoto += ("?t=" + data.modTime);
    }

    /**
     * The type is worked out once from the source record; it chooses the subclass when
     * isUseSubClass is true and is also stored in the row, so the instance class and the type
     * field always agree.
     */
    public static NewsListData createOnTvNewListData(OntvNewsListJsonData data, int position, String pageId, boolean isUseSubClass){
        int type = getOnTvNewListItemType(data);
        NewsListData newsListData;
        if (isUseSubClass)
            newsListData = createOnTvNewListDataType(type);
        else
            newsListData = new NewsListData();

        newsListData.pageId = pageId;
        // Both publish and edit times go through AppUtils.getNewListDateFormat, while modTime is
        // stored raw because it is later used as a query value.
        newsListData.pubDate = AppUtils.getNewListDateFormat(data.getArticlePubDatetime());
        newsListData.title = data.getArticleTitle();
        newsListData.editTime = AppUtils.getNewListDateFormat(data.getEditTime());
        newsListData.modTime = data.getModTime();
        newsListData.section = data.getSectionCode();

        newsListData.articleId = data.getArticleId();
        newsListData.videoPath = data.getVideoPath();
        newsListData.videoThumbnailPath = data.getVideoThumbnailPath();
        newsListData.videoPath_cn = data.getVideoPath_cn();
        newsListData.videoThumbnailPath_cn = data.getVideoThumbnailPath_cn();
        newsListData._360uuid = data.get360UUid();
        newsListData.enable360 = data.getEnable360();

        newsListData.type = type;

        // If getCountry or path building throws, the exception is swallowed and thumbnail,
        // smallthumbnail, contentJs and fullFocusPhoto stay null, but the remaining fields below
        // are still filled.
        try {
            String country = SectionCodeMap.getCountry(data.getSectionCode());

            if (AppUtils.isValidList(data.getPhoto())) {
                // The country code from SectionCodeMap goes in front of "/bkn" and the first
                // photo's path, for example country "hk" and thumbnail "/cnt/a.jpg" give
                // "hk/bkn/cnt/a.jpg".
                newsListData.thumbnail = country + "/bkn" + data.getPhoto().get(0).getThumbnail();
                newsListData.smallthumbnail = country + "/bkn" + data.getPhoto().get(0).getSmallthumbnail();

                // Runs after the plain paths are set, handing the first photo's HD paths and the
                // row to OnccImgResolution together with the section code.
                OnccImgResolution.replaceHdThumbnailRevamp(data.getPhoto().get(0).getHdenlarge(), data.getPhoto().get(0).getHdthumbnail(),
                        newsListData, data.getSectionCode());
            }

            // The link's ".html" becomes ".js" under the same prefix, for example "/news/x.html"
            // becomes country + "/bkn/news/x.js"; nullToEmpty keeps a null link from throwing.
            newsListData.contentJs = country + "/bkn" + AppUtils.nullToEmpty(data.getLink()).replace(".html",".js");
            // An empty feed value stays "" instead of getting the prefix, so isValidFullFocusPhoto
            // later sees no photo.
            newsListData.fullFocusPhoto = TextUtils.isEmpty(data.getFullFocusPhoto()) ? "" : country + "/bkn" + data.getFullFocusPhoto();

        } catch (Exception ignore) { }

        newsListData.thumbnailCount = StringManager.optInt(data.getThumbnailCount(), 999);
        newsListData.position = position;
        newsListData.district = data.getDistrict();
        newsListData.setShowDistrict(AppUtils.isShowDistrict(data.getSectionCode()));
        newsListData.themeColor = data.getThemeColor();
        newsListData.fullFocusPhotoWidth = data.getFullFocusPhotoWidth();
        newsListData.fullFocusPhotoHeight = data.getFullFocusPhotoHeight();
        newsListData.isTotalHitFilter = data.isTotalHitFilter();
        newsListData.isAdlogo = data.isAdLogo();
        // Only the raw count is stored here; its display text is made and cached on the first
        // getViewCountStr call.
        newsListData.setViewCount(data.getViewCount());
        newsListData.setIsOnTvNewList(true);
        // Must run last, after fullFocusPhoto and modTime are both set, or the cache-busting
        // suffix would not be added.
        NewsListData.addModTimeForFullFocus(newsListData);

        return newsListData;
    }

    /**
     * Builds a one-small-image news row from a daily list entry.
     */
    public static NewsListData createNewsListData(DailyListData list, String city, int position, String pageId){
        NewsListData data = new NewsListData();
        data.pageId = pageId;
        data.pubDate = list.getPubDate();
        data.title= list.getTitle();
        // The thumbnail is placed under the section's folder from App, for example folder "hk" and
        // thumbnail "a.jpg" give "hk/bkn/a.jpg"; an empty thumbnail stays "" so no folder-only
        // path is made.
        String thumbnailUrl = list.getThumbnail().isEmpty() ? "" :
                App.getInstance().getSectionFolder(list.getSection()) + "/bkn/" + list.getThumbnail();
        data.thumbnail = thumbnailUrl;
        data.smallthumbnail = list.getSmallthumbnail();
        data.editTime = list.getEditTime();
        data.modTime = list.getModTime();
        data.section = list.getSection();
        // Only the first sub-section's name is kept; a missing or empty array gives "".
        if(list.getSubSection() != null && list.getSubSection().length>0){
            data.subSection = list.getSubSection()[0].getName();
        } else {
            data.subSection = "";
        }
        data.articleId = list.getArticleId();
        data.videoPath = "";
        data.videoThumbnailPath = "";
        data._360uuid = "";
        data.enable360 = "";
        // contentJs uses the city argument as its prefix, while the thumbnail and full-focus photo
        // use the section folder from App.
        data.contentJs = city+"/bkn"+ list.getLink().replace(".html",".js");
        // This factory always uses the one-small layout instead of deriving one from the thumbnail
        // count.
        data.type = NewsListAdapter.TYPE_NEWS_NORMAL_ONE_SMALL;
        data.thumbnailCount = StringManager.optInt(list.getThumbnailCount(), 999);
        data.position = position;

        data.district = list.getDistrict();
        data.iconId = list.getIconId();
        data.iconColor = list.getIconColor();
        data.themeColor = list.getThemeColor();
        data.divType = list.getDivType();

        // The keyword array is shared with the source record, not copied, so span indexes later
        // written by createKeywordText land on the same objects.
        data.keyword = list.getKeyword();
        data.fullFocusPhoto = TextUtils.isEmpty(list.getFullFocusPhoto()) ? "" :
                                App.getInstance().getSectionFolder(list.getSection()) + "/bkn" + list.getFullFocusPhoto();
        data.fullFocusPhotoWidth = list.getFullFocusPhotoWidth();
        data.fullFocusPhotoHeight = list.getFullFocusPhotoHeight();
        data.isTotalHitFilter = list.isTotalHitFilter();
        data.isAdlogo = list.isAdLogo();

        // Called after fullFocusPhoto and modTime are both set so the photo gets its "?t=" suffix.
        NewsListData.addModTimeForFullFocus(data);

        return data;
    }

    @Deprecated
    public static NewsListData createNewsListData(ARTICLE article, String sectionColor, int position, String pageId, String site_map_version){
        NewsListData data = new NewsListData();
        data.pageId = pageId;
        data.position = position;

        data.pubDate = StringManager.optString(article.getDATE());
        data.title= StringManager.optString(article.getTITLE());

        data.thumbnail = "";
        data.smallthumbnail = "";

        // Thumbnails are taken only when THUMBNAIL_COUNT parses above zero; the large one gets
        // "t_iphone" replaced with "l". A missing thumbnail object throws and is swallowed,
        // leaving both as "".
        try{
            if(StringManager.optInt(article.getTHUMBNAIL_COUNT()) > 0){
                data.thumbnail = "odntsn"+article.getLARGE_THUMBNAIL().getContent().replace("t_iphone","l");
                data.smallthumbnail = "odntsn"+article.getTHUMBNAIL().getContent();
            }
        } catch(Exception e){ }

        // If either thumbnail is still empty, both fall back to the same per-site-map-code png.
        if(TextUtils.isEmpty(data.thumbnail) || TextUtils.isEmpty(data.smallthumbnail)) {
            data.thumbnail = "ipad/ads/oncc_iphone_thumbnail_v2/" + article.getSITE_MAP_CODE() + ".png";
            data.smallthumbnail = data.thumbnail;
        }

        data.modTime = site_map_version;

        // The version is joined with "&" when the path already has a query and with "?" otherwise,
        // for example "x.png" becomes "x.png?mt=V" and "x.png?a=1" becomes "x.png?a=1&mt=V".
        if(data.thumbnail.contains("?"))
            data.thumbnail += ("&mt=" + site_map_version);
        else
            data.thumbnail += ("?mt=" + site_map_version);

        if(data.smallthumbnail.contains("?"))
            data.smallthumbnail += ("&mt=" + site_map_version);
        else
            data.smallthumbnail += ("?mt=" + site_map_version);

        data.editTime = "";
        data.section = "";
        data.articleId = StringManager.optString(article.getARTICLE_ID());
        data.videoPath = "";
        data.videoThumbnailPath = "";
        data.contentJs = "";
        data.sectionColor = sectionColor;
        data.district = "";
        data.type = NewsListAdapter.TYPE_ODN_NORMAL;

        return data;
    }

    /**
     * Builds an ODN row from an OdnArticle; the section comes from the top-level ps code and the
     * image cache key from the mod datetime.
     */
    public static NewsListData createOdnNewsListData(OdnArticle odnArticle, String sectionColor, int position, String pageId){
        NewsListData data = new NewsListData();
        data.pageId = pageId;
        data.position = position;

        try{
            // Keeps only the first 8 characters of the publish date; a null or shorter value
            // throws, the catch does nothing, and pubDate keeps its "" default.
            data.pubDate = StringManager.optString(odnArticle.getPubDate().substring(0, 8));
        } catch (Exception e){

        }

        // The title comes from the first content entry; with no contents the title stays "".
        if(odnArticle.getContents() != null && odnArticle.getContents().size()>0){
            data.title= StringManager.optString(odnArticle.getContents().get(0).getTitle());
        }

        data.thumbnail = "";
        data.smallthumbnail = "";

        // Only the first photo is read, and for each of its types the thumbnail or small thumbnail
        // path is set by name, ignoring case; if a name appears twice, the later one wins. A null
        // photo list or type list throws and leaves both as "".
        try{
            List<OdnPhoto> odnPhotoList = odnArticle.getPhotos();
            List<OdnPhotoType> typeList = null;

            if(odnPhotoList.size() > 0){
                typeList = odnPhotoList.get(0).getPhotoTypeList();
                for(OdnPhotoType odnPhotoType : typeList){
                    String typeName = odnPhotoType.getName();
                    if(typeName.equalsIgnoreCase("thumbnail")){
                        data.thumbnail = odnPhotoType.getPhotoPath();
                    }
                    else if(typeName.equalsIgnoreCase("smallthumbnail")){
                        data.smallthumbnail = odnPhotoType.getPhotoPath();
                    }
                }
            }
        } catch(Exception e){ }

        String modDatetime = StringManager.optString(odnArticle.getModDatetime());
        data.modTime = modDatetime;

        // The mod-time suffix is added only when both paths were found and modDatetime is not
        // empty; with either path missing, the fallback below replaces both.
        if(!TextUtils.isEmpty(data.thumbnail) && !TextUtils.isEmpty(data.smallthumbnail)){
            if(!modDatetime.isEmpty()){
                if(data.thumbnail.contains("?"))
                    data.thumbnail += ("&t=" + modDatetime);
                else
                    data.thumbnail += ("?t=" + modDatetime);

                if(data.smallthumbnail.contains("?"))
                    data.smallthumbnail += ("&t=" + modDatetime);
                else
                    data.smallthumbnail += ("?t=" + modDatetime);
            }
        }
        else {
            // The fallback is a section image named from the mid ps code, with the current minute
            // timestamp as its query, and both fields point to the same string.
            data.smallthumbnail = data.thumbnail = "img/v3/section/00" + odnArticle.getPsCodeMid()+ ".png?t=" + App.getInstance().getTimeStampMinute();
        }

        data.editTime = "";
        data.section = odnArticle.getPsCodeTop();
        data.articleId = StringManager.optString(odnArticle.getArticleId());
        data.videoPath = "";
        data.videoThumbnailPath = "";
        data.contentJs = "";
        data.sectionColor = sectionColor;
        data.district = "";
        data.type = NewsListAdapter.TYPE_ODN_NORMAL;
        data.isTotalHitFilter = odnArticle.isTotalHitFilter();

        return data;
    }

    /**
     * Builds a comment-list row; position is not set and stays 0, the thumbnail is "", and
     * showCommHeader is forced false.
     */
    public static NewsListData createNewsListData(Comm_List_Data list, String city, String pageId){
        NewsListData data = new NewsListData();
        data.pageId = pageId;
        data.pubDate = (list.getPubDate());
        data.title = (list.getTitle());
        String thumbnailUrl = "";
        data.thumbnail = thumbnailUrl;
        data.editTime = list.getEditTime();
        data.modTime = list.getModTime();
        data.section = list.getSection();
        data.articleId = list.getArticleId();
        data.authortitle = list.getAuthortitle();
        data.authorname = list.getAuthorname();
        data.videoPath = "";
        data._360uuid = "";
        data.authorThumbnail = "";
        data.enable360 = "";
        data.videoThumbnailPath = "";
        // Same link-to-js rule as the other factories, with the city as prefix; a null link would
        // throw here because nothing guards it.
        data.contentJs = city+"/bkn"+list.getLink().replace(".html",".js");
        data.showCommHeader = false;
        data.district = list.getDistrict();
        data.type = NewsListAdapter.TYPE_NORMAL;
        data.themeColor = list.getThemeColor();
        data.divType = list.getDivType();
        data.isTotalHitFilter = list.isTotalHitFilter();
        data.isAdlogo = list.isAdLogo();

        return data;
    }

    /**
     * Builds a normal row from an all-news list entry; unlike most list factories it always clears
     * district to "".
     */
    public static NewsListData createNewsListData(AllListData allList, String city, int position, String pageId){
        NewsListData data = new NewsListData();
        data.pageId = pageId;
        data.position = position;
        data.pubDate = (allList.getPubDate());
        data.title = (allList.getTitle());
        // Same section-folder thumbnail rule as the daily list factory, for example folder "hk"
        // and "a.jpg" give "hk/bkn/a.jpg".
        String thumbnailUrl = allList.getThumbnail().isEmpty() ? "" :
                App.getInstance().getSectionFolder(allList.getSection()) + "/bkn/" + allList.getThumbnail();

        data.thumbnail = thumbnailUrl;
        data.editTime = allList.getEditTime();
        data.modTime = allList.getModTime();
        data.section = allList.getSection();
        data.articleId = allList.getArticleId();
        data.videoPath = "";
        data.videoThumbnailPath = "";
        if(allList.getSubSection() != null && allList.getSubSection().length>0){
            data.subSection = allList.getSubSection()[0].getName();
        } else {
            data.subSection = "";
        }
        data.contentJs = city+"/bkn"+ allList.getLink().replace(".html",".js");
        data.type = NewsListAdapter.TYPE_NORMAL;
        data.thumbnailCount = StringManager.optInt(allList.getThumbnailCount(), 999);
        data.smallthumbnail = allList.getSmallthumbnail();

        data.iconId = allList.getIconId();
        data.iconColor = allList.getIconColor();

        data.district = "";
        data.themeColor = allList.getThemeColor();
        data.divType = allList.getDivType();

        // The full-focus path joins folder + "/bkn" + the feed path with no extra slash, so the
        // feed path is expected to start with one.
        data.fullFocusPhoto = TextUtils.isEmpty(allList.getFullFocusPhoto()) ? "" :
                                App.getInstance().getSectionFolder(allList.getSection()) + "/bkn" + allList.getFullFocusPhoto();
        data.fullFocusPhotoWidth = allList.getFullFocusPhotoWidth();
        data.fullFocusPhotoHeight = allList.getFullFocusPhotoHeight();
        data.isAdlogo = allList.isAdLogo();
        addModTimeForFullFocus(data);
        data.isTotalHitFilter = allList.isTotalHitFilter();

        return data;
    }

    /**
     * Builds a racing-focus row; the city argument is stored as the section, and pubDate, editTime
     * and contentJs are left empty.
     */
    public static NewsListData createNewsListData(RacingFocusNews list, String city, int position, String pageId){
        NewsListData data = new NewsListData();
        data.pageId = pageId;
        data.pubDate = "";
        data.position = position;
        data.title = (list.getTitle());
        // The thumbnail is the first share-thumbnail entry's content under "bknrac/bkn".
        String thumbnailUrl = "bknrac/" + "bkn" + (list.getShare_thumbnail()[0].getContent());
        data.thumbnail = thumbnailUrl;
        data.editTime = "";
        data.section = city;
        data.articleId = list.getId();
        data.videoPath = "";
        data.videoThumbnailPath = "";
        data.contentJs = "";
        data.type = NewsListAdapter.TYPE_NORMAL;
        data.district = "";
        data.themeColor = list.getThemeColor();
        data.divType = list.getDivType();

        return data;
    }

    /**
     * Builds a racing daily-news row whose publish time joins the feed's date and time with one
     * space.
     */
    public static NewsListData createNewsListData(DailyNews dailyNews, String city, int position, String pageId){
        NewsListData data = new NewsListData();
        data.pageId = pageId;
        data.position = position;
        data.pubDate = dailyNews.getDate() + " " + dailyNews.getTime();
        data.title = (dailyNews.getTitle());
        String thumbnailUrl = "brknews/" + "bknrac/" + (dailyNews.getIphone80x50_thumbnail());
        data.thumbnail = thumbnailUrl;
        data.editTime = "";
        data.section = city;
        // The article id is the second piece of the href split on "_" or ".", for example
        // "news_123.html" splits into "news", "123", "html" and gives "123".
        data.articleId = dailyNews.getHref().split("_|\\.")[1];
        data.videoPath = "";
        data.videoThumbnailPath = "";
        data.contentJs = "";
        data.type = NewsListAdapter.TYPE_NORMAL;
        data.district = "";
        data.themeColor = dailyNews.getThemeColor();
        data.divType = dailyNews.getDivType();

        return data;
    }

    /**
     * Builds a racing-tips row; the sub-section name comes from the tips group, not the article,
     * and section is never set, so it stays null.
     */
    public static NewsListData createNewsListData(Content content, HouseRacingTips horseRaceTips, int position, String pageId){
        NewsListData data = new NewsListData();
        data.pageId = pageId;
        data.position = position;
        data.pubDate = (content.getA_date());
        data.title = (content.getA_title());
        // The thumbnail path is used as given, with no folder prefix.
        String thumbnailUrl =  content.getA_thumb();
        data.thumbnail = thumbnailUrl;
        data.editTime = "";
        data.subSection = horseRaceTips.getName();
        data.articleId = content.getA_id();
        data.videoPath = "";
        data.videoThumbnailPath = "";
        data.contentJs = "";
        data.type = NewsListAdapter.TYPE_NORMAL;
        data.district = "";
        data.themeColor = content.getThemeColor();

        return data;
    }

    /**
     * Builds a Mark Six row; the thumbnail path is chosen by OnccImgResolution from the HD and
     * normal paths and placed under the section folder.
     */
    public static NewsListData createMarkSixNewsListData(Article article, String city, int position, String pageId){
        NewsListData newsListData = new NewsListData();
        newsListData.pageId = pageId;
        newsListData.position = position;

        newsListData.pubDate = article.getPubDate();
        newsListData.title = article.getTitle();

        String thumbnailUrl = App.getInstance().getSectionFolder(article.getSection()) + "/bkn" +
                    OnccImgResolution.getThumbnail(article.getHdenlarge(), article.getThumbnail());
        newsListData.thumbnail = thumbnailUrl;
        newsListData.editTime = article.getEditTime();
        newsListData.modTime = article.getModTime();
        newsListData.thumbnailCount = StringManager.optInt(article.getThumbnailCount(), 999);
        newsListData.videoPath = article.getVideo();
        newsListData.videoThumbnailPath = article.getVideoThumbnail();

        // 360 is turned on only when AppUtils.isEnable360 is true and the article has a 360 file;
        // enable360 then holds "true", otherwise both fields are "".
        if(AppUtils.isEnable360() && article.getFile360() != null && !article.getFile360().isEmpty()) {
            newsListData._360uuid = article.getFile360();
            newsListData.enable360 = "true";
        } else {
            newsListData._360uuid = "";
            newsListData.enable360 = "";
        }

        // A null or empty section becomes "".
        newsListData.section = (article.getSection() != null && !article.getSection().isEmpty()) ? article.getSection() : "";
        newsListData.articleId= article.getArticleId();
        newsListData.contentJs = "";
        newsListData.type = NewsListAdapter.TYPE_NORMAL;
        newsListData.district = "";
        newsListData.themeColor = article.getThemeColor();
        newsListData.divType = article.getDivType();
        newsListData.isTotalHitFilter = article.isTotalHitFilter();

        return newsListData;
    }

    /**
     * A null ContentData gives a bare row with default fields rather than null, so callers get an
     * object in both cases.
     */
    public static NewsListData createContentData(ContentData data, int position, String pageId, String city){
        NewsListData newsListData = new NewsListData();
        if(data != null) {

            newsListData.pubDate = data.getPubDate();
            newsListData.title = data.getTitle();

            // The thumbnail comes from the first photo under city + "/bkn/"; no photo array, an
            // empty array, a null first photo or a null path all give "".
            if (data.getPhoto() != null && data.getPhoto().length > 0 && data.getPhoto()[0] != null) {
                newsListData.thumbnail = data.getPhoto()[0].getThumbnail() != null ?
                        city + "/bkn/" + data.getPhoto()[0].getThumbnail() : "";
            } else {
                newsListData.thumbnail = "";
            }

            newsListData.pageId = pageId;
            newsListData.modTime = data.getModTime();
            newsListData.editTime = data.getEditTime();
            newsListData.videoThumbnailPath = "";
            newsListData.videoPath = "";
            newsListData.authorname = data.getAuthorname() != null && !data.getAuthorname().isEmpty() ?
                    data.getAuthorname() : "";
            newsListData.authortitle = data.getAuthortitle() != null && !data.getAuthortitle().isEmpty() ?
                    data.getAuthortitle() : "";
            // articleId and vid get the same article id.
            newsListData.articleId = newsListData.vid = data.getArticleId();
            newsListData.section = data.getSection();
            newsListData.tvRelatedKeyword = "";
            newsListData.contentJs = city + "/bkn" + data.getLink().replace(".html",".js");
            newsListData.position = position;
            newsListData.district = data.getDistrict();
            newsListData.divType = data.getDivType();
        }

        return newsListData;
    }

    /**
     * Wraps a fun-star video item and sets isFunStarVideoTabCreate; a null item gives a bare row
     * with the flag still false.
     */
    public static NewsListData createFunStarVideoTabData(VideoListItem videoListItem, String pageId){
        NewsListData newsListData = new NewsListData();
        if(videoListItem != null){
            newsListData.isFunStarVideoTabCreate = true;
            newsListData.pubDate = videoListItem.getPubDate();
            newsListData.title = videoListItem.getTitle();
            newsListData.pageId = pageId;
            newsListData.editTime = videoListItem.getEditTime();
            newsListData.videoListItem = videoListItem;
        }

        return newsListData;
    }

    /**
     * Wraps a video item as a push-list row; pushListType becomes "video", the type stays 0, and a
     * null item gives a bare "news" row.
     */
    public static NewsListData createPushListVideoData(VideoListItem videoListItem, int position, String pageId){
        NewsListData data = new NewsListData();
        if(videoListItem != null){
            data.pubDate = videoListItem.getPubDate();
            data.title = videoListItem.getTitle();

            data.thumbnail = "";

            data.pageId = pageId;
            data.editTime = videoListItem.getEditTime();
            data.videoListItem = videoListItem;
            data.pushListType = "video";
            data.section = "";
        }

        return data;
    }

    /**
     * Carries a whole video list in one row marked as a video push-list entry.
     */
    public static NewsListData createNewsListData(List<VideoListItem> videoList, String pageId){
        NewsListData newsListData = new NewsListData();
        newsListData.pushListType = "video";
        newsListData.pageId = pageId;
        newsListData.videoList = videoList;
        return newsListData;
    }

    /**
     * Builds a push row; only pushes whose type equals "video" get the video fields, the OnTV
     * thumbnail and the push id as articleId, and others keep pushListType "news" with an empty
     * thumbnail.
     */
    public static NewsListData createPushCheckData(Push push){
        NewsListData data = new NewsListData();
        if(push != null){
            data.pubDate = push.getPubDate();
            data.title = push.getTitle();

            data.contentJs = push.getJs();
            data.modTime = push.getModifiedDatetime();
            data.domain = push.getDomain();
            String thumbUrl = "";
            data.thumbnail = thumbUrl;

            if(push.getType().equals("video")){
                data.pushListType = "video";
                data.xml = push.getXml();
                data.section = push.getSection();
                data.thumbnail = push.getModifyVideoThumbnailPath(IpConfigIns.getConfig().ontvVideoThumbnailDomain);
                data.articleId = push.getPushId();
            }
        }

        return data;
    }

    /**
     * Builds a row holding only the article id and full path of a saved item; a null item gives a
     * bare row.
     */
    public static NewsListData createCollectionCheckData(CollectionData collectionData){
        NewsListData data = new NewsListData();
        if(collectionData != null){
            data.articleId = collectionData.getArticleId();
            data.contentJs = collectionData.getFullPath();
        }

        return data;
    }

    /**
     * Returns null instead of a row when the video is null or its pad path has no ".mp4", so
     * callers must check for null.
     */
    public static NewsListData createOntvVideoListData(TvVideo ontvVideo, String city, int position, String pageId){
        if (ontvVideo == null || !ontvVideo.getVdopad().contains(".mp4"))
            return null;

        NewsListData data = new NewsListData();
        // The display date has "/" changed to "-", the time loses its spaces and gets ":00"
        // seconds, for example a time of "12:30" gives "12:30:00".
        data.pubDate = ontvVideo.getDisplaydate().replaceAll("/", "-") + " " + ontvVideo.getDisplaytime().replaceAll(" ", "")+":00";
        data.title = ontvVideo.getTitle();
        data.thumbnail = ontvVideo.getThumbnail();

        data.videoThumbnailPath = ontvVideo.getVdobigthum();
        data.videoPath = ontvVideo.getVdopad();
        data.videoThumbnailPath_cn = "";
        data.videoPath_cn = "";

        // The video and thumbnail get "?mt=" with the update time, while the big video thumbnail
        // gets the current second timestamp, so that one changes on every build.
        try {
            data.videoPath += ("?mt=" + ontvVideo.getUpdateTime());
            data.thumbnail += ("?mt=" + ontvVideo.getUpdateTime());
            data.videoThumbnailPath += ("?t=" + AppUtils.getTimeStampSecond());

        } catch (Exception e) {
            e.printStackTrace();
        }

        data.createTime = ontvVideo.getCreatetime();

        // The ".mp4" is swapped for the extension App gives for the create time, even after the
        // "?mt=" suffix was added; when tsToLong returns -1 the extension stays "mp4" and the path
        // does not change.
        try {
            long timestamp = App.getInstance().tsToLong(data.createTime);
            String videoExt = (timestamp != -1) ? App.getInstance().getVideoExtension(new Date(timestamp)) : "mp4";
            data.videoPath = data.videoPath.replace(".mp4", "." + videoExt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        data.articleId = data.vid = ontvVideo.getId();
        data.dim = ontvVideo.getDim();
        data.more = ontvVideo.getMore();
        data.section = city;
        data.tvRelatedKeyword = ontvVideo.getKeywordCode();
        // pageId is cleared first and filled from the argument only when the video's "more" value
        // is empty.
        data.pageId = "";
        data.position = position;

        if (ontvVideo.getMore().isEmpty()) {
            data.pageId = pageId;
        }

        // The first keyword name found in DistrictMappingIns becomes the district; with none
        // found, district stays null.
        if(ontvVideo.getKeywordNameList() != null){
            List<String> keywordNameList = ontvVideo.getKeywordNameList();
            for(String keyword : keywordNameList){
                if(DistrictMappingIns.itemExist(keyword)){
                    data.district = keyword;
                    break;
                }
            }
        }

        return data;
    }

    /**
     * Builds a highest-hitcount row; unlike createNewsListData(FocusNews) it keeps the video path,
     * supports 360, and leaves keywords and full-focus fields unset.
     */
    public static NewsListData createHighestHitcountData(FocusNews article, String city, int position, String pageId){
        NewsListData data = new NewsListData();
        data.pageId = pageId;
        data.position = position;
        data.pubDate = article.getPubDate();
        data.title = article.getTitle();
        data.authorname = article.getAuthorName() != null && !article.getAuthorName().isEmpty() ?
                article.getAuthorName() :"";

        data.authortitle = article.getAuthorTitle() != null && !article.getAuthorTitle().isEmpty() ?
                article.getAuthorTitle() : "";

        data.thumbnail = article.getThumbnailPath() != null && !article.getThumbnailPath().isEmpty() ?
                App.getInstance().getSectionFolder(article.getSection()) + "/bkn/" + article.getThumbnailPath() : "";

        data.editTime = article.getEditTime();
        // Commas are removed from the section code, for example "news," becomes "news"; a null
        // section would throw here.
        data.section = article.getSection().replace(",", "");
        data.articleId = article.getArticleId();
        data.videoPath = article.getVideo() != null && !article.getVideo().isEmpty() ?
                article.getVideo() : "";

        data.videoThumbnailPath = "";

        if(article.getSubSection() != null && article.getSubSection().length>0){
            data.subSection = article.getSubSection()[0].getName();
        } else {
            data.subSection = "";
        }

        data.modTime = article.getModTime();
        // 360 needs both AppUtils.isEnable360 and a 360 file; enable360 then holds "ENABLED", not
        // the "true" used by the Mark Six factory.
        boolean has360 = AppUtils.isEnable360() && article.getFile360() != null && !article.getFile360().isEmpty();
        data._360uuid = has360 ? article.getFile360() : "";
        data.enable360 = has360 ? "ENABLED" : "";

        data.contentJs = city + "/bkn"+ article.getLink().replace(".html",".js");
        data.thumbnailCount = StringManager.optInt(article.getThumbnailCount(), 999);

        data.iconId = article.getIconId();
        data.iconColor = article.getIconColor();
        data.type = NewsListAdapter.TYPE_NORMAL;
        data.district = article.getDistrict();
        data.themeColor = article.getThemeColor();
        data.divType = article.getDivType();

        return data;
    }

    /**
     * Builds a normal focus-news row including keywords and the full-focus photo; video and 360
     * fields are cleared.
     */
    public static NewsListData createNewsListData(FocusNews article, String city, int position, String pageId){
        NewsListData data = new NewsListData();
        data.pageId = pageId;
        data.position = position;
        data.pubDate = article.getPubDate();
        data.title = article.getTitle();
        data.authorname = article.getAuthorName() != null && !article.getAuthorName().isEmpty() ?
                article.getAuthorName() :"";

        data.authortitle = article.getAuthorTitle() != null && !article.getAuthorTitle().isEmpty() ?
                article.getAuthorTitle() :"";

        data.thumbnail = article.getThumbnailPath() != null && !article.getThumbnailPath().isEmpty() ?
                App.getInstance().getSectionFolder(article.getSection()) + "/bkn/" + article.getThumbnailPath() : "";

        data.editTime = article.getEditTime();
        // Same comma removal as in createHighestHitcountData.
        data.section = article.getSection().replace(",", "");
        data.articleId = article.getArticleId();
        data.videoPath = "";
        data.videoThumbnailPath = "";

        if(article.getSubSection() != null && article.getSubSection().length>0){
            data.subSection = article.getSubSection()[0].getName();
        } else {
            data.subSection = "";
        }

        data.modTime = article.getModTime();
        data._360uuid = "";
        data.enable360 = "";

        data.contentJs = city + "/bkn"+ article.getLink().replace(".html",".js");

        data.thumbnailCount = StringManager.optInt(article.getThumbnailCount(), 999);

        data.iconId = article.getIconId();
        data.iconColor = article.getIconColor();
        data.type = NewsListAdapter.TYPE_NORMAL;
        data.district = article.getDistrict();
        data.themeColor = article.getThemeColor();
        data.divType = article.getDivType();

        data.keyword = article.getKeyword();
        data.fullFocusPhoto = TextUtils.isEmpty(article.getFullFocusPhoto()) ? "" :
                                App.getInstance().getSectionFolder(article.getSection()) + "/bkn" + article.getFullFocusPhoto();
        data.fullFocusPhotoWidth = article.getFullFocusPhotoWidth();
        data.fullFocusPhotoHeight = article.getFullFocusPhotoHeight();
        data.isTotalHitFilter = article.isTotalHitFilter();
        data.isAdlogo = article.isAdLogo();
        // Called after fullFocusPhoto and modTime are set so the photo path gets its "?t=" suffix.
        NewsListData.addModTimeForFullFocus(data);

        return data;
    }

    /**
     * Builds a traffic snapshot row; the id is turned into a string, or "" when null, and the
     * image gets the caller's seed as "?t=" so each refresh can load a fresh image.
     */
    public static NewsListData createTrafficConditionsData(TrafficConditionsData object, String randomSeed) {
        NewsListData data = new NewsListData();
        data.articleId = object.getId() != null ? object.getId() + "" : "";
        data.thumbnail = object.getImg() != null && !object.getImg().isEmpty() ? object.getImg() + "?t=" + randomSeed : "";
        data.title = object.getSnapshotLocation() != null && !object.getSnapshotLocation().isEmpty() ? object.getSnapshotLocation() : "";

        return data;
    }

    /**
     * Footer row carrying only text in the title.
     */
    public static NewsListData createTrafficConditionsFooterData(String text) {
        NewsListData data = new NewsListData();
        data.title = text;
        return data;
    }

    /**
     * Marker row that holds only the sport-live type.
     */
    public static NewsListData createSportLive() {
        NewsListData data = new NewsListData();
        data.type = NewsListAdapter.TYPE_SPORT_LIVE;

        return data;
    }

    /**
     * Builds a row from a keyword search result.
     */
    public static NewsListData createKeywordData(KeywordListData.Article object, String city, int position, String pageId) {
        NewsListData data = new NewsListData();
        data.pageId = pageId;
        data.position = position;
        data.pubDate = object.getPubDate();
        data.title = object.getTitle();
        data.authorname = object.getAuthorName() != null && !object.getAuthorName().isEmpty() ? object.getAuthorName() : "";
        data.authortitle = object.getAuthorTitle() != null && !object.getAuthorTitle().isEmpty() ? object.getAuthorTitle() : "";
        // A thumbnail is made only when the photo count parses above zero; its path is section
        // folder + "/bkn/cnt/" + section name + the publish date reformatted from "yyyy-MM-dd
        // HH:mm:ss" to "yyyyMMdd" + "/photo/" + id + "_01p.jpg". Otherwise thumbnail stays null.
        if (object.getPhotoCount() != null && StringManager.optInt(object.getPhotoCount(), 0) > 0) {
            data.thumbnail = App.getInstance().getSectionFolder(object.getPsCode()) + "/bkn/cnt/" +
                        object.getSectName() + "/" + CusDate.reformat(object.getPubDate(), "yyyy-MM-dd HH:mm:ss", "yyyyMMdd") + "/photo/" +
                        object.getArticleId() + "_01p.jpg";
        }
        data.editTime = object.getEditTime();
        data.section = object.getPsCode().replace(",", "");
        data.articleId = object.getArticleId();
        data.videoPath = object.getVideoPath() != null && !object.getVideoPath().isEmpty() ? object.getVideoPath() : "";
        data.videoThumbnailPath = "";
        if (object.getSubsects() != null && object.getSubsects().size() > 0)
            data.subSection = object.getSubsects().get(0).getName();
        else
            data.subSection = "";

        data.modTime = object.getModTime();
        data._360uuid = "";
        // Here the js path comes from the ch link field rather than a plain link.
        data.contentJs = city + "/bkn" + object.getChLink().replace(".html", ".js");
        data.iconId = object.getIconUuid();
        data.iconColor = object.getIconColor();
        data.type = NewsListAdapter.TYPE_NORMAL;
        data.district = object.getDistrict();
        data.themeColor = object.getThemeColor();
        data.divType = object.getDivType();

        return data;
    }

    /**
     * Marker row for an empty racing list.
     */
    public static NewsListData createRacingEmptyIcon() {
        NewsListData data = new NewsListData();
        data.type = NewsListAdapter.TYPE_RACING_EMPTY_ICON;

        return data;
    }

    /**
     * Returns the source's thumbnail count, or 999 if it can't be read, unless its layout is "FF"
     * (any case), in which case it returns the full-focus code. The photo check uses this row's
     * own fullFocusPhoto fields, not the argument's, so it only works after those fields are
     * filled, for example count "3" with layout "ff" and a valid photo gives
     * VALID_FULL_FOCUS_CODE, and with layout "" gives 3.
     */
    public int getThumbnailCountForLayoutType(FocusNews newsListData) {
        int count = StringManager.optInt(newsListData.getThumbnailCount(), 999);

        if (TextUtils.isEmpty(newsListData.getList_layout()) ||
                !newsListData.getList_layout().equalsIgnoreCase("FF") ||
                !isValidFullFocusPhoto())
            return count;

        return ItemTypeManager.VALID_FULL_FOCUS_CODE;
    }

    /**
     * Same rule as the FocusNews overload, also checking this row's own full-focus fields.
     */
    public int getThumbnailCountForLayoutType(DailyListData newsListData) {
        int count = StringManager.optInt(newsListData.getThumbnailCount(), 999);

        if (TextUtils.isEmpty(newsListData.getList_layout()) ||
                !newsListData.getList_layout().equalsIgnoreCase("FF") ||
                !isValidFullFocusPhoto())
            return count;

        return ItemTypeManager.VALID_FULL_FOCUS_CODE;
    }

    /**
     * Same rule as the FocusNews overload, also checking this row's own full-focus fields.
     */
    public int getThumbnailCountForLayoutType(AllListData newsListData) {
        int count = StringManager.optInt(newsListData.getThumbnailCount(), 999);

        if (TextUtils.isEmpty(newsListData.getList_layout()) ||
            !newsListData.getList_layout().equalsIgnoreCase("FF") ||
            !isValidFullFocusPhoto())
            return count;

        return ItemTypeManager.VALID_FULL_FOCUS_CODE;
    }

    // 此處是 onTV 新聞, 非即時新聞 ontv
    public static int getThumbnailCountForLayoutType(OntvNewsListJsonData onTvNewsListData) {
        // A null source gives 0; unlike the instance overloads, the full-focus check uses the
        // source's own isValidFullFocusPhoto, so no row needs to exist yet.
        if (onTvNewsListData == null)
            return 0;

        int thumbnailCount = StringManager.optInt(onTvNewsListData.getThumbnailCount(), 999);
        if (TextUtils.isEmpty(onTvNewsListData.getList_layout()) ||
            !AppUtils.nullToEmpty(onTvNewsListData.getList_layout()).equalsIgnoreCase("FF") ||
            !onTvNewsListData.isValidFullFocusPhoto())
            return thumbnailCount;

        return ItemTypeManager.VALID_FULL_FOCUS_CODE;
    }

    public String getVideoPath_cn() {
        return videoPath_cn;
    }

    public void setVideoPath_cn(String videoPath_cn) {
        this.videoPath_cn = videoPath_cn;
    }

    public String getVideoThumbnailPath_cn() {
        return videoThumbnailPath_cn;
    }

    public void setVideoThumbnailPath_cn(String videoThumbnailPath_cn) {
        this.videoThumbnailPath_cn = videoThumbnailPath_cn;
    }

    public boolean isShowCommHeader() {
        return showCommHeader;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public String getTvRelatedKeyword() {
        return tvRelatedKeyword;
    }

    public void setTvRelatedKeyword(String tvRelatedKeyword) {
        this.tvRelatedKeyword = tvRelatedKeyword;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getSectionColor() {
        return sectionColor;
    }

    public void setSectionColor(String sectionColor) {
        this.sectionColor = sectionColor;
    }

    /**
     * Collapses each "//" to "/" and stores the result back, so later reads and the field agree.
     */
    public String getSmallthumbnail() {
        if (smallthumbnail != null)
            this.smallthumbnail = this.smallthumbnail.replaceAll("//", "/");

        return smallthumbnail;
    }

    public void setSmallthumbnail(String smallthumbnail) {
        this.smallthumbnail = smallthumbnail;
    }

    /**
     * Keeps only the sub-section's name; a null argument would throw.
     */
    public void setSubSection(SubSection subSection) {
        this.subSection = subSection.getName();
    }

    public String getSubSection() {
        return subSection;
    }

    public void setSubSection(String subSection) {
        this.subSection = subSection;
    }

    public String getAuthortitle() {
        return authortitle;
    }

    public void setAuthortitle(String authortitle) {
        this.authortitle = authortitle;
    }

    public String getAuthorname() {
        return authorname;
    }

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }

    /**
     * A null uuid is returned as "", so callers can test for emptiness without a null check.
     */
    public String get_360uuid() {
        return AppUtils.nullToEmpty(_360uuid);
    }

    public void set_360uuid(String _360uuid) {
        this._360uuid = _360uuid;
    }

    public String getEnable360() {
        return enable360;
    }

    public void setEnable360(String enable360) {
        this.enable360 = enable360;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Collapses double slashes left by prefix joins and stores the result, for example
     * "hk/bkn//a.jpg" becomes "hk/bkn/a.jpg".
     */
    public String getThumbnail() {
        if (thumbnail != null) {
            thumbnail = this.thumbnail.replaceAll("//", "/");
        }

        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getContentJs() {
        return contentJs;
    }

    public void setContentJs(String contentJs) {
        this.contentJs = contentJs;
    }

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    public void setVideoThumbnailPath(String videoThumbnailPath) {
        this.videoThumbnailPath = videoThumbnailPath;
    }

    public int getThumbnailCount() {
        return thumbnailCount;
    }

    public void setThumbnailCount(int thumbnailCount) {
        this.thumbnailCount = thumbnailCount;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDim() {
        return dim;
    }

    public void setDim(String dim) {
        this.dim = dim;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    /**
     * Lists only a subset of fields, leaving out ids, position and view counts.
     */
    @Override
    public String toString() {
        return "ClassPojo [pubDate = " + pubDate + ", title = " + title + ", thumbnail = " + thumbnail + ", contentJs = "
                + contentJs + ", videoThumbnailPath = " + videoThumbnailPath + ", editTime = " + editTime + ", videoPath = "
                + videoPath + ", type = " + type + ", articleId = " + articleId + ", section = " + section + "]";
    }

    public String getModTime() {
        return modTime;
    }

    public void setModTime(String modTime) {
        this.modTime = modTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Read state comes from DimSet by articleId, so rows sharing an article id share read state,
     * whatever the read field holds.
     */
    public boolean isRead(){
        return DimSet.isDim(articleId);
    }

    public boolean getRead() {
        return DimSet.isDim(articleId);
    }

    /**
     * Only true is written to DimSet; false changes the field but does not remove the article from
     * DimSet, so isRead can still return true.
     */
    public void setRead(boolean read) {
        if(read){
            DimSet.setDim(articleId);
        }
        this.read = read;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMenuSubSection() {
        return menuSubSection;
    }

    public void setMenuSubSection(String menuSubSection) {
        this.menuSubSection = menuSubSection;
    }

    public String getAuthorThumbnail() {
        return authorThumbnail;
    }

    public void setAuthorThumbnail(String authorThumbnail) {
        this.authorThumbnail = authorThumbnail;
    }

    public int getADHeight() {
        return ADHeight;
    }

    public void setADHeight(int ADHeight) {
        this.ADHeight = ADHeight;
    }

    public String getADZone() {
        return ADZone;
    }

    public void setADZone(String ADZone) {
        this.ADZone = ADZone;
    }

    public boolean getShowCommHeader() {
        return showCommHeader;
    }

    public void setShowCommHeader(boolean showCommHeader) {
        this.showCommHeader = showCommHeader;
    }

    public boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public String getShowIconKey() {
        return showIconKey;
    }

    public void setShowIconKey(String showIconKey) {
        this.showIconKey = showIconKey;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public boolean isShowDistrict() {
        return showDistrict;
    }

    public void setShowDistrict(boolean showDistrict) {
        this.showDistrict = showDistrict;
    }

    public String getPushListType() {
        return pushListType;
    }

    public void setPushListType(String pushListType) {
        this.pushListType = pushListType;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public void setVideoListItem(VideoListItem videoListItem){
        this.videoListItem = videoListItem;
    }

    public VideoListItem getVideoListItem(){
        return videoListItem;
    }

    public List<NewsListData> getNewsListDataList() {
        return newsListDataList;
    }

    public void setNewsListDataList(List<NewsListData> newsListDataList) {
        this.newsListDataList = newsListDataList;
    }

    /**
     * Despite the name, returns a title string rather than a height: the one whose measured height
     * is tallest, with the dummy big-focus title as the floor, so a caller can size the title
     * container from it. A null or empty child list gives null, and any exception gives the dummy
     * title.
     */
    public String getTitleContainerHeightForFunStarBigFocus(Context context) {
        if (newsListDataList == null || newsListDataList.size() < 1)
            return null;

        // 以預設標題的高度為下限, 找出顯示時最高的標題
        String str = App.getInstance().getString(R.string.big_focus_dummy_title);
        CharSequence text;

        try {
            text = App.getInstance().getHtmlTextWithTranslate(str);

            int textHeight = getFunStarBigFocusTitleMeasureHeight(text, context);
            int temp;
            String resultStr = str;

            // Each child title goes through the same HTML-and-translate step as the dummy title so
            // their heights can be compared.
            for (NewsListData newsListData : newsListDataList) {
                text = App.getInstance().getHtmlTextWithTranslate(newsListData.getTitle());
                temp = getFunStarBigFocusTitleMeasureHeight(text, context);
                // A strict comparison keeps the earlier title when heights tie, and keeps the
                // dummy unless a child is taller.
                if (textHeight < temp) {
                    textHeight = temp;
                    resultStr = newsListData.getTitle();
                }
            }

            return resultStr;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Measures a throwaway TextView set up with the entertainment font and the list title size, so
     * the result matches how the title will be drawn.
     */
    public int getFunStarBigFocusTitleMeasureHeight(CharSequence text, Context context) {
        TextView textView = new TextView(context);
        textView.setTypeface(FontHelper.getTypefaceByFont(context, "font_entertainment"));
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.listTitleTextSize));
        // The width limit is the screen width minus twice the container padding, as AT_MOST, and
        // the height is UNSPECIFIED so the text wraps freely, for example a 1080 px screen with 40
        // px padding allows 1000 px per line.
        textView.measure(View.MeasureSpec.makeMeasureSpec((int) ((App.getInstance().getScreenWidth() - context.getResources()
                        .getDimension(R.dimen.fun_star_big_focus_title_container_padding) * 2)),
                        View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return textView.getMeasuredHeight();
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public TopMenu.MenuItemData getMenuItemData() {
        return menuItemData;
    }

    public void setMenuItemData(TopMenu.MenuItemData menuItemData) {
        this.menuItemData = menuItemData;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public List<VideoListItem> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoListItem> videoList) {
        this.videoList = videoList;
    }

    public List<FunStarHeaderItem> getFunStarHeaderItems() {
        return funStarHeaderItems;
    }

    public void setFunStarHeaderItems(List<FunStarHeaderItem> funStarHeaderItems) {
        this.funStarHeaderItems = funStarHeaderItems;
    }

    public String getDivType() {
        return divType;
    }

    public void setDivType(String divType) {
        this.divType = divType;
    }

    public List<LiveFeedData> getLiveFeedDataList() {
        return liveFeedDataList;
    }

    public void setLiveFeedDataList(List<LiveFeedData> liveFeedDataList) {
        this.liveFeedDataList = liveFeedDataList;
    }

    public List<LiveFeedData> getSportliveFeedDataList() {
        return sportliveFeedDataList;
    }

    public void setSportliveFeedDataList(List<LiveFeedData> sportliveFeedDataList) {
        this.sportliveFeedDataList = sportliveFeedDataList;
    }

    public List<Object> getRecommendChannelList() {
        return recommendChannelList;
    }

    public void setRecommendChannelList(List<Object> recommendChannelList) {
        this.recommendChannelList = recommendChannelList;
    }

    public Keyword[] getKeyword() {
        return keyword;
    }

    public void setKeyword(Keyword[] keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns null when there are no keywords at all, but an empty list when keywords exist and
     * none has status "NORMAL_KEYWORD" (any case).
     */
    public ArrayList<Keyword> getValidKeywordList() {
        if (keyword == null || keyword.length <= 0)
            return null;

        ArrayList<Keyword> keywordList = new ArrayList<>();

        for (Keyword item : keyword) {
            if (item.getKeywordstatus() == null || !item.getKeywordstatus().equalsIgnoreCase("NORMAL_KEYWORD"))
                continue;

            keywordList.add(item);
        }

        return keywordList;
    }

    public String getVidCN() {
        return vidCN;
    }

    public void setVidCN(String vidCN) {
        this.vidCN = vidCN;
    }

    public String getCreateTimeCN() {
        return createTimeCN;
    }

    public void setCreateTimeCN(String createTimeCN) {
        this.createTimeCN = createTimeCN;
    }

    /**
     * Builds one line of "# name" tags separated by three spaces, stopping before the first tag
     * that would reach keywordPaintWidth, and attaches a click span and a theme-color span to each
     * tag that fits. Null is returned when there are no valid keywords.
     */
    public SpannableString createKeywordText(float textSize, NewsListAdapter.OnKeywordTagClickListener onKeywordTagClickListener, int keywordPaintWidth, String fontName) {
        ArrayList<Keyword> keywordList = getValidKeywordList();
        if (keywordList == null || keywordList.size() <= 0)
            return null;

        String keywordWidthStr = "";
        final int INTERNAL_SPACE_SIZE = 3;

        int keywordNum = 0;

        for (int i = 0; i < keywordList.size(); i++) {
            Keyword keywordItem = keywordList.get(i);
            String keywordText = keywordItem.getKeywordname();

            // A leading "#" is removed so it is not doubled when "# " is added next.
            if (keywordText.startsWith("#"))
                keywordText = keywordText.substring(1);

            keywordText = App.getInstance().translate("# " + keywordText);
            // Every tag after the first gets three leading spaces, the same count as
            // INTERNAL_SPACE_SIZE, so start indexes can skip that gap.
            keywordText = i != 0 ? App.getInstance().translate("   " + keywordText) : keywordText;

            // 超出可顯示寬度的 keyword 不加入
            String nextWidthStr = keywordWidthStr + keywordText;

            // Stops at the first tag whose added width would reach the limit; later tags are
            // dropped even if shorter ones would fit.
            if (keywordPaintWidth <= App.getInstance().getTextWidthByNewPaint(nextWidthStr, textSize, fontName))
                break;

            keywordWidthStr = nextWidthStr;

            // Indexes are stored on the Keyword objects themselves, for example "# A" then "   #
            // B" give spans 0 to 3 and 6 to 9, since 9 minus the second tag's length 6 plus 3 is
            // 6.
            keywordItem.setKeywordStartIndex(i == 0 ? 0 : keywordWidthStr.length() - keywordText.length() + INTERNAL_SPACE_SIZE);
            keywordItem.setKeywordEndIndex(keywordWidthStr.length());

            keywordNum++;
        }

        SpannableString keywordTagSpannableString = new SpannableString(keywordWidthStr);

        // Only the first keywordNum entries get spans, matching the tags that passed the width
        // check in the first loop.
        for (int i = 0; i < keywordNum; i++) {
            int start = keywordList.get(i).getKeywordStartIndex();
            int end = keywordList.get(i).getKeywordEndIndex();

            final int finalI = i;
            keywordTagSpannableString.setSpan(new KeywordClickSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is captured when the spans are made and must not be null when a
                    // tag is tapped.
                    onKeywordTagClickListener.onKeywordTagClick(keywordList.get(finalI));
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Each tag also gets the theme color over the same range as its click span.
            keywordTagSpannableString.setSpan(new ForegroundColorSpan(App.getInstance().getResources().getColor(R.color.hkTheme)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return keywordTagSpannableString;
    }

    public int getSeparateLineImage() {
        return separateLineImage;
    }

    public void setSeparateLineImage(int separateLineImage) {
        this.separateLineImage = separateLineImage;
    }

    public boolean isFullSearch() {
        return getType() == NewsListAdapter.TYPE_FULL_SEARCH_ONCC || getType() == NewsListAdapter.TYPE_FULL_SEARCH_ODN;
    }

    /**
     * Never returns null: an empty or null path gives "".
     */
    public String getFullFocusPhoto() { return !TextUtils.isEmpty(fullFocusPhoto) ? fullFocusPhoto : ""; }

    /**
     * Thousands commas are stripped, for example "1,080" becomes "1080", so StringManager.optFloat
     * can parse it.
     */
    public String getFullFocusPhotoWidth() { return !TextUtils.isEmpty(fullFocusPhotoWidth) ? fullFocusPhotoWidth.replace(",", "") : ""; }

    public String getFullFocusPhotoHeight() { return !TextUtils.isEmpty(fullFocusPhotoHeight) ? fullFocusPhotoHeight.replace(",", "") : ""; }

    /**
     * A full-focus photo counts as valid only when the path is non-empty and both width and height
     * parse above zero, for example "1,080" by "0" is not valid.
     */
    public boolean isValidFullFocusPhoto() {
        return getFullFocusPhoto().length() > 0 &&
                StringManager.optFloat(getFullFocusPhotoWidth()) > 0 &&
                StringManager.optFloat(getFullFocusPhotoHeight()) > 0;
    }

    public void setBigNewsFocusData(List<NewsListData> bigFocusList) {
        // 依配置中心的 EntSpecialFocusNum 限制大焦點文章的數量
        if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getNewsConfig() == null ||
                BasicConfigIns.getConfig().getNewsConfig().getEntSpecialFocusNum() <= 0) {
            setNewsListDataList(bigFocusList);
            return;
        }

        try {
            // With a limit of 3 and 5 entries, only the first 3 are kept; with fewer entries than
            // the limit, all are kept.
            int size = Math.min(BasicConfigIns.getConfig().getNewsConfig().getEntSpecialFocusNum(), bigFocusList.size());
            // subList returns a view backed by the caller's list, so later changes to that list
            // show through this one.
            setNewsListDataList(bigFocusList.subList(0, size));
        } catch (Exception ignore) {
            // A failure, such as a null list, falls back to storing the argument unchanged.
            setNewsListDataList(bigFocusList);
        }
    }

    public Items getCombineList() {
        return combineList;
    }

    public void setCombineList(Items combineList) {
        this.combineList = combineList;
    }

    public String getSplitDateText() {
        return splitDateText;
    }

    public void setSplitDateText(String splitDateText) {
        this.splitDateText = splitDateText;
    }

    /**
     * Returns "" for a missing count or "-1"; otherwise it fills viewCountStr once and reuses it,
     * using the general minimum view count.
     */
    public String getViewCountStr() {
        String result = "";
        try {
            if (TextUtils.isEmpty(viewCount) || viewCount.equals("-1"))
                return result;

            // 只轉換一次, 之後當成 cache 使用
            if (TextUtils.isEmpty(viewCountStr)) {
                // An empty result, such as a count under the minimum, is not kept as a cached
                // value, so it is worked out again on the next call.
                viewCountStr = getDisplayViewCountStr();
            }
            result = viewCountStr;
        } catch (Exception ignore) { }

        return result;
    }

    /**
     * Same as getViewCountStr but with the ODN minimum; both share viewCountStr, so whichever
     * method first fills it decides the text the other returns.
     */
    public String getOdnViewCountStr() {
        String result = "";
        try {
            if (TextUtils.isEmpty(viewCount) || viewCount.equals("-1"))
                return result;

            if (TextUtils.isEmpty(viewCountStr)) {
                // A count that can't be read becomes -100, which is below any minimum of 0 or
                // more, giving ""; with minimum 1000, "1500" is shown and "800" gives "".
                int count = StringManager.optInt(viewCount, -100);
                int minViewCount = BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null ?
                        BasicConfigIns.getConfig().getNewsConfig().getOdnMinViewCount() : 0;

                viewCountStr = count > minViewCount ? AppUtils.getViewCountText(count) : "";
            }
            result = viewCountStr;
        } catch (Exception ignore) { }

        return result;
    }

    public void setViewCountStr(String viewCountStr) {
        this.viewCountStr = viewCountStr;
    }

    public boolean isTotalHitFilter() {
        return isTotalHitFilter;
    }

    public boolean isAdLogo() {
        return isAdlogo;
    }

    public boolean isSetBottomAdLogo() {
        return this.isSetBottomAdLogo;
    }

    public void setBottomAdLogo(boolean set) {
        this.isSetBottomAdLogo = set;
    }

    public void setTotalHitFilter(boolean totalHitFilter) {
        isTotalHitFilter = totalHitFilter;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public VideoData[] getVideoData() {
        return videoData;
    }

    public void setVideoData(VideoData[] videoData) {
        this.videoData = videoData;
    }

    // get() 已做好 cache, 只需要根據 viewCount 產生顯示文字
    private String getDisplayViewCountStr() {
        // Without an App instance no text is made, and "" is returned.
        if (App.getInstance() == null)
            return "";

        try {
            // Unreadable counts become -100; a missing config gives a minimum of 0, so any
            // positive count is shown.
            int count = StringManager.optInt(viewCount, -100);
            int minViewCount = BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null ?
                    BasicConfigIns.getConfig().getNewsConfig().getMinViewCount() : 0;
            return count > minViewCount ? AppUtils.getViewCountText(count) : "";
        } catch (Exception ignore) { }

        return "";
    }

    public int getViewCountPadding() {
        return viewCountPadding;
    }

    public void setViewCountPadding(int viewCountPadding) {
        this.viewCountPadding = viewCountPadding;
    }

    public FootballPromo getFootballPromo() {
        return footballPromo;
    }

    public void setFootballPromo(FootballPromo footballPromo) {
        this.footballPromo = footballPromo;
    }

    /**
     * Set only by createOnTvNewListData; isOnTvNewsData reads it back.
     */
    public void setIsOnTvNewList(boolean isOnTvNewList) {
        this.isOnTvNewsData = isOnTvNewList;
    }

    public boolean isOnTvNewsData() {
        return this.isOnTvNewsData;
    }

    public boolean isCheckVideoViewCount() {
        return this.isCheckVideoViewCount;
    }

    public void setIsCheckVideoViewCount(boolean set) {
        this.isCheckVideoViewCount = set;
    }

    // Todo 帶擴充 itemType 時這裡要接上
    public static NewsListData createOnTvNewListDataType(int itemType) {
        // Each supported layout type maps to its own subclass; any other type, including the
        // default from getOnTvNewListItemType, gives the one-big subclass.
        switch (itemType) {
            case NewsListAdapter.TYPE_NEWS_NORMAL_ONE_BIG:
                return new OntvNewsListDataNormalOneBig();

            case NewsListAdapter.TYPE_NEWS_NORMAL_ONE_SMALL:
                return new OntvNewsListDataNormalOneSmall();

            case NewsListAdapter.TYPE_NEWS_NORMAL_EVEN:
                return new OntvNewsListDataNormalEven();

            case NewsListAdapter.TYPE_NEWS_NORMAL_SINGLE:
                return new OntvNewsListDataNormalSingle();

            case NewsListAdapter.TYPE_NEWS_NORMAL_SINGLE_BIG:
                return new OntvNewsListDataNormalSingleBig();

            case NewsListAdapter.TYPE_NEWS_NORMAL_0A:
                return new OntvNewsListDataNormal0a();

            case NewsListAdapter.TYPE_NEWS_NORMAL_TWO_BIG:
                return new OntvNewsListDataNormalTwoBig();

            case NewsListAdapter.TYPE_NEWS_NORMAL_ONE_BIG_TWO_SMALL:
                return new OntvNewsListDataNormalOneBigTwoSmall();

            case NewsListAdapter.TYPE_NEWS_NORMAL_ONE_BIG_THREE_SMALL:
                return new OntvNewsListDataNormalOneBigThreeSmall();

            case NewsListAdapter.TYPE_NEWS_NORMAL_DP:
                return new OntvNewsListDataNormalDp();

            case NewsListAdapter.TYPE_NEWS_FULL_FOCUS:
                return new OntvNewsListDataFullFocus();

            default:
                return new OntvNewsListDataNormalOneBig();
        }
    }

    /**
     * Works out the OnTV news layout type from the record's list layout and thumbnail count
     * through ItemTypeManager.
     */
    public static int getOnTvNewListItemType(OntvNewsListJsonData onTvNewsListData) {
        // A null record and section code "832" both use the one-big layout without asking
        // ItemTypeManager.
        if (onTvNewsListData == null || AppUtils.nullToEmpty(onTvNewsListData.getSectionCode()).equals("832"))
            return NewsListAdapter.TYPE_NEWS_NORMAL_ONE_BIG;

        try {
            // The thumbnail count passed in becomes VALID_FULL_FOCUS_CODE when the layout is "FF"
            // and the record's full-focus photo is valid, which is how a full-focus layout gets
            // chosen.
            return ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.NEWS, onTvNewsListData.getList_layout(), getThumbnailCountForLayoutType(onTvNewsListData), false);
        } catch (Exception e) {
            // Any exception while resolving the layout falls back to the one-big type, which
            // createOnTvNewListDataType also uses for unknown types.
            return NewsListAdapter.TYPE_NEWS_NORMAL_ONE_BIG;
        }
    }
}
