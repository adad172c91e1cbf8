/*
 * Shows the list of articles tagged with one keyword and loads the extra data each row needs to
 * play video. A refresh runs one chain of requests in a fixed order: keyword pages until the item
 * limit or the last page, then article video lists per date folder, then 360 video lists when
 * enabled, then the NICAM list, and finally onDataComplete. onDataComplete fills the adapter and
 * stores the rows under page id "0". Each step of the chain replaces the shared subscription, and
 * subscriptionLocked together with the long-wait timer keeps two refreshes from overlapping.
 * Tapping a row rewrites the stored rows with fresh positions before the content page opens.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.content.Keyword;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.KeywordListData;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.log.CLog;
import oncc.packages.request.NicamManager;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.retrofit_api.API_OntvList;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own domain source for the list adapter, as the adapter's load-more listener and as
 * the pull-to-refresh listener. The adapter is built with this activity in those roles.
 */
public class KeywordArticleListActivity extends BaseActivity implements DomainListener, NewsListAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the single live request of the loading chain. Each step unsubscribes the previous one
     * before it starts, so at most one chain request is active at a time.
     */
    private Subscription subscription;
    /**
     * Posts the one-second retries after a keyword page fails. The long-wait timeout and onDestroy
     * clear it, which stops the retries.
     */
    private final Handler retryHandler = new Handler();
    /**
     * Starts timing when a refresh begins and stops in onDataComplete. Its timeout callback
     * cancels the chain and unlocks refresh.
     */
    private LongWaitManager longWaitManager = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView newsListView;
    private NewsListAdapter newsListAdapter;
    private BannerController botmBannerController;
    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = null;
    private RecyclerView.OnScrollListener onScrollListener = null;
    private TranspageController transpageController;

    //para
    private String keyword = "";
    /**
     * Passed in through the intent. When it is null, onRefresh does nothing, so the list never
     * loads.
     */
    private Keyword keywordObj;
    private String articleId = "";
    private String sectionCode;
    private String rootSectionCode;
    private String sectionId;
    private String subSection;
    private String menuKey;
    /**
     * Overwritten in parseArguments by the intent extra, which may be null. It is also the
     * fallback for pageIdForZone.
     */
    private String pageId = "0";
    private String topMenuType = "";
    private String pageIdForZone = "";

    /**
     * Menu entry 0 of the keyword-list top menu config. It supplies the transpage zone, the banner
     * zone and the ad position key.
     */
    private TopMenu.MenuItemData menuItemData;

    /**
     * Counts the rows that addNewsListData_nonDuplicate actually adds. It is reset to 0 on each
     * refresh.
     */
    private int newsPositionIdx = 0;
    /**
     * The 1-based page number sent to the keyword list API. It is reset to 1 on each refresh and
     * raised while more pages are needed.
     */
    private int crtNewsListPageIdx = 1;
    /**
     * Never read here. The load-more state lives in hasLoadMore.
     */
    private boolean hasNextPage = false;

    private String crtKeyword;
    private ImageView keywordLabel;
    private TextView keywordText;
    /**
     * Set by onRefresh and cleared by onDataComplete or by the long-wait timeout. While it is set,
     * further refresh requests are ignored.
     */
    private boolean subscriptionLocked = false;
    /**
     * The row types collected in this load. clearAndUpdateDb passes it to the adapter to choose
     * which current rows get stored.
     */
    private Set<Integer> crtNewsTypeSet = null;
    private List<NewsListData> newsListData;
    /**
     * The most rows one refresh collects, read from config. Page fetching stops once the list
     * reaches this size.
     */
    private int loadMoreLimit;
    /**
     * Taken from the hasNextPage flag of the last article on the most recent non-empty page. It
     * decides whether the adapter shows its load-more row.
     */
    private boolean hasLoadMore = false;
    /**
     * Maps a video folder key to its 360 video entries. It is never cleared on refresh, so folders
     * already fetched stay in the cache.
     */
    private Map<String, Video360List[]> map360VideoList;
    /**
     * Maps a video folder key, in the form date/section pair/section, to its article video
     * entries. startLoadVideoList skips folders that are already present, so refreshes do not
     * fetch them again.
     */
    private Map<String, ArticleVideo[]> mapVideoList;
    /**
     * The live-feed request. It is separate from the chain subscription, so a refresh does not
     * cancel it.
     */
    private Subscription sub;
    /**
     * Written on the IO thread inside the flatMap and read on the main thread in onCompleted. It
     * stays null when the feed cannot be parsed.
     */
    private List<LiveFeedData> liveFeedDataList = null;

    private NicamManager nicamManager;
    /**
     * Starts as an empty array, so the NICAM loop in modifyVideoPathFromVideoListData has
     * something to iterate before any download finishes.
     */
    private NicamData[] nicamList = new NicamData[]{};

    /*----------------------------(life cycle)----------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before parseArguments and init, because init looks up views and
        // onRefresh at its end starts loading.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_keyword_page);
        parseArguments();
        init();
    }

    /**
     * Releases things in an order that needs newsListView: removeOnScrollListener and the adapter
     * detach both run before the field is set to null. Both subscriptions and the pending retries
     * are cancelled, so no callback reaches the destroyed views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (newsListAdapter != null) {
            newsListAdapter.removeADData();
        }
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        retryHandler.removeCallbacksAndMessages(null);
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        removeOnScrollListener();
        newsListView.setAdapter(null);
        newsListView.removeAllViews();
        newsListView = null;
        swipeRefreshLayout.setRefreshing(false);
        if (transpageController != null) {
            transpageController.release();
        }
        if (botmBannerController != null) {
            botmBannerController.release();
        }
        if (longWaitManager != null) {
            longWaitManager.stopTimer();
        }
    }

    /**
     * Forwards the pause to the adapter, which receives its matching resume in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (newsListAdapter != null) {
            newsListAdapter.onPause();
        }

    }

    /**
     * Rebinds every row and hands the adapter the list and its scroll listener so it can pick up
     * again on return. This includes coming back from the content page started with
     * startActivityForResult.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (newsListAdapter != null) {
            newsListAdapter.notifyDataSetChanged();
            newsListAdapter.onResume(newsListView, onScrollListener);
        }
    }
    /*----------------------------(init)----------------------------*/

    private void parseArguments() {
        // The keyword text comes from keywordObj, not from a separate extra. Without keywordObj,
        // keyword keeps its empty default.
        if (getIntent().getSerializableExtra("keywordObj") != null) {
            keywordObj = (Keyword) getIntent().getSerializableExtra("keywordObj");
        }
        if (keywordObj != null) {
            keyword = keywordObj.getKeywordname();
        }
        articleId = getIntent().getStringExtra("article-id");
        sectionCode = getIntent().getStringExtra("sectioncode");
        // Fixed for this screen whatever the intent carries. It is passed on as sectionID when a
        // row is opened.
        sectionId = "keyword_list";
        rootSectionCode = getIntent().getStringExtra("rootSectioncode");
        subSection = getIntent().getStringExtra("subsection");
        menuKey = getIntent().getStringExtra("menuKey");
        pageId = getIntent().getStringExtra("pageId");
        topMenuType = getIntent().getStringExtra("topMenuType");
        pageIdForZone = getIntent().getStringExtra("pageIdForZone");
        // Falls back to pageId when no zone page id is given. pageIdForZone can still be null if
        // pageId was missing too.
        if (pageIdForZone == null || pageIdForZone.isEmpty()) {
            pageIdForZone = pageId;
        }
    }

    /**
     * Builds the screen in dependency order: config limit, top menu, views, live feed, adapter,
     * scroll listeners and long-wait manager. It ends with onRefresh, so the first load starts at
     * creation.
     */
    private void init() {

        loadMoreLimit = BasicConfigIns.getConfig().getNewsConfig().getKeyWordListItemLimit();

        // 依config添加TopMenu
        JSONObject topMenuSets = TopMenuConfigIns.getConfig().optJSONObject("KeywordList_hk_ForZone");
        // Only entry 0 of the keyword-list menu config is used. It feeds the ad zones in
        // loadTranspage and loadBottomBanner.
        TopMenu topMenu = new TopMenu(this);
        topMenu.setData(topMenuSets, true, true, true);
        menuItemData = topMenu.getMenuItemData(0);
        _toolbar.select("keyword_list", true);
        AppBarLayout.LayoutParams toolbarLp = (AppBarLayout.LayoutParams) _toolbar.getLayoutParams();
        // A scroll flag of 0 keeps the toolbar from scrolling out of the app bar with the list.
        toolbarLp.setScrollFlags(0);

        keywordLabel = findViewById(R.id.label_keyword);
        keywordText = findViewById(R.id.tv_keyword_text);

        swipeRefreshLayout = findViewById(R.id._swLayout);

        newsListView = findViewById(R.id.rv_list);

        if (OnccLanguage.isZhHk()) {
            keywordLabel.setImageResource(R.drawable.btn_keyword_tc);
        } else {
            keywordLabel.setImageResource(R.drawable.btn_keyword_sc);
        }

        swipeRefreshLayout.setRefreshing(false);

        swipeRefreshLayout.setOnRefreshListener(this);
        
        downloadLiveFeed();

        newsListAdapter = new NewsListAdapter(this, this, this, null, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData item) {
                // Clicks are ignored while a refresh is running or the long-wait manager holds its
                // click lock. This keeps the stored rows from being rewritten in the middle of a
                // load.
                if (!swipeRefreshLayout.isRefreshing() && (longWaitManager == null || !longWaitManager.clickIsLock())) {
                    // Runs before item.getPosition() is read below. If item is among the rows
                    // renumbered there, the position sent is its new index in the stored list.
                    clearAndUpdateDb();
                    Intent intent = new Intent(KeywordArticleListActivity.this, ContentKeywordPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    CLog.d("news-keyword", String.format("sectioncode: %s, selectedPosition: %s, subsection: %s",
                            item.getSection(), item.getPosition(), item.getSubSection()));
                    intent.putExtra("sectioncode", item.getSection());
                    intent.putExtra("selectedPosition", item.getPosition());
                    intent.putExtra("subsection", item.getSubSection());
                    intent.putExtra("sectionID", sectionId);
                    intent.putExtra("menuKey", menuKey);
                    // The content page gets page id "0", the same id the rows were just stored
                    // under in the database.
                    intent.putExtra("pageId", "0");
                    intent.putExtra("rootSectioncode", item.getSection());
                    intent.putExtra("hasFlipAd", false);
                    intent.putExtra("isFromKeywordArticle", true);
                    intent.putExtra("keywords", keyword);
                    intent.putExtra("topMenuType", topMenuType);
                    intent.putExtra("pageIdForZone", pageIdForZone);
                    startActivityForResult(intent, 1);
                }
            }
        });
        newsListAdapter.setIgnoreCustomSectionColor(true);
        newsListView.setAdapter(newsListAdapter);
        // A grid with one span behaves as a single-column list. The scroll listener casts the
        // layout manager to GridLayoutManager.
        GridLayoutManager newsLayoutManager = new GridLayoutManager(this, 1);
        newsListView.setLayoutManager(newsLayoutManager);
        addOnScrollListener();

        // On timeout this callback cancels the current chain request and pending retries, unlocks
        // refresh and hides the spinner. The list keeps whatever it showed before.
        longWaitManager = new LongWaitManager(findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                if (subscription != null) {
                    subscription.unsubscribe();
                    subscription = null;
                }
                retryHandler.removeCallbacksAndMessages(null);
                subscriptionLocked = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        if (keywordObj != null) {
            keywordText.setText(App.getInstance().translate(keywordObj.getKeywordname()));
        }

        // The first load goes through the same guarded path as pull-to-refresh.
        onRefresh();
    }

    /**
     * Registers two listeners and keeps them in fields so removeOnScrollListener can detach
     * exactly these instances. Both listeners update the adapter's ad video scroll state.
     */
    private void addOnScrollListener() {
        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                    try {
                        newsListAdapter.setAdVideoScrollInfo(newsListView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        newsListView.addOnScrollListener(onScrollListener = new RecyclerView.OnScrollListener() {
            private int accY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When a fling settles with the first or last item fully visible, the scroll stops
                // at once. Any exception from the cast or the lookups is swallowed.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        if (((GridLayoutManager) newsListView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0
                                || ((GridLayoutManager) newsListView.getLayoutManager()).findLastCompletelyVisibleItemPosition() == newsListAdapter.getItemCount() - 1) {
                            newsListView.stopScroll();
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Adds up the vertical distance, but nothing else here reads it.
                accY += dy;
                try {
                    // The same edge check as in onScrollStateChanged, applied on every scroll
                    // step. For example, with 20 items, reaching item 19 fully in view stops the
                    // scroll.
                    if (((GridLayoutManager) newsListView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0
                            || ((GridLayoutManager) newsListView.getLayoutManager()).findLastCompletelyVisibleItemPosition() == newsListAdapter.getItemCount() - 1) {
                        newsListView.stopScroll();
                    }

                    newsListAdapter.setAdVideoScrollInfo(newsListView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Detaches only what addOnScrollListener attached and clears both fields. This lets onRefresh
     * remove and add the listeners again without stacking duplicates.
     */
    private void removeOnScrollListener() {
        if (onOffsetChangedListener != null) {
            AppBarLayout appBarLayout = findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.removeOnOffsetChangedListener(onOffsetChangedListener);
                onOffsetChangedListener = null;
            }
        }

        if (newsListView != null && onScrollListener != null) {
            newsListView.removeOnScrollListener(onScrollListener);
            onScrollListener = null;
        }
    }

    /**
     * Resets everything one refresh builds. The stored page "0" rows are deleted, the long-wait
     * timer starts, the row counter and page number go back to their first values, and a new empty
     * list is made before the first page request.
     */
    private void startLoadingFirstPage() {
        swipeRefreshLayout.setRefreshing(true);
        crtNewsTypeSet = new HashSet<>();

        DaoHelper.getDaoSession().getNewsListDataDao()
                .deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao()
                        .queryBuilder().where(NewsListDataDao.Properties.PageId.eq("0")).list());

        longWaitManager.startTimer();
        newsPositionIdx = 0;
        crtNewsListPageIdx = 1;
        newsListData = new ArrayList<>();
        loadKeywordNewsList();
    }

    /**
     * Fetches page crtNewsListPageIdx for the keyword id. It calls itself for the next page until
     * the list reaches loadMoreLimit or the server reports no next page, then moves on to video
     * loading. A failure retries the same page after 1000 ms, with no limit on the number of
     * retries.
     */
    private void loadKeywordNewsList() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        String url = IpConfigIns.getConfig().getKeywordListDomain();
        Observable<String> observable = RetrofitManager.getRetrofit(url).create(API_NewsList_DateFolder.class)
                .getKeywordList(keywordObj.getKeywordid(), crtNewsListPageIdx, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                CLog.d("keyword-list", "tryOnError(.) > " + e.getMessage());
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadKeywordNewsList();
                    }
                }, 1000);
            }

            @Override
            public void onNext(String string) {
                // Each response is parsed with a new Gson instance into KeywordListData. The
                // articles list is used without a null check.
                KeywordListData gsonList = new Gson().fromJson(string, KeywordListData.class);

                ArrayList<KeywordListData.Article> articles = gsonList.getArticles();

                if (articles.size() > 0) {
                    for (int i = 0; i < articles.size(); i++) {
                        // The index i restarts at 0 on every page, and every row is tagged with
                        // page id "0". The rows are renumbered later in clearAndUpdateDb.
                        NewsListData newsListData = NewsListData.createKeywordData(articles.get(i), "hk", i, "0");
                        // The flag is true only when the comma-stripped pub code as a whole equals
                        // one of the listed codes, because matches needs the entire string to
                        // match.
                        newsListData.setShowDistrict(articles.get(i).getPubCode().replace(",", "").matches("822|952|912|972|992"));
                        crtNewsTypeSet.add(NewsListAdapter.TYPE_KEYWORD_NEWS_LIST);
                        newsListData.setType(NewsListAdapter.TYPE_KEYWORD_NEWS_LIST);

                        // The size is checked before each add, so the list stops at exactly
                        // loadMoreLimit. With a limit of 30, a first page of 20 and a second page
                        // of 20, only the first 10 new ids from page 2 are kept. Duplicate article
                        // ids are skipped by case-insensitive comparison.
                        if (KeywordArticleListActivity.this.newsListData != null && KeywordArticleListActivity.this.newsListData.size() < loadMoreLimit) {
                            KeywordArticleListActivity.this.addNewsListData_nonDuplicate(KeywordArticleListActivity.this.newsListData, newsListData);
                        }
                    }
                    // Only the last article's hasNextPage decides whether another page exists. The
                    // check is case-insensitive, so "TRUE" also counts.
                    hasLoadMore = "true".equalsIgnoreCase(articles.get(articles.size() - 1).getHasNextPage());
                    // A further page is fetched only while the list is below the limit and the
                    // server reports more. Otherwise video loading starts with the rows collected
                    // so far.
                    if (KeywordArticleListActivity.this.newsListData != null && KeywordArticleListActivity.this.newsListData.size() < loadMoreLimit && hasLoadMore) {
                        crtNewsListPageIdx++;
                        loadKeywordNewsList();
                    } else {
                        startLoadVideoList();
                    }

                } else {
                    // An empty page ends the chain at once without loading videos. hasLoadMore
                    // keeps the value it had from the previous page.
                    onDataComplete();
                }
            }

            @Override
            public void onCompleted() {

            }
        });

    }

    /**
     * Gives each row a video key built as yyyyMMdd from its pubDate, then its section pair with
     * commas turned into slashes, then its section code. The set of keys not yet in mapVideoList
     * is collected. A row whose pubDate does not parse is skipped and gets no key. If no new keys
     * remain, the chain goes straight to onDataComplete and skips the 360 and NICAM steps.
     */
    private void startLoadVideoList() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat sdfY = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        Set<String> folderNameSet = new HashSet<>();
        for (int i = 0; i < newsListData.size(); i++) {
            try {
                Date date = sdf.parse(newsListData.get(i).getPubDate());
                String yearFolderName = sdfY.format(date);

                String code = newsListData.get(i).getSection();
                String ctNamePair = SectionCodeMap.getCtNamePair(code);

                if (mapVideoList == null) {
                    mapVideoList = new HashMap<>();
                }

                // For a date formatted as D and a section pair "a,b" with section code c, the key
                // is "D/a/b/c". Several rows from the same day and section share one key and so
                // one request.
                String folderName = yearFolderName + "/" + ctNamePair.replace(",", "/") + "/" + newsListData.get(i).getSection();
                newsListData.get(i).setVideoKey(folderName);
                if (!mapVideoList.containsKey(folderName)) {
                    folderNameSet.add(folderName);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (folderNameSet.size() > 0) {
            loadVideoData(folderNameSet);
        } else {
            onDataComplete();
        }
    }

    /**
     * Sends one article-video request per folder key and combines them into one result. strings[i]
     * is stored under item[i], so the results are taken to come back in the order the requests
     * were built. If any request fails, the chain jumps to onDataComplete and skips the 360 and
     * NICAM steps.
     */
    private void loadVideoData(Set<String> folderNames) {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        List<Observable<String>> observables = new ArrayList<>();
        final String[] item = folderNames.toArray(new String[folderNames.size()]);
        for (int i = 0; i < item.length; i++) {
            // For a key "D/a/b/c", s[1] is "a", s[0] is "D" and s[2] is "b". The request takes
            // them in that order.
            String s[] = item[i].split("/");
            observables.add(RetrofitManager.getRetrofit(getArticleVideoDomain()).create(API_NewsList_DateFolder.class)
                    .getArticleAllVideo(s[1], s[0], s[2], App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }

        subscription = new RxSubHandler().subscribe(observables, new CusSubscriber<String[]>() {

            @Override
            public void tryOnError(Throwable e) {
                onDataComplete();
            }

            @Override
            public void onNext(String[] strings) {
                for (int i = 0; i < strings.length; i++) {
                    try {
                        // A response that does not parse is logged and left out of the map. The
                        // other folders still get their entries.
                        ArticleVideo[] articleVideos = new Gson().fromJson(strings[i], ArticleVideo[].class);
                        if (mapVideoList == null) {
                            mapVideoList = new HashMap<>();
                        }

                        mapVideoList.put(item[i], articleVideos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // The 360 step runs only when it is enabled. Either way the chain reaches
                // loadNicamJs next.
                if (AppUtils.isEnable360()) {
                    load360VideoList(folderNames);
                } else {
                    loadNicamJs();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Like loadVideoData but for 360 entries. It uses s[3], the last key segment with commas
     * removed, as the third argument. A failure goes on to loadNicamJs, so missing 360 data never
     * stops the chain.
     */
    private void load360VideoList(Set<String> folderNames) {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        final String[] folderNameArr = folderNames.toArray(new String[folderNames.size()]);

        List<Observable<String>> observables = new ArrayList<>();
        for (int i = 0; i < folderNames.size(); i++) {
            String s[] = folderNameArr[i].split("/");
            observables.add(RetrofitManager.getRetrofit(getArticle360Domain()).create(API_NewsList_DateFolder.class)
                    .get360VideoList(s[1], s[0], s[3].replace(",", ""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }

        subscription = new RxSubHandler().subscribe(observables, new CusSubscriber<String[]>() {

            @Override
            public void tryOnError(Throwable e) {
                loadNicamJs();
            }

            @Override
            public void onNext(String[] strings) {
                for (int i = 0; i < strings.length; i++) {
                    try {
                        Video360List[] a360VideoList = new Gson().fromJson(strings[i], Video360List[].class);
                        if (map360VideoList == null) {
                            map360VideoList = new HashMap<>();
                        }

                        map360VideoList.put(folderNameArr[i], a360VideoList);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                loadNicamJs();
            }

            @Override
            public void onCompleted() {

            }
        });

    }

    /**
     * Collects the video data of every cached article-video entry, including folders fetched on
     * earlier refreshes, and hands it to NicamManager. The download callback stores the result and
     * finishes the chain with onDataComplete.
     */
    private void loadNicamJs() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        List videoDatas = new ArrayList<>();

        if(mapVideoList != null){
            for (Map.Entry<String, ArticleVideo[]> entry : mapVideoList.entrySet()) {
                ArticleVideo[] articleVideos = entry.getValue();
                if(articleVideos != null) {
                    for (ArticleVideo articleVideo : articleVideos) {
                        if(articleVideo != null && articleVideo.getVideoData() != null){
                            Collections.addAll(videoDatas, articleVideo.getVideoData());
                        }
                    }
                }
            }
        }

        nicamManager = new NicamManager(videoDatas);
        subscription = nicamManager.downloadNicam(new NicamManager.NicamDownloadListener() {
            @Override
            public void onCompleted(NicamData[] list) {
                nicamList = list;

                onDataComplete();

            }
        });
    }

    /**
     * For each row, finds the first article-video entry in its folder whose article id matches,
     * case-insensitively, and clears all four video fields. It sets the HK path from the first
     * video marked "HK", and lets any video whose vid contains "nicam" override the paths with the
     * matching NICAM entry. Any 360 entry for the same article id then sets the 360 id and flag.
     * The paths are built from the domains this activity returns.
     */
    private void modifyVideoPathFromVideoListData() throws ParseException {
        for (NewsListData newsData : newsListData) {
            String videoKey = newsData.getVideoKey();
            if (mapVideoList != null && mapVideoList.containsKey(videoKey)) {

                ArticleVideo[] videoData = mapVideoList.get(videoKey);
                for (ArticleVideo video : videoData) {

                    if (video.getArticleId().equalsIgnoreCase(newsData.getArticleId())) {
                        newsData.setVideoPath("");
                        newsData.setVideoThumbnailPath("");
                        newsData.setVideoPath_cn("");
                        newsData.setVideoThumbnailPath_cn("");
                        for (int i = 0; video.getVideoData() != null && i < video.getVideoData().length; i++) {
                            // The newsData.getVideoPath().isEmpty() check means only the first HK
                            // video sets the path. A later NICAM match can still replace it.
                            if (newsData.getVideoPath().isEmpty() && video.getVideoData()[i].getVideo_lang().equalsIgnoreCase("HK")) {
                                newsData.setVideoPath(video.getVideoData()[i].getModifyVideoPath(getVideoDomain()));
                                newsData.setVideoThumbnailPath(video.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }

                            String vid = video.getVideoData()[i].getVid();
                            // NICAM videos take their paths from the downloaded NICAM list
                            try {
                                if (vid.toLowerCase().contains("nicam")) {
                                    for (NicamData nicamData : nicamList) {

                                        // A NICAM entry matches when either its HK or its CN vid
                                        // equals this video's vid. Any exception in this block,
                                        // such as a null vid, is swallowed and leaves the HK paths
                                        // as they were.
                                        if ((nicamData.getHK().getVid().equalsIgnoreCase(vid) || nicamData.getCN().getVid().equalsIgnoreCase(vid))) {
                                            newsData.setVideoPath(nicamData.getHK().getVideoPath(getVideoDomain(), video.getVideoData()[i].getVmodifyTime()));
                                            newsData.setVideoThumbnailPath(video.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                            newsData.setVideoPath_cn(nicamData.getCN().getVideoPath(getVideoDomain(), App.getInstance().getTimeStamp()));
                                            newsData.setVideoThumbnailPath_cn(video.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Only the first matching article-video entry is used for a row.
                        break;
                    }
                }
            }

            if (map360VideoList != null && map360VideoList.containsKey(videoKey)) {
                Video360List[] list = map360VideoList.get(videoKey);
                for (Video360List data : list) {
                    if (data.getArticleId().equalsIgnoreCase(newsData.getArticleId())) {
                        newsData.set_360uuid(data.getFile360uuid());
                        newsData.setEnable360(data.getFile360status());
                        break;
                    }
                }
            }
        }

    }

    /**
     * Finishes every refresh path: normal end, empty page, or a video or NICAM step that ended. It
     * applies the video paths, marks rows read using DimSet, shows the list with or without the
     * load-more row, stops the timer, unlocks refresh, logs analytics and stores the rows. A
     * failure while storing is only logged, and the list stays on screen.
     */
    private void onDataComplete() {
        try {
            modifyVideoPathFromVideoListData();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        for (NewsListData data : newsListData) {
            data.setRead(DimSet.isDim(data.getArticleId()));
        }

        newsListAdapter.setData(newsListData);

        if (hasLoadMore) {
            newsListAdapter.addLoadMore();
        } else {
            newsListAdapter.removeLoadMore();
        }

        // Stopping the timer here keeps the long-wait timeout from cancelling a load that has
        // already finished.
        longWaitManager.stopTimer();
        subscriptionLocked = false;
        swipeRefreshLayout.setRefreshing(false);

        urchinGaLog();
        try {

            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(newsListData, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the menu entry for pageIdForZone and topMenuType from the menuKey config and logs a
     * screen view with the keyword id and name. Any failure is swallowed, for example a missing
     * menuKey or a non-numeric pageIdForZone, so analytics never stops the list from loading.
     */
    private void urchinGaLog() {
        try {
            JSONObject topMenuSets = TopMenuConfigIns.getConfig().optJSONObject(menuKey);
            TopMenu topMenu = new TopMenu(this);
            topMenu.setData(topMenuSets, true, true, true);
            TopMenu.MenuItemData pageItem = topMenu.getMenuItemData(Integer.parseInt(pageIdForZone), topMenuType);
            String ga_screenName = pageItem.ga_screenName;
            String urchin_tag = pageItem.urchin_tag;
            String urchin_content = pageItem.urchin_content;
            GaHandler.gaLogWithScreenName(this, ga_screenName + " Keyword List", urchin_tag + "/keywordlist", urchin_content + "_關鍵字列表", "關鍵字列表", "Finish loading", keywordObj.getKeywordid(), keywordObj.getKeywordname());
        } catch (Exception ignore) {
        }
    }

    /**
     * The controller is created once and reused for each refresh. Each refresh loads the transpage
     * again for the zone from menu entry 0, tagged with the keyword.
     */
    private void loadTranspage() {
        if (transpageController == null) {
            transpageController = new TranspageController(this, "");
        }
        transpageController.startLoadOpx("keyword-list",
                App.getInstance().getTranspageZoneIfIsOpened(menuItemData.frag_transpagezone),
                keyword);
    }

    /**
     * The first call creates the banner controller inside bannerLayer. Later refreshes clean its
     * web view without destroying it and load the banner again.
     */
    private void loadBottomBanner() {

        if (botmBannerController == null) {
            LinearLayout bottomBannerLayout = findViewById(R.id.bannerLayer);
            botmBannerController = new BannerController(this, bottomBannerLayout, menuItemData.frag_adPosKey);
        } else {
            botmBannerController.cleanWebViewWithoutDestroy();
        }
        botmBannerController.startLoadOpx("keyword-list",
                menuItemData.frag_bannerzone,
                keyword);
    }

    /**
     * Scans the whole list, so each add costs time in proportion to the list size. Article ids are
     * compared case-insensitively, and the first row with an id wins. newsPositionIdx rises only
     * when a row is actually added.
     */
    private void addNewsListData_nonDuplicate(List<NewsListData> newsListData, NewsListData data) {
        for (NewsListData item : newsListData) {
            if (item.getArticleId().equalsIgnoreCase(data.getArticleId()))
                return;
        }
        newsListData.add(data);
        newsPositionIdx++;

    }

    /**
     * Replaces the stored page "0" rows with the adapter's current rows of the types in
     * crtNewsTypeSet. It renumbers them 0, 1, 2 and so on in display order, so the content page
     * can find an article by its position. For example, rows shown as A, B, C are stored with
     * positions 0, 1, 2.
     */
    private void clearAndUpdateDb() {
        QueryBuilder<NewsListData> queryBuilder = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder();
        queryBuilder.where(NewsListDataDao.Properties.PageId.eq("0"));
        List<NewsListData> dbNewsListData = queryBuilder.list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(dbNewsListData);
        if (newsListAdapter != null) {
            List<NewsListData> updateData = newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < updateData.size(); i++) {
                NewsListData data = updateData.get(i);
                data.setPosition(i);
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(updateData);
        }
    }

    /**
     * Starts a full reload only when there is a keyword and no load is in progress. It scrolls to
     * the top, reloads both ads and reattaches the scroll listeners before clearing and fetching
     * the first page. Pull-to-refresh during a load is ignored, and the spinner stays under the
     * control of the running load.
     */
    @Override
    public void onRefresh() {
        if (keywordObj != null && !subscriptionLocked) {
            subscriptionLocked = true;

            if (newsListView != null) {
                newsListView.scrollToPosition(0);
            }

            loadTranspage();
            loadBottomBanner();

            if (newsListView != null) {
                removeOnScrollListener();
                addOnScrollListener();
                startLoadingFirstPage();
            }
        }
    }

    /**
     * Fetches the live feed once, when the screen is created. On the IO thread it keeps entries
     * that are not marked important and whose channel type is supported. On the main thread it
     * passes the kept list, or null on failure, to the toolbar's live title.
     */
    private void downloadLiveFeed() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        sub = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE)
                .create(API_OntvList.class)
                .getLiveFeed()
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String json) {
                        LiveFeedData[] list = new Gson().fromJson(json, LiveFeedData[].class);

                        if (list != null) {
                            liveFeedDataList = new ArrayList<>();

                            for (int i = 0; i < list.length; i++) {
                                LiveFeedData data = list[i];

                                // Only the first camera's stream types are checked. Any type other
                                // than m3u8 clears the m3u8-only flag.
                                for (String s : data.getCamera().get(0).getStreamType()) {
                                    if (!s.equalsIgnoreCase("m3u8")) {
                                        data.setM3u8Only(false);
                                        break;
                                    }
                                }
                                if (!"true".equalsIgnoreCase(data.getImportant()) && OntvHelper.isSupportedLiveChannel(data.getChannelType())) {
                                    liveFeedDataList.add(data);
                                }
                            }
                        }
                        // The flatMap exists only for its side effect on liveFeedDataList. It
                        // emits a single null, and the work is done in onCompleted.
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                        CusToolbar custoolbar = findViewById(R.id.custoolbar);
                        if (custoolbar != null) {
                            custoolbar.setLiveTitle(KeywordArticleListActivity.this, liveFeedDataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CusToolbar custoolbar = findViewById(R.id.custoolbar);
                        if (custoolbar != null) {
                            custoolbar.setLiveTitle(KeywordArticleListActivity.this, null);
                        }
                    }

                    @Override
                    public void onNext(String string) {

                    }
                });
    }

    /**
     * The adapter calls these DomainListener getters. Most of them only log and return null. The
     * image, article-video and 360 getters return the HK domains from the IP config.
     */
    @Override
    public String getListDomain() {
        CLog.d("news-keyword", "KeywordArticleListActivity getListDomain() called");
        return null;
    }

    @Override
    public String getContentDomain() {
        CLog.d("news-keyword", "KeywordArticleListActivity getContentDomain() called");
        return null;
    }

    /**
     * OnccChannel.getCountry() is called but its result is not used. The HK photo domain is always
     * returned.
     */
    @Override
    public String getImageDomain() {
        CLog.d("news-keyword", "KeywordArticleListActivity getImageDomain() called");
        OnccChannel.getCountry();
        String domain = "";
        domain = IpConfigIns.getConfig().getHkPhotoDomain();
        return domain;
    }

    @Override
    public String getHitCountDomain() {
        CLog.d("news-keyword", "KeywordArticleListActivity getHitCountDomain() called");
        return null;
    }

    @Override
    public String getVideoDomain() {
        CLog.d("news-keyword", "KeywordArticleListActivity getVideoDomain() called");
        return null;
    }

    @Override
    public String getVideoThumbnailDomain() {
        CLog.d("news-keyword", "KeywordArticleListActivity getVideoThumbnailDomain() called");
        return null;
    }

    @Override
    public String getEmojiCountDomain() {
        CLog.d("news-keyword", "KeywordArticleListActivity getEmojiCountDomain() called");
        return null;
    }

    @Override
    public String getEmojiPhotoDomain() {
        CLog.d("news-keyword", "KeywordArticleListActivity getEmojiPhotoDomain() called");
        return null;
    }

    /**
     * loadVideoData uses this as the base URL for its article-video requests.
     */
    @Override
    public String getArticleVideoDomain() {
        CLog.d("news-keyword", "KeywordArticleListActivity getArticleVideoDomain() called");
        OnccChannel.getCountry();
        String domain = "";
        domain = IpConfigIns.getConfig().getHkArticleVideoDomain();
        return domain;
    }

    @Override
    public String getArticle360Domain() {
        CLog.d("news-keyword", "KeywordArticleListActivity getArticle360Domain() called");
        OnccChannel.getCountry();
        String domain = "";
        domain = IpConfigIns.getConfig().getHkArticle360Domain();
        return domain;
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        CLog.d("news-keyword", "KeywordArticleListActivity getArticle360PhotoOrLandingDomain() called");
        return null;
    }

    @Override
    public String GetPushContentDomain() {
        CLog.d("news-keyword", "KeywordArticleListActivity GetPushContentDomain() called");
        return null;
    }

    /**
     * Only logs. Paging happens up front in loadKeywordNewsList up to loadMoreLimit, so the
     * adapter's load-more request starts nothing here.
     */
    @Override
    public void onLoadMore() {
        CLog.d("news-keyword", "KeywordArticleListActivity onLoadMore() called");
    }
}
