/*
 * Shows one article from a list stored in the local database as a RecyclerView of typed rows,
 * using JSON content for the "odn" section and XML content for every other section. onViewCreated
 * reads the arguments, picks the stored NewsListData row by page id and position, registers one
 * view provider per row type and shows a date and title preview before the network load starts.
 * For "odn", full-search pages go on from the content response to a video list and a NicamManager
 * download before the rows are built, while other pages build the rows at once; both paths then
 * wait for a view count before onDataComplete appends club, report and ad rows. The single
 * _subscription field holds whichever request is in flight, so each loading step cancels the one
 * before it. Visibility hints and the base class's back and refresh callbacks drive analytics
 * logging, banner loading and the reading timer of the points campaign.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.EncUtil;
import oncc.packages.common.FontSizeManager;
import oncc.packages.common.FullSearchSectionCodeMap;
import oncc.packages.common.JsonForceListManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.lrec.LRECBannerController;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPoints;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.frontpage.BehaviorResetListener;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.google_analytics.SearchLogHelper;
import oncc.packages.google_analytics.WebLog;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.ObservableRetryDelay;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.config.IpConfig;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.ContentPageViaType;
import oncc.packages.jsondata.content.Photo;
import oncc.packages.jsondata.content.RacingContentData;
import oncc.packages.jsondata.houseracingfocuslist.Caption;
import oncc.packages.jsondata.houseracingfocuslist.Photo_thumbnail;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.odn.OdnViewCountContentBroadCast;
import oncc.packages.jsondata.odncontent.OdnArticle;
import oncc.packages.jsondata.odncontent.OdnArticleContent;
import oncc.packages.jsondata.odncontent.OdnArticleResponse;
import oncc.packages.jsondata.odncontent.OdnPhoto;
import oncc.packages.jsondata.odncontent.OdnPhotoType;
import oncc.packages.jsondata.odnlist.News;
import oncc.packages.jsondata.odnlist.OdnVideoDate;
import oncc.packages.jsondata.odnlist.OdnVideoRevamp;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.log.CLog;
import oncc.packages.request.NicamManager;
import oncc.packages.retrofit_api.API_Content;
import oncc.packages.retrofit_api.API_Odn_News_List;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DateTimeUtil;
import oncc.packages.util.OdnContentViewCountManager;
import oncc.packages.viewholder.Content360ViewProvider;
import oncc.packages.viewholder.ContentCommTitleViewProvider;
import oncc.packages.viewholder.ContentDateViewProvider;
import oncc.packages.viewholder.ContentDetailViewProvider;
import oncc.packages.viewholder.ContentFbLikeViewProvider;
import oncc.packages.viewholder.ContentHeaderViewProvider;
import oncc.packages.viewholder.ContentLRECViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.ContentReportViewProvider;
import oncc.packages.viewholder.ContentTitleViewProvider;
import oncc.packages.viewholder.ContentVideoViewProvider;
import oncc.packages.viewholder.ContentXmlThumbViewProvider;
import oncc.packages.viewholder.bean.Content360;
import oncc.packages.viewholder.bean.ContentDate;
import oncc.packages.viewholder.bean.ContentDetail;
import oncc.packages.viewholder.bean.ContentFbLike;
import oncc.packages.viewholder.bean.ContentHeader;
import oncc.packages.viewholder.bean.ContentLREC;
import oncc.packages.viewholder.bean.ContentReport;
import oncc.packages.viewholder.bean.ContentThumb;
import oncc.packages.viewholder.bean.ContentTitle;
import oncc.packages.viewholder.bean.ContentVideo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContentXmlListRevampFragment extends BaseContentListFragment implements DomainListener, ContentClubEarnPointsProvider.OnClickListener, ContentMenuDataInterface {

    private static final int SPAN_COUNT = 2;
    private Activity mActivity;
    static final String TAG = "ContentListFragment";
    private RecyclerView _rList;
    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * Index into the list of NewsListData rows that share _pageId; onViewCreated and
     * startLoadingFirstPage both use it to pick this fragment's row from a fresh query.
     */
    private int m_selectedPosition;
    private String m_sectioncode, m_subsection, m_sectionID, m_sectionName, _pageId;
    JSONArray news_arr = new JSONArray();
    private BannerController mBannerController;
    private TopMenu.MenuItemData _menuData;
    /**
     * Replaced in onViewCreated by the "menuKey" argument, which falls back to this same key when
     * absent; it selects the TopMenu config block.
     */
    private String _menuKey = "BknHkT";
    private ImageView playIconImage;
    /**
     * Share link built by formOdnContentData from the ODN share domain and the article's channel
     * link. It stays empty for racing articles, and initZoomAndShare hides the share button while
     * it is empty.
     */
    private String html = "";
    private NewsListData currentContentData;
    private ThemeManager _themeManager;
    private String topMenuType = "";
    /**
     * Reset by startLoadingFirstPage and set true only at the end of onDataComplete. It gates
     * refreshCallBack in setUserVisibleHint and decides whether setRefreshViewCountResult
     * completes the page or only redraws it.
     */
    private boolean _dataCompleted = false;
    /**
     * Set true by refreshCallBack and false when the page loses visibility; backCallBack logs
     * analytics and loads ads only while it is true.
     */
    private boolean gaIsVisible = false;
    /**
     * Video create time copied from the video row in formOdnContentData and handed to both LREC
     * banner controllers; it stays empty when the article has no video row.
     */
    private String vCreateTime = "";
    private LRECBannerController _LRECBannerController, _LRECBannerController2;
    private View _LRECRootView, _LRECRootView2;
    private Subscription _subscription;
    /**
     * Shared between the ODN and racing row builders; each ContentThumb row holds this whole array
     * plus its own index, so all thumbnail rows see the same photos.
     */
    private Photo[] photosArr;
    private Map<String, ArticleVideo[]> _mapVideoList;
    private Map<String, Video360List[]> _map360VideoList;
    private NicamManager nicamManager;
    /**
     * Written by addLRECToItems when it inserts a second ad row and read by loadLrecBanner to
     * decide whether the second controller is built and loaded.
     */
    private boolean isShowSecondAdUnit = false;
    /**
     * Countdown in milliseconds for the club reading timer; each tick subtracts 1000 and the ticks
     * stop once it reaches zero or below.
     */
    private int blockingTime = 5000;
    /**
     * One handler for every countdown, so clubEarnPointsTimerStart can drop pending ticks with
     * removeCallbacksAndMessages before posting new ones.
     */
    private Handler clubTimerHandler = new Handler();
    private String theClubArticlePath = "";
    private String theClubCampaignId = "";
    private ContentClubEarnPointsProvider clubEarnPointsProvider;
    /**
     * Set from the loaded ODN article's photo types. It decides which photo types convertOdnPhoto
     * keeps and which photo domain getImageDomain returns; it stays true until an article without
     * a small thumbnail is loaded.
     */
    private boolean isOdnArticleHasSmallThumbnail = true;
    /**
     * True when the article's publish date is on or after the configured cutoff. It picks
     * loadVideo over loadVideoXml and the domain in getArticleVideoDomain; when either date fails
     * to parse the previous value, initially true, is kept.
     */
    private boolean isAfterOrEqualOdnRevampCutOffDay = true;
    /**
     * First article of the last ODN content response; stays null for racing articles, which makes
     * hitCountUbLog do nothing for them.
     */
    private OdnArticle currentArticle;
    private ContentPageViaType contentPageViaType;
    /**
     * Once set by the first loadHitCount call, later calls return at once, since nothing in this
     * class sets it back to false.
     */
    private boolean hasLoadHitCount = false;
    /**
     * Date row from the latest ODN build; it is the object handed to OdnContentViewCountManager
     * for fetching or attaching the view count.
     */
    ContentDate mContentDate;

    /**
     * Set when fetchViewCount defers completion of a hidden page; cleared by setUserVisibleHint or
     * onMessageEvent, whichever completes the page first.
     */
    private boolean mIsWaitingViewCount = false;
    /**
     * Last value passed to setUserVisibleHint, kept separately because fetchViewCount and
     * onMessageEvent branch on it.
     */
    private boolean mIsUserVisibleHint = false;

    /**
     * Releasing the controllers and nulling them makes loadBottomBanner and loadLrecBanner build
     * new ones for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBannerController != null) {
            mBannerController.release();
            mBannerController = null;
        }
        if (_LRECBannerController != null) {
            _LRECBannerController.release();
            _LRECBannerController = null;
        }
        if (_LRECBannerController2 != null) {
            _LRECBannerController2.release();
            _LRECBannerController2 = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before anything else so that the view-count steps below and any later
        // fetchViewCount call see the new visibility.
        mIsUserVisibleHint = isVisibleToUser;
        this.isVisibleToUser = true;

        // Each visibility change returns the list to its first row, so a page swiped back into
        // view starts at the date and title.
        if (_rList != null) {
            _rList.scrollToPosition(0);
        }

        // When the page becomes visible after its data finished, or while completion was deferred,
        // the view count is fetched again. Clearing mIsWaitingViewCount first stops onMessageEvent
        // from also completing the page; refreshViewCount then calls onDataComplete if the data is
        // not yet complete, or only redraws.
        if (mIsUserVisibleHint) {
            if (getActivity() != null && getView() != null &&
                    (_dataCompleted || mIsWaitingViewCount)) {
                mIsWaitingViewCount = false;
                refreshViewCount();
            }
        }


        if (this.isVisibleToUser) {
            if(getView() != null) {
                // With a view present the layout references are refreshed, the article is marked
                // read and the bottom buttons are rebound. Logging and ads run through
                // refreshCallBack only when the data is complete; before that, onDataComplete
                // triggers them itself when the page is visible.
                updateLayoutReference();
                setDimDb();
                initBottomControlBar();
                if(_dataCompleted) {
                    refreshCallBack();
                }
            }
        } else {
            gaIsVisible = false;

            if(getView() != null) {
                if (m_sectioncode.equalsIgnoreCase("odn")) {
                    loadOdnContentData();
                } else {
                    loadRacingContentData();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is kept because shareClick starts the share chooser through it.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The fragment must be created with arguments; a null bundle would fail at the first
        // getInt below.
        Bundle args = getArguments();

        // The keys read here are the fragment's inputs; "menuKey" and "the-club-article" have
        // defaults, the others are null when absent.
        m_selectedPosition = args.getInt("selectedPosition");
        m_sectioncode = args.getString("sectioncode");
        m_sectionID = args.getString("sectionID");
        m_subsection = args.getString("subsection");
        m_sectionName = args.getString("sectionName");
        _menuKey = args.getString("menuKey", "BknHkT");
        _pageId = args.getString("pageId");
        topMenuType = args.getString("topMenuType");
        theClubArticlePath = args.getString("the-club-article", "");

        contentPageViaType = (ContentPageViaType) args.getSerializable("contentPageViaType");

        // All stored rows for the page id are queried and the one at the selected position is
        // taken; a position past the end of that list throws here.
        currentContentData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_pageId)).list().get(m_selectedPosition);

        JSONObject menuObj = TopMenuConfigIns.getConfig();
        JSONObject mainMenuConfig = menuObj.optJSONObject(_menuKey);
        // A TopMenu is built only to look up the menu entry for this page, whose ad keys,
        // analytics names and title-bar section are used later.
        TopMenu topMenu = new TopMenu(getActivity());
        topMenu.setData(mainMenuConfig, true, true, true);

        // Float-menu pages also load the float menu config, so their page ids can be looked up in
        // it.
        if (topMenuType != null && topMenuType.equalsIgnoreCase(TopMenu.MenuType.FloatMenu.name())) {
            JSONObject floatMenuConfig = menuObj.optJSONObject("HorseFloat_hk_ForZone");
            topMenu.setFloatMenuData(floatMenuConfig);
        }

        // Full-search pages look the menu page up by the article's section; other pages parse
        // _pageId as a number. Any failure, such as a non-numeric page id, falls back to menu page
        // 1.
        try {
            if (contentPageViaType != null && contentPageViaType.isViaFullSearch()) {
                _menuData = topMenu.getMenuItemData(topMenu.findPageBySection(currentContentData.getSection()), topMenuType);
            } else {
                _menuData = topMenu.getMenuItemData(Integer.parseInt(_pageId), topMenuType);
            }
        } catch (Exception e) {
            _menuData = topMenu.getMenuItemData(1, topMenuType);
        }
        // pageIsSelected sets _themeManager, and this must come first because several view
        // providers registered below receive it in their constructors.
        pageIsSelected();
        _rList = rootView.findViewById(R.id.rList);
        final CusLinearLayoutManager llm = new CusLinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        _rList.setLayoutManager(llm);
        _rList.setPadding(0, 0, 0, App.getInstance().calcPx(App.getInstance().getScreenHeight(), 450));

        adapter = getAdapter();
        ((SimpleItemAnimator) _rList.getItemAnimator()).setSupportsChangeAnimations(false);
        _rList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a fling settles while the first or the last item is fully visible,
                // stopScroll ends it at that edge of the list.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING &&
                        (llm.findFirstCompletelyVisibleItemPosition() == 0 || llm.findLastCompletelyVisibleItemPosition() == adapter
                                .getItemCount() - 1)) {
                    _rList.stopScroll();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The same edge check runs on every scroll step, so motion also stops as soon as
                // either end comes fully into view.
                if (llm.findFirstCompletelyVisibleItemPosition() == 0 ||
                        llm.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    _rList.stopScroll();
                }

                // Lets the video provider follow whether its row is still on screen.
                if (contentVideoViewProvider != null) {
                    contentVideoViewProvider.setIsVisibleOnList(_rList);
                }
            }
        });
        adapter.register(ContentDate.class, new ContentDateViewProvider());
        adapter.register(ContentFbLike.class, new ContentFbLikeViewProvider());
        // Sections "832", "5411" and "4411" render titles with ContentCommTitleViewProvider; every
        // other section uses ContentTitleViewProvider.
        if (m_sectioncode.equalsIgnoreCase("832")) {
            adapter.register(ContentTitle.class, new ContentCommTitleViewProvider());
        } else if (m_sectioncode.equalsIgnoreCase("5411")
                || m_sectioncode.equalsIgnoreCase("4411")) {
            adapter.register(ContentTitle.class, new ContentCommTitleViewProvider());
        } else {
            adapter.register(ContentTitle.class, new ContentTitleViewProvider());
        }

        adapter.register(ContentHeader.class, new ContentHeaderViewProvider(new ThemeManager(ThemeManager.Theme.HK, false)));
        // The provider is kept in a field because the scroll listener, loadHitCount and the back
        // and refresh callbacks all reach it later.
        contentVideoViewProvider = new ContentVideoViewProvider(this, _themeManager, this, getChildFragmentManager());
        contentVideoViewProvider.setContentPageViaType(contentPageViaType);
        contentVideoViewProvider.setSectionCode(currentContentData.getSection());
        // A change reported by the video provider redraws only that video row through
        // notifyAdapter.
        contentVideoViewProvider.setOnContenVideoChangeListener(this::notifyAdapter);
        // Sharing from the video row clears any stock pop-up and logs the same share event as the
        // toolbar share button.
        contentVideoViewProvider.setOnShareListener(() -> {
            clearStockPopUp();
            logShare();
        });
        adapter.register(ContentVideo.class, contentVideoViewProvider);
        ContentXmlThumbViewProvider contentXmlThumbViewProvider = new ContentXmlThumbViewProvider(this);
        contentXmlThumbViewProvider.setContentPageViaType(contentPageViaType);
        adapter.register(ContentThumb.class, contentXmlThumbViewProvider);
        adapter.register(ContentDetail.class, new ContentDetailViewProvider( _themeManager, true, this));
        adapter.register(Content360.class, new Content360ViewProvider(this, _themeManager));

        adapter.register(ContentReport.class, new ContentReportViewProvider(_themeManager));

        LayoutInflater inflater = getLayoutInflater();
        // Two ad root views are inflated once per view and shared by the ad rows and the LREC
        // controllers; attachToRoot is false, so they are not added to rootView itself.
        _LRECRootView = inflater.inflate(R.layout.content_lrec, (ViewGroup)rootView, false);
        _LRECRootView2 = inflater.inflate(R.layout.content_lrec, (ViewGroup)rootView, false);
        adapter.register(ContentLREC.class, new ContentLRECViewProvider(_themeManager));

        clubEarnPointsProvider = new ContentClubEarnPointsProvider(getContext(), this);
        adapter.register(ContentClubEarnPoints.class, clubEarnPointsProvider);

        // A fresh list is shown with a preview of the stored row's date and title, so the page is
        // not blank while the network load runs.
        items = new Items();
        if (currentContentData != null) {
          preloadFormatContentData(currentContentData);
        }
        _rList.setAdapter(adapter);

        // The load starts only after the adapter is attached, since later steps call setItems and
        // notifyDataSetChanged on it.
        startLoadingFirstPage();
    }

    public void preloadFormatContentData(NewsListData newsListData) {
        // The preview date row has no share link, because that link comes from the ODN content
        // response.
        items.add(new ContentDate(newsListData.getPubDate(), m_sectioncode, "", newsListData.getArticleId()));
        items.add(new ContentTitle(newsListData.getTitle(), m_sectioncode));
        adapter.setItems(items);
    }

    private void startLoadingFirstPage() {
        // Completion and the video maps are reset so that a reload starts from the same state as
        // the first load.
        _dataCompleted = false;

        _mapVideoList = null;
        _map360VideoList = null;

        // The row is read again from the database, so this load uses its latest stored fields,
        // such as the mod time.
        currentContentData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_pageId)).list().get(m_selectedPosition);

        try {
            // The row is written back unchanged, and any failure of that write is ignored, so
            // loading goes on regardless.
            DaoHelper.getDaoSession().getNewsListDataDao().update(currentContentData);
        } catch (Exception e) {
        }

        // "odn" articles use the JSON content chain; every other section uses the racing XML
        // loader.
        if (m_sectioncode.equalsIgnoreCase("odn")) {
            loadOdnContentData();
        } else {
            loadRacingContentData();
        }
    }

    public void loadOdnContentData() {
        // The previous request is cancelled so that only one loading chain is active at a time.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // A row with an empty mod time uses the endpoint that takes only the article id; otherwise
        // the mod time is sent as well.
        Observable<Response<String>> observable = TextUtils.isEmpty(currentContentData.getModTime()) ? getNewsContentWithoutModTimeObserver() : getNewsContentObserver();
        _subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new ObservableRetryDelay(BasicConfigIns.getConfig().getNewsConfig().getLoadOdnApiRetryLimit(), 1000))
                .subscribe(new CusSubscriber<Response<String>>() {
                    @Override
                    public void onCompleted() {
                        // Full-search pages fetch video data before building rows, using the JSON
                        // list on or after the cutoff date and the XML list before it. Other pages
                        // build rows at once; fetchViewCount then leads to onDataComplete, even
                        // when no article was parsed.
                        if (currentArticle != null && contentPageViaType != null && contentPageViaType.isViaFullSearch()) {
                            if (isAfterOrEqualOdnRevampCutOffDay) {
                                loadVideo();
                            } else {
                                loadVideoXml();
                            }
                        } else {
                            if (currentArticle != null) {
                                formOdnContentData(currentArticle);
                            }
                            fetchViewCount();
                        }
                    }

                    @Override
                    public void tryOnError(Throwable e) {
                        // After a final failure the page is still completed, with the preview date
                        // and title plus the report and ad rows.
                        onDataComplete();
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        String s = response.body();
                        try {
                            // The body is parsed as an article response and the first article is
                            // used; an empty list or a bad body throws, is caught, and leaves
                            // currentArticle unchanged.
                            OdnArticleResponse odnArticleResponse = new Gson().fromJson(s, OdnArticleResponse.class);
                            List<OdnArticle> articles = odnArticleResponse.getArticles();
                            currentArticle = articles.get(0);
                            if (currentArticle != null) {
                                Date startDateTime = null;
                                if (!TextUtils.isEmpty(currentArticle.getPubDate())) {
                                    // Only the first eight characters of the publish date, the
                                    // yyyyMMdd part, are parsed; a shorter value is passed whole.
                                    String pubTime = currentArticle.getPubDate().length() > 8 ? currentArticle.getPubDate().substring(0, 8) : currentArticle.getPubDate();
                                    startDateTime = getStartDateTime(pubTime);
                                }
                                Date odnJsCutOffDate = getOdnJsCutOffDate();
                                if (startDateTime != null && odnJsCutOffDate != null) {
                                    // A result of zero or more means the article is on or after
                                    // the cutoff. When either date is null the flag is left as it
                                    // was.
                                    int res = new DateTimeUtil().isDateOneBiggerThanDateTwo(startDateTime, odnJsCutOffDate);
                                    isAfterOrEqualOdnRevampCutOffDay = res >= 0;
                                }
                                // Whether a small thumbnail type exists decides how
                                // convertOdnPhoto later picks photo paths and which domain
                                // getImageDomain returns.
                                isOdnArticleHasSmallThumbnail = currentArticle.isPhotoHasSpecificType(OdnPhotoType.Type.SMALLTHUMBNAIL.name());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The article is marked read only while this page is the visible one.
                        if (getUserVisibleHint()) {
                            setDimDb();
                        }
                    }
                });
    }

    private void loadVideo() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // The JSON video list is requested by the channel name mapped from the article's top
        // section code and by the publish day.
        String ctName = FullSearchSectionCodeMap.getCtName(currentArticle.getPsCodeTop());
        String pubTime = currentArticle.getPubDate().length() > 8 ? currentArticle.getPubDate().substring(0, 8) : currentArticle.getPubDate();
        Observable<Response<String>> observable = RetrofitManager.getRetrofit(getArticleVideoDomain()).create(API_Odn_News_List.class).getOdnVideoRevampList(ctName, pubTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<Response<String>>() {
            // Completion and failure both go on to loadNicamJs, so the article is still built when
            // the video list cannot be loaded.
            @Override
            public void onCompleted() {
                loadNicamJs();
            }

            @Override
            public void tryOnError(Throwable e) {
                loadNicamJs();
            }

            @Override
            public void onNext(Response<String> stringResponse) {
                try {
                    String s = stringResponse.body();
                    Gson gson = new Gson();
                    // A parse failure is caught here, so the row keeps whatever video fields it
                    // already had.
                    OdnVideoRevamp[] odnVideoRevamps = gson.fromJson(s, OdnVideoRevamp[].class);
                    setVideoIntoExistNews(odnVideoRevamps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies video path, thumbnail, create time and vid onto the stored row from the first entry
     * whose article id matches and whose language is "HK", then stops. Matching entries in other
     * languages are skipped, and a null array changes nothing.
     */
    private void setVideoIntoExistNews(OdnVideoRevamp[] odnVideoRevamps) throws Exception {
        if (odnVideoRevamps != null) {
            for (OdnVideoRevamp videoRevamp : odnVideoRevamps) {
                if (currentContentData.getArticleId().equalsIgnoreCase(videoRevamp.getArticleId())) {
                    if (videoRevamp.getVideo_lang().equalsIgnoreCase("HK")) {
                        currentContentData.setVideoPath(videoRevamp.getModifyVideoPath(getVideoDomain()));
                        currentContentData.setVideoThumbnailPath(videoRevamp.getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                        currentContentData.setCreateTime(videoRevamp.getVcreateTime());
                        currentContentData.setVid(videoRevamp.getVid());
                        break;
                    }
                }
            }
        }
    }

    private void loadVideoXml() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // The older XML list is requested by publish day, with the app timestamp sent as an extra
        // argument.
        String pubTime = currentArticle.getPubDate().length() > 8 ? currentArticle.getPubDate().substring(0, 8) : currentArticle.getPubDate();
        Observable observable = RetrofitManager.getRetrofit(getArticleVideoDomain()).create(API_Odn_News_List.class).getOdnVideoList(pubTime,
                App.getInstance().getTimeStamp()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
                loadNicamJs();
            }

            @Override
            public void tryOnError(Throwable e) {
                loadNicamJs();
            }

            @Override
            public void onNext(String s) {
                try {
                    // XML is turned into JSON and forceList makes /newsUrlList/news an array even
                    // when the feed holds a single news element, so Gson can always map it to
                    // News[].
                    XmlToJson xmlToJson = new XmlToJson.Builder(s).build();
                    JSONObject jsonObject = AppUtils.getNoEmptyStringJSONObject(xmlToJson.toJson());
                    String newJsonString = jsonObject.toString();
                    JsonForceListManager arrayExceptions = new JsonForceListManager();
                    arrayExceptions.forceList("/newsUrlList/news");

                    JSONObject jsonObject1 = new JSONObject(newJsonString);
                    arrayExceptions.formatObject(jsonObject1);

                    Gson gson = new Gson();
                    OdnVideoDate odnVideoDate = gson.fromJson(jsonObject1.toString(), OdnVideoDate.class);
                    if (odnVideoDate != null) {
                        News[] newsItems = odnVideoDate.getNewsUrlList().getNews();
                        if (newsItems != null) {
                            // Unlike loadVideo there is no language check and no break here, so
                            // when several entries match, the last one's values remain.
                            for (News newsItem : newsItems) {
                                if (currentContentData.getArticleId().equalsIgnoreCase(newsItem.getArticleID())) {
                                    currentContentData.setVideoPath(newsItem.getModifyVideoPath(getVideoDomain()));
                                    currentContentData.setVideoThumbnailPath(newsItem.getModifyVideoThumbnailPathODN(getVideoThumbnailDomain()));
                                    currentContentData.setCreateTime(newsItem.getCreateTime());
                                    currentContentData.setVid(newsItem.getVid());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadNicamJs() {
        // The video-list request is cancelled before the download starts, because _subscription is
        // reused for it.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // With a stored row, the NicamManager download covers just that row; its callback attaches
        // any match, builds the rows and fetches the view count. Without one, the rows are built
        // and the count fetched at once.
        if (currentContentData != null) {
            List<NewsListData> newsListDataList = new ArrayList<>();
            newsListDataList.add(currentContentData);

            nicamManager = new NicamManager(newsListDataList);
            _subscription = nicamManager.downloadNicam(nicamDatas -> {
                setupNicamToArticle(nicamDatas);
                if(currentArticle != null) {
                    formOdnContentData(currentArticle);
                }
                fetchViewCount();
            });
        } else {
            if(currentArticle != null) {
                formOdnContentData(currentArticle);
            }
            fetchViewCount();
        }
    }

    /**
     * Only a vid containing "nicam", in any case, is looked up. The first entry whose HK or CN vid
     * equals it sets the HK video path, the CN video path, the CN vid and the CN create time; the
     * CN thumbnail copies the current thumbnail.
     */
    private void setupNicamToArticle(NicamData[] nicamDatas) {
        String tmpCurrentContentDataVid = currentContentData.getVid();
        if (tmpCurrentContentDataVid != null) {
            if (currentContentData.getVid().toLowerCase().contains("nicam")) {
                if (nicamDatas != null) {
                    for (NicamData nicamData : nicamDatas) {
                        if (nicamData.getHK().getVid().equalsIgnoreCase(tmpCurrentContentDataVid)
                                || nicamData.getCN().getVid().equalsIgnoreCase(tmpCurrentContentDataVid)) {
                            currentContentData.setVideoPath(nicamData.getHK().getVideoPath(getVideoDomain(), ""));
                            currentContentData.setVideoThumbnailPath(currentContentData.getVideoThumbnailPath());

                            currentContentData.setVideoPath_cn(nicamData.getCN().getVideoPath(getVideoDomain(), ""));
                            currentContentData.setVideoThumbnailPath_cn(currentContentData.getVideoThumbnailPath());

                            currentContentData.setVidCN(nicamData.getCN().getVid());

                            currentContentData.setCreateTimeCN(nicamData.getCN().getVcreateTime());
                            break;
                        }
                    }
                }
            }
        }
    }

    private Observable<Response<String>> getNewsContentWithoutModTimeObserver() {
        // The content request carries only the article id; getNewsContentObserver adds the mod
        // time.
        return RetrofitManager.getRetrofit(getContentDomain()).create(API_Content.class).getOdnContentWithoutModtime(currentContentData.getArticleId());
    }

    private Observable<Response<String>> getNewsContentObserver() {
        return RetrofitManager.getRetrofit(getContentDomain()).create(API_Content.class).getOdnContent(currentContentData.getArticleId(), currentContentData.getModTime());
    }

    /**
     * Full-search pages mark their own article as read by id. Pager pages take the pager's current
     * item as the index into the rows for this page id, so the activity must hold a ViewPager with
     * that id.
     */
    public void setDimDb() {
        if (contentPageViaType != null && contentPageViaType.isViaFullSearch()) {
            DimSet.setDim(currentContentData.getArticleId());
        } else {
            ViewPager viewPager = getActivity().findViewById(R.id.viewPager);
            int i = viewPager.getCurrentItem();
            List<NewsListData> list = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_pageId)).list();
            String uid = list.get(i).getArticleId();

            // The read flag is set on the entity just queried, and DimSet records the article id.
            list.get(i).setRead(true);
            DimSet.setDim(uid);
        }
    }

    private void formOdnContentData(OdnArticle odnArticle) {
        try {
            // A fresh list replaces the preview rows; it is shown only when onDataComplete calls
            // setItems.
            items = new Items();
            String chLink = odnArticle.getChLink();
            // The channel link loses a leading slash before it is joined to the share domain, so
            // "/a/b.js" becomes "a/b.js" after that domain.
            if (chLink.startsWith("/")) {
                chLink = chLink.substring(1);
            }
            html = IpConfigIns.getConfig().getOdnWebShareJsDomain() + chLink;
            if (odnArticle.getPhotos() != null && odnArticle.getPhotos().size() > 0) {
                // The article's mod time, or an empty string when it has none, is passed to
                // convertOdnPhoto as a cache parameter for the photo URLs.
                String createTime = odnArticle.getModDatetime() != null ? odnArticle.getModDatetime() : "";
                photosArr = convertOdnPhoto(odnArticle.getPhotos(), createTime);
            }
            // As with the cutoff check, only the first eight characters of the publish date are
            // shown.
            String editTime = odnArticle.getPubDate().length() > 8 ? odnArticle.getPubDate().substring(0, 8) : odnArticle.getPubDate();
            mContentDate = new ContentDate(editTime, m_sectioncode, html, odnArticle.getArticleId());
            mContentDate.setIsTotalHitFilter(odnArticle.getIsTotalHitFilter());
            items.add(mContentDate);
            // The title comes from the stored list row, not from the content response.
            items.add(new ContentTitle(currentContentData.getTitle(), m_sectioncode));
            // A video row is added only when the stored row has a non-empty thumbnail path. Its
            // VideoData carries both the HK and CN ids and times, so loadHitCount can fill both
            // counts.
            if (currentContentData.getVideoThumbnailPath() != null && !currentContentData.getVideoThumbnailPath().isEmpty()) {
                ContentVideo contentVideo = new ContentVideo(getShareCountry(), currentContentData);
                contentVideo.setShareLink(html);
                vCreateTime = contentVideo.getVcreateTime();
                items.add(contentVideo);
                VideoData videoData = new VideoData(contentVideo.getVcreateTime(), "", "", contentVideo.getVideoPath(), contentVideo.getTitle(), contentVideo.getVcreateTime(), currentContentData.getCreateTimeCN(), currentContentData.getVid(), currentContentData.getVidCN(), contentVideo.getVideoThumbnailPath());
                contentVideo.setVideoData(videoData);

                loadHitCount(contentVideo);
            }
            // One thumbnail row per photo; every row holds the same array and its own index.
            if (photosArr != null && photosArr.length > 0) {
                for (int i = 0; i < photosArr.length; i++) {
                    items.add(new ContentThumb(i, photosArr, m_sectioncode));
                }
            }
            List<OdnArticleContent> contents = odnArticle.getContents();
            if (contents != null && contents.size() > 0) {
                for (int i = 0; i < contents.size(); i++) {
                    OdnArticleContent content = contents.get(i);
                    // Each paragraph's HTML is rendered to plain text; its subtitle is used when
                    // present, otherwise its paragraph title.
                    String newContent = Html.fromHtml(content.getContent()).toString();
                    String subtitle = !TextUtils.isEmpty(content.getSubtitle()) ? content.getSubtitle() : content.getParaTitle();
                    items.add(new ContentDetail(newContent, subtitle, m_sectioncode));
                }
            }
            String authorName = odnArticle.getAuthorName();
            // A non-empty author name becomes a final detail row with no subtitle.
            if (!TextUtils.isEmpty(authorName)){
                items.add(new ContentDetail(authorName, "", m_sectioncode));
            }
        }catch (Exception e){}
    }

    private void loadHitCount(ContentVideo contentVideo) {
        if (contentVideo != null && getView() != null) {
            if(hasLoadHitCount) {
                return;
            }
            hasLoadHitCount = true;
            // The provider is told counts are loading; both onCompleted and onError set it back
            // and redraw the video row.
            if (contentVideoViewProvider != null) {
                contentVideoViewProvider.setIsFetchVideoCount(false);
            }
            // The create time is in seconds and is scaled to milliseconds before being formatted
            // as yyyyMMdd: 1700000000 becomes 1700000000000. A missing or non-numeric value
            // fetches no counts, so the row shows none.
            long v;
            try {
                v = Long.parseLong(contentVideo.getVcreateTime());
            } catch (NumberFormatException e) {
                return;
            }
            String time = App.getInstance().getYYYYMMDDFromMillis(v * 1000);
            // The hit-count list is requested for the video's day in yyyyMMdd form.
            OntvRequestHelper.requestVideoHitCountList(time).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    if (contentVideoViewProvider != null) {
                        contentVideoViewProvider.setIsFetchVideoCount(true);
                    }
                    notifyAdapter(contentVideo);
                }

                @Override
                public void onError(Throwable e) {
                    if (contentVideoViewProvider != null) {
                        contentVideoViewProvider.setIsFetchVideoCount(true);
                    }
                    notifyAdapter(contentVideo);
                }

                @Override
                public void onNext(String s) {
                    try {
                        VideoData videoData = contentVideo.getVideoData();
                        Gson gson = new Gson();
                        VideoHitCount[] videoHitCounts = gson.fromJson(s, VideoHitCount[].class);
                        if (videoData != null && videoHitCounts != null) {
                            // Each entry whose id equals the HK vid fills the HK count and each
                            // whose id equals the CN vid fills the CN count; entries with no id
                            // are skipped.
                            for (VideoHitCount item : videoHitCounts) {
                                if (item != null && !TextUtils.isEmpty(item.getId())) {
                                    if (!TextUtils.isEmpty(videoData.getVid()) && videoData.getVid().equals(item.getId())) {
                                        videoData.setHitCount(item.getHitCount());
                                    }
                                    if (!TextUtils.isEmpty(videoData.getVidCN()) && videoData.getVidCN().equals(item.getId())) {
                                        videoData.setHitCountCN(item.getHitCount());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void notifyAdapter(ContentVideo contentVideo) {
        // The row is looked up in the current list, so a row left over from a list replaced by a
        // rebuild is not redrawn.
        if (items != null && adapter != null && items.indexOf(contentVideo) != -1) {
            adapter.notifyItemChanged(items.indexOf(contentVideo));
        }
    }

    /**
     * Builds one Photo per ODN photo with its caption and type paths. The result array is sized to
     * the input list, so it always has one entry per photo.
     */
    private Photo[] convertOdnPhoto(List<OdnPhoto> odnPhotos, String updateTime) {
        List<Photo> photoList = new ArrayList<>();
        for (OdnPhoto odnPhoto : odnPhotos) {
            Photo photo = new Photo();
            photo.setCaption(odnPhoto.getCaption());

            String originalPath = null, thumbnailPath = null, smallthumbnailPath = null;
            for (OdnPhotoType odnPhotoType : odnPhoto.getPhotoTypeList()) {
                // Articles with small thumbnails keep the thumbnail, small-thumbnail and original
                // paths by type name. Other articles use only the original path, with "/asset/"
                // replaced by "/cnt/", for both thumbnail and original.
                if(isOdnArticleHasSmallThumbnail) {
                    if(odnPhotoType.getName().equalsIgnoreCase("thumbnail")) {
                        thumbnailPath = odnPhotoType.getPhotoPath();
                    } else if(odnPhotoType.getName().equalsIgnoreCase("smallthumbnail")) {
                        smallthumbnailPath = odnPhotoType.getPhotoPath();
                    } else if(odnPhotoType.getName().equalsIgnoreCase("original")) {
                        originalPath = odnPhotoType.getPhotoPath();
                    }
                } else {
                    if(odnPhotoType.getName().equalsIgnoreCase("original")) {
                        thumbnailPath = odnPhotoType.getPhotoPath().replace("/asset/", "/cnt/");
                        originalPath = odnPhotoType.getPhotoPath().replace("/asset/", "/cnt/");
                    }
                }
            }

            // A non-empty update time adds a cache parameter to each path. A path without "?" gets
            // "?t=" plus the update time, so "x.jpg" with "123" becomes "x.jpg?t=123"; a path with
            // a query gets "&t=" plus the stored row's mod time instead.
            if (!updateTime.isEmpty()) {
                if (thumbnailPath != null) {
                    if(thumbnailPath.contains("?")) {
                        thumbnailPath += "&t=" + currentContentData.getModTime();
                    } else {
                        thumbnailPath += "?t=" + updateTime;
                    }
                }
                if (smallthumbnailPath != null) {
                    if(smallthumbnailPath.contains("?")) {
                        smallthumbnailPath += "&t=" + currentContentData.getModTime();
                    } else {
                        smallthumbnailPath += "?t=" + updateTime;
                    }
                }
                if (originalPath != null) {
                    if(originalPath.contains("?")) {
                        originalPath += "&t=" + currentContentData.getModTime();
                    } else {
                        originalPath += "?t=" + updateTime;
                    }
                }
            }

            photo.setOriginal(originalPath);
            photo.setThumbnail(thumbnailPath);
            photo.setSmallthumbnail(smallthumbnailPath);
            photoList.add(photo);
        }
        Photo[] photos = new Photo[odnPhotos.size()];
        photoList.toArray(photos);
        return photos;
    }

    private void loadRacingContentData() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // The racing XML content is requested by section code and article id.
        Observable observable = RetrofitManager.getRetrofit(getContentDomain()).create(API_Content.class).getXMLContent(m_sectioncode, currentContentData.getArticleId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // The failed subscription is captured so that a retry 1000 ms later runs only if
                // the view still exists and no newer request has replaced _subscription.
                final Subscription failed = _subscription;
                new Handler().postDelayed(() -> {
                    if(getView() != null && _subscription == failed) {
                        loadRacingContentData();
                    }
                }, 1000);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String s) {

                // XML becomes JSON, with empty strings handled by
                // AppUtils.getNoEmptyStringJSONObject, and the article is read from ncnews/news.
                XmlToJson xmlToJson = new XmlToJson.Builder(s).build();
                JSONObject jsonObject = AppUtils.getNoEmptyStringJSONObject(xmlToJson.toJson());
                JSONArray ipad_photo_JSON_Arr = new JSONArray();
                JSONArray photo_JSON_Arr = new JSONArray();
                JSONArray iphone80x50_JSON_Arr = new JSONArray();
                JSONArray photo_thumbnail_JSON_Arr = new JSONArray();
                JSONArray caption_JSON_Arr = new JSONArray();

                JSONObject n_news_object = jsonObject.optJSONObject("ncnews").optJSONObject("news");


                // Each repeated field can arrive as an array or a single object. An array is kept
                // and a single object is wrapped in a one-element array, then the result is
                // wrapped again so that opt(0) below returns the inner array.
                if (n_news_object.optJSONArray("ipad_photo") != null) {
                    ipad_photo_JSON_Arr = n_news_object.optJSONArray("ipad_photo");
                } else {
                    ipad_photo_JSON_Arr.put(n_news_object.optJSONObject("ipad_photo"));
                }
                ipad_photo_JSON_Arr = new JSONArray().put(ipad_photo_JSON_Arr);

                if (n_news_object.optJSONArray("photo") != null) {
                    photo_JSON_Arr = n_news_object.optJSONArray("photo");
                } else {
                    photo_JSON_Arr.put(n_news_object.optJSONObject("photo"));
                }
                photo_JSON_Arr = new JSONArray().put(photo_JSON_Arr);


                if (n_news_object.optJSONArray("iphone80x50") != null) {
                    iphone80x50_JSON_Arr = n_news_object.optJSONArray("iphone80x50");
                } else {
                    iphone80x50_JSON_Arr.put(n_news_object.optJSONObject("iphone80x50"));
                }
                iphone80x50_JSON_Arr = new JSONArray().put(iphone80x50_JSON_Arr);


                // For photo_thumbnail an absent field leaves an empty array rather than one
                // holding null, so formContentData then adds no thumbnail rows.
                if (n_news_object.optJSONArray("photo_thumbnail") != null) {
                    photo_thumbnail_JSON_Arr = n_news_object.optJSONArray("photo_thumbnail");
                } else if (n_news_object.optJSONObject("photo_thumbnail") != null) {
                    photo_thumbnail_JSON_Arr.put(n_news_object.optJSONObject("photo_thumbnail"));
                }
                photo_thumbnail_JSON_Arr = new JSONArray().put(photo_thumbnail_JSON_Arr);


                if (n_news_object.optJSONArray("caption") != null) {
                    caption_JSON_Arr = n_news_object.optJSONArray("caption");
                } else {
                    caption_JSON_Arr.put(n_news_object.optJSONObject("caption"));
                }
                caption_JSON_Arr = new JSONArray().put(caption_JSON_Arr);

                String content, time, date, title, video, id, URL, URL_TW, URL_CN;

                JSONArray newJsonArray = new JSONArray();
                try {
                    JSONObject newJsonObject = new JSONObject();
                    // Fields are flattened into one object for Gson; date and id are read as
                    // numbers and turned into strings, so a missing or non-numeric value becomes
                    // "0".
                    content = n_news_object.optString("content");
                    time = n_news_object.optString("time");
                    date = String.valueOf(n_news_object.optLong("date"));
                    title = n_news_object.optString("title");
                    video = n_news_object.optString("video");
                    id = String.valueOf(n_news_object.optLong("id"));
                    URL = n_news_object.optString("URL");
                    URL_TW = n_news_object.optString("URL_TW");
                    URL_CN = n_news_object.optString("URL_CN");
                    newJsonObject.put("content", content).put("time", time).put("date", date).put("title", title).put("video", video).put("id", id)
                            .put("URL", URL).put("URL_TW", URL_TW).put("URL_CN", URL_CN).put("ipad_photo", ipad_photo_JSON_Arr.opt(0))
                            .put("photo", photo_JSON_Arr.opt(0)).put("iphone80x50", iphone80x50_JSON_Arr.opt(0)).put("photo_thumbnail", photo_thumbnail_JSON_Arr.opt(0))
                            .put("caption", caption_JSON_Arr.opt(0));

                    newJsonArray.put(newJsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Gson gson = new Gson();

                // The one-element array maps to RacingContentData[], and only its first entry is
                // used.
                RacingContentData[] racingContentData = gson.fromJson(newJsonArray.toString(), RacingContentData[].class);
                formContentData(racingContentData);

                if (getUserVisibleHint()) {
                    setDimDb();
                }
                // For racing articles the page completes directly after the rows are built,
                // without the ODN view-count step.
                onDataComplete();
            }
        });
    }

    private void formContentData(RacingContentData[] racingContentData) {

        // A non-empty list, such as the preview rows, is replaced, so the date and title are not
        // shown twice.
        if(items.size() != 0) {
            items = new Items();
        }

        // The date row shows the date and time joined by a space, and it has no share link or
        // article id.
        items.add(new ContentDate(racingContentData[0].getDate() + " " + racingContentData[0].getTime(), m_sectioncode, "", ""));
        items.add(new ContentTitle(racingContentData[0].getTitle(), m_sectioncode));
        photosArr = remakePhoto(racingContentData[0].getPhoto_thumbnail(), racingContentData[0].getCaption());
        for (int i = 0; i < photosArr.length; i++) {
            items.add(new ContentThumb(i, photosArr, m_sectioncode));
        }
        // The content's HTML is rendered to text, and any literal "<br/>" left in it becomes a
        // newline.
        items.add(new ContentDetail(Html.fromHtml(racingContentData[0].getContent()).toString().replaceAll("<br/>", "\n"), m_sectioncode));

    }

    /**
     * Pairs each thumbnail with the caption at the same index and uses the thumbnail URL as both
     * original and thumbnail. The captions array must be at least as long as the thumbnails array.
     */
    public Photo[] remakePhoto(Photo_thumbnail[] photo_thumbnails, Caption[] captions) {

        List<Photo> photoList = new ArrayList<>();
        Photo photo;
        Photo[] photos = new Photo[photo_thumbnails.length];
        for (int i = 0; i < photo_thumbnails.length; i++) {
            photo = new Photo();
            photo.setOriginal(photo_thumbnails[i].getContent());
            photo.setThumbnail(photo_thumbnails[i].getContent());
            photo.setCaption(captions[i].getContent());
            photoList.add(photo);

        }
        photoList.toArray(photos);
        return photos;
    }


    private void onDataComplete() {
        try {
            // The club points row is added only when both club config flags are on and the section
            // is not "odn"; the provider receives a copy of the stored row's fields.
            if (BasicConfigIns.getConfig().getNewsConfig().isTheClub_v2()
                    && BasicConfigIns.getConfig().getNewsConfig().isTheClubArticleBtn_v2()
                    && !m_sectioncode.equalsIgnoreCase("odn")) { // no ODN
                ContentData contentData = new ContentData();
                contentData.setArticleId(currentContentData.getArticleId());
                contentData.setTitle(currentContentData.getTitle());
                contentData.setPubDate(currentContentData.getPubDate());
                contentData.setEditTime(currentContentData.getEditTime());
                contentData.setAuthorname(currentContentData.getAuthorname());
                contentData.setAuthortitle(currentContentData.getAuthortitle());
                contentData.setAuthorThumbnail(currentContentData.getAuthorThumbnail());
                contentData.setSection(currentContentData.getSection());
                contentData.setModTime(currentContentData.getModTime());
                contentData.setCampaignId(currentContentData.getCampaignId());
                clubEarnPointsProvider.setNewsContent(contentData);
                items.add(new ContentClubEarnPoints());
            }

            // The report row always goes after the content rows, and the ad rows are inserted
            // next, so their positions count only the content rows.
            items.add(new ContentReport(m_sectioncode));

            addLRECToItems(items);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // When this page is visible, the bottom buttons, reading timer, logging and ads start
            // at once; hidden pages start them later through the visibility and refresh callbacks.
            if (getUserVisibleHint()) {
                initBottomControlBar();

                clubEarnPointsTimerStart();
                refreshCallBack();
            }
        } catch (Exception e) {
        }
        // Set even when a step above threw, so later visibility changes still take the completed
        // path.
        _dataCompleted = true;
    }

    /**
     * Counts date, title, video and thumbnail rows by their exact class. With three or more, the
     * first ad goes at index 3 and, with four or more, a second at index 5; otherwise one ad goes
     * after the last detail row.
     */
    private void addLRECToItems(Items items) {
        List<Class> needCountTypes = Arrays.asList(
                ContentDate.class,
                ContentTitle.class,
                ContentVideo.class,
                ContentThumb.class);

        int indexForContentDetail = -1;
        int needCountCount = 0;

        for (int i = 0; i < items.size(); i++) {
            Class clazz = items.get(i).getClass();
            if (needCountTypes.contains(clazz)) {
                needCountCount++;
            }

            // 檢查是否為文章內容，並記錄順序
            if (items.get(i) instanceof ContentDetail) {
                indexForContentDetail = i;
            }
        }

        // 假如有照片或影片 插在第三項之後
        isShowSecondAdUnit = false;
        // Example: date, title, two thumbnails and three details count 4. Inserting at 3 gives
        // date, title, thumbnail, ad, thumbnail, and the second ad at 5 then falls after the
        // second thumbnail.
        if (needCountCount >= 3 && isValidIndex(3)) {
            items.add(3, new ContentLREC(currentContentData.getSection(), _LRECRootView));
            if (needCountCount >= 4 && isValidIndex(5)) {
                items.add(5, new ContentLREC(currentContentData.getSection(), _LRECRootView2));
                isShowSecondAdUnit = true;
            }

        } else {
            // With no photos or video the count is 2, so the single ad follows the last detail
            // row; with no detail row at all no ad is added.
            if (indexForContentDetail != -1 && isValidIndex(indexForContentDetail + 1))
                items.add(indexForContentDetail + 1, new ContentLREC(currentContentData.getSection(), _LRECRootView));

        }
    }

    private boolean isValidIndex(int index) {
        // Checks the field list, which is the same list onDataComplete passes to addLRECToItems.
        if (this.items == null) return false;

        // An index equal to the size is allowed, since inserting there appends to the end.
        return index <= this.items.size();
    }

    public JSONArray createNewJsonString(JSONObject n_news_object, JSONArray ipad_photo_JSON_Arr, JSONArray photo_JSON_Arr, JSONArray iphone80x50_JSON_Arr, JSONArray photo_thumbnail_JSON_Arr, JSONArray caption_JSON_Arr) {
        // Performs the same flattening as loadRacingContentData: text fields as strings, date and
        // id as numbers turned to strings, and each wrapped array's inner element at index 0.
        JSONArray newJsonArray = new JSONArray();
        String content, time, date, title, video, id, URL, URL_TW, URL_CN;
        try {
            JSONObject newJsonObject = new JSONObject();
            content = n_news_object.optString("content");
            time = n_news_object.optString("time");
            date = String.valueOf(n_news_object.optLong("date"));
            title = n_news_object.optString("title");
            video = n_news_object.optString("video");
            id = String.valueOf(n_news_object.optLong("id"));
            URL = n_news_object.optString("URL");
            URL_TW = n_news_object.optString("URL_TW");
            URL_CN = n_news_object.optString("URL_CN");
            newJsonObject.put("content", content).put("time", time).put("date", date).put("title", title).put("video", video).put("id", id)
                    .put("URL", URL).put("URL_TW", URL_TW).put("URL_CN", URL_CN).put("ipad_photo", ipad_photo_JSON_Arr.opt(0))
                    .put("photo", photo_JSON_Arr.opt(0)).put("iphone80x50", iphone80x50_JSON_Arr.opt(0)).put("photo_thumbnail", photo_thumbnail_JSON_Arr.opt(0))
                    .put("caption", caption_JSON_Arr.opt(0));

            newJsonArray.put(newJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newJsonArray;
    }

    /**
     * An array under the key is kept, a single object is wrapped in one, and an absent key gives
     * an empty array; the result is wrapped once more, matching the layout loadRacingContentData
     * builds.
     */
    public JSONArray JsonobjectHandler(JSONObject n_news_object, String type) {
        JSONArray itemsArray = new JSONArray();
        if (n_news_object.optJSONArray(type) != null) {
            itemsArray = n_news_object.optJSONArray(type);
        } else if (n_news_object.optJSONObject(type) != null) {
            itemsArray.put(n_news_object.optJSONObject(type));
        }
        itemsArray = new JSONArray().put(itemsArray);
        return itemsArray;
    }


    private void initBottomControlBar() {

        // The bottom bar lives in the activity, so nothing is bound while the fragment is
        // detached.
        if (getContext() == null) return;

        initZoomAndShare();
    }

    private void initZoomAndShare() {
        // The buttons are looked up in the activity; a missing one throws, is caught, and leaves
        // the remaining buttons unbound.
        try {
            FrameLayout textsize_container = getActivity().findViewById(R.id.btn_txt_reduce);
            FrameLayout textsize_container_large = getActivity().findViewById(R.id.btn_txt_enlarge);
            ImageView shareImg = getActivity().findViewById(R.id.shareImage);

            textsize_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStockPopUp();
                    zoomOut();
                }
            });
            textsize_container_large.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStockPopUp();
                    zoomIn();
                }
            });

            // The share button shows only when a share link exists, that is, after an ODN article
            // was built.
            shareImg.setVisibility(html!=null && !html.isEmpty() ? View.VISIBLE:View.GONE);
            shareImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStockPopUp();
                    logShare();
                    shareClick();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the app-wide font size by one step, hands it to the title and detail providers and
     * redraws every row; zoomOut does the same with minus one.
     */
    private void zoomIn() {
        if (adapter != null) {
            FontSizeManager.getInstance().addFontSize(1);
            ContentTitleViewProvider contentTitleViewProvider = adapter.getProviderByClass(ContentTitle.class);
            contentTitleViewProvider.setTextSize(FontSizeManager.getInstance().getFontSize());

            ContentDetailViewProvider contentDetailViewProvider= adapter.getProviderByClass(ContentDetail.class);
            contentDetailViewProvider.setTextSize(FontSizeManager.getInstance().getFontSize());
            adapter.notifyDataSetChanged();
        }
    }

    private void zoomOut() {
        if (adapter != null) {
            FontSizeManager.getInstance().addFontSize(-1);
            ContentTitleViewProvider contentTitleViewProvider = adapter.getProviderByClass(ContentTitle.class);
            contentTitleViewProvider.setTextSize(FontSizeManager.getInstance().getFontSize());

            ContentDetailViewProvider contentDetailViewProvider = adapter.getProviderByClass(ContentDetail.class);
            contentDetailViewProvider.setTextSize(FontSizeManager.getInstance().getFontSize());
            adapter.notifyDataSetChanged();
        }
    }

    private void shareClick() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The shared text is the title, a blank line and the share link with ".js" changed to
        // ".html", so "a/b.js" becomes "a/b.html"; all of it goes through App.translate.
        String detail = App.getInstance().translate(currentContentData.getTitle() + "\n\n" + html.replace(".js",".html"));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, detail);
        mActivity.startActivity(Intent.createChooser(sharingIntent, App.getInstance().translate(currentContentData.getTitle())));
    }

    private void initSwitchPageControl() {
    }

    public void updateBottomBarPageControlText() {
    }

    public void pageIsSelected() {

        // Resets the activity's scrolling behaviour when it supports that, then themes the toolbar
        // for this section.
        if (getActivity() instanceof BehaviorResetListener) {
            ((BehaviorResetListener) getActivity()).reset();
        }
        CusToolbar custoolbar = getActivity().findViewById(R.id.custoolbar);

        String customTitle;
        // "odn" pages use the section name as title with the ODN theme; other sections take their
        // title from SectionCodeMap with the HK theme.
        if (m_sectioncode.equalsIgnoreCase("odn")) {
            customTitle = m_sectionName;
            _themeManager = new ThemeManager(ThemeManager.Theme.ODN, false);
        } else {
            customTitle = SectionCodeMap.getBknTitle(m_sectioncode);
            _themeManager = new ThemeManager(ThemeManager.Theme.HK, false);
        }
        custoolbar.setTitle(App.getInstance().translate(customTitle), _themeManager);
        custoolbar.select(m_sectionID, true);

        View fl_txt_size = getActivity().findViewById(R.id.textSize_container);
        View iv_share = getActivity().findViewById(R.id.btn_share);
        View iv_fav = getActivity().findViewById(R.id.collection_container);
        // The text-size, share and collection containers must exist in the activity, since each
        // gets the theme colour.
        View[] views = new View[]{fl_txt_size, iv_share, iv_fav};
        for (View view : views) {
            view.setBackgroundColor(_themeManager.getThemeColor());
        }
    }

    @Override
    public String getListDomain() {
        IpConfig ipConfig = IpConfigIns.getConfig();
        // List, image and content domains follow the same split: the "odn" section uses the ODN
        // domains and every other section the racing ones.
        if (m_sectioncode.equalsIgnoreCase("odn")) {
            return ipConfig.getOdnListJsDomain();
        } else {
            return ipConfig.getRacingListDomain();
        }
    }

    @Override
    public String getImageDomain() {
        IpConfig ipConfig = IpConfigIns.getConfig();
        if (m_sectioncode.equalsIgnoreCase("odn")) {
            // Articles without small thumbnails load photos from the older ODN photo domain.
            if(isOdnArticleHasSmallThumbnail) {
                return ipConfig.getOdnPhotoJsDomain();
            } else {
                return ipConfig.getOdnOldPhotoJsDomain();
            }
        } else {
            return ipConfig.getRacingFocusPhotoDomain();
        }
    }

    @Override
    public String getVideoDomain() {
        IpConfig ipConfig = IpConfigIns.getConfig();
        return ipConfig.getOdnVideoDomain();
    }

    @Override
    public String getHitCountDomain() {
        return IpConfigIns.getConfig().getHkHitcountFaceDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        return IpConfigIns.getConfig().getOdnVideoThumbnailDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        // Articles on or after the cutoff date use the JSON article-video domain, older ones the
        // other article-video domain.
        return isAfterOrEqualOdnRevampCutOffDay ? IpConfigIns.getConfig().getOdnArticleVideoJsDomain() : IpConfigIns.getConfig().getOdnArticleVideoDomain();
    }

    @Override
    public String getEmojiCountDomain() {
        return null;
    }

    @Override
    public String getEmojiPhotoDomain() {
        return null;
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    public String getContentDomain() {
        IpConfig ipConfig = IpConfigIns.getConfig();
        if (m_sectioncode.equalsIgnoreCase("odn")) {
            return ipConfig.getOdnContentJsDomain();
        } else {
            return ipConfig.getRacingContentDomain();
        }
    }

    public String getShareCountry() {
        return OnccChannel.getCountry();
    }

    @Override
    public String getArticle360Domain() {
        return null;
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return null;
    }

    public void loadBottomBanner() {
        if (getContext() == null) {
            return;
        }
        // The bottom banner controller is built once per view with the menu's ad position key and
        // reused later after its web view is cleaned.
        isLoadBottomBanner = true;
        LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
        if (mBannerController == null) {
            mBannerController = new BannerController(getActivity(), bannerLayer, _menuData.frag_adPosKey);
            mBannerController.setIsFromContent(true);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("dev", _menuData.frag_contentbannerzone);
        mBannerController.startLoadOpx("content", getBottomBannerZoneId(_menuData.frag_contentbannerzone), "");
    }

    /**
     * The first banner always loads. The second loads only when addLRECToItems inserted a second
     * ad row. Controllers are built once per view and cleaned for reuse on later calls;
     * onDestroyView releases them, so a new view's ad rows get fresh ones.
     */
    public void loadLrecBanner() {

        if (getActivity() != null) {
            String contentKey = "";
            String contentZoneId = "";
            String articleId = "";

            // The menu's ad position key is used when present; otherwise an empty key is passed.
            if (_menuData != null && !TextUtils.isEmpty(_menuData.frag_adPosKey)) {
                contentKey = _menuData.frag_adPosKey;
            }

            // The menu's LREC zone is used when non-empty; otherwise a fixed default zone is
            // loaded.
            if (_menuData != null && !_menuData.frag_LRECZone.isEmpty()) {
                contentZoneId = _menuData.frag_LRECZone;
            } else {
                contentZoneId = "2300";
            }

            if (currentContentData != null && currentContentData.getArticleId() != null) {
                articleId = currentContentData.getArticleId();
            }

            if (_LRECBannerController == null){
                _LRECBannerController = new LRECBannerController(_LRECRootView, contentKey, articleId, vCreateTime);
                setLRECListener(_LRECBannerController);
            } else
                _LRECBannerController.cleanWebViewWithoutDestroy();

            if(isShowSecondAdUnit) {
                if(_LRECBannerController2 == null) {
                    _LRECBannerController2 = new LRECBannerController(_LRECRootView2, contentKey, articleId, vCreateTime);
                    // The second controller gets its own ad unit and a fallback zone for failed
                    // loads.
                    _LRECBannerController2.setAdmobAdUnit("YOUR_ADMOB_AD_UNIT_ID");
                    _LRECBannerController2.setAdFailZone("3610");
                    setLRECListener(_LRECBannerController2);
                } else {
                    _LRECBannerController2.cleanWebViewWithoutDestroy();
                }
            }

            // The first banner always loads; the second loads only when a second ad row was
            // inserted, with its own fixed zone.
            _LRECBannerController.startLoadOpxByArticleIdAndVCreateTime("content", contentZoneId, "", articleId, vCreateTime);

            if(isShowSecondAdUnit) {
                if(_LRECBannerController2 != null) {
                    _LRECBannerController2.startLoadOpxByArticleIdAndVCreateTime("content", "2304", "", articleId, vCreateTime);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void backCallBack() {

        // Nothing happens unless the page is attached and visible.
        if (getActivity() == null || !getUserVisibleHint()) {
            return;
        } else {

            // Logging and ads run only after refreshCallBack has marked this page as logged. The
            // bottom banner is reloaded when it was not yet loaded or when isTPBackToFragment is
            // false, and that flag is then cleared.
            if (gaIsVisible && currentContentData != null) {
                hitCountUbLog();
                logGaUrchin();
                if (!isLoadBottomBanner || !isTPBackToFragment) {
                    loadBottomBanner();
                }

                isTPBackToFragment = false;
                loadLrecBanner();
                clubEarnPointsTimerStart();
            }

            CusToolbar custoolbar = getActivity().findViewById(R.id.custoolbar);
            String titlebarSection = "";
            // Full-search pages map the article's section to a title-bar section; other pages take
            // it from the menu data.
            if (contentPageViaType != null && contentPageViaType.isViaFullSearch()) {
                titlebarSection = FullSearchSectionCodeMap.getTitlebarSection(currentContentData.getSection());
            } else {
                titlebarSection = _menuData.titlebar_section;
            }
            if (custoolbar != null) custoolbar.select(titlebarSection, true);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if (contentVideoViewProvider != null) {
                contentVideoViewProvider.toAutoPlayVideo();
            }
        }
    }

    @Override
    protected void refreshCallBack() {
        // Runs only for the visible page: logs the view, loads both banner kinds, starts the
        // reading timer and marks the page so backCallBack may log again.
        if (getUserVisibleHint()) {
            hitCountUbLog();
            logGaUrchin();
            loadBottomBanner();
            loadLrecBanner();
            clubEarnPointsTimerStart();

            gaIsVisible = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if (contentVideoViewProvider != null) {
                contentVideoViewProvider.toAutoPlayVideo();
            }
        }
    }

    @Override
    protected void loadMoreCallBack() {
        getUserVisibleHint();
    }

    @Override
    public void scroll2Top() {
        super.scroll2Top();
        if (_rList != null) {
            _rList.scrollToPosition(0);
        }
    }

    @Override
    public void clubEarnPointsOnClick() {
        CLog.d("the_club", String.format("clubEarnPointsTimerStart() articleId: %s", (currentContentData != null ? currentContentData.getArticleId() : "currentContentData is null")));
        final Activity act = getActivity();
        if (act == null) {
            return;
        }
        // Not logged in sends the user to the membership screen. When logged in, the campaign id
        // is the configured one, decrypted with a key resource, unless the article carries its
        // own.
        ClubHelper.loggedIn(new ClubHelper.LoginStatusCallback(){
            @Override
            public void loggedIn(boolean isLogin) {
                if (isLogin) {
                    String campaignId = EncUtil.decryptDesUrl(BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2(),
                            getString(R.string.lkenc));

                    if (currentContentData != null && currentContentData.getCampaignId() != null && !currentContentData.getCampaignId().isEmpty()) {
                        campaignId = currentContentData.getCampaignId();
                    }

                    // Pages opened through a club article path log the specific-news campaign
                    // screen; all others log the general news campaign screen.
                    if (theClubArticlePath != null && !theClubArticlePath.isEmpty()) {
                        GaHandler.gaLogWithScreenName(
                                getActivity(),
                                "Reward Campaign Specificnews",
                                "/reward/campaign/specificnews",
                                "賞您睇_賺分任務_閱讀指定新聞_內文",
                                "閱讀指定新聞",
                                "Finish loading",
                                currentContentData.getArticleId(),
                                currentContentData.getTitle()
                        );
                    } else {
                        GaHandler.gaLogWithScreenName(
                                getActivity(),
                                "Reward Campaign News",
                                "/reward/campaign/news",
                                "賞您睇_賺分任務_睇即時新聞_內文",
                                "睇即時新聞",
                                "Finish loading",
                                currentContentData.getArticleId(),
                                currentContentData.getTitle()
                        );
                    }
                    ClubHelper.v2_dailyClick(campaignId, new ClubHelper.Callback(){
                        @Override
                        public void onSuccess(String s) {
                            CLog.d("the_club", String.format("clubEarnPointsOnClick() onSuccess(.) s: %s", s));
                            // On success a "campaignId|articleId" key is saved, using the
                            // article's own campaign id when present, so clubEarnPointsTimerStart
                            // will not start again for this article.
                            String theClubCampaignArticleKey = PrefManager_commit.getString("the-club-campaign-article-key", "");

                            String theClubArticleCampaignId = EncUtil.decryptDesUrl(BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2(),
                                    getString(R.string.lkenc));

                            theClubCampaignArticleKey = theClubArticleCampaignId + "|" + currentContentData.getArticleId();

                            if (currentContentData.getCampaignId() != null && !currentContentData.getCampaignId().isEmpty()) {
                                theClubCampaignArticleKey = currentContentData.getCampaignId() + "|" + currentContentData.getArticleId();
                            }

                            ClubHelper.saveCampaignArticleRecord(theClubCampaignArticleKey);

                            String campaignId = theClubArticleCampaignId;

                            if (currentContentData != null && currentContentData.getCampaignId() != null && !currentContentData.getCampaignId().isEmpty()) {
                                campaignId = currentContentData.getCampaignId();
                            }

                            // The points row is set to status 1 after a successful claim.
                            clubEarnPointsProvider.updateEarnPointsStatus(1);

                            // The coin alert appears only when the campaign differs from the
                            // configured one. The reply is parsed as an integer, with null or a
                            // value of zero or less shown as 0; the two messages differ only in a
                            // trailing full stop.
                            if(!theClubArticleCampaignId.equalsIgnoreCase(campaignId)) {
                                int point = (s != null && Integer.parseInt(s) > 0) ? Integer.parseInt(s) : 0;
                                String message = "";
                                if(point > 1) {
                                    message = "恭喜你已獲取 %d Coins.";
                                    ClubHelper.alert(act, "", String.format(message, point));
                                } else {
                                    message = "恭喜你已獲取 %d Coins";
                                    ClubHelper.alert(act, "", String.format(message, point));
                                }
                            }
                        }
                        @Override
                        public void onError(MSCodeItem item) {
                            CLog.d("the_club", String.format("clubEarnPointsOnClick() onError(.)"));
                            if (item != null) {
                                // Codes M0405 and M0417 set the points row to status 2 without an
                                // alert; other codes show the server's title and message, and a
                                // null item shows the default response alert.
                                if (item.getCode().equalsIgnoreCase("M0405") || item.getCode().equalsIgnoreCase("M0417")) {
                                    clubEarnPointsProvider.updateEarnPointsStatus(2);
                                } else {
                                    ClubHelper.alert(act, item.getTitle(), item.getMessage());
                                }
                            } else {
                                ClubHelper.alert(act,
                                        act.getString(R.string.alert_def_code_response_title),
                                        act.getString(R.string.alert_def_code_response_message));
                            }
                        }
                    });
                } else {
                    goToLogin();
                }
            }
        });
    }


    @Override
    public TopMenu.MenuItemData getMenuData() {
        return _menuData;
    }

    private void logGaUrchin() {
        if (getContext() == null) {
            return;
        }

        // Full-search pages write a search log under the ODN or ONCC target, choosing the
        // hot-keyword or search-keyword variant; other pages log a content view with the menu's
        // analytics names.
        if (contentPageViaType != null && contentPageViaType.isViaFullSearch()) {
            String category = SearchLogHelper.TARGET_ONCC;
            if (m_sectioncode.equalsIgnoreCase("odn")) {
                category = SearchLogHelper.TARGET_ODN;
            }

            SearchLogHelper searchLogHelper = new SearchLogHelper(category, getActivity());
            String subCategory = FullSearchSectionCodeMap.getUrchinContent(currentContentData.getSection());
            if (contentPageViaType.isViaFullSearchHotKeyword()) {
                searchLogHelper.writeSearchLogHotContent(subCategory, currentContentData.getArticleId(), currentContentData.getTitle());
            } else {
                searchLogHelper.writeSearchLogContent(subCategory, currentContentData.getArticleId(), currentContentData.getTitle());
            }
        } else {
            // The menu's content-specific analytics category is used when non-empty, otherwise its
            // general one.
            String category = !_menuData.urchin_content_for_content.isEmpty() ? _menuData.urchin_content_for_content : _menuData.urchin_content;
            GaHandler.gaLogWithScreenName(
                    getActivity(),
                    _menuData.ga_screenName + " Content",
                    _menuData.urchin_tag + "/content",
                    category + "_內文",
                    "內文",
                    "Finish loading",
                    currentContentData.getArticleId(),
                    currentContentData.getTitle());
        }
    }

    private void hitCountUbLog() {
        // Only a loaded ODN article is counted; racing pages send nothing.
        if(currentArticle == null) {
            return;
        }

        String articleId = currentArticle.getArticleId();
        String psCode = currentArticle.getPsCode();
        // The hit-count URL carries the article id, publication code "odn", the article's section
        // code, media type "web" and the current app timestamp.
        String url = getHitCountDomain() + "onccMainWebapp/hitCount.faces?" +
                "newsId=" + articleId +
                "&pubCode=" + "odn" +
                "&psCode=" + psCode +
                "&mediaType=" + "web" +
                "&t=" + App.getInstance().getTimeStamp();
        WebLog.getInstance().takeLog(url);
    }

    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(getContext(), MemberShipActivity.class);
        // CLEAR_TOP brings an existing membership screen to the front instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The timer starts only when the stored record does not already contain the
     * "campaignId|articleId" key. The key uses the article's own campaign id when it has one and
     * the configured one otherwise. A start while a countdown runs removes its pending tick, so one
     * countdown runs per page.
     */
    private void clubEarnPointsTimerStart() {
        CLog.d("the_club", String.format("clubEarnPointsTimerStart() articleId: %s", (currentContentData != null ? currentContentData.getArticleId() : "currentContentData is null")));
        if (currentContentData == null || getContext() == null) return;

        // check article did or not read
        String theClubCampaignArticleRecord = PrefManager_commit.getString("the-club-campaign-article-key", "");
        String theClubArticleCampaignId = EncUtil.decryptDesUrl(BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2(),
                getString(R.string.lkenc));

        String theClubCampaignArticleKey = theClubArticleCampaignId + "|" + currentContentData.getArticleId();

        if (currentContentData.getCampaignId() != null && !currentContentData.getCampaignId().isEmpty()) {
            theClubCampaignArticleKey = currentContentData.getCampaignId() + "|" + currentContentData.getArticleId();
        }

        // An empty record or one missing this key starts the timer.
        if (theClubCampaignArticleRecord.isEmpty() || !ContentClubEarnPointsProvider.containsArticleKey(theClubCampaignArticleRecord, theClubCampaignArticleKey)) {
            Handler handler = clubTimerHandler;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each tick takes 1000 ms off the countdown and tells the points row about the
                    // reading time; ticks repeat every second until the countdown reaches zero or
                    // below.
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
     * Parses a yyyyMMdd string; null input or a parse failure gives null, which makes the cutoff
     * check keep its previous result.
     */
    private Date getStartDateTime(String s) {
        if(s != null) {
            Locale chinese = Locale.CHINESE;
            String yyyyMMdd = "yyyyMMdd";

            SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMdd, chinese);
            try {
                return sdf.parse(s);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Date getOdnJsCutOffDate() {
        // The cutoff comes from the search config when set and non-empty, otherwise from a
        // built-in fallback, and is parsed as yyyyMMdd.
        String searchCutoffDate = BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getSearchConfig() != null
                        && !TextUtils.isEmpty(BasicConfigIns.getConfig().getSearchConfig().searchOdnJsCutoffDate) ?
                BasicConfigIns.getConfig().getSearchConfig().searchOdnJsCutoffDate : "20210601";

        Locale chinese = Locale.CHINESE;
        String yyyyMMdd = "yyyyMMdd";

        SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMdd, chinese);
        try {
            return sdf.parse(searchCutoffDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    void logShare() {
        try {
            // Returns quietly before the menu data, stored row or activity exist; any later
            // exception is also swallowed.
            if(getActivity() == null || currentContentData == null || _menuData == null) return;

            String screenName = _menuData.ga_screenName + " Share";
            String action = _menuData.urchin_tag + "/share";
            String category = !TextUtils.isEmpty(_menuData.urchin_content_for_content) ? _menuData.urchin_content_for_content : _menuData.urchin_content;
            category = category + "_內文";
            String label = "分享";
            String psCode = _menuData.psCode;

            // Full-search pages use a fixed "odn" target, capitalised to "Odn" in the screen name.
            // The screen becomes "Search Odn Hot Keyword Share" or "Search Odn Search Keyword
            // Share", and the action becomes "/search/odn/hot_keyword/share" or its search_keyword
            // form.
            if (contentPageViaType != null && contentPageViaType.isViaFullSearch()) {
                String searchTarget = "odn";
                screenName = String.format(contentPageViaType.isViaFullSearchHotKeyword() ? "Search %s Hot Keyword" : "Search %s Search Keyword", searchTarget.substring(0, 1).toUpperCase() + searchTarget.substring(1)) + " Share";
                action = String.format(contentPageViaType.isViaFullSearchHotKeyword() ? "/search/%s/hot_keyword" : "/search/%s/search_keyword", searchTarget) + "/share";

                category = "示範媒體_" + FullSearchSectionCodeMap.getUrchinContent(psCode) + "_內文";
            }

            GaHandler.gaLogWithScreenName(
                    getActivity(),
                    screenName,
                    action,
                    category,
                    label,
                    "Finish loading",
                    currentContentData.getArticleId(),
                    currentContentData.getTitle());
        }catch (Exception e){}
    }

    void setRefreshViewCountResult() {
        // A count that arrives before completion finishes the page; after completion it only
        // redraws the rows.
        if(!_dataCompleted) {
            onDataComplete();
            return;
        }

        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    void refreshViewCount() {
        try {
            final OdnContentViewCountManager manager = OdnContentViewCountManager.getInstance();
            // Fetches the count for the current date row and passes the result on in the callback,
            // or at once when the fetch throws.
            manager.fetch(mContentDate, () -> {
                setRefreshViewCountResult();
            });
        } catch (Exception e) {
            setRefreshViewCountResult();
        }
    }

    void fetchViewCount() {
        // A hidden page inside a pager with more than one page does not fetch. If the manager
        // already holds a count, the date row is attached and the page completes; otherwise
        // completion waits for visibility or the broadcast.
        if(!mIsUserVisibleHint && isViewPagerParent()) {
            if(OdnContentViewCountManager.getInstance().hasViewCount()) {
                OdnContentViewCountManager.getInstance().setContentDate(mContentDate);
                onDataComplete();
            } else {
                mIsWaitingViewCount = true;
            }
            return;
        }

        try {
            final OdnContentViewCountManager manager = OdnContentViewCountManager.getInstance();
            // Visible pages, and pages outside a multi-page pager, fetch now and complete in the
            // callback, or at once when the fetch throws.
            manager.fetch(mContentDate, () -> {
                onDataComplete();
            });
        } catch (Exception e) {
            onDataComplete();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OdnViewCountContentBroadCast obj) {
        // Completes a hidden page that fetchViewCount deferred, once the manager broadcasts that
        // counts are available; clearing the flag first prevents a second completion.
        if(!mIsUserVisibleHint && obj != null && mIsWaitingViewCount) {
            mIsWaitingViewCount = false;
            OdnContentViewCountManager.getInstance().setContentDate(mContentDate);
            onDataComplete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering in onCreate and unregistering in onDestroy keeps the broadcast subscription
        // for the fragment's whole life, including while its view is destroyed.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private boolean isViewPagerParent() {
        try {
            // True only when the activity's pager has an adapter with more than one page; a
            // missing pager or any exception gives false.
            ViewPager viewPager = getActivity().findViewById(R.id.viewPager);
            if (viewPager != null && viewPager.getAdapter() != null) {
                int count = viewPager.getAdapter().getCount();
                if (count > 1) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
