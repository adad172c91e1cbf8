/*
 * Shows one news article as a single RecyclerView list and handles what the user does on it. init
 * reads the fragment arguments, registers one view provider per row bean on a MultiTypeAdapter and
 * calls startDownloadContent. That starts an RxJava chain on the io scheduler which finds and
 * fetches the article JSON, then gathers view counts, videos, 360 data, emoji counts, keyword
 * status, top-ten, related or comment lists and the hit-count list into fields, and finally
 * rebuilds mItems in processCreateDataObs. Those fields are the state the stages share, so the
 * stage order in subscribe matters; onDataComplete then hands mItems to the adapter on the main
 * thread. Visibility changes drive logging, banner loads and reloads, and row taps come back
 * through the listener methods, which save lists to the database and open
 * ContentRelatedPageActivity_revamp.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.os.Bundle;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.CallbackManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import oncc.packages.common.CAudioPlayer;
import oncc.packages.common.CusToastManager;
import oncc.packages.common.LRECBundle;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.emoji_banner.EmojiBannerController;
import oncc.packages.custom_view.adController.lrec.LRECBannerController;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.custom_view.adController.transpage.TranspageObserverManager;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.ContentPageViaType;
import oncc.packages.jsondata.content.EmojiGroup;
import oncc.packages.jsondata.content.bkn_EmojiCount;
import oncc.packages.jsondata.emojiArticle.EmojiAd;
import oncc.packages.jsondata.emojiArticle.EmojiTop;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.request.NicamManager;
import oncc.packages.util.NativeAdHelper;
import oncc.packages.viewholder.ContentHeaderViewProvider2;
import oncc.packages.viewholder.ContentHitCountBtnViewProvider;
import oncc.packages.viewholder.ContentHitCountProvider;
import oncc.packages.viewholder.ContentKeywordViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.RelatedNewsNormalViewProvider;
import oncc.packages.viewholder.TopTenCommNewsProvider;
import oncc.packages.viewholder.TopTenNewsNormalProvider;
import oncc.packages.viewholder.bean.ContentEmojiViewProvider;
import rx.Subscription;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.FragmentActivity;
import oncc.packages.R;
import oncc.packages.amazon.activity.PushContentActivity;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.adController.taboola.ContentTaboola;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPoints;
import oncc.packages.jsondata.TopTenNewsData.TopTenListData;
import oncc.packages.jsondata.emojiArticle.EmojiArticle;
import oncc.packages.jsondata.emojiArticle.EmojiArticleBottom;
import oncc.packages.jsondata.news_content_hitcount.ContentHitCount;
import oncc.packages.viewholder.Content360ViewProvider;
import oncc.packages.viewholder.ContentDateViewProvider;
import oncc.packages.viewholder.ContentDetailViewProvider;
import oncc.packages.viewholder.ContentFullFocusViewProvider;
import oncc.packages.viewholder.ContentLRECViewProvider;
import oncc.packages.viewholder.ContentReportViewProvider;
import oncc.packages.viewholder.ContentThumbViewProvider;
import oncc.packages.viewholder.ContentVideoViewProvider;
import oncc.packages.viewholder.EmojiAdProvider;
import oncc.packages.viewholder.EmojiArticleBottomProvider;
import oncc.packages.viewholder.EmojiArticleProvider;
import oncc.packages.viewholder.EmojiTopProvider;
import oncc.packages.viewholder.RelatedNewsTextViewProvider;
import oncc.packages.viewholder.bean.Content360;
import oncc.packages.viewholder.bean.ContentDate;
import oncc.packages.viewholder.bean.ContentDetail;
import oncc.packages.viewholder.bean.ContentEmoji;
import oncc.packages.viewholder.bean.ContentFullFocus;
import oncc.packages.viewholder.bean.ContentHeader;
import oncc.packages.viewholder.bean.ContentHitCountBtn;
import oncc.packages.viewholder.bean.ContentKeyword;
import oncc.packages.viewholder.bean.ContentLREC;
import oncc.packages.viewholder.bean.ContentReport;
import oncc.packages.viewholder.bean.ContentThumb;
import oncc.packages.viewholder.bean.ContentVideo;
import oncc.packages.viewholder.bean.RelatedNewsNormalText;
import oncc.packages.viewholder.bean.RelatedNewsText;
import oncc.packages.viewholder.bean.TopTenNewsComm;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import oncc.packages.NewsListDataDao;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.DaoHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.related_news.ContentRelatedPageActivity_revamp;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.TopTenNewsData.EditorPickType;
import oncc.packages.jsondata.content.JsDeleted;
import oncc.packages.jsondata.content.Keyword;
import oncc.packages.jsondata.push.ShortJS;
import oncc.packages.retrofit_api.API_Content;
import oncc.packages.storage.OnccLanguage;
import rx.functions.Func1;
import com.google.android.gms.ads.nativead.NativeAd;
import java.util.Collections;
import oncc.packages.common.CusDate;
import oncc.packages.instance.EmojiGroupIns;
import oncc.packages.instance.HkEditorPickTypeConfigIns;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.util.AppUtils;
import oncc.packages.util.EmojiArticleRepo;
import java.util.Arrays;
import oncc.packages.jsondata.TopTenNewsData.TopTenNewsData;
import oncc.packages.jsondata.content.Event;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.jsondata.newsrelated.RelatedNews;
import oncc.packages.retrofit_api.API_HIT_COUNT_LIST;
import oncc.packages.retrofit_api.API_RelatedNews;
import oncc.packages.retrofit_api.API_TopTenNews;
import java.util.Comparator;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.AppConstant;
import oncc.packages.core.NightMode;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.VideoAutoPlayHelper;
import oncc.packages.jsondata.content.Photo;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.jsondata.nicam.NicamData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import oncc.packages.EmojiDataDao;
import oncc.packages.RelatedArticleDao;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.instance.AddOnMenuConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.commlist.AuthorData;
import oncc.packages.jsondata.config.IpConfig;
import oncc.packages.jsondata.content.EmojiData;
import org.json.JSONObject;
import android.content.Intent;
import oncc.packages.common.FullSearchSectionCodeMap;
import oncc.packages.common.PushNamePair;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.google_analytics.HitcountListGaPair;
import oncc.packages.google_analytics.SearchLogHelper;
import oncc.packages.jsondata.content.EmojiCount;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import oncc.packages.CollectionDataDao;
import oncc.packages.common.FontSizeManager;
import oncc.packages.core.DownLoadSuffixText;
import oncc.packages.core.GlideLoader;
import oncc.packages.drawerfragment_collection.CollectionDbRecovery;
import oncc.packages.google_analytics.WebLog;
import oncc.packages.jsondata.collection.CollectionData;
import oncc.packages.jsondata.config.basic_config.PubCodeMap;
import android.app.Activity;
import android.util.TypedValue;
import android.widget.TextView;
import com.facebook.FacebookSdk;
import java.util.HashMap;
import java.util.Map;
import oncc.packages.common.EncUtil;
import oncc.packages.core.DimSet;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.jsondata.facebook.FacebookLikeData;
import oncc.packages.retrofit_api.API_facebook;
import oncc.packages.storage.PrefManager_commit;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import android.net.Uri;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.google_analytics.EmojiArticleLogHelper;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.util.NewsListViewCountManager;
import oncc.packages.custom_view.adController.advert.ContentListTextAdPreLoadController;
import oncc.packages.custom_view.adController.banner.TextAdZoneGenerator;
import oncc.packages.jsondata.config.basic_config.AdConfig;
import oncc.packages.jsondata.config.basic_config.ContentLrecZoneBundle;

/**
 * Article content page shown inside a pager. It is the listener for its own row providers, for
 * night mode switches and for transpage ad events.
 *
 * Article page built as one RecyclerView list. Each row type gets its own view provider on a
 * MultiTypeAdapter, and this fragment is the click target for most of them.
 *
 * Article page fragment. It finds the article either from an entry path or from a stored news row,
 * fetches and parses it, and checks its keywords.
 *
 * Content page.
 *
 * Content list fragment. Builds the reactive pipelines that load related news,
 * related comments, top ten news and hit count lists for the content page.
 *
 * Article detail list fragment. It implements the listener interfaces of the view providers whose
 * rows are built in processCreateDataObs, so the rows' clicks come back here.
 *
 * Article content screen. It fills a multi-type list and acts as the click and callback target for
 * its row providers, night mode and the menu.
 *
 * Content page fragment that builds the article list and acts as the click and callback target for
 * every row provider it implements.
 */
public class ContentListFragment_revamp extends BaseContentListFragment implements RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface,
        TopTenNewsNormalProvider.TopTenNewsItemClickInterface,
        TopTenCommNewsProvider.TopTenCommItemClickInterface, ContentHeaderViewProvider2.OnNightClickListener, ContentEmojiViewProvider.OnEmojiItemClickInterface,
        NightModeFragmentManager.NightModeFragmentInterface, ContentHitCountProvider.ItemClickListener,
        ContentHitCountBtnViewProvider.HitCountBtnListener, ContentClubEarnPointsProvider.OnClickListener,
        ContentKeywordViewProvider.OnClickListener, ContentTaboolaNewViewProvider.TaboolaClickListener, TranspageObserver, ContentMenuDataInterface {
    /**
     * Argument key that init reads into emojiArticlePath. goEmojiArticle writes the same text as a
     * literal, so changing the value here means changing it there too.
     */
    public static final String INTENT_EMOJI_ARTICLE_KEY = "EMOJI_ARTICLE_KEY";
    /**
     * Argument key that init reads into emojiHitCountSection. goEmojiArticle forwards
     * getIntentEmojiHitCountSection under the same literal text.
     */
    public static final String INTENT_EMOJI_HIT_COUNT_SECTION = "INTENT_EMOJI_HIT_COUNT_SECTION";
    /**
     * Argument keys for the three analytics overrides. init reads them, and
     * setBundleOverrideUrchinGA and setIntentOverrideUrchinGA copy them onto the related, top-ten,
     * hit-count, emoji and ContentTaboola pages opened from here, so an override follows the user
     * from article to article.
     */
    public static final String INTENT_OVERRIDE_GA_SCREEN_NAME = "INTENT_OVERRIDE_GA_SCREEN_NAME";
    public final static String INTENT_OVERRIDE_URCHIN_TAG = "INTENT_OVERRIDE_URCHIN_TAG";
    public final static String INTENT_OVERRIDE_URCHIN_CONTENT = "INTENT_OVERRIDE_URCHIN_CONTENT";

    /**
     * Section type values. The same literals are the cases writeEmojiArticleLog switches on, and
     * two of them are what getIntentPreviousSectionType returns for push and bookmark entries.
     */
    public final String SECTION_PUSH_LIST = "push_list";
    public final String SECTION_HINT_COUNT = "hitcount";
    public final String SECTION_BOOKMARK = "bookmark";
    public final String SECTION_PUSH_NOTIFICATION = "push_notification";

    /**
     * Override values from the arguments. setOverrideMenuValue applies them to the menu data only
     * when all three are non-empty, and writeEmojiArticleLog uses them once isOverrideUrchin is
     * set.
     */
    public String intentOverrideGAScreenName;
    public String intentOverrideUrchinContent;
    public String intentOverrideUrchinTag;

    /**
     * subscribe resets this to false and onDataComplete sets it. It gates onDataReadAndFocus,
     * transpageOnClosed and the view count callback, and it makes startPreLoadTextAd drop results
     * that arrive after the list is shown.
     */
    private boolean isDataComplete = false;
    /**
     * Index of this article in the database list that processInitInfoObs chooses: the news rows of
     * pageId ordered by Position, or related articles ordered by Position. An index past the end
     * of the list makes get throw, and the stage turns that into an error.
     */
    private int m_selectedPosition;
    /**
     * Toolbar section id from the sectionID argument. updateToolbar selects it and the click
     * handlers forward it to the pages they open.
     */
    private String titleBar_section;


    /**
     * Row that processInitInfoObs builds or loads for news-list entries.
     * processNormalNewsContentObs takes the section, date, id and mod time for its request from
     * it, and setDim marks it read. It stays null for push and path-based entries.
     */
    private NewsListData mDbContentData;

    /**
     * Cache that getMenuData fills once. Later calls return the same object, so overrides applied
     * to it stay in place.
     */
    private TopMenu.MenuItemData menuItemData;
    /**
     * Section of mDbContentData with any commas removed. processNormalNewsContentObs maps it to
     * request codes, and setNightModeBackGround falls back to it before newsContent exists.
     */
    private String dbSectionCode;

    /**
     * Section code from the arguments. processNewsContentParserObs replaces it with the article's
     * own section for club, ContentTaboola, url and emoji path entries. getMenuDataOld and several
     * row providers read it.
     */
    private String argSectionCode;

    /**
     * Entry type passed in the arguments; null for normal entries. Full-search entries fetch
     * without mod time and get their own analytics names.
     */
    private ContentPageViaType contentPageViaType;//for full text search

    //mainViews
    private RecyclerView rList = null;


    /**
     * Created in init, so it is null until the view exists; that is why most helpers check it
     * before use.
     */
    private MultiTypeAdapter adapter = null;
    /**
     * Created on first use in cusToast, from the activity's cusToast image.
     */
    private CusToastManager toastManager = null;
    /**
     * startDownloadContent starts this timer and onDataComplete stops it. If it fires first, its
     * Runnable unsubscribes the load chain.
     */
    private LongWaitManager lwManager = null;
    /**
     * Subscription of the load chain. clearSub cancels it before each new load, on timeout and in
     * onDestroyView.
     */
    private Subscription sub = null;

    /**
     * Row beans the adapter shows. processCreateDataObs replaces the whole list on every load;
     * insertEmojiArticle, setRelatedNewsList and setHitCountList edit it in place afterwards.
     */
    private Items mItems = null;

    /**
     * Bottom banner controller. loadBottomBanner creates it and clearAds releases it.
     */
    private BannerController mBannerController;
    /**
     * Top banner controller, created by loadTopBanner or setTopBanner when the bottom controller
     * asks for a top banner.
     */
    private BannerController mTopBannerController;

    /**
     * Title handed to related pages. It comes from the arguments, or from
     * updatePushTitleBarSection for push content.
     */
    private String pushActionTitle = null;

    /**
     * Push id, read from the arguments only when the host is PushContentActivity. urchinGaLog,
     * logShare and logPushCrashlytics treat a non-empty value as a push entry.
     */
    private String pid = null;


    /**
     * Set by showTemplate so that urchinGaLog logs the template screen instead of the article.
     */
    private boolean isPushTemplate = false;

    //Native Content meta
    private String hotEventName = null;

    /**
     * Event id from the arguments. processRelatedNewsObs overwrites it with the uuid of an event
     * whose status is RELATED_NEWS or HOT_EVENT, and the click handlers save relatedList under it.
     */
    private String eventId = null;  //from fun star
    /**
     * Comment list id from the arguments. processRelatedCommObs rebuilds it from the author name,
     * and relatedNewsItemClicked saves commList under it.
     */
    private String commId = null;
    /**
     * Top-ten folder uuid. On related pages it comes from the arguments; otherwise processTop10Obs
     * sets it when the article title matches an editor pick type.
     */
    private String top10Uuid = null;
    /**
     * Present in the arguments of pages opened from a hit-count row; that list is stored under the
     * id hitCount.
     */
    private String hitCountId = null;
    /**
     * Article id of the page that opened a top-ten item. processCreateDataObs leaves it out of the
     * related list.
     */
    private String top10ParentId = null;
    /**
     * Style of the editor pick type, compared with TOP10 and ODN when building rows and analytics
     * names. It is empty when no pick type applies.
     */
    private String top10Style = "";
    /**
     * Subsection from the arguments. Used to find the menu page for section 882 and forwarded on
     * clicks.
     */
    private String mSubsection = "";

    //FragmentFactoryFields
    private String topMenuType = "";
    /**
     * Page id for ad zones. It defaults to pageId, and setPageIdForZoneForFunStarEntry may change
     * it to 4 or 5.
     */
    private String pageIdForZone = "";

    //IntentProcess
    private String pageId;

    /**
     * Number of pages requested per event or comment list. Both limits are read again in init, so
     * each load uses the current config.
     */
    private int eventPageLimit = BasicConfigIns.getConfig().getNewsConfig().getEventPage();
    /**
     * appendArticleList keeps at most this value plus one entry per list, and processCreateDataObs
     * shows at most this value after dropping the current article.
     */
    private int eventCountLimit = BasicConfigIns.getConfig().getNewsConfig().getEventCount(); //新聞列表底下的相關資訊筆數上限
    /**
     * Set when a related news page carries a valid event. Events processed after that skip their
     * requests.
     */
    private boolean validEventFound = false;

    /**
     * Article ids already added to each list, so appendArticleList can skip duplicates. subscribe
     * replaces these sets so a reload or retry starts clean.
     */
    private Set<String> relatedNonDupSet = new HashSet<>();
    private Set<String> commNonDupSet = new HashSet<>();
    private Set<String> top10NonDupSet = new HashSet<>();

    private Set<String> hitCountNonDupSet = new HashSet<>();

    /**
     * Set when the article JSON has status delete. The load chain then stops early and
     * showDeletedMsg is shown instead of rows.
     */
    private boolean contentIsDeleted = false;

    /**
     * Parsed article. It is null until processNewsContentParserObs succeeds, and most later stages
     * and handlers read it.
     */
    private ContentData newsContent = null;

    /**
     * Entry of the date folder video list whose article id matches newsContent; null when none
     * matches.
     */
    private ArticleVideo articleVideo = null;
    /**
     * 360 entry whose article id matches newsContent. A row is added only when its status is
     * ENABLED.
     */
    private Video360List vrData = null;
    /**
     * Spacer bean at the head of the emoji article block. Its x follows the position of the emoji
     * arrow.
     */
    private EmojiTop emojiTop = null;

    //判斷當前群組是哪一個。
    private EmojiGroup matchEmojiGroup = null;

    /**
     * Emoji counts of the article from the server, or zero counts when the request fails. The
     * emoji row needs this together with matchEmojiGroup.
     */
    private bkn_EmojiCount emojiCountObj = null;

    /**
     * Lists filled by the stages or read back from the database. The click handlers save them to
     * the database so the opened page can show the same list.
     */
    private List<RelatedArticle> relatedList = null;
    private List<RelatedArticle> commList = null;
    private List<RelatedArticle> top10List = null;
    private List<RelatedArticle> hitCountList = null;

    /**
     * Created on the first native ad request in loadNativeAd.
     */
    private NativeAdHelper nativeAdHelper;
    /**
     * Created in init and fed from onActivityResult.
     */
    private CallbackManager callbackManager = null;

    /**
     * Extra LREC controllers, in the order addArrayContentLrec inserted their rows.
     * loadAllLrecBanner pairs index i of this list with entry i of the zone list.
     */
    private ArrayList<LRECBannerController> lrecControllerList = new ArrayList<>();
    /**
     * Controller and view of the first LREC row. The view is inflated once in init and reused by
     * every rebuild.
     */
    private LRECBannerController _LRECBannerController;
    private View _LRECRootView;

    /**
     * Controller and view of the third LREC row, which is used only for a preloaded text ad.
     */
    private LRECBannerController _LRECBannerControllerTextAd;
    private View _LRECRootView3;
    /**
     * Emoji banner controller and the emoji row view. The same view goes to
     * ContentEmojiViewProvider and to the banner controller.
     */
    private EmojiBannerController _emojiBannerController = null;
    private View _emojiRootView = null;
    /**
     * Indicators and count from the ad config. They are passed to
     * AppUtils.isCmsTextAdStartParagraph to find where CMS text ads begin.
     */
    private String[] cmsAdStartIndicators = null;
    private int cmsAdStartIndicatorCount = 0;

    /**
     * Config flag. When it is false, no text ad is preloaded and no third LREC row is added.
     */
    private boolean allowTextAdFromAdServer = false;
    /**
     * Cached by getLrecBundle and cleared by releaseAllLrec.
     */
    private LRECBundle lrecBundle;

    /**
     * Failed loads counted in PushContentActivity. Once the count passes the configured retry
     * limit, the template is shown.
     */
    private int pushThrowableCnt = 0;

    /**
     * Set once backCallBack or refreshCallBack has logged the visit. onPause resets it so the next
     * visible stretch logs again.
     */
    private boolean isLogged = false;
    private boolean isEmojiArticleLogged = false;//post log emoji

    /**
     * From the arguments. It switches the ad frag type to keyword-article and the analytics suffix
     * to keyword.
     */
    private boolean isFromKeywordArticle = false;

    /**
     * Club article path from the arguments. When it is set, the article is fetched by path and the
     * click log uses the specific news names.
     */
    private String theClubArticlePath = "";//for the club article
    private String theClubCampaignId = "";

    /**
     * Hit-count list section from the arguments. It selects analytics names and is forwarded to
     * the pages opened from here.
     */
    private String hitcountListSection = "" ; //For hitcount list

    /**
     * Provider of the club earn points row. Other methods call it directly to set the content, the
     * status and the reading time.
     */
    private ContentClubEarnPointsProvider clubEarnPointsProvider;

    // Taboola
    private String taboolaNewsPath = "";
    /**
     * Provider of the ContentTaboola row. processCreateDataObs sets its page url.
     */
    private ContentTaboolaNewViewProvider contentTaboolaViewProvider;

    private ContentEmojiViewProvider contentEmojiViewProvider;

    /**
     * Labels and paragraphs of the article, copied from newsContent in processCreateDataObs.
     */
    private ArrayList<ContentData.LabelArray> labelArray = new ArrayList<ContentData.LabelArray>();
    private ArrayList<ContentData.Paragraph> contentArray = new ArrayList<ContentData.Paragraph>();
    /**
     * Reading countdown in milliseconds. Each tick of clubEarnPointsTimerStart takes 1000 off, so
     * 5000 gives five ticks.
     */
    private int blockingTime = 5 * 1000;
    private boolean isShowSecondAdUnit = false;
    /**
     * Article paths from the arguments. A non-empty one makes processNewsContentObs fetch by path
     * instead of from the news row.
     */
    private String urlArticlePath = "";
    private String emojiArticlePath = "";

    /**
     * Set before the first emoji article fetch, so fetchEmojiArticle requests at most once per
     * fragment instance; nothing in this class clears it.
     */
    private boolean isFetchEmojiArticle = false;

    /**
     * Ad beans placed between emoji articles. fetchEmojiAd loads one native ad for each of them.
     */
    private ArrayList<EmojiAd> emojiAdList;
    /**
     * Beans of the emoji article block in display order, built by createEmojiDataSource.
     */
    private ArrayList emojiDataSource;

    /**
     * Context of the page that opened this one. It is read from the arguments and used by the
     * emoji article logging.
     */
    private String emojiHitCountSection;
    private String previousSectionType = "";
    private Boolean fromEmojiArticle = false;
    private String funStarPreviousSection = "";
    private String sportsPreviousSection = "";
    private String previousMenuTag = "";

    /*
     * 獲取影片點閱率
     * */
    private int fetchVideoHintCountNo = 0;

    /**
     * Built from the video list in processVideoObs. Its data goes to each ContentVideo and to the
     * video rows.
     */
    private NicamManager nicamManager;

    /**
     * Set by setOverrideMenuValue. It makes analytics use urchin_content and the intent override
     * names.
     */
    boolean isOverrideUrchin = false;
    /**
     * Text ad from startPreLoadTextAd. clearAds clears it together with its controller.
     */
    private OpenXAD preLoadedTextAdObj = null;

    // Moves the emoji top item to the new x position and refreshes its row
    ContentEmojiViewProvider.OnEmojiClickViewReadyListener onEmojiClickViewReadyListener = x -> {
        // Float.compare skips the update when x has not changed, so an unchanged position does not
        // rebind the row. The index check covers a spacer that is not in the list yet.
        if (emojiTop != null && Float.compare(emojiTop.getX(), x) != 0) {
            emojiTop.setX(x);
            int index = mItems != null ? mItems.indexOf(emojiTop) : -1;
            if (adapter != null && index >= 0 && index < mItems.size()) {
                adapter.notifyItemChanged(index);
            }
        }
    };

    /**
     * Set once the emoji article block is in mItems. It keeps processCreateDataObs and
     * insertEmojiArticle from adding the block twice.
     */
    boolean isInsertEmoji = false;

    /**
     * When the view goes, cancels the load chain, releases every ad controller and stops listening
     * for transpage events.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearSub();
        clearAds();
        TranspageObserverManager.getInstance().unregisterObserver(this);
    }

    /**
     * Starts a pending emoji article fetch, restores the bottom bar or the deleted message, marks
     * the article read and resumes the visible LREC ads.
     */
    @Override
    public void onResume() {
        super.onResume();

        fetchEmojiArticle();
        if (isVisibleToUser) {
            if (contentIsDeleted) {
                showDeletedMsg();
            } else {
                showBottomBar(true);
            }
        }

        if (isVisibleToUser && isDataComplete) {
            setDim();
        }
        setNightModeBackGround();
        NightModeFragmentManager.getInstance().registerFragment(this);
        notifyDataSetChanged();
        // Lets the club row take taps again after the page comes back.
        clubEarnPointsProvider.clearClickBlocked();
        if (_LRECBannerController != null && isVisibleToUser) {
            _LRECBannerController.resume();
        }

        if (_LRECBannerControllerTextAd != null && isVisibleToUser) {
        }

        resumeAllLrec();

    }

    /**
     * Stops night mode updates and resets isLogged, so coming back to this page logs the visit
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        NightModeFragmentManager.getInstance().unRegisterFragment(this);
        isLogged = false;
    }

    /**
     * Pager visibility switch. When shown, it pauses audio, refreshes the page if the adapter
     * exists and starts pending emoji fetches. When hidden, it releases ads and reloads the
     * content, so the page is rebuilt before it is shown again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        if (this.isVisibleToUser) {
            updateLayoutReference();
            if (getActivity() != null) {
                CAudioPlayer.getIns(getActivity()).pause();
            }

            if (rList != null && adapter != null) {
                // onDataReadAndFocus does its work only when the data is already complete;
                // otherwise onDataComplete calls it later.
                onDataReadAndFocus();
                updateToolbar();
                updateLeftRightPadding(false, "#ffffff");
            }
            if (contentIsDeleted) {
                showDeletedMsg();
            } else {
                showBottomBar(true);
            }
            fetchEmojiArticle();
        } else {
            // Only with a view, because startDownloadContent needs rList and lwManager.
            if (getView() != null) {
                clearAds();
                startDownloadContent();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Registers for transpage events only when isMidFrag is set, then builds the list and starts
     * the load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CLog.d("text-ad-debug", "onViewCreated(..) isMidFrag >> " + isMidFrag);
        if (isMidFrag) {
            TranspageObserverManager.getInstance().registerObserver(this);
        }
        init();
    }

    private void clearSub() {
        if (null != sub) {
            sub.unsubscribe();
            sub = null;
        }
    }

    /**
     * Releases each banner and LREC controller and sets it to null so the next load creates fresh
     * ones. The preloaded text ad object is dropped with its controller.
     */
    private void clearAds() {
        if (null != mBannerController) {
            mBannerController.release();
            mBannerController = null;
        }
        if (null != mTopBannerController) {
            mTopBannerController.release();
            mTopBannerController = null;
        }
        if (null != _LRECBannerController) {
            _LRECBannerController.release();
            _LRECBannerController = null;
        }
        if (null != _LRECBannerControllerTextAd) {
            _LRECBannerControllerTextAd.release();
            _LRECBannerControllerTextAd = null;
            preLoadedTextAdObj = null;
        }
        if (null != _emojiBannerController) {
            _emojiBannerController.release();
            _emojiBannerController = null;
        }
        releaseAllLrec();
    }

    /**
     * Reads the arguments and the ad config, sets up the list with its providers and views, then
     * starts the load. startDownloadContent uses rList and lwManager, which exist only when both
     * the activity and the view were found here.
     */
    private void init() {
        if (getArguments() != null) {
            Bundle arg = getArguments();
            this.pageId = StringManager.optString(arg.getString("pageId"));
            this.m_selectedPosition = arg.getInt("selectedPosition");
            this.argSectionCode = arg.getString("sectioncode");
            this.mSubsection = arg.getString("subsection", null);
            this.hotEventName = arg.getString("hotEventName", null);
            this.eventId = arg.getString("eventID", null);
            this.commId = arg.getString("commId", null);
            this.top10Uuid = arg.getString("top10Uuid", null);
            this.hitCountId = arg.getString("hitCountId", null);
            this.top10ParentId = arg.getString("top10ParentId", null);
            this.titleBar_section = arg.getString("sectionID", null);
            this.pushActionTitle = arg.getString("pushActionTitle", null);
            this.isFromKeywordArticle = arg.getBoolean("isFromKeywordArticle", false);
            this.hitcountListSection = arg.getString("hitcountListSection", "");
            this.theClubArticlePath = arg.getString("the-club-article", "");
            this.theClubCampaignId = arg.getString("the-club-campaign-id", "");
            this.topMenuType = arg.getString("topMenuType");
            // Falls back to pageId when the argument is missing.
            this.pageIdForZone = getArguments().getString("pageIdForZone", pageId);
            this.taboolaNewsPath = arg.getString("taboola-news", "");
            this.urlArticlePath = arg.getString("url-article-path", "");
            this.emojiArticlePath = arg.getString("EMOJI_ARTICLE_KEY", "");
            this.emojiHitCountSection = arg.getString("INTENT_EMOJI_HIT_COUNT_SECTION", "");
            // Null for entries that do not pass a type; later checks test for null before reading
            // it.
            this.contentPageViaType = (ContentPageViaType) arg.getSerializable("contentPageViaType");
            this.previousSectionType = arg.getString("previousSectionType", "");
            this.fromEmojiArticle = arg.getBoolean("fromEmojiArticle", false);
            this.funStarPreviousSection = arg.getString("funStarPreviousSection", "");
            this.previousMenuTag = arg.getString("previousMenuTag", "");
            this.sportsPreviousSection = arg.getString("sportsPreviousSection", "");
            this.intentOverrideGAScreenName = arg.getString("INTENT_OVERRIDE_GA_SCREEN_NAME", "");
            this.intentOverrideUrchinTag = arg.getString("INTENT_OVERRIDE_URCHIN_TAG", "");
            this.intentOverrideUrchinContent = arg.getString("INTENT_OVERRIDE_URCHIN_CONTENT", "");
        }

        eventPageLimit = BasicConfigIns.getConfig().getNewsConfig().getEventPage();
        eventCountLimit = BasicConfigIns.getConfig().getNewsConfig().getEventCount();


        // Read once here. processCreateDataObs and addArrayContentLrec use them to place text ads.
        cmsAdStartIndicators = BasicConfigIns.getConfig().getAdConfig().getCmsAdStartIndicators();
        cmsAdStartIndicatorCount = BasicConfigIns.getConfig().getAdConfig().getCmsAdStartIndicatorCount();
        allowTextAdFromAdServer = BasicConfigIns.getConfig().getAdConfig().isAllowTextAdFromAdServer();

        if (getActivity() != null && getView() != null) {
            FragmentActivity mActivity = getActivity();
            View mContentView = getView();
            rList = mContentView.findViewById(R.id.rList);

            adapter = getAdapter();
            rList.setAdapter(adapter);
            // No item animator, so rows rebound with notifyItemChanged do not animate.
            rList.setItemAnimator(null);

            cusLinearLayoutManager = new CusLinearLayoutManager(getContext());
            rList.setLayoutManager(cusLinearLayoutManager);
            // Bottom padding from App.calcPx of the screen height and 450.0, which leaves space
            // below the last row.
            rList.setPadding(0, 0, 0, App.getInstance().calcPx(App.getInstance().getScreenHeight(), 450.0));

            rList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A fling is stopped as soon as the top row or the last row is fully visible.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        if (cusLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 ||
                                cusLinearLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                            rList.stopScroll();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (cusLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 ||
                            cusLinearLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        rList.stopScroll();
                    }

                    // Tells the video provider, after each scroll, which of its rows are on
                    // screen.
                    if (contentVideoViewProvider != null) {
                        contentVideoViewProvider.setIsVisibleOnList(rList);
                    }
                }
            });

            if (isVisibleToUser)
                updateLeftRightPadding(false, "#ffffff");

            adapter.register(ContentDate.class, new ContentDateViewProvider());
            // The header provider asks isMidFragment through this callback, and the answer is
            // isVisibleToUser.
            adapter.register(ContentHeader.class, new ContentHeaderViewProvider2(ContentListFragment_revamp.this, new ContentHeaderViewProvider2.IsMidFragmentListener() {
                @Override
                public boolean isMidFragment() {
                    return isVisibleToUser;
                }
            }));

            contentVideoViewProvider = new ContentVideoViewProvider(this, getThemeManager(), this, getChildFragmentManager());
            contentVideoViewProvider.setContentPageViaType(contentPageViaType);
            // When the live video changes, only the matching ContentVideo row is rebound, through
            // notifyAdapter.
            contentVideoViewProvider.setOnContenVideoChangeListener(liveVideoObject -> {
                if (liveVideoObject != null) {
                    ContentListFragment_revamp.this.notifyAdapter(liveVideoObject.getVideoId());
                }
            });
            // A share from a video row clears the stock popup and is logged like the bottom share
            // button.
            contentVideoViewProvider.setOnShareListener(() -> {
                clearStockPopUp();
                ContentListFragment_revamp.this.logShare();
            });
            adapter.register(ContentVideo.class, contentVideoViewProvider);

            adapter.register(ContentFullFocus.class, new ContentFullFocusViewProvider(getThemeManager(), getDomainListener()));
            adapter.register(ContentThumb.class, new ContentThumbViewProvider(getThemeManager(), getDomainListener()));
            adapter.register(ContentDetail.class, new ContentDetailViewProvider(getThemeManager(), false, this));
            adapter.register(Content360.class, new Content360ViewProvider(getDomainListener(), getThemeManager()));
            adapter.register(TopTenListData.class, new TopTenNewsNormalProvider(this, getThemeManager(), ContentListFragment_revamp.this.argSectionCode));
            adapter.register(RelatedNewsNormalText.class, new RelatedNewsNormalViewProvider(this, getThemeManager(), ContentListFragment_revamp.this.argSectionCode, ContentListFragment_revamp.this.argSectionCode));
            adapter.register(RelatedNewsText.class, new RelatedNewsTextViewProvider(getThemeManager(), ContentListFragment_revamp.this.argSectionCode));
            adapter.register(TopTenNewsComm.class, new TopTenCommNewsProvider(getThemeManager(), this, this.argSectionCode));
            adapter.register(ContentHitCount.class, new ContentHitCountProvider(this, this.argSectionCode));
            adapter.register(ContentHitCountBtn.class, new ContentHitCountBtnViewProvider(this));
            adapter.register(ContentReport.class, new ContentReportViewProvider(getThemeManager()));
            adapter.register(ContentKeyword.class, new ContentKeywordViewProvider(getThemeManager(), getContext(), this));
            adapter.register(EmojiTop.class, new EmojiTopProvider());
            adapter.register(EmojiArticle.class, new EmojiArticleProvider(emojiArticle -> ContentListFragment_revamp.this.goEmojiArticle(emojiArticle)));
            adapter.register(EmojiArticleBottom.class, new EmojiArticleBottomProvider(emojiArticleBottom -> ContentListFragment_revamp.this.goEmojiArticle(emojiArticleBottom)));
            adapter.register(EmojiAd.class, new EmojiAdProvider());
            // Kept in a field because other methods call it directly: setNewsContent,
            // updateEarnPointsStatus, notifyReadingTime and clearClickBlocked.
            clubEarnPointsProvider = new ContentClubEarnPointsProvider(getContext(), this);
            adapter.register(ContentClubEarnPoints.class, clubEarnPointsProvider);

            LayoutInflater mILF = LayoutInflater.from(mActivity);
            // The emoji row view is inflated once and passed to its provider and, in
            // loadEmojiBanner, to the banner controller, so both work on the same view.
            _emojiRootView = mILF.inflate(R.layout.content_list_item_emoji, (ViewGroup) mContentView, false);
            adapter.register(ContentEmoji.class, new ContentEmojiViewProvider(_emojiRootView, getDomainListener(), getThemeManager(), this, onEmojiClickViewReadyListener, this.argSectionCode, this));

            // Two LREC views inflated once. The first LREC row and the text ad row reuse them on
            // every rebuild.
            _LRECRootView = LayoutInflater.from(mActivity).inflate(R.layout.content_lrec, (ViewGroup) mContentView, false);
            _LRECRootView3 = LayoutInflater.from(mActivity).inflate(R.layout.content_lrec, (ViewGroup) mContentView, false);
            adapter.register(ContentLREC.class, new ContentLRECViewProvider(getThemeManager()));

            contentTaboolaViewProvider = new ContentTaboolaNewViewProvider(this);
            adapter.register(ContentTaboola.class, contentTaboolaViewProvider);

            // If loading takes too long, the timer cancels the chain through clearSub.
            lwManager = new LongWaitManager(mContentView.findViewById(R.id.progMsgImg), new Runnable() {
                @Override
                public void run() {
                    clearSub();
                }
            });

            callbackManager = CallbackManager.Factory.create();

        }
        if (isVisibleToUser) {
            updateToolbar();
        }
        startDownloadContent();
    }

    /**
     * Starts a fresh load. It cancels any running chain, starts the wait timer, scrolls to the
     * top, empties the ad web views without destroying their controllers, shows the progress block
     * and subscribes again.
     */
    private void startDownloadContent() {
        this.clearSub();
        this.lwManager.startTimer();
        this.rList.scrollToPosition(0);

        if (_emojiBannerController != null) {
            _emojiBannerController.cleanWebViewWithoutDestroy();
        }
        if (_LRECBannerController != null) {
            _LRECBannerController.cleanWebViewWithoutDestroy();
        }
        if (_LRECBannerControllerTextAd != null) {
            _LRECBannerControllerTextAd.cleanWebViewWithoutDestroy();
        }
        this.clearAllLrecWebViewWithoutDestroy();
        this.setRefreshing(true);
        this.subscribe();
    }

    /**
     * Resets the dedupe sets and flags, then runs the stages in order on the io scheduler. Each
     * stage ignores its input and works through fields, so later stages rely on fields set by
     * earlier ones; processCreateDataObs must stay last because it reads them all. When a stage
     * returns Observable.empty, as the parser does for a deleted article, the later stages are
     * skipped and onCompleted runs.
     */
    private void subscribe() {
        relatedNonDupSet = new HashSet<>();
        commNonDupSet = new HashSet<>();
        top10NonDupSet = new HashSet<>();
        hitCountNonDupSet = new HashSet<>();
        validEventFound = false;
        isDataComplete = false;
        // processTop10CheckingObs and processHitCountNewsObs run their outer code here, while the
        // chain is built. That resets top10List and hitCountList and checks the activity type
        // before any stage runs.
        sub = Observable.just(null)
                .subscribeOn(Schedulers.io())
                .flatMap(processNewsContentObs())
                .flatMap(processViewCount())
                .flatMap(processAdditionalMapObs())
                .flatMap(processVideoHitCount())
                .flatMap(processEmojiObs())
                .flatMap(processKeywords())
                .flatMap(processTop10CheckingObs())
                .flatMap(processRelatedNewsTypeObs())
                .flatMap(processHitCountNewsObs())
                .flatMap(processCreateDataObs())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // A deleted article shows the deleted message; otherwise the rows go to
                        // the adapter.
                        if (ContentListFragment_revamp.this.contentIsDeleted) {
                            showDeletedMsg();
                        } else {
                            onDataComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In PushContentActivity each failure is counted. With a configured limit
                        // of 3, the fourth failure records the push id and content in Crashlytics
                        // and shows the template. Any other failure, in any host, retries after
                        // one second; no count limit applies outside PushContentActivity.
                        if (getActivity() != null) {
                            if (getActivity() instanceof PushContentActivity) {
                                ContentListFragment_revamp.this.pushThrowableCnt++;
                                if (pushThrowableCnt > BasicConfigIns.getConfig().getAwsConfig().getPushRetryConnTime()) {
                                    // to show the template
                                    logPushCrashlytics();
                                    showTemplate();

                                    return;
                                }
                            }

                            // Cancels the failed chain before the delayed retry so two chains do
                            // not run at once.
                            clearSub();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Retries only while the activity is alive and the view
                                    // exists.
                                    if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
                                        subscribe();
                                    }
                                }
                            }, 1000L);
                        }
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Header text from getAwsConfig, or empty when any part of the config is missing.
     */
    String getContentInvalidHeader() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getAwsConfig() != null && !TextUtils.isEmpty(BasicConfigIns.getConfig().getAwsConfig().getContentInvalidHeader())) {
            return BasicConfigIns.getConfig().getAwsConfig().getContentInvalidHeader();
        }

        return "";
    }

    /**
     * Footer text from getAwsConfig, or empty when any part of the config is missing.
     */
    String getContentInvalidFooter() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getAwsConfig() != null && !TextUtils.isEmpty(BasicConfigIns.getConfig().getAwsConfig().getContentInvalidFooter())) {
            return BasicConfigIns.getConfig().getAwsConfig().getContentInvalidFooter();
        }

        return "";
    }

    /**
     * Fallback page for push content that failed too often. It shows a header, the first LREC and
     * the content argument, all with section code 822, without going through the load chain.
     */
    private void showTemplate() {
        this.isPushTemplate = true;
        String content = "";

        if (getArguments() != null) {
            content = getArguments().getString("content", "");
        }

        mItems = new Items();

        mItems.add(new ContentHeader(getContentInvalidHeader(), "822"));
        mItems.add(new ContentLREC("822", _LRECRootView));
        // Two escaped line breaks are appended to the content before translation, and the footer
        // is added after it.
        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(content + "&lt;br/&gt;&lt;br/&gt;") + getContentInvalidFooter(), "822"));

        ContentListFragment_revamp.this.onDataComplete();
    }

    /**
     * Chooses how to get the article. The club, ContentTaboola, url and emoji paths are tried in
     * that order, each fetched after its .html suffix becomes .js, so a/b.html becomes a/b.js.
     * Otherwise PushContentActivity fetches by push id, and any other host reads the news row from
     * the database first.
     */
    private Func1<Object, Observable<?>> processNewsContentObs() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                if (theClubArticlePath != null && !theClubArticlePath.isEmpty()) {
                    return RetrofitManager.getRetrofit(getDomainListener().getContentDomain())
                            .create(API_Content.class)
                            .getTheClubArticle(theClubArticlePath.replace(".html", ".js"), App.getInstance().getTimeStamp())
                            .flatMap(processNewsContentParserObs());
                }

                if (taboolaNewsPath != null && !taboolaNewsPath.isEmpty()) {
                    return RetrofitManager.getRetrofit(getDomainListener().getContentDomain())
                            .create(API_Content.class)
                            .getTheClubArticle(taboolaNewsPath.replace(".html", ".js"), App.getInstance().getTimeStamp())
                            .flatMap(processNewsContentParserObs());
                }

                if (urlArticlePath != null && !urlArticlePath.isEmpty()) {
                    return RetrofitManager.getRetrofit(getDomainListener().getContentDomain())
                            .create(API_Content.class)
                            .getTheClubArticle(urlArticlePath.replace(".html", ".js"), App.getInstance().getTimeStamp())
                            .flatMap(processNewsContentParserObs());
                }

                if (emojiArticlePath != null && !emojiArticlePath.isEmpty()) {
                    // Emoji article paths use getEmojiArticleDomain rather than the listener's
                    // content domain.
                    return RetrofitManager.getRetrofit(getEmojiArticleDomain())
                            .create(API_Content.class)
                            .getTheClubArticle(emojiArticlePath.replace(".html", ".js"), App.getInstance().getTimeStamp())
                            .flatMap(processNewsContentParserObs());
                }

                //for push content obs
                try {
                    if (getActivity() instanceof PushContentActivity) {
                        // The push id is read here so later logging can tell this was a push
                        // entry.
                        pid = getArguments() != null? getArguments().getString("pid") : "";
                        CLog.d("news-keyword","processNewsContentObs() pid > " + pid);
                        return RetrofitManager.getRetrofit(getDomainListener().GetPushContentDomain())
                                .create(API_Content.class)
                                .getJsContent(pid)
                                .flatMap(processPushNewsContentObs());
                    }
                }catch (Exception e){
                    // An exception here is printed and the code falls through to the database
                    // path.
                    e.printStackTrace();
                }

                //news rows
                return Observable.just(null)
                        .flatMap(processInitInfoObs())
                        .observeOn(AndroidSchedulers.mainThread())  // 指定 Subscriber 的回調發生在主线程
                        .flatMap(processPreloadObs())
                        .observeOn(Schedulers.io())  // 指定 Subscriber 的回調發生在io线程
                        .flatMap(processNormalNewsContentObs());
            }
        };
    }


    /**
     * Parses the push lookup as a ShortJS array and uses its first entry. Its section and pub code
     * set pushActionTitle, and its js path and modified time fetch the article. An empty array or
     * bad JSON becomes an error, which the retry logic in subscribe handles.
     */
    private Func1<String, Observable<?>> processPushNewsContentObs(){
        return new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String s) {
                try {
                    CLog.d("news-keyword","processPushNewsContentObs() s > " + s);
                    ShortJS[] shortJS = new Gson().fromJson(s, ShortJS[].class);
                    updatePushTitleBarSection(shortJS[0].getSect(), shortJS[0].getPubCode());
                    String js = shortJS[0].getJs();
                    String t = shortJS[0].getModifiedDatetime();
                    return RetrofitManager.getRetrofit(getDomainListener().getContentDomain())
                            .create(API_Content.class)
                            .getPushContent(js, t)
                            .flatMap(processNewsContentParserObs());
                }catch (Exception e){
                    return Observable.error(new Throwable("fail: processPushNewsContentObs"));
                }
            }
        };
    }

    /**
     * Finds the news row for the requested position. PushContentActivity skips this step.
     * ContentRelatedPageActivity_revamp takes the list stored under top10Uuid, eventId, commId or
     * hitCountId, checked in that order, and copies the chosen article into a new NewsListData.
     * ContentKeywordPageActivity and other hosts read the news rows of pageId. Any failure,
     * including a position past the end of the list, becomes an error.
     */
    private Func1<Object, Observable<?>> processInitInfoObs() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                //for push content activity
                if (getActivity() instanceof PushContentActivity){
                    return Observable.just(null);
                }
                //for related article entry
                else if (getActivity() instanceof ContentRelatedPageActivity_revamp ) {
                    try {
                        RelatedArticle ra;
                        if(top10Uuid != null){
                            // Restores the style so the rows and analytics of this related page
                            // match the top-ten list it came from.
                            EditorPickType editorPickType = App.getInstance().getEditorPickType(top10Uuid);
                            if(editorPickType != null){
                                top10Style = editorPickType.getStyle();
                            }
                            top10List = getDBArticleList(top10Uuid);
                            ra = top10List.get(m_selectedPosition);
                        } else if (eventId != null) {
                            relatedList = getDBArticleList(eventId);
                            ra = relatedList.get(m_selectedPosition);
                        }else if(commId != null){
                            commList = getDBArticleList(commId);
                            ra = commList.get(m_selectedPosition);
                        }else if(hitCountId != null){
                            ra = getDBArticleList(hitCountId).get(m_selectedPosition);
                        }else{
                            return Observable.error(new Throwable("fail: processInitInfoObs"));
                        }

                        // A null list from getDBArticleList throws on get and lands in the catch,
                        // so this check only covers a null entry.
                        if (ra == null) {
                            return Observable.error(new Throwable("fail: processInitInfoObs"));
                        } else {
                            mDbContentData = new NewsListData();
                            mDbContentData.setArticleId(ra.getArticleId());
                            mDbContentData.setTitle(ra.getTitle());
                            mDbContentData.setPubDate(ra.getPubDate());
                            mDbContentData.setEditTime(ra.getEditTime());
                            mDbContentData.setAuthorname(ra.getAuthorname());
                            mDbContentData.setAuthortitle(ra.getAuthortitle());
                            mDbContentData.setAuthorThumbnail(ra.getAuthorThumbnail());
                            mDbContentData.setSection(ra.getSection());
                            mDbContentData.setModTime(ra.getModTime());
                            // Commas are removed so the code can be passed to SectionCodeMap.
                            dbSectionCode = ra.getSection().replace(",", "");
                        }

                    } catch (Exception e) {
                        return Observable.error(new Throwable("fail: processInitInfoObs"));
                    }
                } else if ( getActivity() instanceof ContentKeywordPageActivity) {
                    try {
                        List<NewsListData> newsAllData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                                .where(NewsListDataDao.Properties.PageId.eq(pageId))
                                .orderAsc(NewsListDataDao.Properties.Position).list();
                        mDbContentData = newsAllData.get(m_selectedPosition);
                        dbSectionCode = mDbContentData.getSection().replace(",", "");
                    } catch (Exception e) {
                        return Observable.error(new Throwable("fail: processInitInfoObs"));
                    }

                } else {


                    try {
                        List<NewsListData> newsAllData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                                .where(NewsListDataDao.Properties.PageId.eq(pageId))
                                .orderAsc(NewsListDataDao.Properties.Position).list();

                        mDbContentData = newsAllData.get(m_selectedPosition);
                        dbSectionCode = mDbContentData.getSection().replace(",", "");

                        // Only this branch adjusts pageIdForZone for FunStar entries, because it
                        // reads divType from the news row.
                        setPageIdForZoneForFunStarEntry();
                    } catch (Exception e) {
                        return Observable.error(new Throwable("fail: processInitInfoObs"));
                    }
                }


                // Adds a header preview from the database row only when there are no rows yet. On
                // a reload mItems still holds the previous rows, so no preview is added.
                if (mItems == null) {
                    mItems = new Items();
                    String title = mDbContentData.getTitle();
                    String dateTimeSource = mDbContentData.getPubDate() + "," + mDbContentData.getEditTime();
                    String authorName = mDbContentData.getAuthorname();
                    String authorTitle = mDbContentData.getAuthortitle();
                    String authorThumbnail = mDbContentData.getAuthorThumbnail();
                    ContentHeader headerBean = new ContentHeader(dateTimeSource, "0", title, dbSectionCode, authorName, authorTitle, authorThumbnail, "", 0, null);
                    mItems.add(headerBean);
                }

                return Observable.just(null);
            }
        };
    }

    /**
     * Runs on the main thread and shows the current mItems (the header preview on a first load)
     * before the article request goes out.
     */
    private Func1<Object, Observable<?>> processPreloadObs() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                adapter.setItems(mItems);
                notifyDataSetChanged();
                setNightModeBackGround();
                return Observable.just(null);
            }
        };
    }

    /**
     * Requests the article with codes from SectionCodeMap: the first part of the name pair as the
     * section argument and the second as the content argument, plus the publish time stamp and the
     * article id. Full-search entries leave out the mod time.
     */
    private Func1<Object, Observable<?>> processNormalNewsContentObs() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                String[] strSection = SectionCodeMap.getCtNamePair(dbSectionCode).split(",");
                String sCode = strSection[0];
                String ctCode = strSection[1];

                String dateTimeSource = mDbContentData.getPubDate();
                String articleID = mDbContentData.getArticleId();
                String sModTime = mDbContentData.getModTime();
                //full text search fetches the content without mod time
                if(contentPageViaType != null && contentPageViaType.isViaFullSearch()){
                    return RetrofitManager.getRetrofit(getDomainListener().getContentDomain())
                            .create(API_Content.class)
                            .getContentWithoutModTime(sCode, ctCode, App.getInstance().ConvertDateformatToTimeStamp(dateTimeSource), articleID)
                            .flatMap(processNewsContentParserObs());
                }

                return RetrofitManager.getRetrofit(getDomainListener().getContentDomain())
                        .create(API_Content.class)
                        .getContent(sCode, ctCode, App.getInstance().ConvertDateformatToTimeStamp(dateTimeSource), articleID, sModTime)
                        .flatMap(processNewsContentParserObs());
            }
        };
    }


    /**
     * Turns the article JSON into newsContent. The replaces strip suffixes from the listed keys
     * anywhere in the text, so thumbnail_hk becomes thumbnail; the thumbnail pattern alone already
     * turns smallthumbnail_x and hdthumbnail_x into their plain names. A delete status ends the
     * chain with no items, and a parse failure is an error.
     */
    private Func1<String, Observable<?>> processNewsContentParserObs() {
        return new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String s) {
                s = s.replaceAll("thumbnail_\\w+", "thumbnail")
                        .replaceAll("smallthumbnail_\\w+", "smallthumbnail")
                        .replaceAll("original_\\w+", "original")
                        .replaceAll("hdenlarge_\\w+", "hdenlarge")
                        .replaceAll("hdthumbnail_\\w+", "hdthumbnail")
                        .replaceAll("caption_\\w+", "caption")
                        .replaceAll("eventid_\\w+", "eventid")
                        .replaceAll("eventname_\\w+", "eventname")
                        .replaceAll("eventstatus_\\w+", "eventstatus");

                boolean succ = true;

                //驗證是否被刪除
                try {
                    // A parse failure here is expected for normal articles and is only printed.
                    JsDeleted[] jsDeleted = new Gson().fromJson(s, JsDeleted[].class);
                    if ("delete".equalsIgnoreCase(jsDeleted[0].getStatus())) {
                        contentIsDeleted = true;
                        return Observable.empty();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                //解析新聞內容 Json
                try {
                    ContentData[] jsData = null;
                    jsData = new Gson().fromJson(s, ContentData[].class);
                    newsContent = jsData[0];
                } catch (Exception e) {
                    succ = false;
                    e.printStackTrace();
                }

                // Text ad preloading starts as soon as the article parses, so its result may be
                // ready when processCreateDataObs decides on the text ad row.
                if (succ) {
                    try {
                        startPreLoadTextAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!succ) {
                    return Observable.error(new Throwable("fail: processNewsContentParserObs"));
                }

                //use the club article section
                if(theClubArticlePath != null && !theClubArticlePath.isEmpty()){
                    // Pages opened by path get an empty section code, as openTaboolaNews and
                    // goEmojiArticle pass, so the article's own section is used instead.
                    argSectionCode = newsContent.getSection();
                }

                //taboola news article
                if(taboolaNewsPath != null && !taboolaNewsPath.isEmpty()){
                    argSectionCode = newsContent.getSection();
                }
                if(urlArticlePath != null && !urlArticlePath.isEmpty()){
                    argSectionCode = newsContent.getSection();
                }
                if(!TextUtils.isEmpty(emojiArticlePath)){
                    argSectionCode = newsContent.getSection();
                }



                return Observable.just(null);
            }
        };
    }

    /**
     * Keeps only keywords whose status is NORMAL_KEYWORD. The ids are joined into one key: ids 12
     * and 34 give keywordList_12_34, or keywordList_cn_12_34 when OnccLanguage.isZhHk is false. A
     * request error, empty body or parse error clears the keyword list. An empty status list
     * leaves the original keywords as they were.
     */
    private Func1<Object, Observable<?>> processKeywords() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                //如果沒有取到keyword(s)
                if (newsContent == null || newsContent.getKeyword() == null || newsContent.getKeyword().size() <= 0)
                {
                    return Observable.just(null);
                }
                String kIds = "keywordList";
                if (!OnccLanguage.isZhHk()){
                    kIds = "keywordList_cn";
                }
                for (int i = 0; i < newsContent.getKeyword().size(); i++){
                    kIds = String.format("%s_%s", kIds, newsContent.getKeyword().get(i).getKeywordid());
                }

                String url = IpConfigIns.getConfig().getKeywordListDomain();

                return RetrofitManager.getRetrofit(url)
                        .create(API_Content.class)
                        .getKeywordStatus(kIds)
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                            @Override
                            public Observable<? extends String> call(Throwable throwable) {
                                newsContent.setKeyword(null);
                                return Observable.just(null);
                            }
                        })
                        .flatMap(new Func1<String, Observable<?>>() {

                    @Override
                    public Observable<?> call(String s) {
                        if (s != null) {
                            try {
                                // The reply is an array whose first object holds the keywords
                                // array with their statuses.
                                JsonObject[] jsonObject = new Gson().fromJson(s, JsonObject[].class);

                                Gson gson = new Gson();
                                Keyword[] keywordStatusList = gson.fromJson(jsonObject[0].getAsJsonArray("keywords").toString(), Keyword[].class);

                                if (keywordStatusList != null && keywordStatusList.length > 0) {
                                    ArrayList<Keyword> keywords = new ArrayList<Keyword>();
                                    for (int i = 0; i < keywordStatusList.length; i++) {
                                        if ("NORMAL_KEYWORD".equalsIgnoreCase(keywordStatusList[i].getKeywordstatus())){
                                            keywords.add(keywordStatusList[i]);
                                        }
                                    }
                                    newsContent.setKeyword(keywords);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                newsContent.setKeyword(null);
                            }
                        } else {
                            newsContent.setKeyword(null);
                        }
                        return Observable.just(null);
                    }
                });

            }
        };
    }

    public  ArrayList getEmojiDataSource() {
        return emojiDataSource;
    }
    /**
     * Looks up the videos and the 360 video of the article. The section maps to a code and a name,
     * and the publish date is reformatted from yyyy-MM-dd HH:mm:ss to yyyyMMdd for the date
     * folder. Both requests treat errors as no data, so the chain goes on without them.
     */
    private Func1<Object, Observable<?>> processAdditionalMapObs(){
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                if (newsContent != null) {
                    String pubDate = newsContent.getPubDate();
                    String section = newsContent.getSection().replace(",","");
                    String cNamePair = SectionCodeMap.getCtNamePair(section);
                    String[] cNamePairList = cNamePair.split(",");
                    final String ctCode = cNamePairList[0];
                    final String ctName = cNamePairList[1];
                    final String dateFolder = CusDate.reformat(pubDate, "yyyy-MM-dd HH:mm:ss", "yyyyMMdd");

                    return Observable.just(null)
                            //請求video.json，找出文章中的影片，並以所有影片請求Nicam。
                    .flatMap(processVideoObs(ctCode, dateFolder, ctName))
                    //請求360_video.json，找出文章中的360影片。
                    .flatMap(processVrObs(ctCode, dateFolder, section));
                }
                return Observable.just(null);
            }

            /**
             * 1.請求video.json
             * 2.找出文章中的影片，並以所有影片請求Nicam。
             * @param ctCode
             * @param dateFolder
             * @param ctName
             */
            private Func1<Object, Observable<?>> processVideoObs(final String ctCode, final String dateFolder, final String ctName) {
                // Collects the video data of list entries into videoList up to and including the
                // entry whose article id matches, keeps that entry as articleVideo, and hands the
                // collected list to NicamManager. Entries after the match are not collected. With
                // no match or no data, the manager gets whatever was collected, possibly nothing.
                return new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        return RetrofitManager.getRetrofit(getDomainListener().getArticleVideoDomain())
                                .create(API_NewsList_DateFolder.class)
                                .getArticleAllVideo(ctCode, dateFolder, ctName, App.getInstance().getTimeStamp())
                                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                                    @Override
                                    public Observable<? extends String> call(Throwable throwable) {
                                        return Observable.just(null);
                                    }
                                })
                                .flatMap(new Func1<String, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(String s) {
                                        ArrayList videoList = new ArrayList<>();
                                        if (s != null) {
                                            try {
                                                String articleId =
                                                        newsContent.getArticleId();
                                                ArticleVideo[] articleVideoList = new Gson().fromJson(s, ArticleVideo[].class);
                                                for (ArticleVideo articleVideo : articleVideoList) {
                                                    Collections.addAll(videoList, articleVideo.getVideoData());
                                                    if (articleVideo.getArticleId().equalsIgnoreCase(articleId)) {
                                                        ContentListFragment_revamp.this.articleVideo = articleVideo;
                                                        //setup url of pager layer 1 video.
                                                        setArticleVideo(articleVideo.getVideoData()[0]);
                                                        break;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        nicamManager = new NicamManager(videoList);
                                        return nicamManager.requestNicam();
                                    }
                                });
                    }
                };
            }

            /**
             * 1.請求360_video.json
             * 2.找出文章中的360影片。
             * @param ctCode
             * @param dateFolder
             * @param sectionCode
             */
            private Func1<Object, Observable<?>> processVrObs(final String ctCode, final String dateFolder, final String sectionCode) {
                return new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        // The 360 request is made only when AppUtils.isEnable360 is true.
                        if (AppUtils.isEnable360()){
                            return RetrofitManager.getRetrofit(getDomainListener().getArticle360Domain())
                                    .create(API_NewsList_DateFolder.class)
                                    .get360VideoList(ctCode, dateFolder, sectionCode)
                                    //當錯誤時，直接回傳空的資料。
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                                        @Override
                                        public Observable<? extends String> call(Throwable throwable) {
                                            return Observable.just(null);
                                        }
                                    })
                                    .flatMap(new Func1<String, Observable<?>>() {
                                        @Override
                                        public Observable<?> call(String s) {
                                            if (s != null) {
                                                try {
                                                    String articleId =
                                                            newsContent.getArticleId();
                                                    Video360List[] video360Lists = new Gson().fromJson(s, Video360List[].class);
                                                    for (Video360List video360List : video360Lists) {
                                                        if (video360List.getArticleId().equalsIgnoreCase(articleId)) {
                                                            vrData = video360List;
                                                            break;
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            return Observable.just(null);
                                        }
                                    });
                        }
                        return Observable.just(null);
                    }
                };
            }
        };
    }

    /**
     * Starts the emoji article request at most once per fragment instance. It needs a group found
     * by processEmojiObs, a visible page, newsContent and the feature flag. When the data arrives
     * the block is built, and it is inserted at once if this device has already voted.
     */
    private void fetchEmojiArticle() {
        if (matchEmojiGroup == null) {
            // 新聞如果沒有指定 Group
            return;
        }

        if (isVisibleToUser && !isFetchEmojiArticle && newsContent != null && isEnableEmojiArticle()) {
            isFetchEmojiArticle = true;

            EmojiArticleRepo repo = new EmojiArticleRepo(newsContent);
            repo.fetchData();
            repo.setOnDataCompleteListener(new EmojiArticleRepo.OnDataCompleteListener() {
                @Override
                public void onDataCompleted(ArrayList<EmojiArticle> list) {
                    createEmojiDataSource(list);
                    if (isVoteEmoji()) {
                        insertEmojiArticle();
                    }
                }

                @Override
                public void onError() {

                }
            });

        }
    }

    public boolean isEnableEmojiArticle() {
        if (BasicConfigIns.getConfig() == null) {
            return false;
        }

        if (BasicConfigIns.getConfig().getNewsConfig() == null) {
            return false;
        }

        return BasicConfigIns.getConfig().getNewsConfig().isEnableEmojiArticle();
    }

    /**
     * Requests one native ad per ad bean: the first bean uses the first ad unit string and the
     * rest use the second. Skipped once the block has been inserted.
     */
    private void fetchEmojiAd() {
        if (isInsertEmoji) {
            return;
        }

        if (AppUtils.isValidList(emojiAdList)) {
            if (emojiAdList != null) {
                for (int i = 0;  i < emojiAdList.size(); i++) {
                    String adId = (i==0) ? "/YOUR_AD_NETWORK_ID/onccAndroidEmojiNative" : "/YOUR_AD_NETWORK_ID/onccAndroidEmojiNative2";
                    loadNativeAd(adId, emojiAdList.get(i));
                }
            }
        }
    }

    /**
     * Loads a native ad. If the fragment still has rows, the ad is attached to the bean and that
     * bean's row is rebound when it is in mItems. A failed load leaves the bean without an ad.
     */
    private void loadNativeAd(String adUnitId, EmojiAd emojiAd) {
        if (emojiAd == null) {
            return;
        }

        if (nativeAdHelper == null) {
            nativeAdHelper = new NativeAdHelper(getContext());
        }

        nativeAdHelper.startLoadNativeAd(adUnitId, new NativeAdHelper.NativeAdOnLoadListener() {
            @Override
            public void onFinishToLoadNativeAd(NativeAd nativeAd) {
                if (mItems == null || adapter == null) {
                    return;
                }

                if (emojiAd != null) {
                    emojiAd.setNativeAd(nativeAd);
                    int itemPosition = mItems.indexOf(emojiAd);
                    if (itemPosition >= 0 && itemPosition < mItems.size()) {
                        adapter.notifyItemChanged(itemPosition);
                    }
                }
            }

            @Override
            public void onFailedToLoadNativeAd(String s) {
                // nothing
            }
        });
    }

    private boolean isValidArticleSize(ArrayList<EmojiArticle> list) {
        // Only a list of exactly three articles builds the block.
        return AppUtils.isValidList(list) && list.size() == 3;
    }

    /**
     * Builds the block as the top spacer followed by the three articles, with an ad bean before
     * each article after the first: top, article 1, ad, article 2, ad, article 3. That is six
     * beans with two ads.
     */
    private void createEmojiDataSource(ArrayList<EmojiArticle> list) {
        if (isValidArticleSize(list)) {
            emojiDataSource = new ArrayList();
            emojiAdList = new ArrayList<>();
            emojiTop = new EmojiTop(0f);
            emojiDataSource.add(emojiTop);
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    EmojiAd emojiAd = new EmojiAd();
                    emojiAdList.add(emojiAd);
                    emojiDataSource.add(emojiAd);
                }
                emojiDataSource.add(list.get(i));
            }
        }
    }

    /**
     * 獲得Emoji的計數資料
     */
    private Func1<Object, Observable<?>> processEmojiObs(){
        // Looks for the emoji group named by the article among the groups configured for the
        // current country; with several matches the last one wins. When found, it starts the emoji
        // article fetch and loads the counts. A failed request or an unparsable reply falls back
        // to a fixed array of five zero counts with this article id filled in.
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                if (newsContent != null) {
                    if (newsContent.getEmoji_group_id() != null && !newsContent.getEmoji_group_id().isEmpty()) {
                        EmojiGroup[] emojiGroups = new Gson().fromJson(EmojiGroupIns.getConfig(OnccChannel.getCountry()),
                                EmojiGroup[].class);
                        matchEmojiGroup = null;
                        String emojiId = newsContent.getEmoji_group_id();
                        for (EmojiGroup emojiGroup : emojiGroups) {
                            if (emojiGroup.getUuid().equalsIgnoreCase(emojiId)) {
                                matchEmojiGroup = emojiGroup;
                            }
                        }

                        // Start to fetch emoji article
                        if (matchEmojiGroup != null) {
                            // May do nothing here if the page is not visible yet; onResume and
                            // setUserVisibleHint try again later.
                            fetchEmojiArticle();

                            //發佈時間的時間戳記
                            String timeStamp = App.getInstance().ConvertDateformatToTimeStamp(newsContent.getPubDate());
                            //新聞編號
                            String articleId = newsContent.getArticleId();

                            String cNamePair = SectionCodeMap.getCtNamePair(newsContent.getSection()
                                    .replace(",", ""));
                            final String[] cNamePairList = cNamePair.split(",");
                            final String ctCode = cNamePairList[0];
                            final String ctName = cNamePairList[1];

                            return RetrofitManager.getRetrofit(getDomainListener().getEmojiCountDomain())
                                    .create(API_Content.class)
                                    .getEmojiCount(ctCode, ctName, timeStamp, articleId,
                                            App.getInstance().getTimeStamp())
                                    //當錯誤時，回傳計數為零的預設資料。
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                                        @Override
                                        public Observable<? extends String> call(Throwable throwable) {
                                            return Observable.just("[{\"articleId\":\"<<articleId>>\",\"emojiCount\":[{\"emojiId\":\"1\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"2\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"3\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"4\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"5\",\"display\":\"0\",\"count\":\"0\"}]}]".replace("<<articleId>>", newsContent.getArticleId()));
                                        }
                                    })
                                    .flatMap(new Func1<String, Observable<?>>() {
                                        @Override
                                        public Observable<?> call(String s) {
                                            try {
                                                emojiCountObj =
                                                        new Gson().fromJson(s, bkn_EmojiCount[].class)[0];
                                            } catch (Exception e) {
                                                try {
                                                    emojiCountObj =
                                                            new Gson().fromJson("[{\"articleId\":\"<<articleId>>\",\"emojiCount\":[{\"emojiId\":\"1\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"2\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"3\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"4\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"5\",\"display\":\"0\",\"count\":\"0\"}]}]".replace("<<articleId>>", newsContent.getArticleId()), bkn_EmojiCount[].class)[0];
                                                } catch (Exception ee) {
                                                    ee.printStackTrace();
                                                }
                                                e.printStackTrace();
                                            }
                                            return Observable.just(null);
                                        }
                                    });
                        }
                    }
                }
                return Observable.just(null);
            }
        };
    }
    /**
     * Its outer code runs when subscribe builds the chain, which resets top10List and checks the
     * host type at that point. Related pages with a top-ten uuid read the stored list. Otherwise
     * the editor pick types are loaded and stored on App, and the one whose getChiName equals the
     * article title triggers the top-ten request.
     */
    private Func1<Object, Observable<?>> processTop10CheckingObs(){
        top10List = new ArrayList<>();
        if (top10Uuid != null && getActivity() instanceof ContentRelatedPageActivity_revamp){
            return new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object o) {
                    top10List = getDBArticleList(top10Uuid);
                    return Observable.just(null);
                }
            };
        }else {
            return new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object o) {
                    if (newsContent != null) {
                        try {
                            final String newsTitle = newsContent.getTitle();
                            String top10Info = HkEditorPickTypeConfigIns.getConfig();
                            EditorPickType[] editorPickTypes = new Gson().fromJson(top10Info, EditorPickType[].class);
                            // Stored on App so getMenuDataOld, urchinGaLog and the row titles can
                            // look up labels by uuid later.
                            App.getInstance().setEditorPickTypeLabelMapping(editorPickTypes);
                            //判斷當前新聞的類別。如果類別符合的話，則直接請求資料。
                            for (EditorPickType editorType : editorPickTypes) {
                                if (editorType.getChiName().equalsIgnoreCase(newsTitle)) {
                                    return Observable.just(null)
                                            //請求top10資料。
                                            .flatMap(processTop10Obs(newsContent, editorType));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return Observable.just(null);
                }
            };
        }
    }
    /**
     * Picks the related list. With neither eventId nor commId, sections 832, 4411 and 5411 get the
     * author's comment list and other sections the event list. With an eventId it is the event
     * list; otherwise, with a commId, the comment list. Nothing is fetched when
     * shouldShowRelatedNews is false.
     */
    private Func1<Object, Observable<?>> processRelatedNewsTypeObs(){
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                if (shouldShowRelatedNews()){
                    String section = newsContent.getSection().replace(",","");
                    //相關新聞一般新聞格式。
                    if (eventId == null && commId == null){
                        if (section.matches("832|4411|5411")){
                            //相關評論
                            return Observable.just(null)
                                    .flatMap(processRelatedCommObs());
                        }else{
                            //相關新聞
                            return Observable.just(null)
                                    .flatMap(processRelatedNewsObs());
                        }
                    }else{
                        //相關新聞按鈕新聞格式。
                        if (eventId != null){
                            //相關新聞
                            return Observable.just(null)
                                    .flatMap(processRelatedNewsObs());
                        }else if(commId != null){
                            //相關評論
                            return Observable.just(null)
                                    .flatMap(processRelatedCommObs());
                        }
                    }
                }
                return Observable.just(null);
            }
        };
    }

    /**
     * Called while the chain runs, so relatedList is reset at that point. Related pages with an
     * eventId read the stored list. Otherwise, for each event of the article, pages 1 to
     * eventPageLimit are requested one after another; a limit of 3 gives pages 1, 2 and 3. Paging
     * stops when the last stored article says hasNextPage false or the list already holds
     * eventCountLimit plus one articles.
     */
    private Func1<Object, Observable<?>> processRelatedNewsObs() {
        relatedList = new ArrayList<>();

        // if content activity is clicked from RelatedPage, retrieve related news from database directly
        if (eventId != null && getActivity() instanceof ContentRelatedPageActivity_revamp) {
            return new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object aVoid) {
                    relatedList = getDBArticleList(eventId);
                    return Observable.just(null);
                }
            };
        }
        // else, obtain data from api as usual
        else {
            return new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object aVoid) {
                    if (newsContent != null) {
                        if (newsContent.getEvent().length > 0) {
                            return Observable.just(Arrays.asList(newsContent.getEvent()))
                                    .flatMapIterable(new Func1<List<Event>, Iterable<Event>>() {
                                        @Override
                                        public Iterable<Event> call(List<Event> events) {
                                            return events;
                                        }
                                    })

                                    .flatMap(new Func1<Event, Observable<?>>() {
                                        @Override
                                        public Observable<?> call(final Event event) {

                                            // Once an earlier event has been found valid, later
                                            // events skip their requests.
                                            if (validEventFound)
                                                return Observable.just(null);
                                            else {

                                                List<Integer> pageList = new ArrayList<>();
                                                for (int i = 0; i < eventPageLimit; i++)
                                                    pageList.add(i + 1);

                                                return Observable.just(pageList)
                                                        .concatMapIterable(new Func1<List<Integer>, Iterable<Integer>>() {
                                                            @Override
                                                            public Iterable<Integer> call(List<Integer> numbers) {
                                                                return numbers;
                                                            }
                                                        })

                                                        .concatMap(new Func1<Integer, Observable<String>>() {
                                                            @Override
                                                            public Observable<String> call(Integer index) {
                                                                try {

                                                                    // The hasNextPage flag of the newest stored article
                                                                    // decides whether the next page is worth requesting.
                                                                    if (relatedList.size() > 0) {
                                                                        if (relatedList.get(relatedList.size() - 1).getHasNextPage() != null)
                                                                            if (relatedList.get(relatedList.size() - 1).getHasNextPage().equalsIgnoreCase("false"))
                                                                                return Observable.just(null);
                                                                    }

                                                                    if (relatedList.size() < eventCountLimit + 1) {

                                                                        String section = newsContent.getSection().replace(",", "");
                                                                        String[] result = SectionCodeMap.getCtNamePair(section).split(",");
                                                                        String ctNo = result[0];
                                                                        String ctName = result[1];
                                                                        // Local id of this event. It hides the field only
                                                                        // inside this function.
                                                                        String eventId = event.getEventid();

                                                                        return RetrofitManager.getRetrofit(getDomainListener().getListDomain()).create(API_RelatedNews.class)
                                                                                .getRelatedNews(ctNo, ctName, eventId, index, App.getInstance().getTimeStamp());
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return Observable.just(null);
                                                            }
                                                        })

                                                        .flatMap(new Func1<String, Observable<?>>() {
                                                            @Override
                                                            public Observable<?> call(String jsonstr) {
                                                                if (jsonstr != null) {
                                                                    try {
                                                                        RelatedNews[] objs = new Gson().fromJson(jsonstr, RelatedNews[].class);

                                                                        // A RELATED_NEWS or HOT_EVENT status marks the event
                                                                        // valid and makes its uuid the eventId under which
                                                                        // the articles are stored and later saved.
                                                                        if (objs[0].getEvent()[0].getStatus().matches("(?i)(RELATED_NEWS|HOT_EVENT)")) {
                                                                            validEventFound = true;
                                                                            eventId = objs[0].getEvent()[0].getUuid();
                                                                        }

                                                                        // Articles are appended even when the status did not
                                                                        // match.
                                                                        appendArticleList(relatedList, relatedNonDupSet, eventId, new Gson().toJson(objs[0].getArticle()));
                                                                        if (objs[0].getEvent()[0].getStatus().equalsIgnoreCase("HOT_EVENT"))
                                                                            hotEventName = objs[0].getEvent()[0].getName();

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                return Observable.just(null);
                                                            }
                                                        }).
                                                                        toList();
                                            }
                                        }
                                    })

                                    .toList();
                        }
                    }
                    return Observable.just(null);
                }
            };
        }
    }

    /**
     * Same paging as processRelatedNewsObs, but for the author's comment list. commId is rebuilt
     * from the author name as the upper-case hex code of each character, so AB gives 4142. A
     * request error yields an empty body, which appendArticleList cannot parse, so it adds
     * nothing.
     */
    private Func1<Object, Observable<?>> processRelatedCommObs() {

        commList = new ArrayList<>();

        // if content activity is clicked from RelatedPage, retrieve related news from database directly
        if (commId != null && getActivity() instanceof ContentRelatedPageActivity_revamp) {
            return new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object aVoid) {
                    commList = getDBArticleList(commId);
                    return Observable.just(null);
                }
            };
        }
        // else, obtain data from api as usual
        else {
            return new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object aVoid) {

                    List<Integer> pageList = new ArrayList<>();
                    for (int i = 0; i < eventPageLimit; i++)
                        pageList.add(i + 1);

                    return Observable.just(pageList)
                            .concatMapIterable(new Func1<List<Integer>, Iterable<Integer>>() {
                                @Override
                                public Iterable<Integer> call(List<Integer> numbers) {
                                    return numbers;
                                }
                            })

                            .concatMap(new Func1<Integer, Observable<String>>() {
                                @Override
                                public Observable<String> call(Integer index) {
                                    try {

                                        if (commList.size() > 0) {
                                            if (commList.get(commList.size() - 1).getHasNextPage() != null)
                                                if (commList.get(commList.size() - 1).getHasNextPage().equalsIgnoreCase("false"))
                                                    return Observable.just(null);
                                        }

                                        if (commList.size() < eventCountLimit + 1) {

                                            String section = newsContent.getSection().replace(",", "");
                                            String ctNo = SectionCodeMap.getCtNamePair(section).split(",")[0];

                                            // the comment id is the author name encoded as upper-case hex char codes
                                            commId = "";
                                            // Rebuilt on every page request; the same author gives
                                            // the same id each time.
                                            String author = newsContent.getAuthorname();
                                            for (int i = 0; i < author.length(); i++)
                                                commId += Integer.toHexString(author.charAt(i)).toUpperCase();

                                            return RetrofitManager.getRetrofit(getDomainListener().getListDomain()).create(API_RelatedNews.class)
                                                    .getCommRelatedNews(ctNo, commId, index, App.getInstance().getTimeStamp())
                                                    .onErrorResumeNext(Observable.just(""));
                                        }
                                    } catch (Exception e) {
                                        // fall through to an empty result
                                    }

                                    return Observable.just(null);
                                }
                            })

                            .flatMap(new Func1<String, Observable<?>>() {
                                @Override
                                public Observable<?> call(String jsonstr) {
                                    if (jsonstr != null) {
                                        appendArticleList(commList, commNonDupSet, commId, jsonstr);
                                    }
                                    return Observable.just(null);
                                }
                            }).

                                    toList();
                }
            };
        }
    }

    /**
     * Keeps the pick type's uuid and style in fields for the rows, clicks and analytics. Then it
     * requests that folder's top ten for the article's date and appends the articles of the first
     * entry. A request error is not caught here and fails the whole chain.
     */
    private Func1<Object, Observable<?>> processTop10Obs(ContentData cData, EditorPickType epType) {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object aVoid) {
                try {
                    String date = CusDate.reformat(cData.getPubDate(), "yyyy-MM-dd HH:mm:ss", "yyyyMMdd");
                    String folderId = epType.getUuid();

                    // Let a class variable keep current uuid and style
                    top10Uuid = epType.getUuid();
                    top10Style = epType.getStyle();

                    return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHkListDomain())
                            .create(API_TopTenNews.class).getTopTenNews(date, folderId, App.getInstance().getTimeStamp())

                            .flatMap(new Func1<String, Observable<?>>() {
                                @Override
                                public Observable<?> call(String content) {
                                    try {
                                        TopTenNewsData[] objs = new Gson().fromJson(content, TopTenNewsData[].class);
                                        if (objs.length > 0) {
                                            appendArticleList(top10List, top10NonDupSet, top10Uuid, new Gson().toJson(objs[0].getArticle()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return Observable.just(null);
                                }
                            });
                } catch (Exception e) {
                    // fall through to an empty result
                }
                return Observable.just(null);
            }
        };
    }

    /**
     * Builds its list when subscribe builds the chain and fills it while the chain runs. Sections
     * allowed by shouldShowHitCountList request the hit-count list, and an error becomes null.
     * Each entry becomes a RelatedArticle numbered by its place and is appended under the id
     * hitCount.
     */
    private Func1<Object, Observable<?>> processHitCountNewsObs() {
        hitCountList = new ArrayList<>();
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object aVoid) {

                if (shouldShowHitCountList()) {
                    try {
                        String section = newsContent.getSection().replace(",", "");
                        String[] result = SectionCodeMap.getCtNamePair(section).split(",");
                        String ctNo = result[0];

                        return RetrofitManager.getRetrofit(getDomainListener().getListDomain()).create(API_HIT_COUNT_LIST.class)
                                .getContentHitCount(ctNo, section, App.getInstance().getTimeStamp())
                                .onErrorReturn(new Func1<Throwable, String>() {
                                    @Override
                                    public String call(Throwable throwable) {
                                        CLog.d("int-debug", "processHitCountNewsObs() onErrorReturn() e > " + throwable.getMessage());
                                        return null;
                                    }
                                })
                                .flatMap(new Func1<String, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(String data) {
                                        try {

                                            FocusNews[] objs = App.getInstance().getFormattedHitCountList(data);

                                            List<RelatedArticle> articles = new ArrayList<>();
                                            for (FocusNews obj : objs) {
                                                // The position is the count so far, so entries are
                                                // numbered 0, 1, 2 in list order.
                                                articles.add(RelatedArticle.create(obj, "hitCount", articles.size()));
                                            }

                                            appendArticleList(hitCountList, hitCountNonDupSet, "hitCount", new Gson().toJson(articles));

                                            return Observable.just(null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return Observable.just(null);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                return Observable.just(null);
            }
        };
    }

    /**
     * Rebuilds mItems from the gathered fields in display order: header, 360, up to three videos,
     * full focus, photos and paragraphs, LREC rows, club row, emoji rows, report, keywords,
     * top-ten block, ContentTaboola row, then related, hit-count or comment rows. Without
     * newsContent the list stays empty.
     */
    private Func1<Object, Observable<?>> processCreateDataObs() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object obj) {
                mItems = new Items();
                if (newsContent != null) {
                    String _sectionCode = newsContent.getSection().replace(",", "");
                    String _authorName = newsContent.getAuthorname();
                    // Author thumbnails come from the config, and only for authors of sections
                    // 4411 and 5411.
                    String _fixedAuthorThumb = _authorName != null && !_authorName.isEmpty() ? getAuthorThumbnailFromConfig(_sectionCode, _authorName) : "";
                    String _fixedPubTime = newsContent.getPubDate() + "," + newsContent.getEditTime();
                    mItems.add(new ContentHeader(newsContent.getArticleId(),
                            _fixedPubTime, "0", newsContent.getTitle(), newsContent.getSection(),
                            newsContent.getAuthorname(), newsContent.getAuthortitle(),
                            _fixedAuthorThumb, getShareLink(newsContent),
                            0, newsContent.getAudio(), getMenuData(), newsContent.getViewCount()));

                    // 新增vr新聞內容
                    if (vrData != null && vrData.getFile360status() != null && vrData.getFile360status().matches("ENABLED")) {
                        // Only a 360 entry whose status is exactly ENABLED adds a row.
                        String _file360Uuid = vrData.getFile360uuid();
                        mItems.add(new Content360(_file360Uuid, _sectionCode));
                    }

                    // 新增video, 只有video為null時才隱藏
                    if (articleVideo != null) {
                        // One ad slot per video row, so at most three videos are shown.
                        String[] slotIds = {AppConstant.AdValues.ITVC_ZONE_ID, AppConstant.AdValues.ITVC_ZONE_ID_2, AppConstant.AdValues.ITVC_ZONE_ID_3};
                        NicamData[] nicamData = new NicamData[0];
                        if (nicamManager != null)
                            nicamData = nicamManager.getNicamData();
                        if (articleVideo.getVideoData() != null) {
                            List<VideoData> videoDataList = Arrays.asList(articleVideo.getVideoData());
                            // Sorted newest first by vcreateTime, so the newest video takes slot 0
                            // and may autoplay.
                            Collections.sort(videoDataList, new Comparator<VideoData>() {
                                @Override
                                public int compare(VideoData o1, VideoData o2) {
                                    return (int) (Long.parseLong(o2.getVcreateTime()) - Long.parseLong(o1.getVcreateTime()));
                                }
                            });
                            for (int i = 0; i < videoDataList.size() && i < 3; i++) {
                                // Only the first video may autoplay, and only when
                                // VideoAutoPlayHelper.shouldAutoPlay allows it.
                                boolean isFirstVideo = i == 0 && VideoAutoPlayHelper.shouldAutoPlay();
                                mItems.add(new ContentVideo(i, "hk", newsContent, videoDataList.get(i), nicamData, isFirstVideo, slotIds[i], getDomainListener()));
                            }
                        }
                    }
                    // 新增fullfocus, 只有fullfocus為null時才隱藏
                    Photo fullFocus = newsContent.getFullFocusModel();
                    if (fullFocus != null) {
                        mItems.add(new ContentFullFocus(newsContent.getAllPhotos(), _sectionCode, newsContent.getFullFocusPhotoWidth(), newsContent.getFullFocusPhotoHeight()));
                    }

                    Photo[] photo = newsContent.getPhoto();
                    labelArray = newsContent.getLabelArray();
                    contentArray = newsContent.getContentArray();
                    if (contentArray != null && contentArray.size() > 0) {
                        CLog.d("lrec-debug", "new composing for article -> " + newsContent.getTitle());

                        ArrayList<Integer> thumbIndex = new ArrayList<Integer>();
                        ArrayList<Integer> photoIndex = new ArrayList<Integer>();
                        ArrayList<Integer> subTitle = new ArrayList<Integer>();
                        //新舊composing比較之後多塞一段contentPrefix進來
                        boolean contentPrefixExist = newsContent.getContentPrefix() != null &&
                                !newsContent.getContentPrefix().isEmpty();
                        if (labelArray != null && labelArray.size() > 0) {
                            // 取得label array設定過的所有圖片位置的Index
                            for (int i = 0; i < labelArray.size(); i++) {
                                // 只取行號不超過內文段落數的label
                                if (Integer.parseInt(labelArray.get(i).getLineNumber()) <= contentArray.size()) {
                                    String ct = labelArray.get(i).getLabel();
                                    // label有包含P代表是圖片段落
                                    if (ct.contains("P")) {
                                        photoIndex.add(Integer.parseInt(ct.replaceAll("\\D+", "")) - 1);
                                        thumbIndex.add(Integer.parseInt(labelArray.get(i).getLineNumber()) - 1);
                                    } else if (ct.contains("ST")) {
                                        subTitle.add(Integer.parseInt(labelArray.get(i).getLineNumber()) - 1);
                                    }
                                }
                            }
                        }

                        // fixedIndex is the photo index of a labelled paragraph, from
                        // findLabelArrayObjectLabelIndex. A negative or too large value adds
                        // neither the photo nor the text of that paragraph.
                        int fixedIndex = 0;
                        if (photo != null && photo.length > 0) { //圖片有數量
                            if (labelArray != null && labelArray.size() > 0) { //有圖片標籤
                                // Photo 0 leads the body when labels exist.
                                mItems.add(new ContentThumb(0, photo, fullFocus, _sectionCode));
                                for (int j = 0; j < contentArray.size(); j++) {
                                    //圖片位置與內文相對應
                                    if (thumbIndex.contains(j)) {
                                        fixedIndex = newsContent.findLabelArrayObjectLabelIndex(j);
                                        if (fixedIndex >= 0 && photo.length > fixedIndex) {
                                            // A labelled paragraph adds its photo, then its text
                                            // when the text is not empty. The content prefix is
                                            // not applied here.
                                            if (!contentArray.get(j).getParagraph().isEmpty()) {
                                                mItems.add(new ContentThumb(newsContent.findLabelArrayObjectLabelIndex(j), photo, fullFocus, _sectionCode));
                                                mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(contentArray.get(j).getParagraph()).toString(), newsContent.getSection()));
                                            } else {
                                                mItems.add(new ContentThumb(newsContent.findLabelArrayObjectLabelIndex(j), photo, fullFocus, _sectionCode));
                                            }
                                        }
                                    } else {
                                        if (subTitle.contains(j)) {
                                            //小標要粗體設定
                                            if (contentPrefixExist) {
                                                mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate("&lt;b&gt;" + newsContent.getContentPrefix() + contentArray.get(j).getParagraph() + "&lt;/b&gt;").toString(), newsContent.getSection(), true));
                                                // The content prefix goes on the first text
                                                // paragraph only, and then the flag is cleared.
                                                contentPrefixExist = false;
                                            } else {
                                                mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate("&lt;b&gt;" + contentArray.get(j).getParagraph() + "&lt;/b&gt;").toString(), newsContent.getSection(), true));
                                            }
                                        } else {
                                            if (contentPrefixExist) {
                                                mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(newsContent.getContentPrefix() + contentArray.get(j).getParagraph()).toString(), newsContent.getSection()));
                                                contentPrefixExist = false; //一次就好, 塞入text就設為false
                                            } else {
                                                mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(contentArray.get(j).getParagraph()).toString(), newsContent.getSection()));
                                            }
                                        }
                                    }
                                }
                                // Photos from index 1 that no label placed are appended after the
                                // paragraphs.
                                for (int i = 1; i < photo.length; i++) {
                                    if (!photoIndex.contains(i)) {
                                        mItems.add(new ContentThumb(i, photo, fullFocus, _sectionCode));
                                    }
                                }
                            } else { //沒有圖片標籤
                                // Without labels, all photos come first and then all paragraphs.
                                if (photo != null) {
                                    for (int i = 0; i < photo.length; i++) {
                                        mItems.add(new ContentThumb(i, photo, fullFocus, _sectionCode));
                                    }
                                }
                                for (int i = 0; i < contentArray.size(); i++) {
                                    if (contentPrefixExist) {
                                        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(newsContent.getContentPrefix() + contentArray.get(i).getParagraph()).toString(), newsContent.getSection()));
                                    contentPrefixExist = false;
                                    } else {
                                        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(contentArray.get(i).getParagraph()).toString(), newsContent.getSection()));
                                    }
                                }
                            }
                        } else { //圖片沒值
                            // No photos: each paragraph becomes a detail row, and subtitle lines
                            // are wrapped in escaped bold tags.
                            for (int j = 0; j < contentArray.size(); j++) {
                                //是否為小標題段落需要二種造型
                                if (subTitle.contains(j)) {
                                    //小標要粗體設定
                                    if (contentPrefixExist) {
                                        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate("&lt;b&gt;" + newsContent.getContentPrefix() + contentArray.get(j).getParagraph() + "&lt;/b&gt;").toString(), newsContent.getSection(), true));
                                        contentPrefixExist = false;
                                    } else {
                                        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate("&lt;b&gt;" + contentArray.get(j).getParagraph() + "&lt;/b&gt;").toString(), newsContent.getSection(), true));
                                    }
                                } else {
                                    if (contentPrefixExist) {
                                        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(newsContent.getContentPrefix() + contentArray.get(j).getParagraph()).toString(), newsContent.getSection()));
                                        contentPrefixExist = false;
                                    } else {
                                        mItems.add(new ContentDetail(App.getInstance().getHtmlTextWithTranslate(contentArray.get(j).getParagraph()).toString(), newsContent.getSection()));
                                    }
                                }
                            }
                        }

                    } else {
                        // Older articles without a paragraph array show all photos, then the whole
                        // content as one detail row, with the prefix added outside the
                        // translation.
                        CLog.d("lrec-debug", "*** old composing ***");
                        //新舊composing比較之後多塞一段contentPrefix進來
                        if (photo != null) {
                            for (int i = 0; i < photo.length; i++) {
                                mItems.add(new ContentThumb(i, photo, fullFocus, _sectionCode));
                            }
                        }
                        mItems.add(new ContentDetail((newsContent.getContentPrefix() == null ? "" : newsContent.getContentPrefix()) + App.getInstance().getHtmlTextWithTranslate(newsContent.getContent()), newsContent.getSection()));
                    }

                    // First LREC position from the config, at least 0. With a value of 3 and rows
                    // header, photo, paragraph, paragraph, the LREC goes at index 3, before the
                    // second paragraph. A list shorter than the index gets no LREC rows at all.
                    int firstLrecIdx = Math.max(0, BasicConfigIns.getConfig().getAdConfig().getContentListLrecFirstIndex());
                    // 試著在設定的位置插入lrec
                    // 限制 item.size 要大於等於需要插入lrec的index, 如果小於, 就不插入任何lrec
                    if (mItems.size() >= firstLrecIdx) {
                        if (contentArray != null && contentArray.size() > 0) {
                            CLog.d("ad-order-debug", "insert first lrec 111 | firstLrecIdx >>" + firstLrecIdx);
                            mItems.add(firstLrecIdx, new ContentLREC(_sectionCode, _LRECRootView));
                            // 有有效文字廣告時, 在CMS標記的第一個段落前插入third lrec, 找不到則加在最後
                            if (allowTextAdFromAdServer && hasValidPreLoadedTextAd()) {
                                if(cmsAdStartIndicators != null && cmsAdStartIndicators.length > 0 && cmsAdStartIndicatorCount > 0) {
                                    // Defaults to the end of the list, which is where the row goes
                                    // when no paragraph matches.
                                    int thirdLrecIdx = mItems.size();
                                    boolean foundAdTxtTag = false;
                                    for(int i = firstLrecIdx+1; i < mItems.size(); i++) {
                                        if (mItems.get(i) instanceof ContentDetail) {
                                            ContentDetail item = (ContentDetail) mItems.get(i);
                                            if (item != null && item.getContent() != null && AppUtils.isCmsTextAdStartParagraph(item.getContent(),cmsAdStartIndicators,cmsAdStartIndicatorCount)) {
                                                foundAdTxtTag = true;
                                                thirdLrecIdx = i;
                                                break;
                                            }
                                        }
                                    }

                                    CLog.d("ad-order-debug", "insert text ad (third lrec) "+(foundAdTxtTag ? "222" : "333")+" | thirdLrecIdx >>" + thirdLrecIdx);
                                    mItems.add(thirdLrecIdx, new ContentLREC(_sectionCode, _LRECRootView3));

                                }else{
                                    // Without configured indicators the text ad row goes at the
                                    // end.
                                    int thirdLrecIdx = mItems.size();
                                    CLog.d("ad-order-debug", "insert text ad (third lrec) 444 | thirdLrecIdx >>" + thirdLrecIdx);
                                    mItems.add(thirdLrecIdx, new ContentLREC(_sectionCode, _LRECRootView3));
                                }
                            }
                            // Adds further LREC rows after the first, spaced by the configured
                            // offset; true makes the spacing stop at a CMS text ad start.
                            addArrayContentLrec(_sectionCode, firstLrecIdx,true);
                        } else {
                            // 在title之後插入lrec
                            if (mItems.get(1) instanceof ContentDetail) {
                                // In the old layout the single detail row is at index 1 when there
                                // are no photos, so the LREC goes right after the header;
                                // otherwise the config index is kept. The old layout always has a
                                // header and a detail, so index 1 exists.
                                firstLrecIdx = 1;
                            }
                            CLog.d("ad-order-debug", "insert first lrec 777 | firstLrecIdx >>" + firstLrecIdx);
                            mItems.add(firstLrecIdx, new ContentLREC(_sectionCode, _LRECRootView));
                            if (allowTextAdFromAdServer && hasValidPreLoadedTextAd()) {
                                int thirdLrecIdx = mItems.size();
                                CLog.d("ad-order-debug", "insert text ad (third lrec) 888 | thirdLrecIdx >>" + thirdLrecIdx);
                                mItems.add(thirdLrecIdx, new ContentLREC(_sectionCode, _LRECRootView3));
                            }
                            addArrayContentLrec(_sectionCode, firstLrecIdx,false);
                        }

                    }

                    // theClub v2

                    if (BasicConfigIns.getConfig().getNewsConfig().isTheClub_v2() && BasicConfigIns.getConfig().getNewsConfig().isTheClubArticleBtn_v2()) {
                        // The provider needs the article for its own calls before its row is
                        // bound.
                        clubEarnPointsProvider.setNewsContent(newsContent);
                        mItems.add(new ContentClubEarnPoints());
                    }
                    //新增Emoji
                    if (matchEmojiGroup != null && emojiCountObj != null && _sectionCode != null) {
                        // The emoji row needs both the group and the counts. When this device has
                        // already voted on the article, the emoji article block and its ads follow
                        // straight away.
                        ContentEmoji contentEmoji = new ContentEmoji(matchEmojiGroup, emojiCountObj, _sectionCode);
                        mItems.add(contentEmoji);

                        // 新增vote rec
                        if(isVoteEmoji()&& AppUtils.isValidList(getEmojiDataSource())){
                            fetchEmojiAd();
                            mItems.addAll(getEmojiDataSource());
                            isInsertEmoji = true;
                        }
                    }

                    // insert report section
                    if (top10List == null || top10List.size() == 0) {
                        // The report row is shown only when there is no top-ten list.
                        mItems.add(new ContentReport(_sectionCode));
                    }
                    // add key word feature
                    CLog.d("news-keyword", "newsContent.getKeyword(): " + new Gson().toJson(newsContent.getKeyword()));
                    ArrayList keywordList = newsContent.getKeyword();
                    if (keywordList != null && keywordList.size() > 0 && keywordList != null && keywordList.size() > 0) {
                        CLog.d("news-keyword", "keywordList: " + new Gson().toJson(keywordList));
                        mItems.add(new ContentKeyword(keywordList));
                    }

                    // add top 10 from news section
                    if (top10List != null) {
                        List<RelatedArticle> data = top10List;
                        // TOP10 style: one titled block with label 0 of the pick type, skipping
                        // the current article.
                        if (top10Style.equalsIgnoreCase("TOP10")) {
                            String[] EDITOR_MOST_CONST = App.getInstance().getEditorPickTypeLabelMapping(top10Uuid);
                            if (data.size() > 0) {
                                String title = EDITOR_MOST_CONST[0];
                                boolean marginEnable = true;
                                mItems.add(new RelatedNewsText(title, marginEnable, getThemeManager(), _sectionCode));
                                for (RelatedArticle item : data) {
                                    // 如果跟文章一樣, 不需要加入
                                    if (!item.getArticleId().equalsIgnoreCase(newsContent.getArticleId())) {
                                        mItems.add(TopTenListData.createTopTenListData(item, "hk"));
                                    }
                                }
                            }
                        } else if (top10Style.equalsIgnoreCase("ODN")) {
                            //ODN專用有兩組Top10資料
                            //必須判斷哪一個是專欄, 哪一個是其他
                            String[] EDITOR_MOST_CONST = App.getInstance().getEditorPickTypeLabelMapping(top10Uuid);

                            // ODN style splits articles by section. Sections 832, 4411 and 5411 go
                            // to the column block, shown as comment rows under label 1; the others
                            // go to the top-ten block under label 0. This local list hides the
                            // field.
                            List<RelatedArticle> top10List = new ArrayList<>();
                            List<RelatedArticle> columnList = new ArrayList<>();

                            //先分類兩組資料
                            for (RelatedArticle item : data) {
                                String sectionCode = item.getSection().replace(",", "");
                                // 如果跟文章一樣, 不需要加入
                                if (!item.getArticleId().equalsIgnoreCase(newsContent.getArticleId())) {
                                    if (sectionCode.matches("832|4411|5411")) {
                                        columnList.add(item);
                                    } else {
                                        top10List.add(item);
                                    }
                                }
                            }

                            if (top10List.size() > 0) {
                                String titleTop10 = EDITOR_MOST_CONST[0];
                                boolean marginEnable = true;
                                mItems.add(new RelatedNewsText(titleTop10, marginEnable, getThemeManager(), _sectionCode));
                                for (RelatedArticle top10Item : top10List) {
                                    mItems.add(TopTenListData.createTopTenListData(top10Item, "hk"));
                                }
                            }
                            if (columnList.size() > 0) {
                                String titleColumn = EDITOR_MOST_CONST[1];
                                boolean marginEnable = true;
                                mItems.add(new RelatedNewsText(titleColumn, marginEnable, getThemeManager(), _sectionCode));
                                for (RelatedArticle columnItem : columnList) {
                                    mItems.add(new TopTenNewsComm(columnItem));
                                }
                            }
                        }
                    }

                    // 判斷section code來顯示taboola
                    if (BasicConfigIns.getConfig().getNewsConfig().isShowTaboolaAd()) {
                        CLog.d("yyr-debug","argSectionCode > " + argSectionCode);
                        //非 832 & commentary
                        if (!"832".equalsIgnoreCase(argSectionCode) && !"commentary".equalsIgnoreCase(argSectionCode)) {
                            String pageUrl;
                            if (taboolaNewsPath != null && !taboolaNewsPath.isEmpty()) {
                                CLog.d("taboola","taboolaNewsPath > "+taboolaNewsPath);
                                pageUrl = taboolaNewsPath;
                                contentTaboolaViewProvider.setPageUrl(pageUrl);
                            }else{
                                pageUrl = String.format("%shk/bkn%s", IpConfigIns.getConfig().getTaboolaPageUrlDomain(), newsContent.getLink());
                                CLog.d("taboola","pageUrl > "+pageUrl);

                                contentTaboolaViewProvider.setPageUrl(pageUrl);
                            }
                            mItems.add(new ContentTaboola());
                        }
                    }

                    // related list 經過 limit filter條數 hotnewslist
                    if (relatedList != null) {
                        // Related rows: up to eventCountLimit articles, leaving out this article
                        // and top10ParentId. If none remain but a hit-count list exists, hit-count
                        // rows are shown instead. ContentHitCountBtn is told whether related is
                        // the selected tab and whether top-ten and hit-count lists exist.
                        List<RelatedArticle> newRelatedList = new ArrayList<>();
                        for (RelatedArticle relatedItem : relatedList) {
                            if (newRelatedList.size() < eventCountLimit && !relatedItem.getArticleId().equalsIgnoreCase(newsContent.getArticleId()) && !(top10ParentId != null && relatedItem.getArticleId().equalsIgnoreCase(top10ParentId))) {
                                newRelatedList.add(relatedItem);
                            }
                        }
                        if (newRelatedList.size() > 0) {
                            mItems.add(new ContentHitCountBtn(true, top10List != null && top10List.size() > 0, hitCountList != null && hitCountList.size() > 0));
                            for (RelatedArticle relatedItem : newRelatedList) {
                                // 如果跟文章一樣, 不需要加入
                                if (!relatedItem.getArticleId().equalsIgnoreCase(newsContent.getArticleId()) && !(top10ParentId != null && relatedItem.getArticleId().equalsIgnoreCase(top10ParentId))) {
                                    mItems.add(new RelatedNewsNormalText(_sectionCode, relatedItem, hotEventName, top10List != null && top10List.size() > 0));
                                }
                            }
                        } else if (hitCountList != null && hitCountList.size() > 0) {
                            mItems.add(new ContentHitCountBtn(false, top10List != null && top10List.size() > 0, hitCountList != null && hitCountList.size() > 0));
                            for (RelatedArticle hitCountItem : hitCountList) {
                                mItems.add(new ContentHitCount(hitCountItem, _sectionCode));
                            }
                        }
                    } else if (commList != null) {
                        // Comment rows when there is no related list: up to eventCountLimit other
                        // articles by the author, under a title built from the author name, in the
                        // ODN theme with the current night mode.
                        List<RelatedArticle> newRelatedList = new ArrayList<>();
                        for (RelatedArticle relatedItem : commList) {
                            if (newRelatedList.size() < eventCountLimit && !relatedItem.getArticleId().equalsIgnoreCase(newsContent.getArticleId())) {
                                newRelatedList.add(relatedItem);
                            }
                        }
                        if (newRelatedList.size() > 0) {
                            String title = newsContent.getAuthorname() + "其他文章:";
                            boolean marginEnable = true;
                            mItems.add(new RelatedNewsText(title, marginEnable, new ThemeManager(ThemeManager.Theme.ODN, NightMode.get_ins().getNightMode()), _sectionCode));
                            for (RelatedArticle relatedItem : newRelatedList) {
                                // 如果跟文章一樣, 不需要加入
                                if (!relatedItem.getArticleId().equalsIgnoreCase(newsContent.getArticleId())) {
                                    mItems.add(new RelatedNewsNormalText(_sectionCode, relatedItem, hotEventName, top10List != null && top10List.size() > 0));
                                }
                            }
                        }
                    }
                }
                return Observable.just(null);
            }
        };
    }

    /**
     * Runs on the main thread when the chain completes. Only while attached does it stop the
     * timer, show the rebuilt rows and hide the progress block.
     */
    private void onDataComplete() {

        if (getActivity() != null && getView() != null) {
            isDataComplete = true;
            lwManager.stopTimer();//destroy timer
            adapter.setItems(mItems);
            notifyDataSetChanged();
            onDataReadAndFocus();
            setRefreshing(false);
        }
    }

    /**
     * data update once the page is visible and its data is complete
     */
    private void onDataReadAndFocus() {
        // Runs once the page is both visible and complete, from onDataComplete or from
        // setUserVisibleHint when the adapter exists. It covers logging, the read mark, the bottom
        // bar, the counts and the ad loads.
        if (isVisibleToUser && isDataComplete) {
            articleReadLog();
            setDim();
            setNightModeBackGround();
            setBottomStatus(); //收藏, 下一則
            updateFacebookLikeCount();//FB讚好
            setContentHeaderViewCount();//瀏覽數
            updateEmojiTotalCount();//update emoji individual count

            // The ad loads need newsContent and the rows, which is why they wait for complete
            // data.
            loadEmojiBanner();
            loadLrecBanner();
            clubEarnPointsTimerStart();

            if (contentVideoViewProvider != null) {
                contentVideoViewProvider.toAutoPlayVideo();
            }

        }
    }

    //call refreshCallBack() to log the article read
    private void articleReadLog() {

        // refreshCallBack logs only while visible, and at most once until onPause resets isLogged.
        refreshCallBack();
    }

    /**
     * A new HK theme with night mode off on each call.
     */
    private ThemeManager getThemeManager() {
        return new ThemeManager(ThemeManager.Theme.HK, false);
    }

    //OnNightClickListener
    @Override
    public void OnNightButtonClick() {
        // Flips the stored night mode between isNight and notNight, then tells every registered
        // fragment. Any other stored value is left as it is, and night mode is turned off.
        boolean nightModeIsOn = false;
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String nightMode = sharedPreferences.getString("nightMode", "notNight");

        if (nightMode.equalsIgnoreCase("notNight")) {
            editor.putString("nightMode", "isNight");
            nightModeIsOn = true;
        } else if (nightMode.equalsIgnoreCase("isNight")) {
            editor.putString("nightMode", "notNight");
            nightModeIsOn = false;
        }
        editor.apply();

        NightMode.get_ins().setNightMode(nightModeIsOn);
        NightModeFragmentManager.getInstance().updateAll();

    }


    /**
     * A new listener on each call. Each getter returns an empty domain when there is no activity
     * or intent, and otherwise the same HK domain from IpConfigIns whether or not overrideNation
     * is set.
     */
    private DomainListener getDomainListener() {
        return new DomainListener() {
            @Override
            public String getListDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkListDomain();
                }
                return ipConfig.getHkListDomain();
            }

            @Override
            public String getContentDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkContentDomain();
                }
                return ipConfig.getHkContentDomain();
            }

            @Override
            public String getImageDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkPhotoDomain();
                }

                return ipConfig.getHkPhotoDomain();
            }

            @Override
            public String getHitCountDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";

                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();

                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkHitcountFaceDomain();
                }

                return ipConfig.getHkHitcountFaceDomain();
            }

            @Override
            public String getVideoDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkVideoDomain();
                }
                return ipConfig.getHkVideoDomain();
            }

            @Override
            public String getVideoThumbnailDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();

                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkVideoThumbnailDomain();
                }

                return ipConfig.getHkVideoThumbnailDomain();
            }

            @Override
            public String getEmojiCountDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkEmojiCountDomain();
                }
                return ipConfig.getHkEmojiCountDomain();
            }

            @Override
            public String getEmojiPhotoDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkEmojiPhotoDomain();
                }
                return ipConfig.getHkEmojiPhotoDomain();
            }

            @Override
            public String getArticleVideoDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkArticleVideoDomain();
                }
                return ipConfig.getHkArticleVideoDomain();
            }

            @Override
            public String getArticle360Domain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkArticle360Domain();
                }
                return ipConfig.getHkArticle360Domain();
            }

            @Override
            public String getArticle360PhotoOrLandingDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkArticle360PhotoOrLandingDomain();
                }
                return ipConfig.getHkArticle360PhotoOrLandingDomain();
            }

            @Override
            public String GetPushContentDomain() {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return "";
                String overrideNation = getActivity().getIntent().getStringExtra("overrideNation");

                IpConfig ipConfig = IpConfigIns.getConfig();
                if (overrideNation != null && !overrideNation.isEmpty()) {
                    //you can manually override the domain here.
                    return ipConfig.getHkPushContentDomain();
                }
                return ipConfig.getHkPushContentDomain();
            }
        };
    }

    /**
     * Shows or hides the progress block. Errors from a missing view are printed.
     */
    private void setRefreshing(boolean status) {
        try {
            if (getView() != null) {
                View progressBlock = getView().findViewById(R.id.progressBlock);
                progressBlock.setVisibility(status ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For authors of sections 4411 and 5411 found in the config, returns the first part of the
     * section's name pair and the icon path joined by a comma. The last matching entry wins, and
     * every other case gives an empty string.
     */
    private String getAuthorThumbnailFromConfig(String section, String authorName) {
        String authorJSONString = "";

        String[] sectionCtName = SectionCodeMap.getCtNamePair(section).split(",");
        ArrayList<AuthorData> authorDatFromConfig = App.getInstance().getAuthorDatafromConfig();

        if (section.matches("(4411|5411)")) {
            for (int i = 0; i < authorDatFromConfig.size(); i++) {
                if (authorName.equalsIgnoreCase(authorDatFromConfig.get(i).getName())) {
                    //相片div, 唔要 '新聞' 2字
                    authorJSONString = sectionCtName[0] + "," + authorDatFromConfig.get(i).getIconPath();
                }
            }
        }

        return authorJSONString;
    }

    /**
     * Share link made of the share domain, the first part of the section's name pair, /bkn and the
     * article link; empty without content.
     */
    private String getShareLink(ContentData contentData) {

        if (contentData != null) {
            String section = contentData.getSection().replace(",", "");
            String link = contentData.getLink();
            String[] sectionCtName = SectionCodeMap.getCtNamePair(section).split(",");

            return IpConfigIns.getConfig().getHkShareLinkLandingDomain() +
                    sectionCtName[0] + "/bkn" + link;
        }

        return "";
    }
    /**
     * All three override values must be non-empty; otherwise the menu data is left as built.
     */
    void setOverrideMenuValue(TopMenu.MenuItemData menuItemData) {
        if (menuItemData != null
                && !TextUtils.isEmpty(this.intentOverrideGAScreenName)
                && !TextUtils.isEmpty(this.intentOverrideUrchinTag)
                && !TextUtils.isEmpty(this.intentOverrideUrchinContent)) {
            isOverrideUrchin = true;

            menuItemData.setGAScreenName(this.intentOverrideGAScreenName);
            menuItemData.setUrchinTag(this.intentOverrideUrchinTag);
            menuItemData.setUrchinContent(this.intentOverrideUrchinContent);
        }
    }
    /**
     * Returns null without arguments; otherwise builds once and caches. A null result is not
     * cached, so the build is tried again on the next call.
     */
    @Override
    public TopMenu.MenuItemData getMenuData() {
        if (getArguments() == null) {
            return null;
        }

        //build the menu data once and reuse it
        if (menuItemData == null) {
            menuItemData = getMenuDataOld();
            //apply the intent overrides
            setOverrideMenuValue(menuItemData);
        }

        return menuItemData;
    }

    /**
     * Builds menu data from the top menu config. Add-on menus map MarkSix to a named page, then
     * the article section, then section 822. Other menus try in order: hitcount sections, the push
     * list menu, sections 862 and 982 with ent or life divType (pages 4 and 5 of the FunStar
     * menu), the FunStar menu by pageIdForZone, section 882 with a subsection, the article
     * section, and finally 822. Any exception gives null.
     */
    public TopMenu.MenuItemData getMenuDataOld() {
        if (getArguments() == null) {
            return null;
        }

        try {
            boolean addOnMenu = getArguments().getBoolean("isAddOnMenu", false);
            //return addOn menu page
            if (addOnMenu) {
                String menukey = getArguments().getString("menuKey", "BknHkT");
                String subsection = getArguments().getString("section");
                JSONObject topmenuConfig = TopMenuConfigIns.getConfig().optJSONObject(menukey);
                TopMenu topMenu_BknTHk = new TopMenu(getActivity());
                topMenu_BknTHk.setData(topmenuConfig, true, true, false, AddOnMenuConfigIns.getConfig().optJSONObject(subsection));
                //返回六合彩頁面
                if (AppUtils.nullToEmpty(subsection).equals("MarkSix")) {
                    return topMenu_BknTHk.getMenuItemAddOnByFragName("六合彩新聞");
                }
                if (newsContent != null) {
                    return topMenu_BknTHk.getMenuItemAddOn(topMenu_BknTHk.findPageBySection(newsContent.getSection()));
                }
                return topMenu_BknTHk.getMenuItemData(topMenu_BknTHk.findPageBySection("822"), topMenuType);
            }
            //produce general >> parent or child page
            else {
                JSONObject jsonObject = TopMenuConfigIns.getConfig();
                String requestFrag_topmenuName = getArguments().getString("menuKey", "BknHkT");
                JSONObject topmenuConfig = jsonObject.optJSONObject(requestFrag_topmenuName);

                TopMenu topMenu_BknTHk = new TopMenu(getActivity());
                topMenu_BknTHk.setData(topmenuConfig, true, true, true);

                //resolve the top menu type from the article section
                if (topMenuType == null || topMenuType.isEmpty()) {
                    // topMenuType is filled from the article section only when no argument gave
                    // one.
                    if (newsContent != null && !TextUtils.isEmpty(newsContent.getSection())) {
                        topMenuType = topMenu_BknTHk.getMenuTypeBySectionCode(newsContent.getSection());
                    }
                }

                //highest_hitcount, hitcount => 人氣
                if (argSectionCode.equalsIgnoreCase("highest_hitcount") || argSectionCode.equalsIgnoreCase("hitcount")) {
                    String section = argSectionCode;
                    return topMenu_BknTHk.getMenuItemData(topMenu_BknTHk.findPageBySection(section), topMenuType);
                } else if ("PushList_hk_ForZone".equalsIgnoreCase(requestFrag_topmenuName)) {
                    //推送
                    return topMenu_BknTHk.getMenuItemData(topMenu_BknTHk.findPageBySection(argSectionCode), topMenuType);
                }
                else if (!"FunStar_hk_ForZone".equalsIgnoreCase(requestFrag_topmenuName)
                        && newsContent != null
                        && ("862".equalsIgnoreCase(newsContent.getSection()) ||
                        "982".equalsIgnoreCase(newsContent.getSection()))) {
                    //handle star list with webtoon label
                    JSONObject topMenuConfigStar = jsonObject.optJSONObject("FunStar_hk_ForZone");
                    if ("ent".equalsIgnoreCase(newsContent.getDivType())) {
                        //handle 娛樂
                        topMenu_BknTHk.setData(topMenuConfigStar, true, true, true);
                        int page = 4;
                        return topMenu_BknTHk.getMenuItemData(page, null);
                    } else if ("life".equalsIgnoreCase(newsContent.getDivType())) {
                        //handle 生活
                        topMenu_BknTHk.setData(topMenuConfigStar, true, true, true);
                        int page = 5;
                        return topMenu_BknTHk.getMenuItemData(page, null);
                    }
                }

                if ("FunStar_hk_ForZone".equalsIgnoreCase(requestFrag_topmenuName)) {
                    // Relies on pageIdForZone being a number; a non-number throws and the method
                    // returns null.
                    return topMenu_BknTHk.getMenuItemData(Integer.valueOf(pageIdForZone).intValue());
                } else if (newsContent != null) {
                    if (mSubsection != null && newsContent.getSection().equalsIgnoreCase("882")) {
                        return topMenu_BknTHk.getMenuItemData(topMenu_BknTHk.findPageBySectionCodeAndSubSection(newsContent.getSection(), mSubsection), topMenuType);
                    } else {
                        return topMenu_BknTHk.getMenuItemData(topMenu_BknTHk.findPageBySection(newsContent.getSection()), topMenuType);
                    }
                } else {
                    return topMenu_BknTHk.getMenuItemData(topMenu_BknTHk.findPageBySection("822"), topMenuType);
                }
            }
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Selects this page's section in the activity toolbar. Errors are printed.
     */
    private void updateToolbar() {
        try {
            if (getActivity() != null) {
                CusToolbar toolbar = getActivity().findViewById(R.id.custoolbar);
                if (getActivity() != null) {
                    toolbar.select(titleBar_section, true); //update toolbar
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //update GREY bg
    @Override
    public void setNightModeBackGround() {
        // Takes the section from the article, or from the database row before the article loads.
        // Night mode gives a black background only for sections 832, 4411 and 5411; every other
        // case is white.
        String section = dbSectionCode == null ? null : dbSectionCode;
        if (newsContent != null) {
            if (newsContent.getSection() != null)
                section = newsContent.getSection().replace(",", "");
        }
        if (rList != null && section != null && adapter != null) {
            if (NightMode.get_ins().getNightMode()) {
                if (section.matches("(832|4411|5411)")) {
                    rList.setBackgroundColor(Color.BLACK);
                } else {
                    rList.setBackgroundColor(Color.WHITE);
                }
            } else {
                rList.setBackgroundColor(Color.WHITE);
            }
            notifyDataSetChanged();
        }
    }

    ///////////////////////////// Related Articles ///////////////////////////

    private void saveArticleToDb(String eventId, List<RelatedArticle> articles) {
        // Replaces the rows stored under eventId with the given list, so
        // ContentRelatedPageActivity_revamp can read it back through getDBArticleList in
        // processInitInfoObs. Errors are only printed.
        try {
            //delete the news
            if (DaoHelper.getDaoSession().getRelatedArticleDao().queryBuilder()
                    .where(RelatedArticleDao.Properties.Eventid.eq(eventId))
                    .count() > 0) {
                List<RelatedArticle> articleFromDB = DaoHelper.getDaoSession().getRelatedArticleDao().queryBuilder()
                        .where(RelatedArticleDao.Properties.Eventid.eq(eventId)).list();
                DaoHelper.getDaoSession().getRelatedArticleDao().deleteInTx(articleFromDB);
            }

            //add to database
            DaoHelper.getDaoSession().getRelatedArticleDao().insertOrReplaceInTx(articles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /////////////////////////// Emoji /////////////////////////////

    int getEmojiIndex() {
        // Index of the first ContentEmoji row, or -1.
        if (mItems == null) {
            return -1;
        }
        for (int i = 0; i < mItems.size(); i++) {
            boolean isEmojiSource = mItems.get(i) != null && mItems.get(i) instanceof ContentEmoji;
            if (isEmojiSource) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Puts the emoji article block right after the emoji row, only once, and only when the rows,
     * the adapter, the feature flag and the block all exist. Native ads are requested first, the
     * spacer takes the row's arrow x, and only the inserted range is announced. Exceptions are
     * ignored.
     */
    void insertEmojiArticle() {
        if (isInsertEmoji || !AppUtils.isValidList(mItems) || adapter == null
                || !isEnableEmojiArticle() || !AppUtils.isValidList(getEmojiDataSource())) {
            return;
        }

        int emojiIndex = getEmojiIndex();
        int addIndex = emojiIndex + 1;

        // addIndex may equal the list size, which inserts at the end.
        if (emojiIndex < 0 || emojiIndex > mItems.size()
                || addIndex < 0 || addIndex > mItems.size()) {
            return;
        }

        fetchEmojiAd();

        try {
            isInsertEmoji = true;
            ContentEmoji contentEmoji = (ContentEmoji) mItems.get(emojiIndex);

            this.emojiTop.setX(contentEmoji.getArrowX());
            this.mItems.addAll(addIndex, getEmojiDataSource());
            adapter.notifyItemRangeInserted(addIndex, getEmojiDataSource().size());
        } catch (Exception ex) {
            //ignore it.
        }
    }

    /**
     * An emoji tap stores the vote, updates the header total, sends the tap and shows the emoji
     * article block, now that the user has voted.
     */
    @Override
    public void onEmojiItemClick(ContentEmojiViewProvider provider, View holder, EmojiData emoji, bkn_EmojiCount oldEmojiData) {
        try {
            //update emoji count by single item
            updateEmojiStorage(emoji);
            submitEmojiClick(emoji, oldEmojiData);

            insertEmojiArticle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the header total first, then sends the tap with the article id, the emoji id and a
     * time stamp. The reply is not used.
     */
    private void submitEmojiClick(EmojiData emoji, bkn_EmojiCount emojiCount) {
        notifyContentHeaderfromEmoji(getTotalEmojiCount(emojiCount), true);

        final String articleId = emoji.getArticleId();
        final String emoji_id = emoji.getEmojiId();
        final String currentTimeStamp = App.getInstance().getTimeStamp();
        RetrofitManager.getRetrofit(getDomainListener().getHitCountDomain())
                .create(API_Content.class)
                .sendToServer(articleId, emoji_id, currentTimeStamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

    }

    /**
     * When 1000 emoji rows are stored, removes the one with the lowest id (one row per call), then
     * stores this emoji with its count parsed by StringManager.optInt and raised by one.
     */
    private void updateEmojiStorage(EmojiData emoji) {
        //will store max 1000 emoji count data
        //remove earliest emoji count

        List<EmojiData> emojiList = DaoHelper.getDaoSession().getEmojiDataDao().queryBuilder()
                .orderAsc(EmojiDataDao.Properties.Id).list();
        if (emojiList != null && emojiList.size() >= 1000) {
            EmojiData[] articleToRemove = new EmojiData[1];
            articleToRemove[0] = emojiList.get(0);
            DaoHelper.getDaoSession().getEmojiDataDao().deleteInTx(articleToRemove);
        }

        //add specific emoji count by 1;
        try {
            String newEmojiCount = String.valueOf(StringManager.optInt(emoji.getCount()) + 1);
            emoji.setCount(newEmojiCount);

            DaoHelper.getDaoSession().getEmojiDataDao().insertOrReplaceInTx(emoji);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the server counts, except that for the emoji in the first row this device stored for
     * the article it takes the larger of the server and stored counts. Server counts 3, 0, 5, 0, 0
     * with a stored count of 1 for the second emoji give 3 + 1 + 5 = 9. Returns 0 for null input
     * or on error.
     */
    private int getTotalEmojiCount(bkn_EmojiCount emojiCount) {
        if (emojiCount != null) {
            try {
                String articleId = emojiCount.getArticleId();
                EmojiCount eCount[] = emojiCount.getEmojiCount();
                List<EmojiData> list = DaoHelper.getDaoSession().getEmojiDataDao().queryBuilder().where(EmojiDataDao.Properties.ArticleId.eq(articleId)).list();
                EmojiData eData = null;
                if (list != null && list.size() > 0) {
                    eData = list.get(0);
                }
                int totalCount = 0;
                for (EmojiCount emojiCount1 : eCount) {
                    if (eData != null && eData.getEmojiId().equalsIgnoreCase(emojiCount1.getEmojiId())) {
                        int count1 = StringManager.optInt(emojiCount1.getCount());
                        int count2 = StringManager.optInt(eData.getCount());
                        totalCount += Math.max(count1, count2);
                    }
                    else{
                        totalCount +=  StringManager.optInt(emojiCount1.getCount());
                    }

                }
                return totalCount;
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Writes the total and the flag into each header row and rebinds it.
     */
    private void notifyContentHeaderfromEmoji(int totalEmojiCount,boolean ishasEmoji) {
        for (int i =0;i<mItems.size();i++)
        {
            if (adapter!=null&&mItems.get(i) instanceof ContentHeader) {
                ((ContentHeader) mItems.get(i)).setEmojiTotalCount(totalEmojiCount);
                ((ContentHeader) mItems.get(i)).setHasEmoji(ishasEmoji);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Saves the event and comment lists so the next page can read them, then opens
     * ContentRelatedPageActivity_revamp at the tapped article's position with this page's context.
     * Push origin and the full-search type carry over. Errors are printed.
     */
    @Override
    public void relatedNewsItemClicked(int clickItemPosition) {
        try {
            if (mItems != null && mItems.size() > clickItemPosition) {
                if (eventId != null) {
                    saveArticleToDb(eventId, relatedList);
                }
                if (commId != null) {
                    saveArticleToDb(commId, commList);
                }

                Object raw = mItems.get(clickItemPosition);
                Bundle relatedBundle = new Bundle();
                // The stored position of the article, not the row index, selects the article on
                // the next page.
                relatedBundle.putInt("selectedPosition", ((RelatedNewsNormalText) raw).getRelatedArticle().getPosition());
                relatedBundle.putString("sectioncode", argSectionCode);
                relatedBundle.putString("hotEventName", hotEventName);
                relatedBundle.putString("eventID", eventId);
                relatedBundle.putString("commId", commId);
                relatedBundle.putString("sectionID", titleBar_section);
                relatedBundle.putString("menuKey", this.getArguments() != null ? getArguments().getString("menuKey", "BknHkT") : "BknHkT");
                relatedBundle.putString("pushActionTitle", pushActionTitle);
                relatedBundle.putString("pageId", pageId);
                relatedBundle.putString("parentSectionCode", dbSectionCode);
                relatedBundle.putString("toolsBarTitle", "");
                relatedBundle.putString("rootSectioncode", dbSectionCode);
                relatedBundle.putString("topMenuType", topMenuType);
                relatedBundle.putString("pageIdForZone", pageIdForZone);
                relatedBundle.putString("hitcountListSection", hitcountListSection);
                if (!TextUtils.isEmpty(mSubsection)) {
                    relatedBundle.putString("subsection", mSubsection);
                }
                if (contentPageViaType != null &&
                        (contentPageViaType.isViaFullSearch() || contentPageViaType.isViaFullSearchContent())) {
                    relatedBundle.putSerializable("contentPageViaType", createContentPageViaType(ContentPageViaType.ViaType.FULL_SEARCH_CONTENT.name()));
                }
                if (getActivity().getIntent().getExtras().containsKey("overrideNation")) {
                    relatedBundle.putString("overrideNation", getActivity().getIntent().getStringExtra("overrideNation"));
                }

                Bundle bundle = getActivity().getIntent().getExtras();
                if ((this.getActivity() != null && this.getActivity() instanceof PushContentActivity) || (bundle != null && bundle.getBoolean("frompush", false))) {
                    relatedBundle.putBoolean("frompush", true);
                }

                setBundleOverrideUrchinGA(relatedBundle);
                Intent intent = new Intent(getActivity(), ContentRelatedPageActivity_revamp.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing related page in the task instead of
                // stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(relatedBundle);
                startActivity(intent);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Saves the top-ten and event lists, then opens the related page at the tapped column row's
     * position. top10ParentId names this article unless one was already set, so a chain of top-ten
     * pages keeps the first parent.
     */
    @Override
    public void topTenCommItemClicked(String nation, int clickItemPosition) {
        try {
            if (mItems != null && mItems.size() > clickItemPosition) {
                Object raw = mItems.get(clickItemPosition);
                if (top10Uuid != null) {
                    saveArticleToDb(top10Uuid, top10List);
                }
                if (eventId != null) {
                    saveArticleToDb(eventId, relatedList);
                }

                Bundle relatedBundle = new Bundle();
                relatedBundle.putInt("selectedPosition", ((TopTenNewsComm) raw).getPosition());
                relatedBundle.putString("sectioncode", argSectionCode);
                relatedBundle.putString("hotEventName", hotEventName);
                relatedBundle.putString("top10Uuid", top10Uuid);
                relatedBundle.putString("eventID", eventId);
                relatedBundle.putString("sectionID", titleBar_section);
                relatedBundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
                relatedBundle.putString("pushActionTitle", pushActionTitle);
                relatedBundle.putString("pageId", pageId);
                relatedBundle.putString("overrideNation", nation);
                relatedBundle.putString("toolsBarTitle", "");
                relatedBundle.putString("rootSectioncode", dbSectionCode);
                relatedBundle.putString("top10ParentId", top10ParentId == null ? newsContent.getArticleId() : top10ParentId) ;
                relatedBundle.putString("topMenuType", topMenuType);
                relatedBundle.putString("pageIdForZone", pageIdForZone);
                if (contentPageViaType != null &&
                        (contentPageViaType.isViaFullSearch() || contentPageViaType.isViaFullSearchContent())) {
                    relatedBundle.putSerializable("contentPageViaType", createContentPageViaType(ContentPageViaType.ViaType.FULL_SEARCH_CONTENT.name()));
                }
                setBundleOverrideUrchinGA(relatedBundle);
                Intent intent = new Intent(getActivity(), ContentRelatedPageActivity_revamp.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(relatedBundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like topTenCommItemClicked, except that the top-ten uuid comes from the tapped row's event
     * id.
     */
    @Override
    public void topTenNewsItemClicked(String nation, int clickItemPosition) {
        try {
            if (mItems != null && mItems.size() > clickItemPosition) {
                Object raw = mItems.get(clickItemPosition);
                if (top10Uuid != null) {
                    saveArticleToDb(top10Uuid, top10List);
                }
                if (eventId != null) {
                    saveArticleToDb(eventId, relatedList);
                }

                Bundle relatedBundle = new Bundle();
                relatedBundle.putInt("selectedPosition", ((TopTenListData) raw).getPosition());
                relatedBundle.putString("sectioncode", argSectionCode);
                relatedBundle.putString("hotEventName", hotEventName);
                relatedBundle.putString("top10Uuid", ((TopTenListData) raw).getEventId());
                relatedBundle.putString("eventID", eventId);
                relatedBundle.putString("sectionID", titleBar_section);
                relatedBundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
                relatedBundle.putString("pushActionTitle", pushActionTitle);
                relatedBundle.putString("pageId", pageId);
                relatedBundle.putString("overrideNation", nation);
                relatedBundle.putString("toolsBarTitle", "");
                relatedBundle.putString("rootSectioncode", dbSectionCode);
                relatedBundle.putString("top10ParentId", top10ParentId == null ? newsContent.getArticleId() : top10ParentId) ;
                relatedBundle.putString("topMenuType", topMenuType);
                relatedBundle.putString("pageIdForZone", pageIdForZone);
                if (contentPageViaType != null &&
                        (contentPageViaType.isViaFullSearch() || contentPageViaType.isViaFullSearchContent())) {
                    relatedBundle.putSerializable("contentPageViaType", createContentPageViaType(ContentPageViaType.ViaType.FULL_SEARCH_CONTENT.name()));
                }
                setBundleOverrideUrchinGA(relatedBundle);
                Intent intent = new Intent(getActivity(), ContentRelatedPageActivity_revamp.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(relatedBundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the hit-count list under the id hitCount and opens the related page at the tapped
     * article, which processInitInfoObs finds through hitCountId.
     */
    @Override
    public void hitCountClick(RelatedArticle relatedArticle) {
        try {
            String hitCountId = "hitCount";
            saveArticleToDb(hitCountId, hitCountList);

            Bundle relatedBundle = new Bundle();
            relatedBundle.putInt("selectedPosition", relatedArticle.getPosition());
            relatedBundle.putString("sectioncode", argSectionCode);
            relatedBundle.putString("hitCountId", hitCountId);
            relatedBundle.putString("sectionID", titleBar_section);
            relatedBundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
            relatedBundle.putString("pushActionTitle", pushActionTitle);
            relatedBundle.putString("pageId", pageId);
            relatedBundle.putString("overrideNation", "hk");
            relatedBundle.putString("toolsBarTitle", "");
            relatedBundle.putString("rootSectioncode", dbSectionCode);
            relatedBundle.putString("topMenuType", topMenuType);
            relatedBundle.putString("pageIdForZone", pageIdForZone);
            relatedBundle.putString("hitcountListSection", hitcountListSection);
            if (contentPageViaType != null &&
                    (contentPageViaType.isViaFullSearch() || contentPageViaType.isViaFullSearchContent())) {
                relatedBundle.putSerializable("contentPageViaType", createContentPageViaType(ContentPageViaType.ViaType.FULL_SEARCH_CONTENT.name()));
            }
            setBundleOverrideUrchinGA(relatedBundle);
            Intent intent = new Intent(getActivity(), ContentRelatedPageActivity_revamp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(relatedBundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On return to this page while visible: refresh the toolbar, log once, reset the bottom
     * buttons and the club timer, and reload the bottom banner unless it was loaded and this
     * return came from a transpage. Then restart autoplay.
     */
    @Override
    protected void backCallBack() {
        if (isVisibleToUser) {
            updateToolbar();
            if (!isLogged) {
                isLogged = true;
                urchinGaLog();
                hitCountUbLog();
            }
            setBottomStatus();
            clubEarnPointsTimerStart();

            if(!(isLoadBottomBanner && isTPBackToFragment))
                loadBottomBanner();
            isTPBackToFragment = false;

            if (contentVideoViewProvider != null) {
                contentVideoViewProvider.toAutoPlayVideo();
            }
        }
    }

    /**
     * Logs the visit once per visible stretch, logs arrival from an emoji article and loads the
     * bottom banner.
     */
    @Override
    protected void refreshCallBack() {

        if (isVisibleToUser) {
            if (!isLogged) {
                isLogged = true;
                urchinGaLog();
                hitCountUbLog();
            }

            writeEmojiArticleLog();
            loadBottomBanner();
        }
    }

    /**
     * Logs the article view. Push templates log a fixed template screen. Full-search entries write
     * a search log instead and stop there. Otherwise the names start from the full-search maps or
     * the menu data, are replaced for push entries, get a suffix for related, top-ten, hit-count
     * or keyword pages, and are adjusted for hitcount sections before logging.
     */
    private void urchinGaLog() {
        if (getActivity() != null) {
            String trackContent = "";
            String trackSite = "";
            String trackPath = "";
            String trackSubSite = "";

                if (isPushTemplate) {
                    trackContent =  "_模板";
                    trackSite =  "推播模板";
                    trackPath = "/push_notification/template" ;
                    trackSubSite =  "Finish loading";

                    GaHandler.gaLogWithScreenName(getActivity(), "Push template", trackPath, trackContent, trackSite, trackSubSite, "", getArguments().getString("content"));
                    return;
                }


                if(newsContent!=null) {

                    if (contentPageViaType != null && contentPageViaType.isViaFullSearch()) {
                        String searchType;
                        SearchLogHelper searchLogHelper = new SearchLogHelper(SearchLogHelper.TARGET_ONCC, getActivity());
                        searchType = FullSearchSectionCodeMap.getUrchinContent(newsContent.getSection());

                        if (contentPageViaType.isViaFullSearchHotKeyword()) {
                            searchLogHelper.writeSearchLogHotContent(searchType, newsContent.getArticleId(), newsContent.getTitle());
                        } else {
                            searchLogHelper.writeSearchLogContent(searchType, newsContent.getArticleId(), newsContent.getTitle());
                        }
                        return;
                    }

                    // trackSite: GA screen name, trackPath: urchin tag, trackContent: urchin content
                    if (contentPageViaType != null && contentPageViaType.isViaFullSearchContent()) {
                        trackSite = FullSearchSectionCodeMap.getGaScreenName(newsContent.getSection());
                        trackPath = FullSearchSectionCodeMap.getUrchinTag(newsContent.getSection());
                        trackContent = FullSearchSectionCodeMap.getUrchinContent(newsContent.getSection());
                    } else if (getMenuData()!=null) {
                        trackSite = AppUtils.nullToEmpty(getMenuData().ga_screenName);
                        trackPath = AppUtils.nullToEmpty(getMenuData().urchin_tag);
                        // urchin_content_for_content is used unless it is empty or overridden.
                        if (TextUtils.isEmpty(getMenuData().urchin_content_for_content) || isOverrideUrchin) {
                            trackContent  = AppUtils.nullToEmpty( getMenuData().urchin_content);
                        }
                        else
                        {
                            trackContent  = AppUtils.nullToEmpty(getMenuData().urchin_content_for_content);
                        }
                    }

                    // When the content name equals the fixed label checked here, it is replaced by
                    // the push name for the article's section.
                    if ("推播精選".equalsIgnoreCase(trackContent)) {
                        trackContent = PushNamePair.getName(newsContent.getSection(), 1) ;
                    }

                    String chineseTitle;
                    Bundle bundle = getActivity().getIntent().getExtras();
                    // A push id or a frompush extra marks a push entry, whose names come from
                    // PushNamePair by section.
                    if ((pid != null && !pid.isEmpty()) || (bundle != null && bundle.getBoolean("frompush", false))) {
                        String sectionCodeFromPush = newsContent.getSection().replace(",", "");
                        trackSite = "Push Notification " + PushNamePair.getName(sectionCodeFromPush, 2);
                        trackPath = "/push_notification/" + PushNamePair.getName(sectionCodeFromPush, 0);
                        trackContent = PushNamePair.getName(sectionCodeFromPush, 1);
                        chineseTitle = "推播通知";
                    } else {
                        chineseTitle = "內文";
                    }

                    String gaSuffix = " Content";
                    String urchinSuffix = "/content";
                    // On related pages the suffix follows the source list. Top-ten and ODN take
                    // the pick type's names, with fixed defaults when those are empty; hit-count
                    // lists get most view; a known style without a uuid gets past feature;
                    // anything else gets related news.
                    if (this.getActivity() instanceof ContentRelatedPageActivity_revamp && this.getArguments() != null) {
                        String argTop10Uuid = this.getArguments().getString("top10Uuid", null);
                        String hitCountUuid = this.getArguments().getString("hitCountId", null);
                        if (argTop10Uuid != null) {
                            if (top10Style.equalsIgnoreCase("TOP10")) {
                                EditorPickType ti = App.getInstance().getEditorPickType(top10Uuid) ;
                                if (ti != null)
                                {
                                    urchinSuffix = "" + (ti.getUrchinName().isEmpty() ? "/top10" : "/" + ti.getUrchinName()) ;
                                    gaSuffix = "" + (ti.getGaName().isEmpty() ? " Top 10" : " " + ti.getGaName());
                                    chineseTitle = "" + (ti.getGaChiName().isEmpty() ? "10大新聞" :  ti.getGaChiName()) ;
                                }
                            }

                            if (top10Style.equalsIgnoreCase("ODN")) {
                                EditorPickType ti = App.getInstance().getEditorPickType(top10Uuid) ;
                                if (ti != null)
                                {
                                    urchinSuffix = "" + (ti.getUrchinName().isEmpty() ? "/odnmustread" : "/" + ti.getUrchinName()) ;
                                    gaSuffix = "" + (ti.getGaName().isEmpty() ? " Odn must read" : " " + ti.getGaName());
                                    chineseTitle = "" + (ti.getGaChiName().isEmpty() ? "東方必睇新聞" : ti.getGaChiName());
                                }
                            }
                        } else if (hitCountUuid != null) {
                            urchinSuffix = "/most_view";
                            gaSuffix = " Most View";
                            chineseTitle = "最高瀏覽";
                        } else if (top10Style.matches("(?i)(TOP10|ODN)")) {
                            urchinSuffix = "/pastfeature";
                            gaSuffix = " past feature";
                            chineseTitle = "昔日精選";
                        } else {
                            urchinSuffix = "/relatednews";
                            gaSuffix = " Related";
                            chineseTitle = "相關新聞";
                        }
                    }

                    // Keyword entries override any suffix chosen above.
                    if (isFromKeywordArticle) {
                        urchinSuffix = "/keyword";
                        gaSuffix = " Keyword";
                        chineseTitle = "關鍵字";
                    }

                    if ("highest_hitcount".equalsIgnoreCase(argSectionCode) && newsContent != null) {
                        trackContent =  PushNamePair.getName(newsContent.getSection(), 1, "");
                    }

                    if ("hitcount".equalsIgnoreCase(argSectionCode) && newsContent != null) {
                        // For a hitcount list section other than all or newsCollection, the names
                        // are built from HitcountListGaPair by that section and the menu names.
                        // For all and newsCollection, only the content name follows the article
                        // section.
                        if (!hitcountListSection.equalsIgnoreCase("all") && !hitcountListSection.equalsIgnoreCase("newsCollection") && hitcountListSection != null && !hitcountListSection.equalsIgnoreCase("")) {
                            if (getMenuData()!=null)
                            {
                                trackSite =  HitcountListGaPair.getName(hitcountListSection, 2, "") + "_" + AppUtils.nullToEmpty(getMenuData().ga_screenName);
                                trackPath = AppUtils.nullToEmpty(getMenuData().urchin_tag) + "/" + HitcountListGaPair.getName(hitcountListSection, 0, "");
                            }
                            trackContent =  HitcountListGaPair.getName(hitcountListSection, 1, "");
                        } else if (hitcountListSection.equalsIgnoreCase("all")) {
                            if (getMenuData()!=null)
                            {
                                trackPath = AppUtils.nullToEmpty(getMenuData().urchin_tag);
                            }
                            trackContent = HitcountListGaPair.getName(newsContent.getSection(), 1, "");
                        } else if (hitcountListSection.equalsIgnoreCase("newsCollection")) {
                            trackContent = HitcountListGaPair.getName(newsContent.getSection(), 1, "");
                        }
                    }


                    GaHandler.gaLogWithScreenName(getActivity(), trackSite + gaSuffix, trackPath + urchinSuffix,
                            trackContent + "_內文",
                            chineseTitle, "Finish loading", newsContent.getArticleId(), newsContent.getTitle());
                }

        }
    }

    /**
     * Sends a hit count request through WebLog with the article id, the pub code of the section's
     * country from the config, the section as psCode and a time stamp. A missing pub code is sent
     * empty, and errors are ignored.
     */
    private void hitCountUbLog() {
        if (newsContent != null) {
            try {
                String hitCountUrl = "";
                String newId = newsContent.getArticleId();
                // Only the digits of the section are kept, so any comma in it disappears.
                String psCode = newsContent.getSection().replaceAll("\\D", "");
                String country = SectionCodeMap.getCtNamePair(psCode).split(",")[0];
                PubCodeMap[] pubcodeMaps = BasicConfigIns.getConfig() != null ? BasicConfigIns.getConfig().getPubCodeMaps() : null;
                String pc = "";
                if (pubcodeMaps != null) {
                    for (PubCodeMap item : pubcodeMaps) {
                        if (item != null && item.getCountry().equalsIgnoreCase(country)) {
                            pc = item.getPubCode();
                            break;
                        }
                    }
                }

                hitCountUrl = getDomainListener().getHitCountDomain()+"onccMainWebapp/hitCount.faces?newsId="+newId+"&pubCode="+pc+"&psCode="+psCode+"&mediaType=web"+"&t="+App.getInstance().getTimeStamp();

                WebLog.getInstance().takeLog(hitCountUrl);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Parses the JSON array and appends articles not yet in uidss until the list holds
     * eventCountLimit plus one; with a limit of 5 it stops at 6. Each added article gets an
     * absolute thumbnail url built from the image domain, its country and /bkn, its position in
     * the list and, when given, the event id. Parse errors are printed and add nothing further.
     */
    private void appendArticleList(List<RelatedArticle> articles, Set<String> uidss, String eventId, String jsonStr) {
        try {
            Gson gson = new Gson();
            RelatedArticle[] datas = gson.fromJson(jsonStr, RelatedArticle[].class);
            for (RelatedArticle item : datas) {
                if (articles.size() >= eventCountLimit + 1) break;
                if (!uidss.contains(item.getArticleId())) {
                    uidss.add(item.getArticleId());
                    String psCode = item.getSection().replace(",", "");
                    String country = SectionCodeMap.getCtNamePair(psCode).split(",")[0];
                    if (item.getThumbnail() != null && !item.getThumbnail().isEmpty()) {
                        String thumbUrl = getDomainListener().getImageDomain() + country + "/bkn" + item.getThumbnail(); 
                        item.setThumbnail(thumbUrl);
                    }
                    // Positions follow the list order, so the stored list can be read back in the
                    // same order on the next page.
                    item.setPosition(articles.size());
                    if (eventId != null) {
                        item.setEventid(eventId);
                    }
                    articles.add(item);
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Stored articles for an id, ordered by position; null for a null id or on error.
     */
    private List<RelatedArticle> getDBArticleList(String eventId) {
        try {
            if (eventId != null) {
                return DaoHelper.getDaoSession().getRelatedArticleDao().queryBuilder()
                        .where(RelatedArticleDao.Properties.Eventid.eq(eventId))
                        .orderAsc(RelatedArticleDao.Properties.Position)
                        .list();
            } else {
                return null;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return null;
        }
    }

    /**
     * Wires the font, share and bookmark buttons of the activity. Share and bookmark stay hidden
     * and unwired until the article exists. The bookmark icon shows whether the article is in the
     * current country's bookmarks.
     */
    private void setBottomStatus() {
        if (getActivity() != null) {
            getActivity().findViewById(R.id.btn_txt_reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearStockPopUp();
                    zoomOut();
                }
            });
            getActivity().findViewById(R.id.btn_txt_enlarge).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearStockPopUp();
                    zoomIn();
                }
            });
            RelativeLayout shareBtn = getActivity().findViewById(R.id.btn_share);
            View shareImage = getActivity().findViewById(R.id.shareImage);
            if (newsContent != null) {
                shareImage.setVisibility(View.VISIBLE);
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearStockPopUp();
                        logShare();
                        shareClick();

                    }
                });
            } else {
                shareImage.setVisibility(View.GONE);
                shareBtn.setOnClickListener(null);
            }
            RelativeLayout bookmarkBtn = getActivity().findViewById(R.id.collection_container);
            ImageView bookmarkImg = getActivity().findViewById(R.id.collectionImage);

            if (newsContent != null) {
                String articleId = newsContent.getArticleId();
                GlideLoader.load565Bitmap(bookmarkImg, getBookmarkList() != null && getBookmarkList().size() > 0
                        && getBookmarkList().contains(articleId) ? R.drawable.bt_bookmark_on : R.drawable.bt_bookmark_off);
                bookmarkImg.setVisibility(View.VISIBLE);
                bookmarkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearStockPopUp();
                        bookmarkClick();
                    }
                });
            } else {
                bookmarkImg.setVisibility(View.GONE);
                bookmarkBtn.setOnClickListener(null);
            }
        }
    }

    /**
     * Moves the stored font size one step down and pushes it to the header, detail and LREC
     * providers before rebinding all rows.
     */
    private void zoomOut() {
        if (adapter != null) {
            FontSizeManager.getInstance().addFontSize(-1);
            ((ContentHeaderViewProvider2) adapter.getProviderByClass(ContentHeader.class)).setTextSize(FontSizeManager.getInstance().getFontSize());
            ((ContentDetailViewProvider) adapter.getProviderByClass(ContentDetail.class)).setTextSize(FontSizeManager.getInstance().getFontSize());
            ((ContentLRECViewProvider) adapter.getProviderByClass(ContentLREC.class)).setTxtSize(FontSizeManager.getInstance().getFontSize());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as zoomOut, but one step up.
     */
    private void zoomIn() {
        if (adapter != null) {
            FontSizeManager.getInstance().addFontSize(1);
            ((ContentHeaderViewProvider2) adapter.getProviderByClass(ContentHeader.class)).setTextSize(FontSizeManager.getInstance().getFontSize());
            ((ContentDetailViewProvider) adapter.getProviderByClass(ContentDetail.class)).setTextSize(FontSizeManager.getInstance().getFontSize());
            ((ContentLRECViewProvider) adapter.getProviderByClass(ContentLREC.class)).setTxtSize(FontSizeManager.getInstance().getFontSize());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shares the title, share link and section, and only when the article has a link.
     */
    private void shareClick() {
        if (newsContent != null && newsContent.getLink() != null) {
            DownLoadSuffixText downLoadSuffixText = new DownLoadSuffixText(getActivity()
                    , newsContent.getTitle(), getShareLink(newsContent), newsContent.getSection().replace(",", ""));
            downLoadSuffixText.ShareSuffixInit();
        }
    }

    /**
     * Toggles the bookmark for the article in the current country. Adding builds the stored path
     * from the section's name pair, the converted publish date and the id, drops the oldest
     * bookmark when the limit is reached and backs up the store. Removing deletes every row of
     * this article and country. The icon and toast follow either way. With no bookmarks at all,
     * adding skips the limit check.
     */
    private void bookmarkClick() {
        if (getActivity() != null && newsContent != null) {
            String psCode = newsContent.getSection().replace(",", "");
            ImageView collectionImg = getActivity().findViewById(R.id.collectionImage);
            String uid = newsContent.getArticleId();
            String[] ctNamePair = SectionCodeMap.getCtNamePair(psCode).split(",");
            String yyyyMMdd = App.getInstance().ConvertDateformatToTimeStamp(newsContent.getPubDate());

            Set<String> collectionList = getBookmarkList();
            if (collectionList != null && collectionList.size() > 0) {
                if (!collectionList.contains(uid)) {
                    String path = "{country}/bkn/cnt/{section}/{yyyyMMdd}/{articleID}.js"
                            .replace("{country}", ctNamePair[0])
                            .replace("{section}", ctNamePair[1])
                            .replace("{yyyyMMdd}", yyyyMMdd)
                            .replace("{articleID}", uid);
                    firstInFirstOut();
                    CollectionData collectionData = new CollectionData(uid, System.currentTimeMillis(),
                            path, psCode, yyyyMMdd, OnccChannel.getCountry());
                    try {
                        DaoHelper.getDaoSession().getCollectionDataDao().insertOrReplaceInTx(collectionData);
                        CollectionDbRecovery.backup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GlideLoader.load565Bitmap(collectionImg, R.drawable.bt_bookmark_on);
                    cusToast(0);
                } else {
                    try {
                        DaoHelper.getDaoSession().getCollectionDataDao().deleteInTx(DaoHelper.getDaoSession().getCollectionDataDao().queryBuilder()
                                .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                                .where(CollectionDataDao.Properties.ArticleId.eq(uid)).list());
                        CollectionDbRecovery.backup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GlideLoader.load565Bitmap(collectionImg, R.drawable.bt_bookmark_off);
                    cusToast(1);
                }
            } else {
                String path = "{country}/bkn/cnt/{section}/{yyyyMMdd}/{articleID}.js"
                        .replace("{country}", ctNamePair[0])
                        .replace("{section}", ctNamePair[1])
                        .replace("{yyyyMMdd}", yyyyMMdd)
                        .replace("{articleID}", uid);
                CollectionData collectionData = new CollectionData(uid, System.currentTimeMillis(),
                        path, psCode, yyyyMMdd, OnccChannel.getCountry());
                try {
                    DaoHelper.getDaoSession().getCollectionDataDao().insertOrReplaceInTx(collectionData);
                    CollectionDbRecovery.backup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GlideLoader.load565Bitmap(collectionImg, R.drawable.bt_bookmark_on);
                cusToast(0);
            }
        }
    }

    // Drops the oldest bookmark of the current country once the collection limit is reached.
    private void firstInFirstOut() {
        // At the limit, every row of the oldest article by save time is removed; with a limit of
        // 50 and 50 rows, one article goes before the new one is added.
        try {
            List<CollectionData> collectionDatas = DaoHelper.getDaoSession().getCollectionDataDao().queryBuilder()
                    .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                    .orderAsc(CollectionDataDao.Properties.SaveTime).list();
            int limit = BasicConfigIns.getConfig().getNewsConfig().getCollectionLimit();
            if (collectionDatas.size() >= limit) {
                DaoHelper.getDaoSession().getCollectionDataDao().deleteInTx(DaoHelper.getDaoSession().getCollectionDataDao().queryBuilder()
                        .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                        .where(CollectionDataDao.Properties.ArticleId.eq(collectionDatas.get(0).getArticleId())).list());
                CollectionDbRecovery.backup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Article ids bookmarked in the current country.
     */
    private Set<String> getBookmarkList() {
        List<CollectionData> dataList = DaoHelper.getDaoSession().getCollectionDataDao().queryBuilder()
                .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                .list();

        Set<String> collectionList = new HashSet<>();
        for (int i = 0; i < dataList.size(); i++) {
            collectionList.add(dataList.get(i).getArticleId());
        }
        return collectionList;
    }

    /**
     * Type 0 is shown after adding a bookmark and 1 after removing one.
     */
    private void cusToast(int type) {
        if (getActivity() != null) {
            ImageView cusToast = getActivity().findViewById(R.id.cusToast);
            if (toastManager == null) toastManager = new CusToastManager(cusToast);
            toastManager.toast(type);
        }
    }

    /**
     * Called by the bottom banner controller with a house ad. It reuses the top controller after
     * clearing its web view.
     */
    private void setTopBanner(OpenXAD houseAdBanner){
        final LinearLayout mLayer = getActivity().findViewById(R.id.topbannerLayer);
        if (mTopBannerController == null) {
            mTopBannerController = new BannerController(getActivity(), mLayer, getMenuData() == null ? "" : getMenuData().frag_adPosKey,true);
        } else {
            mTopBannerController.cleanWebViewWithoutDestroy();
        }
        mTopBannerController.setHouseAdBanner(houseAdBanner);
    }

    /**
     * Loads the top banner zone from the menu data for this article, keyed by article id and video
     * create time. Color changes from the ad adjust the page padding.
     */
    private void loadTopBanner() {
        if (getActivity() == null) return;
        String adPosKey = getMenuData() == null ? "" : getMenuData().frag_adPosKey;
        String topBannerZone = getMenuData() == null ? "" : getMenuData().frag_topBannerZone;
        CLog.d("chris","top banner "+topBannerZone);
        final LinearLayout mLayer = getActivity().findViewById(R.id.topbannerLayer);
        String articleId = "";
        String vcreateTime = "";
        if (newsContent != null) {
            if (newsContent.getArticleId() != null) {
                articleId = newsContent.getArticleId();
            }
            if (newsContent.getVcreateTime() != null) {
                vcreateTime = newsContent.getVcreateTime();
            }
        }
        if (mTopBannerController == null) {
            mTopBannerController = new BannerController(getActivity(), mLayer, adPosKey, true, articleId, vcreateTime);
        } else {
            mTopBannerController.cleanWebViewWithoutDestroy();
        }
        mTopBannerController.setTopBannerColorCallBack(new BannerController.TopBannerColorCallBack() {
            @Override
            public void onColorChanged(String bgColorHex, boolean enabled) {
                updateLeftRightPadding(enabled,bgColorHex);
            }
        });
        mTopBannerController.startLoadOpxByArticleIdAndVCreateTime("content",topBannerZone,"",articleId, vcreateTime);
    }

    /**
     * Marks the bottom banner as loaded and loads it. A zoneA argument forces ad position push and
     * its zone; otherwise both come from the menu data. The controller also gets the content
     * filter, url, keywords and push source, may ask for the top banner through its loader, and
     * uses frag type keyword-article for keyword entries.
     */
    private void loadBottomBanner() {
        if (getActivity() == null || getActivity() == null) return;
        if (getArguments() == null) return;
        isLoadBottomBanner = true;
        String adPosKey = getArguments().containsKey("zoneA") ? "push" :(getMenuData() == null ? "" : getMenuData().frag_adPosKey);
        String zoneA = getArguments().getString("zoneA", getMenuData() == null ? "" : getMenuData().frag_contentbannerzone);
        CLog.d("chris","content banner "+zoneA);

        String keywords = getArguments().getString("keywords", "");
        final LinearLayout mLayer = getActivity().findViewById(R.id.bannerLayer);
        String articleId = "";
        String vcreateTime = "";
        if (newsContent != null) {
            if (newsContent.getArticleId() != null) {
                articleId = newsContent.getArticleId();
            }
            if (newsContent.getVcreateTime() != null) {
                vcreateTime = newsContent.getVcreateTime();
            }
        }
        if (mBannerController == null) {
            mBannerController = new BannerController(getActivity(), mLayer, adPosKey, articleId, vcreateTime);
            mBannerController.setIsFromContent(true);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        mBannerController.setTopBannerColorCallBack(new BannerController.TopBannerColorCallBack() {
            @Override
            public void onColorChanged(String bgColorHex, boolean enabled) {
                updateLeftRightPadding(enabled,bgColorHex);
            }
        });
        mBannerController.setTopBannerLoader(new BannerController.TopBannerLoader() {
            @Override
            public void setHouseAdBanner(OpenXAD houseAdBanner) {
                setTopBanner(houseAdBanner);
            }

            @Override
            public void loadBanner() {
                loadTopBanner();
            }
        });
        // getBottomBannerZoneId may change the zone before the request.
        zoneA = getBottomBannerZoneId(zoneA);

        mBannerController.setContentFilter(AppUtils.getContentFilterStr(newsContent));
        mBannerController.setContentUrl(getContentUrl());
        mBannerController.setKeywords(AppUtils.getKeywordToAd(newsContent,keywords));
        mBannerController.setAppendSource(getPushAppendSource());
        if(isFromKeywordArticle){
            mBannerController.startLoadOpxByArticleIdAndVCreateTime("keyword-article", zoneA,AppUtils.getKeywordToAd(newsContent,keywords), articleId, vcreateTime);
        }else{
            mBannerController.startLoadOpxByArticleIdAndVCreateTime("content", zoneA,AppUtils.getKeywordToAd(newsContent,keywords), articleId, vcreateTime);
        }
    }

    /**
     * Loads the emoji banner into the shared emoji row view, only when the emoji row exists. zoneC
     * works the way zoneA does for the bottom banner.
     */
    private void loadEmojiBanner() {
        if (getActivity() == null || getArguments() == null) return;
        String adPosKey = getArguments().containsKey("zoneC") ? "push" :(getMenuData() == null ? "" : getMenuData().frag_adPosKey);
        String zoneC = getArguments().getString("zoneC", getMenuData() == null ? "" : getMenuData().frag_emojizone);
        CLog.d("chris","Emoji "+zoneC);

        String keywords = getArguments().getString("keywords", "");


        String articleId = "";
        String vcreateTime = "";
        if (newsContent != null) {
            if (newsContent.getArticleId() != null) {
                articleId = newsContent.getArticleId();
            }
            if (newsContent.getVcreateTime() != null) {
                vcreateTime = newsContent.getVcreateTime();
            }
        }

        if (matchEmojiGroup != null && emojiCountObj != null) {
            if (_emojiBannerController == null) {
                _emojiBannerController = new EmojiBannerController(_emojiRootView, adPosKey);
            } else {
                _emojiBannerController.cleanWebViewWithoutDestroy();
            }
            _emojiBannerController.setAppendSource(getPushAppendSource());
            _emojiBannerController.startLoadOpxByArticleIdAndVCreateTime("content", zoneC, keywords , articleId, vcreateTime);
        }
    }

    /**
     * Loads the first LREC, then every extra LREC, then the text ad row when a preloaded text ad
     * exists. A zoneB argument forces ad position push and its zone. On the FunStar menu without
     * zoneB, the menu zone holds two ids separated by a comma: ent articles take the first and
     * life articles the second.
     */
    private void loadLrecBanner() {
        CLog.d("text-ad-debug", "loadLrecBanner() called");
        if (getActivity() != null && getArguments() != null) {

            String fragAdPosKey = "";
            if (getArguments().containsKey("zoneB")) {
                fragAdPosKey = "push";
            } else if (getMenuData() != null) {
                fragAdPosKey = getMenuData().frag_adPosKey;
            }

            String adPosKeyZoneB = "";
            adPosKeyZoneB = getArguments().getString("zoneB", getMenuData() == null ? adPosKeyZoneB : getMenuData().frag_LRECZone);

            String mKeywords = "";
            mKeywords = getArguments().getString("keywords", mKeywords);

            String menuKey = getArguments().getString("menuKey", "BknHkT");
            String zoneBFromPush = getArguments().getString("zoneB", null);
            if ("FunStar_hk_ForZone".equalsIgnoreCase(menuKey) && zoneBFromPush == null && newsContent != null) {
                String[] splitResult = adPosKeyZoneB.split(",");
                if (splitResult != null && splitResult.length == 2) {
                    if ("ent".equalsIgnoreCase(newsContent.getDivType())) {
                        adPosKeyZoneB = splitResult[0].trim();
                    }
                    if ("life".equalsIgnoreCase(newsContent.getDivType())) {
                        adPosKeyZoneB = splitResult[1].trim();
                    }
                }
            }

            String articleId = "", vcreateTime = "";

            if (newsContent != null) {
                articleId = (newsContent.getArticleId() != null ? newsContent.getArticleId() : "");
                vcreateTime = (newsContent.getVcreateTime() != null ? newsContent.getVcreateTime() : "");
            }

            if (_LRECBannerController == null) {
                _LRECBannerController = new LRECBannerController(_LRECRootView, fragAdPosKey, articleId, vcreateTime);
                setLRECListener(_LRECBannerController);
            } else {
                _LRECBannerController.cleanWebViewWithoutDestroy();
            }

            _LRECBannerController.setContentFilter(AppUtils.getContentFilterStr(newsContent));
            _LRECBannerController.setContentUrl(getContentUrl());
            _LRECBannerController.setKeywords(AppUtils.getKeywordToAd(newsContent, mKeywords));
            _LRECBannerController.setAppendSource(getPushAppendSource());

            if (isFromKeywordArticle) {

                _LRECBannerController.startLoadOpxByArticleIdAndVCreateTime("keyword-article", adPosKeyZoneB, AppUtils.getKeywordToAd(newsContent, mKeywords), articleId, vcreateTime);
            } else {
                CLog.d("ad-target", "_LRECBannerController will request ad");
                _LRECBannerController.startLoadOpxByArticleIdAndVCreateTime("content", adPosKeyZoneB, AppUtils.getKeywordToAd(newsContent, mKeywords), articleId, vcreateTime);
            }

            // Extra LREC views are emptied before their zones load again.
            clearAllLrecWebViewWithoutDestroy();
            loadAllLrecBanner();


            CLog.d("text-ad-debug", "loadLrecBanner() allowTextAdFromAdServer >> " + allowTextAdFromAdServer);
            if (allowTextAdFromAdServer && hasValidPreLoadedTextAd()) {
                if (_LRECBannerControllerTextAd == null) {
                    // Only for Text-Ad
                    _LRECBannerControllerTextAd = new LRECBannerController(_LRECRootView3, fragAdPosKey, articleId, vcreateTime);
                    // This controller shows only the text ad, and it gets the preloaded object
                    // through onDataComplete.
                    _LRECBannerControllerTextAd.setAllowTextAdOnly(true);
                    setLRECListener(_LRECBannerControllerTextAd);
                }
                try {
                    _LRECBannerControllerTextAd.onDataComplete(preLoadedTextAdObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }


    /**
     * Marks the database row read and records its id with DimSet, then rebinds rows. Path-based
     * entries have no row and are skipped.
     */
    private void setDim() {
        if (getActivity() != null && mDbContentData != null) {
            String articleId = mDbContentData.getArticleId();

            try {
                mDbContentData.setRead(true);
                DimSet.setDim(articleId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adapter != null) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebinds each row one by one except the emoji and club earn points rows, so general refreshes
     * do not rebind those two.
     */
    private void notifyDataSetChanged() {
        if (getActivity() != null && adapter != null && mItems != null) {
            for (int i = 0; i < mItems.size(); i++) {
                // Skip the emoji and club earn-points items
                if (!(mItems.get(i) instanceof ContentEmoji) && !(mItems.get(i) instanceof ContentClubEarnPoints)) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * First resets the pager container to white with no padding. After 500 ms it applies 10 px
     * side padding and the ad color when fullscreen, or keeps white with no padding otherwise.
     * Both steps run only while visible. A color string that cannot be parsed throws before
     * anything changes and is printed.
     */
    private void updateLeftRightPadding(boolean isFullscreen, String backgroundColor) {
        if (getActivity() == null) {
            return;
        }

        try {
            final View pContainer = getActivity().findViewById(R.id.pagerContainer);

            if (isVisibleToUser) {
                final int padding = isFullscreen ? 10 : 0;
                final int colorInt = isFullscreen ? Color.parseColor(backgroundColor) : Color.WHITE;

                pContainer.setBackgroundColor(Color.WHITE);
                pContainer.setPadding(0, 0, 0, 0);
                pContainer.invalidate();
                notifyDataSetChanged();

                pContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisibleToUser) {
                            try {
                                pContainer.setPadding(padding, 0, padding, 0);
                                pContainer.setBackgroundColor(colorInt);
                                pContainer.invalidate();
                                notifyDataSetChanged();
                            } catch (Exception e) {
                            }

                        }
                    }
                }, 500);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes successful Facebook results to the callback manager only for the one request code
     * checked here, then refreshes the like count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK &&
                FacebookSdk.isFacebookRequestCode(requestCode)) {

            if (requestCode == 64209) {
                if (callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                updateFacebookLikeCount();

            }

        }
    }

    /**
     * Shows the combined emoji total in the header when the article has an emoji row; otherwise
     * clears it.
     */
    private void updateEmojiTotalCount() {
        if (matchEmojiGroup != null && emojiCountObj != null) {
            int totalCount = getTotalEmojiCount(emojiCountObj);
            notifyContentHeaderfromEmoji(totalCount, true);
        } else {
            notifyContentHeaderfromEmoji(0, false);
        }
    }

    /**
     * When enabled in the config, asks the graph endpoint for the share count of the share link,
     * with the access_token= prefix stripped from the token. The result goes to
     * handleLikeCountData, and failures are only logged.
     */
    private void updateFacebookLikeCount() {

        if (BasicConfigIns.getConfig().getNewsConfig().isEnableFBlikeButton()) {

            if (newsContent == null) {
                return;
            }
            String baseURL = "https://graph.facebook.com/";
            String token = AppConstant.FacebookValues.FACEBOOK_TOKEN;
            String shareURL = getShareLink(newsContent);

            Retrofit retrofit = RetrofitManager.getRetrofit(baseURL);

            API_facebook facebookAPI = retrofit.create(API_facebook.class);

            Call<String> call = facebookAPI.getFacebookLikeCount(
                    shareURL,
                    token.replace("access_token=", ""),
                    App.getInstance().getTimeStamp());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    CLog.d("facebook", "success code: " + response.code());
                    CLog.d("facebook", "success message: " + response.message());
                    handleLikeCountData(response.body());
                    call.cancel();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    CLog.d("facebook", "fail message: " + t.getMessage());
                    CLog.d("facebook", "fail cause: " + t.getCause());
                }
            });
        }

    }

    /**
     * Writes the share count into every header row, or 0 when the body does not parse or has no
     * share part. An empty body changes nothing.
     */
    private void handleLikeCountData(String body) {
        String likeCount = "0";

        if (body != null && body.length() > 0) {
            try {
                FacebookLikeData facebookLikeData = new Gson().fromJson(body, FacebookLikeData.class);

                if (facebookLikeData.getShare() != null) {
                    likeCount = facebookLikeData.getShare().getShare_count();
                }
            } catch (Exception e) {
            }

            if (adapter != null && mItems != null) {
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i) instanceof ContentHeader) {
                        ContentHeader data = (ContentHeader) mItems.get(i);
                        data.setLikecount(likeCount);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }

    }


    private void goBackIfVisible() {
        if (isVisibleToUser) {
            if (getActivity() instanceof ContentPageActivity) {
                ((ContentPageActivity) getActivity()).contentIsDeleted();
            }
        }
    }

    /**
     * Shows the deleted message in ContentPageActivity while visible: the list is hidden, progress
     * is off and the bottom bar is hidden. The text size is the stored size minus one, 21 sp with
     * the default of 22.
     */
    private void showDeletedMsg() {
        if (getActivity() != null && getActivity() instanceof ContentPageActivity && getView() != null && isVisibleToUser) {
            getView().findViewById(R.id.loDelete).setVisibility(View.VISIBLE);
            rList.setVisibility(View.GONE);
            setRefreshing(false);
            showBottomBar(false);

            TextView tvDeleteMsg = getView().findViewById(R.id.tvDeleteMsg);
            tvDeleteMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrefManager_commit.getInt("TextSize", 22) - 1);
            tvDeleteMsg.setText(App.getInstance().translate(getString(R.string.news_content_deleted)));

        }
    }

    private void showBottomBar(boolean isShown) {
        if (getActivity() != null) {
            if (getActivity() instanceof ContentPageActivity) {
                ((ContentPageActivity) getActivity()).showBottomBar(isShown);
            }
        }
    }

    /**
     * Related lists are fetched for every loaded article except on the MarkSix menu.
     */
    private boolean shouldShowRelatedNews() {
        String menuSection = getMenuData() == null ? "" : getMenuData().frag_section;
        return newsContent != null &&
                !(menuSection.equalsIgnoreCase("MarkSix"));
    }

    /**
     * Hit-count lists only for loaded articles outside sections 832, 4411, 5411, 1002, 942, 5011,
     * 4011 and 17011, and not on the footballclub subsection or the MarkSix menu.
     */
    private boolean shouldShowHitCountList() {
        if (newsContent != null) {
            String menuSubSection = getMenuData() == null ? "" : getMenuData().frag_subsection;
            String menuSection = getMenuData() == null ? "" : getMenuData().frag_section;

            String section = newsContent.getSection().replace(",", "");
            if (!section.matches("(?i)(" +
                    "832" +
                    "|4411|5411" +
                    "|1002" +
                    "|942" +
                    "|5011" +
                    "|4011" +
                    "|17011" +
                    ")") && !menuSubSection.equalsIgnoreCase("footballclub") &&
                    !menuSection.equalsIgnoreCase("MarkSix")
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets pushActionTitle from the push section code: the code is matched in the first array and
     * the label at the same index in the second array is used. For loc and com sections, a known
     * subsection code adds its region label in front, so loc with bkncn gives the bkncn region
     * label followed by the loc label. Unknown sections leave the title unchanged.
     */
    private void updatePushTitleBarSection(String fragSection, String fragSubsection) {

        String[] normalSectionArray = {
                "loc",
                "ent",
                "fin",
                "com",
                "horse",
                "football",
                "spt",
                "lfs",
                "wea",
                "int"
        };


        String[] encSectionArray = {
                "新聞",
                "東網巨星",
                "產經",
                "評論",
                "馬經",
                "波經",
                "體育",
                "生活",
                "交通/天氣",
                "國際"};

        Map<String, String> encRegionMap = new HashMap<String, String>() {
            {
                put("bkn", "港澳");
                put("bknhk", "港澳");
                put("bkncn", "大陸");
                put("bkntw", "台灣");
                put("bknint", "國際");
            }
        };
        for (int i = 0; i < 10; i++) {
            if (normalSectionArray[i].equalsIgnoreCase(fragSection)) {
                pushActionTitle = (fragSection.equalsIgnoreCase("loc") || fragSection.equalsIgnoreCase("com")) && encRegionMap.containsKey(fragSubsection) ? encRegionMap.get(fragSubsection) + encSectionArray[i] : encSectionArray[i];
                break;
            }
        }
    }


    //---------------------------------
    //--------- Related News ----------
    //---------------------------------
    @Override
    public void setRelatedNewsList() {
        // Switches the bottom block to related rows. It removes the hit-count rows and appends up
        // to eventCountLimit related articles other than this one.
        Items tmpItems = new Items();

        for (int j = 0; j < mItems.size(); j++) {
            if (mItems.get(j) instanceof ContentHitCount) {
                tmpItems.add(mItems.get(j));
            }
        }

        mItems.removeAll(tmpItems);

        String section = newsContent.getSection().replace(",", "");

        //------ Scale down the count ------
        List<RelatedArticle> tmpRelatedList = new ArrayList<>();
        for (RelatedArticle relatedArticle : relatedList) {
            if (tmpRelatedList.size() < this.eventCountLimit &&
                    !relatedArticle.getArticleId().equalsIgnoreCase(newsContent.getArticleId())
                    )
                tmpRelatedList.add(relatedArticle);
        }

        for (final RelatedArticle relatedArticle : tmpRelatedList) {
            if (!relatedArticle.getArticleId().equalsIgnoreCase(newsContent.getArticleId()))
                mItems.add(new RelatedNewsNormalText(section, relatedArticle, hotEventName, (top10List != null && top10List.size() > 0)));
        }

        notifyDataSetChanged();

    }

    @Override
    public void setHitCountList() {
        Items tmpItems = new Items();
        for (int j = 0; j < mItems.size(); j++) {
            if (mItems.get(j) instanceof RelatedNewsNormalText) {
                tmpItems.add(mItems.get(j));
            }
        }

        mItems.removeAll(tmpItems);

        String section = newsContent.getSection().replace(",", "");

        if (this.hitCountList != null && this.hitCountList.size() > 0) {
            for (final RelatedArticle theContent : this.hitCountList) {
                mItems.add(new ContentHitCount(theContent, section));
            }
        }
        notifyDataSetChanged();

    }


    //------------------------------------------------
    //---------------- The Club Section --------------
    //------------------------------------------------
    @Override
    public void clubEarnPointsOnClick() {
        // Handles a tap on the club earn points row. Logged-out users go to login. Otherwise the
        // campaign is the article's own or the config default, the view is logged and the daily
        // click is sent. On success the article key is saved and the button set to done, with a
        // coin alert only for non-default campaigns. Codes M0405 and M0417 set status 2; other
        // errors show their message.
        CLog.d("the_club", "clubEarnPointsOnClick() articleId: " + (newsContent != null ? newsContent.getArticleId() : "newsContent is null"));

        final Activity act = getActivity();
        if (act == null) {
            return;
        }


        ClubHelper.loggedIn(new ClubHelper.LoginStatusCallback() {
            @Override
            public void loggedIn(boolean loggedIn) {
                if (loggedIn) {

                    // The default campaign id comes from the config through EncUtil.decryptDesUrl
                    // with a string resource. The article's own campaign id wins when it is set.
                    String campaignIdStr = EncUtil.decryptDesUrl(BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2(), getString(R.string.lkenc));
                    if (newsContent != null && newsContent.getCampaignId() != null && !newsContent.getCampaignId().isEmpty()) {
                        campaignIdStr = newsContent.getCampaignId();
                    }


                    if (theClubArticlePath != null && !theClubArticlePath.isEmpty()) {
                        GaHandler.gaLogWithScreenName(getActivity(), "Reward Campaign Specificnews", "/reward/campaign/specificnews", "賞您睇_賺分任務_閱讀指定新聞_內文", "閱讀指定新聞", "Finish loading", newsContent.getArticleId(), newsContent.getTitle());
                    } else {
                        GaHandler.gaLogWithScreenName(getActivity(), "Reward Campaign News", "/reward/campaign/news", "賞您睇_賺分任務_睇即時新聞_內文", "睇即時新聞", "Finish loading", newsContent.getArticleId(), newsContent.getTitle());
                    }


                    ClubHelper.v2_dailyClick(campaignIdStr, new ClubHelper.Callback() {
                        @Override
                        public void onSuccess(String s) {

                            CLog.d("the_club", "clubEarnPointsOnClick() onSuccess(.) s: " + s);
                            PrefManager_commit.getString("the-club-campaign-article-key", "");
                            String defaultCampaignId = EncUtil.decryptDesUrl(BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2(), getString(R.string.lkenc));

                            // The saved key is campaign id, a bar and article id, the same form
                            // clubEarnPointsTimerStart checks before counting down.
                            String theIdentifyId = defaultCampaignId + "|" + newsContent.getArticleId();
                            if (newsContent.getCampaignId() != null && !newsContent.getCampaignId().isEmpty()) {
                                theIdentifyId = newsContent.getCampaignId() + "|" + newsContent.getArticleId();
                            }

                            ClubHelper.saveCampaignArticleRecord(theIdentifyId);

                            String matchedCampaignId = defaultCampaignId;
                            if (newsContent != null && newsContent.getCampaignId() != null && !newsContent.getCampaignId().isEmpty()) {
                                matchedCampaignId = newsContent.getCampaignId();
                            }


                            // Update button status.
                            clubEarnPointsProvider.updateEarnPointsStatus(1);

                            if (!defaultCampaignId.equalsIgnoreCase(matchedCampaignId)) {
                                // The reply is read as a whole number of coins; zero or less shows
                                // 0.
                                int percentage = s != null && Integer.parseInt(s) > 0 ? Integer.parseInt(s) : 0;
                                if (percentage > 1) {
                                    ClubHelper.alert(act, "", String.format("恭喜你已獲取 %d Coins.", percentage));
                                } else {
                                    ClubHelper.alert(act, "", String.format("恭喜你已獲取 %d Coins", percentage));
                                }

                            }

                        }

                        @Override
                        public void onError(MSCodeItem msCodeItem) {
                            CLog.d("the_club", "clubEarnPointsOnClick() onError(.)");

                            if (msCodeItem != null) {
                                if (msCodeItem.getCode().equalsIgnoreCase("M0405") || msCodeItem.getCode().equalsIgnoreCase("M0417")) {
                                    clubEarnPointsProvider.updateEarnPointsStatus(2);
                                } else {
                                    ClubHelper.alert(act, msCodeItem.getTitle(), msCodeItem.getMessage());
                                }

                            } else {
                                ClubHelper.alert(act, act.getString(R.string.alert_def_code_response_title), act.getString(R.string.alert_def_code_response_message));
                            }

                        }

                    });

                } else {
                    goToLogin();
                }
            }
        });

    }

    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(getContext(), MemberShipActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Starts the five-second reading countdown unless the saved record already holds this campaign
     * and article key. Each second the provider is told, and blockingTime drops by 1000 until it
     * reaches 0.
     */
    private void clubEarnPointsTimerStart() {
        CLog.d("the_club", "clubEarnPointsTimerStart() articleId: " + (newsContent != null ? newsContent.getArticleId() : "newsContent is null"));
        if (newsContent != null) {
            String preStamp = PrefManager_commit.getString("the-club-campaign-article-key", "");
            String campaignId = EncUtil.decryptDesUrl(BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2(), getString(oncc.packages.R.string.lkenc)) + "|" + newsContent.getArticleId();
            if (newsContent.getCampaignId() != null && !newsContent.getCampaignId().isEmpty()) {
                campaignId = newsContent.getCampaignId() + "|" + newsContent.getArticleId();
            }
            // The stored preference is matched as a substring that no letter or digit follows, so
            // stored text holding this key skips the countdown for this article.
            if (!preStamp.isEmpty() && ContentClubEarnPointsProvider.containsArticleKey(preStamp, campaignId)) {
                return;
            }
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // blockingTime lives in a field, so a second start continues from the
                    // remaining time rather than from five seconds.
                    blockingTime = blockingTime - 1000;
                    clubEarnPointsProvider.notifyReadingTime();
                    if (blockingTime <= 0) {
                        handler.removeCallbacks(this);
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Opens the keyword article list for the tapped keyword, with this page's section and menu
     * context.
     */
    @Override
    public void keywordOnClick(Keyword keywordObj) {
        Intent intent = new Intent(getContext(), KeywordArticleListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("article-id", newsContent.getArticleId());
        intent.putExtra("sectioncode", argSectionCode);
        intent.putExtra("selectedPosition", 0);
        intent.putExtra("sectionID", titleBar_section);
        intent.putExtra("subsection", mSubsection);
        intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
        intent.putExtra("pageId", pageId);
        intent.putExtra("rootSectioncode", argSectionCode);
        intent.putExtra("hasFlipAd", false);
        intent.putExtra("keywordObj", keywordObj);
        intent.putExtra("topMenuType", topMenuType);
        intent.putExtra("pageIdForZone", pageIdForZone);
        startActivity(intent);
    }

    @Override
    public void scroll2Top() {
        super.scroll2Top();
        if (null != rList) {
            rList.scrollToPosition(0);
        }
    }

    /**
     * Stores the video create time on the article unless it is empty.
     */
    private void setArticleVideo(final VideoData videoData) {
        if (null != newsContent && null != videoData && !videoData.getVcreateTime().equalsIgnoreCase("")) {
            newsContent.setVcreateTime(videoData.getVcreateTime());
        }
    }

    /**
     * News links open inside the app; all other links open externally.
     */
    @Override
    public boolean taboolaViewItemClickHandler(String articleUrl, boolean isNews) {
        if (isNews) {
            openTaboolaNews(articleUrl);
        } else {
            openTaboolaAd(articleUrl);
        }
        return false;
    }

    /**
     * Opens the linked article in a related page by path. The next page's processNewsContentObs
     * fetches it through the taboola-news argument.
     */
    private void openTaboolaNews(String newsUrl) {

        Intent intent = new Intent(getContext(), ContentRelatedPageActivity_revamp.class);
        intent.putExtra("selectedPosition", 0);
        intent.putExtra("taboola-news", newsUrl);
        intent.putExtra("sectioncode", "");
        intent.putExtra("sectionID", "onbkn_news");
        intent.putExtra("pageId", "0");
        // The menu key follows the language: BknHkT for zh-HK, BknHkS otherwise.
        intent.putExtra("menuKey", OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS");
        setIntentOverrideUrchinGA(intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(oncc.packages.R.anim.push_left_in, oncc.packages.R.anim.push_left_out);
    }

    /**
     * Tries one named browser package first and falls back to AppUtils.openExternalBrowser when no
     * activity takes the intent. App.isOpenExternalBrowser is set before either.
     */
    private void openTaboolaAd(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pins the intent to one browser package. startActivity throws when that package is
        // missing, which triggers the fallback.
        i.setPackage("com.android.chrome");
        App.getInstance().isOpenExternalBrowser = true;
        try {
            getActivity().startActivity(i);
        } catch (Exception e) {
            AppUtils.openExternalBrowser(getActivity(), url);
            return;
        }
    }

    /**
     * Emoji article requests use the HK content domain, or an empty one without config.
     */
    String getEmojiArticleDomain() {
        if (IpConfigIns.getConfig() == null) {
            return "";
        }
        return AppUtils.nullToEmpty(IpConfigIns.getConfig().getHkContentDomain());
    }

    /**
     * Full emoji article link made of the content domain, hk/bkn and the link; empty when either
     * part is missing.
     */
    String getEmojiLink(EmojiArticle emojiArticle) {
        if (emojiArticle == null || TextUtils.isEmpty(emojiArticle.getLink()) || TextUtils.isEmpty(getEmojiArticleDomain())) {
            return "";
        }
        return getEmojiArticleDomain() + "hk/bkn" + emojiArticle.getLink();
    }

    /**
     * Opens a related page for the emoji article link and passes how this page was reached, so the
     * next page's emoji log names the source.
     */
    void goEmojiArticle(EmojiArticle emojiArticle) {
        if (TextUtils.isEmpty(getEmojiLink(emojiArticle))) {
            return;
        }
        Intent intent = new Intent(getContext(), ContentRelatedPageActivity_revamp.class);
        intent.putExtra("selectedPosition", 0);
        intent.putExtra("EMOJI_ARTICLE_KEY", getEmojiLink(emojiArticle));
        intent.putExtra("sectioncode", "");
        intent.putExtra("sectionID", "onbkn_news");
        intent.putExtra("pageId", "0");
        intent.putExtra("menuKey", OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS");
        intent.putExtra("previousSectionType", getIntentPreviousSectionType());
        intent.putExtra("fromEmojiArticle", true);
        intent.putExtra("funStarPreviousSection", funStarPreviousSection);
        intent.putExtra("previousMenuTag", getIntentPreviousMenuTag());
        setIntentOverrideUrchinGA(intent);
        intent.putExtra("INTENT_EMOJI_HIT_COUNT_SECTION", getIntentEmojiHitCountSection());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Source passed on: the argument when given; otherwise push_notification for push entries,
     * bookmark for bookmark entries, or the section code.
     */
    String getIntentPreviousSectionType() {
        if (!TextUtils.isEmpty(previousSectionType)) {
            return previousSectionType;
        }
        if (isFromPush()) {
            return "push_notification";
        } else if (isFromBookMark()) {
            return "bookmark";
        } else {
            return argSectionCode;
        }
    }

    /**
     * Hit-count section passed on: the one this page received for emoji logging, or else its own
     * list section.
     */
    String getIntentEmojiHitCountSection() {
        if (!TextUtils.isEmpty(emojiHitCountSection)) {
            return emojiHitCountSection;
        }
        return hitcountListSection;
    }

    /**
     * After a transpage closes, the middle page reloads its LREC ads once its data is complete.
     */
    @Override
    public void transpageOnClosed() {
        CLog.d("text-ad-debug", "transpageOnClosed() called");
        CLog.d("text-ad-debug", "transpageOnClosed() isVisibleToUser >> " + isVisibleToUser);
        CLog.d("text-ad-debug", "transpageOnClosed() isMidFrag >> " + isMidFrag);
        CLog.d("text-ad-debug", "transpageOnClosed() App.getInstance().contentPageShouldLoadMissingZone() >> " + App.getInstance().contentPageShouldLoadMissingZone());
        if (isMidFrag && isDataComplete) {
            loadLrecBanner();
        }
    }

    /**
     * New entry type carrying only the current type name.
     */
    private ContentPageViaType createContentPageViaType(String currentType) {
        ContentPageViaType contentPageViaType = new ContentPageViaType();
        contentPageViaType.setCurrentType(currentType);
        return contentPageViaType;
    }

    /**
     * A pageIdForZone of 3 stays as it is. On the FunStar menu, ent rows take 4 and life rows take
     * 5, the pages getMenuDataOld uses for those types.
     */
    private void setPageIdForZoneForFunStarEntry() {
        if (StringManager.optInt(pageIdForZone) == 3) {
            return;
        }
        if (getArguments() != null && getArguments().getString("menuKey", "BknHkT").equalsIgnoreCase("FunStar_hk_ForZone")) {
            if (mDbContentData != null && !TextUtils.isEmpty(mDbContentData.getDivType())) {
                if ("ent".equalsIgnoreCase(mDbContentData.getDivType())) {
                    pageIdForZone = "4";
                    return;
                }
                if ("life".equalsIgnoreCase(mDbContentData.getDivType())) {
                    pageIdForZone = "5";
                    return;
                }
            }
        }
    }

    /**
     * Records the push id and content as Crashlytics keys before the template is shown. Errors are
     * ignored.
     */
    private void logPushCrashlytics() {
        try {
            if (!TextUtils.isEmpty(pid)) {
                FirebaseCrashlytics.getInstance().setCustomKey("pid", pid);
            }
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("content", ""))) {
                FirebaseCrashlytics.getInstance().setCustomKey("content", getArguments().getString("content", ""));
            }
        } catch (Exception e) {
        }
    }

    /**
     * True when this device has stored any emoji vote for the article, which means the user has
     * already voted.
     */
    boolean isVoteEmoji() {
        if (emojiCountObj == null) {
            return false;
        }
        try {
            String articleId = emojiCountObj.getArticleId();
            List<EmojiData> emojiDataList = DaoHelper.getDaoSession().getEmojiDataDao().queryBuilder()
                    .where(EmojiDataDao.Properties.ArticleId.eq(articleId))
                    .list();
            if (emojiDataList != null && emojiDataList.size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Builds the menu tag as ga screen, tag and content joined by ::, from the section maps with
     * Emoji and /emoji/ added. FunStar or sports tags replace them; those tags hold the tag first,
     * so t::g::c gives g::t::c. Empty without a numeric section code or on error.
     */
    private String getIntentPreviousMenuTag() {
        if (!TextUtils.isEmpty(previousMenuTag)) {
            return previousMenuTag;
        }
        if (!TextUtils.isEmpty(argSectionCode) && TextUtils.isDigitsOnly(argSectionCode)) {
            try {
                String ga_screen = FullSearchSectionCodeMap.getGaScreenName(argSectionCode) + " Emoji";
                String tag = FullSearchSectionCodeMap.getUrchinTag(argSectionCode) + "/emoji/";
                String content = FullSearchSectionCodeMap.getUrchinContent(argSectionCode);
                if (!TextUtils.isEmpty(funStarPreviousSection)) {
                    String funStarTag = EmojiArticleLogHelper.getFunStarTag(funStarPreviousSection);
                    if (!funStarTag.isEmpty()) {
                        String[] funStarTagParts = funStarTag.split("::");
                        if (funStarTagParts != null && funStarTagParts.length > 2) {
                            tag = funStarTagParts[0];
                            ga_screen = funStarTagParts[1];
                            content = funStarTagParts[2];
                        }
                    }
                }
                if (argSectionCode.equals("882") && !TextUtils.isEmpty(sportsPreviousSection)) {
                    String sportsTag = EmojiArticleLogHelper.getSportsTag(sportsPreviousSection);
                    if (!sportsTag.isEmpty()) {
                        String[] funStarTagParts = sportsTag.split("::");
                        if (funStarTagParts != null && funStarTagParts.length > 2) {
                            tag = funStarTagParts[0];
                            ga_screen = funStarTagParts[1];
                            content = funStarTagParts[2];
                        }
                    }
                }
                return ga_screen + "::" + tag + "::" + content;
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Logs arrival from an emoji article once per fragment, by source type. The default case
     * splits previousMenuTag into ga screen, tag and content and appends the article id to the
     * tag, giving a path that ends in /emoji/ followed by the id. Overrides replace all three
     * parts.
     */
    private void writeEmojiArticleLog() {
        if (newsContent == null || getActivity() == null || isEmojiArticleLogged) {
            return;
        }
        if (!fromEmojiArticle) {
            return;
        }
        String section = newsContent.getSection();
        String title = newsContent.getTitle();
        String articleId = newsContent.getArticleId();
        if (section == null || title == null || articleId == null) {
            return;
        }
        isEmojiArticleLogged = true;
        switch (previousSectionType) {
            case "push_notification":
                EmojiArticleLogHelper.writeEmojiLogFromPushNotification(section, title, articleId, getActivity());
                break;
            case "push_list":
                EmojiArticleLogHelper.writeEmojiLogFromPush(section, title, articleId, getActivity());
                break;
            case "hitcount":
                // The all section logs against the article's own section as a top list; any other
                // section logs against itself.
                String vSection = AppUtils.nullToEmpty(emojiHitCountSection).equalsIgnoreCase("all") ? section : emojiHitCountSection;
                boolean forTop = AppUtils.nullToEmpty(emojiHitCountSection).equalsIgnoreCase("all");
                EmojiArticleLogHelper.writeEmojiLogFromTop(forTop, vSection, title, articleId, getActivity());
                break;
            case "bookmark":
                EmojiArticleLogHelper.writeEmojiLogFromBookMark(section, title, articleId, getActivity());
                break;
            default:
                String label = "_內文_" + title;
                try {
                    String[] previousMenuTagParts = previousMenuTag.split("::");
                    if (previousMenuTagParts.length > 2) { // ga screen, tag, content
                        String tag;
                        String ga_screen;
                        String content;
                        if (isOverrideUrchin) {
                            ga_screen = intentOverrideGAScreenName + " Emoji";
                            tag = intentOverrideUrchinTag + "/emoji/" + articleId;
                            content = intentOverrideUrchinContent;
                        } else {
                            ga_screen = previousMenuTagParts[0];
                            tag = previousMenuTagParts[1] + articleId;
                            content = previousMenuTagParts[2];
                        }
                        GaHandler.gaLogWithScreenName(getActivity(), ga_screen, tag, content + label, "Emoji推薦文章", "Finish loading", null, null);
                    }
                } catch (Exception e) {

                }
        }
    }

    /*
     *  判斷是不是由 Push 開啟
     * */
    boolean isFromPush() {
        // True for a push id argument or a frompush extra; errors give false.
        boolean result = false;
        try {
            String pid = getArguments().getString("pid");
            Bundle bundle = getActivity().getIntent().getExtras();
            if (pid != null && !pid.isEmpty()) {
                result = true;
            } else if (bundle != null && bundle.getBoolean("frompush", false)) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * True when the page was opened from the newsCollection hit-count section.
     */
    boolean isFromBookMark() {
        try {
            String hitcountListSection = getArguments().getString("hitcountListSection", "");
            if (hitcountListSection.equalsIgnoreCase("newsCollection")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Starts the view count fetch without waiting for it. If it finishes after the page is
     * complete, the header is refreshed from newsContent's view count; before that, the header
     * built in processCreateDataObs reads the count directly.
     */
    private Func1<Object, Observable<?>> processViewCount() {
        return o -> {
            try {
                new NewsListViewCountManager().fetch(newsContent, (map -> {
                    if (isDataComplete) {
                        setContentHeaderViewCount();
                        updateContentHeader();
                    }
                }));
            } catch (Exception e) {

            }
            return Observable.just(null);
        };
    }

    /**
     * Starts the video hit count requests without waiting for them. Errors are ignored.
     */
    private Func1<Object, Observable<?>> processVideoHitCount() {
        return o -> {
            try {
                fetchHitCount();
            } catch (Exception e) {
            }
            return Observable.just(null);
        };
    }

    /**
     * Fetches hit counts for the article's videos, one request per creation date. Counts start at
     * -1 until known. Each reply sets the counts on matching videos by id or CN id and rebinds
     * their rows. Once every date's request has finished, by success or error, the video provider
     * is told the counts are fetched; with dates A and B that happens after the second finishes.
     */
    void fetchHitCount() {
        if (articleVideo == null || articleVideo.getVideoData() == null || articleVideo.getVideoData().length == 0) {
            return;
        }

        ArrayList<VideoData> videoRows = new ArrayList<>();
        for (VideoData videoData : articleVideo.getVideoData()) {
            if (videoData != null
                    && !TextUtils.isEmpty(videoData.getVid()) && !TextUtils.isEmpty(videoData.getVcreateDate())) {
                if (nicamManager != null) {
                    videoData.setNicam(nicamManager.getNicamData());
                }
                // -1 marks a count as not yet known.
                videoData.setHitCount(-1);
                videoData.setHitCountCN(-1);
                videoRows.add(videoData);
            }
        }

        // group the videos by creation date so each date is requested once
        List<Subscription> subscriptions = new ArrayList<>();
        Set<String> yyyyMMddSet = new HashSet<>();
        Map<String, ArrayList<VideoData>> yyyyMMddToVideoMap = new HashMap<>();
        for (VideoData videoData : videoRows) {
            String yyyyMMddKey = videoData.getVcreateDate();
            ArrayList<VideoData> videoDatas = yyyyMMddToVideoMap.get(yyyyMMddKey);
            if (AppUtils.isValidList(videoDatas)) {
                videoDatas.add(videoData);
            } else {
                videoDatas = new ArrayList<VideoData>();
                videoDatas.add(videoData);
                yyyyMMddToVideoMap.put(yyyyMMddKey, videoDatas);
            }
            yyyyMMddSet.add(yyyyMMddKey);
        }

        fetchVideoHintCountNo = 0;
        resetContentVideoProviderVideoCount();
        // Resetting the counter and the provider flag first keeps an earlier round from completing
        // this one.
        for (final String yyyyMMdd : yyyyMMddSet) {

            subscriptions.add(OntvRequestHelper.requestVideoHitCountList(yyyyMMdd).subscribe(new Subscriber<String>() {

                @Override
                public void onCompleted() {
                    fetchVideoHintCountNo = fetchVideoHintCountNo + 1;
                    notifyContentVideoProvider(yyyyMMddSet);
                }

                @Override
                public void onError(Throwable e) {
                    fetchVideoHintCountNo = fetchVideoHintCountNo + 1;
                    notifyContentVideoProvider(yyyyMMddSet);
                }

                @Override
                public void onNext(String s) {
                    try {
                        VideoHitCount[] hitCounts = new Gson().fromJson(s, VideoHitCount[].class);
                        ArrayList<VideoData> videoDatas = yyyyMMddToVideoMap.get(yyyyMMdd);
                        boolean isChanged;
                        for (VideoHitCount hitCount : hitCounts) {
                            if (TextUtils.isEmpty(hitCount.getId())) continue;
                            for (VideoData videoData : videoDatas) {
                                isChanged = false;
                                // A hit count entry can match a video by its main id, its CN id or
                                // both, and each match sets its own count.
                                if (videoData.getVid().equals(hitCount.getId())) {
                                    videoData.setHitCount(hitCount.getHitCount());
                                    isChanged = true;
                                }
                                if (!TextUtils.isEmpty(videoData.getVidCN()) && videoData.getVidCN().equals(hitCount.getId())) {
                                    videoData.setHitCountCN(hitCount.getHitCount());
                                    isChanged = true;
                                }
                                if (isChanged) notifyAdapter(videoData.getVid());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }));
        }
    }

    /**
     * Clears the provider's fetched flag before a new round.
     */
    void resetContentVideoProviderVideoCount() {
        if (contentVideoViewProvider == null) {
            return;
        }
        contentVideoViewProvider.setIsFetchVideoCount(false);
    }

    /**
     * Sets the flag only when the finished count equals the number of distinct dates.
     */
    void notifyContentVideoProvider(Set<String> yyyyMMddSet) {
        if (yyyyMMddSet == null) {
            return;
        }
        if (contentVideoViewProvider != null && fetchVideoHintCountNo == yyyyMMddSet.size()) {
            contentVideoViewProvider.setIsFetchVideoCount(true);
        }
    }

	/**
	 * Rebinds the first video row with this video id.
	 */
	void notifyAdapter(String currentPlayVideo){
		if(adapter!=null && AppUtils.isValidList(mItems) && !TextUtils.isEmpty(currentPlayVideo)){
			int index = -1;
			for(int i = 0 ; i < mItems.size() ; i++){
				if(mItems.get(i)!=null && mItems.get(i) instanceof ContentVideo){
					ContentVideo cv = (ContentVideo) mItems.get(i);
					if(!TextUtils.isEmpty(cv.getVideoId()) && cv.getVideoId().equals(currentPlayVideo)){
						index = i;
						break;
					}
				}
			}
			if(index!=-1){
				adapter.notifyItemChanged(index);
			}
		}
	}

	/**
	 * Copies the view count into the header bean without rebinding it.
	 */
	void setContentHeaderViewCount(){
		if(AppUtils.isValidList(mItems) && newsContent!=null){
			try{
				int hasContentHeader = indexOfItems(ContentHeader.class);
				if(hasContentHeader!=-1){
					((ContentHeader)mItems.get(hasContentHeader)).setViewCount(newsContent.getViewCount());
				}
			}catch(Exception e){
			}
		}
	}

	/**
	 * Rebinds the header row when there is one.
	 */
	void updateContentHeader(){
		if(adapter!=null){
			try{
				int hasContentHeader = indexOfItems(ContentHeader.class);
				if(hasContentHeader!=-1){
					adapter.notifyItemChanged(hasContentHeader);
				}
			}catch(Exception e){
			}
		}
	}

	/**
	 * Index of the first row of this class, or -1.
	 */
	int indexOfItems(Class<?> zone_class){
		int result = -1;
		if(!AppUtils.isValidList(mItems)){
			return result;
		}
		try{
			for(int i = 0 ; i < mItems.size() ; i++){
				if(zone_class.isInstance(mItems.get(i))){
					result = i;
					break;
				}
			}

		}catch(Exception e){
		}
		return result;
	}

	@Override
	protected void loadMoreCallBack() {

	}

	/**
	 * Logs a share. Push entries use push names by section. Others use the menu names, changed for
	 * hit-count sources, push selections and full search. Errors stop the log silently.
	 */
	void logShare(){
		try{
			if(getActivity()!=null && newsContent!=null) {
				String ga_urchin_content = "";
				String ga_urchin_tag = "";

				//判斷是否由推播進入
				Bundle bundle = getActivity().getIntent()!=null ? getActivity().getIntent().getExtras() : null;
				boolean isPush = false;
				isPush = pid!=null && !pid.isEmpty() ? true : false;
				if(!isPush && bundle!=null && bundle.getBoolean("frompush",false)){
					isPush = true;
				}

				//讀取實際文章section
				String section = newsContent.getSection()!=null ? newsContent.getSection().replace(",","") : "default";
				//讀取hitcout section
				String hitcountSection = AppUtils.nullToEmpty(hitcountListSection);

				//======GA screen data ==========
				String ga_screenName = "";

				if(isPush){
					//google analytics 推播資料處理
					ga_urchin_tag = "/push_notification/" + PushNamePair.getName(section, 0) + "/share";
					ga_urchin_content = PushNamePair.getName(section, 1) + "_內文";
					ga_screenName = "Push Notification " + PushNamePair.getName(section, 2) + " Share";
					//google analytics 推播資料處理end
				}else{
					//===google analytics 一般資料處理===
					ga_urchin_tag = AppUtils.nullToEmpty(getMenuData().urchin_tag) + "/share";
					ga_urchin_content = (!TextUtils.isEmpty(getMenuData().urchin_content_for_content) && !isOverrideUrchin ? AppUtils.nullToEmpty(getMenuData().urchin_content_for_content) : AppUtils.nullToEmpty(getMenuData().urchin_content))+"_內文";
					ga_screenName = AppUtils.nullToEmpty(getMenuData().ga_screenName) + " Share";

					//根據頁面類型調整資料
					if(hitcountSection.equalsIgnoreCase("newsCollection") || hitcountSection.equalsIgnoreCase("all")){
						//newsCollection , all 會按照所屬文章的section
						ga_urchin_content = HitcountListGaPair.getName(section, 1, "") + "_內文";
					}else if(!TextUtils.isEmpty(hitcountSection)){
						//hitcount 資料有則為從排行榜進入
						ga_urchin_tag = AppUtils.nullToEmpty(getMenuData().urchin_tag) + "/" + HitcountListGaPair.getName(hitcountListSection, 0, "") + "/share";
						ga_urchin_content = HitcountListGaPair.getName(section, 1, "") + "_內文";
						ga_screenName = HitcountListGaPair.getName(hitcountListSection, 2, "") + "_" + AppUtils.nullToEmpty(getMenuData().ga_screenName) + " Share";

					}

					// A content name containing the push selection label is replaced by the push
					// name for the section.
					ga_urchin_content = AppUtils.nullToEmpty(ga_urchin_content).contains("推播精選") ? PushNamePair.getName(section, 1) + "_內文" : ga_urchin_content;

					//===google analytics 一般資料處理end===
					//===google analytics 全文檢索資料處理===
					if(contentPageViaType!=null){
						if(contentPageViaType.isViaFullSearch()){
							//關鍵字搜尋
							ga_urchin_tag = String.format(contentPageViaType.isViaFullSearchHotKeyword() ? "/search/%s/hot_keyword" : "/search/%s/search_keyword",
									"oncc") + "/share";
							ga_urchin_content =  FullSearchSectionCodeMap.getUrchinContent(section) + "_內文";
							ga_screenName = String.format(contentPageViaType.isViaFullSearchHotKeyword() ? "Search %s Hot Keyword" : "Search %s Search Keyword",
									"Oncc")+ " Share";
						}else if(contentPageViaType.isViaFullSearchContent()){
							//全文檢索
							ga_urchin_tag = FullSearchSectionCodeMap.getUrchinTag(section) + "/share";
							ga_urchin_content = FullSearchSectionCodeMap.getUrchinContent(section) + "_內文";
							ga_screenName = FullSearchSectionCodeMap.getGaScreenName(section) + " Share";
						}
					}
					//===google analytics 全文檢索資料處理end===

				}
				//================================
				GaHandler.gaLogWithScreenName(getActivity(), ga_screenName, ga_urchin_tag, ga_urchin_content,
						"分享", "Finish loading", newsContent.getArticleId(), newsContent.getTitle());
			}
		}catch(Exception e){
		}
	}

	/**
	 * Copies the three override values into a bundle for the next page.
	 */
	void setBundleOverrideUrchinGA(Bundle bundle) {
		if (bundle == null) return;
		bundle.putString("INTENT_OVERRIDE_GA_SCREEN_NAME", intentOverrideGAScreenName);
		bundle.putString("INTENT_OVERRIDE_URCHIN_TAG", intentOverrideUrchinTag);
		bundle.putString("INTENT_OVERRIDE_URCHIN_CONTENT", intentOverrideUrchinContent);
	}

	/**
	 * Copies the three override values into an intent for the next page.
	 */
	void setIntentOverrideUrchinGA(Intent intent) {
		if (intent == null) return;
		intent.putExtra("INTENT_OVERRIDE_GA_SCREEN_NAME", intentOverrideGAScreenName);
		intent.putExtra("INTENT_OVERRIDE_URCHIN_TAG", intentOverrideUrchinTag);
		intent.putExtra("INTENT_OVERRIDE_URCHIN_CONTENT", intentOverrideUrchinContent);
	}

	/**
	 * Content url for ad targeting: empty when the article is flagged for the content filter, or
	 * on error.
	 */
	String getContentUrl() {
		try {
			if (newsContent != null && newsContent.isContentFilter()) return "";
			return this.getDomainListener().getContentDomain() + "hk/bkn" + this.newsContent.getLink();
		}catch (Exception e) {
			return "";
		}
	}

	/**
	 * The ad config, or null when the config is missing.
	 */
	private AdConfig getAdConfig() {
		if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getAdConfig() == null) return null;
		return BasicConfigIns.getConfig().getAdConfig();
	}

	/**
	 * Inserts one extra LREC per configured zone after defIndex, each offset rows after the
	 * previous LREC, not counting empty or subtitle paragraphs. With the previous LREC at 2 and an
	 * offset of 3, the next goes at 5, or at 6 if row 4 is an empty paragraph. It stops when a
	 * slot passes the end of the list or, in CMS mode, on reaching a CMS text ad start. Each
	 * inserted row gets a new controller, added to lrecControllerList.
	 */
	private void addArrayContentLrec(String id, int defIndex, boolean isCmsTextAd){
		if (getAdConfig() == null) return;

		int firstOffset = getAdConfig().getContentListLrecInsertOffset();
		int offset = Math.max(0, firstOffset);

		int lrecZoneCount = getAdConfig().getContentListLrecZoneList().length;
		// Each round starts offset rows after the LREC just inserted.
		for(int i = defIndex + offset, lrecZoneIndex = 0; i <= mItems.size() && lrecZoneIndex < lrecZoneCount; i = defIndex + offset, lrecZoneIndex++) {
			if (!isCmsTextAd) {
				// Each skipped row moves i one further, and since the loop bound reads i, the walk
				// extends with it.
				for(defIndex++; defIndex < Math.min(i,mItems.size()); defIndex++) {
					if (mItems.get(defIndex) instanceof ContentDetail) {
						ContentDetail mDetail = (ContentDetail) mItems.get(defIndex);
						if ((mDetail != null && (mDetail.getContent() == null || (mDetail.getContent() != null && mDetail.getContent().trim().isEmpty()))) || (mDetail!=null && mDetail.isSubTitle())) {
							//i的關係為:後面index要往前推
							i++;
						}
					}
				}
			}else {
				// Without indicators, CMS mode places rows at the plain offset.
				if (cmsAdStartIndicators != null && cmsAdStartIndicators.length > 0 && cmsAdStartIndicatorCount > 0) {
					for(defIndex++; defIndex < Math.min(i,mItems.size()); defIndex++) {
						if (mItems.get(defIndex) instanceof  ContentDetail) {
							ContentDetail mDetail = (ContentDetail) mItems.get(defIndex);
							if (mDetail != null && mDetail.getContent()!=null) {
								if (AppUtils.isCmsTextAdStartParagraph(mDetail.getContent(), cmsAdStartIndicators, cmsAdStartIndicatorCount)) return;
							}
							if ((mDetail != null && (mDetail.getContent() == null || (mDetail.getContent() != null && mDetail.getContent().trim().isEmpty()))) || (mDetail!=null && mDetail.isSubTitle())) {
								//i的關係為:後面index要往前推
								i++;
							}
						}
					}
				}
			}
			// The slot may equal the list size, which appends the LREC at the end.
			defIndex = i;

			if (defIndex > mItems.size()) {
				return;
			}

			LRECBannerController lrecBanner = createLrecController();
			if (lrecBanner == null) return;
			lrecControllerList.add(lrecBanner);
			mItems.add(defIndex, new ContentLREC(id, lrecBanner.getRootView()));
		}
	}

	/**
	 * Inflates a new LREC view and builds its controller from getLrecBundle; null without an
	 * activity.
	 */
	private LRECBannerController createLrecController(){
		if(getActivity()!=null){
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.content_lrec, (ViewGroup) getView(), false);
			return new LRECBannerController(view, getLrecBundle().adPosKey, getLrecBundle().articleId, getLrecBundle().createTime);
		}
		return null;
	}
	/**
	 * Computed on first use and cached until releaseAllLrec: keywords, article id, video create
	 * time, ad position (push when a zoneB argument exists) and frag type. A first call before the
	 * article loads caches empty ids.
	 */
	private LRECBundle getLrecBundle() {
		if (lrecBundle != null) return lrecBundle;
		String keyword = "";
		String articleId = ((newsContent!=null && newsContent.getArticleId()!=null) ? newsContent.getArticleId() : "");
		String createTime = (newsContent!=null && newsContent.getVcreateTime()!=null) ? newsContent.getVcreateTime() : "";
		String keywordArticleKeywords = getArguments() != null ? getArguments().getString("keywords", "") : "";
		String adPosKey = "";
		if (getArguments() != null) {
			if (getArguments().containsKey("zoneB")) {
				adPosKey = "push";
			}else {
				if (getMenuData() != null) adPosKey = getMenuData().frag_adPosKey;
			}
		}

		String fragType = isFromKeywordArticle ? "keyword-article" : "content";
		keyword = AppUtils.getKeywordToAd(newsContent, keywordArticleKeywords);

		lrecBundle = new LRECBundle(keyword, articleId, createTime, adPosKey, fragType);
		return lrecBundle;
	}

	/**
	 * Loads each extra LREC controller with the zone list entry of the same index, skipping
	 * entries without a controller or a zone id. Each gets its fail zone, an ad unit when an admob
	 * key is given, and the cached bundle values.
	 */
	private void loadAllLrecBanner() {
		if (getAdConfig() == null) return;

		ContentLrecZoneBundle[] arrays = getAdConfig().getContentListLrecZoneList();
		if (arrays == null || arrays.length < 1) return;

		for (int i = 0, size = arrays.length; i < size; i++) {
			if (i >= lrecControllerList.size() || lrecControllerList.get(i) == null || TextUtils.isEmpty(arrays[i].getZoneId())) continue;

			LRECBannerController lrecBanner = lrecControllerList.get(i);
			setLRECListener(lrecBanner);

			String failZoneId = arrays[i].getFailZoneId() == null ? "" : arrays[i].getFailZoneId();
			lrecBanner.setAdFailZone(failZoneId);
			if (!TextUtils.isEmpty(arrays[i].getAdmobKey())) lrecBanner.setAdmobAdUnit("/00000000/ca-mb-app-pub-0000000000000000-tag/" + arrays[i].getAdmobKey());
			lrecBanner.setContentUrl(getContentUrl());
			lrecBanner.setContentFilter(AppUtils.getContentFilterStr(newsContent));
			lrecBanner.setKeywords(getLrecBundle().keyword);
			lrecBanner.setAppendSource(getPushAppendSource());

			String fragType = isFromKeywordArticle ? "keyword-article" : "content";

			lrecBanner.startLoadOpxByArticleIdAndVCreateTime(fragType, arrays[i].getZoneId(), TextUtils.isEmpty(getLrecBundle().keyword) ? "" : getLrecBundle().keyword,
					TextUtils.isEmpty(getLrecBundle().articleId) ? "" : getLrecBundle().articleId,
					TextUtils.isEmpty(getLrecBundle().createTime) ? "" : getLrecBundle().createTime);
		}
	}

	/**
	 * Releases the extra LREC controllers, empties the list and drops the cached bundle.
	 */
	private void releaseAllLrec() {
		for(LRECBannerController lrec : lrecControllerList) {
			if (lrec != null) {
				lrec.release();
			}
		}
		lrecControllerList.clear();
		lrecBundle = null;
	}

	/**
	 * Empties the extra LREC web views but keeps their controllers for the next load.
	 */
	private void clearAllLrecWebViewWithoutDestroy() {
		for(LRECBannerController lrec : lrecControllerList) {
			if (lrec != null) {
				lrec.cleanWebViewWithoutDestroy();
			}
		}
	}

	/**
	 * Resumes the extra LREC ads, only while visible.
	 */
	private void resumeAllLrec() {
		for(LRECBannerController lrec : lrecControllerList) {
			if (lrec != null && isVisibleToUser) {
				lrec.resume();
			}
		}
	}

	//for text-ad
	private void startPreLoadTextAd() {
		// Preloads the text ad for the article section's zone when allowed. Only a result that
		// arrives before processCreateDataObs checks hasValidPreLoadedTextAd gets a row, and a
		// result that arrives after the page is complete is dropped.
		if (!this.allowTextAdFromAdServer) return;
		String zone = newsContent == null ? "" : TextAdZoneGenerator.getInstance().getTextAdZoneByNewsSection(newsContent.getSection());
		String keyword = getLrecBundle().keyword;
		String articleId = getLrecBundle().articleId;
		String adPoskey = getLrecBundle().adPosKey;
		String fragType = getLrecBundle().fragType;

		ContentListTextAdPreLoadController textAdPreLoadController = new ContentListTextAdPreLoadController(fragType, zone, keyword, articleId, adPoskey, result -> {
			if (result == null || isDataComplete) return;
			preLoadedTextAdObj = result;
		});
		textAdPreLoadController.setAppendSource(getPushAppendSource());
		textAdPreLoadController.fetch();
	}

	/**
	 * Valid only with an ad whose HTML template is not empty.
	 */
	private boolean hasValidPreLoadedTextAd() {
		if (preLoadedTextAdObj == null || preLoadedTextAdObj.getAd() == null) return false;
		return !TextUtils.isEmpty(preLoadedTextAdObj.getAd().getHtmltemplate());
	}

	/**
	 * 判斷資訊廣告的 source group
	 *
	 * @return source
	 */
	private String getPushAppendSource() {
		// For push content, the keywords argument wrapped in underscores, so abc gives _abc_;
		// empty otherwise.
		String source = "";
		try {
			if (getActivity() != null && getActivity() instanceof PushContentActivity) {
				String appendStr = getArguments().getString("keywords", "");
				if (!TextUtils.isEmpty(appendStr)) source = "_" + appendStr + "_";
			}
		}catch (Exception e) {
		}
		return source;
	}
}
