/*
 * Shows the user's saved (collected) articles for the current channel as a refreshable list, and
 * keeps a copy in the local database for the content pager. A refresh reads the collection rows
 * newest first and then runs a chain of stages. The stages are: article JSON for up to 50 items,
 * the per-folder video lists, the 360 lists when enabled, then the nicam data, and finally
 * onDataComplete, which merges video paths, fills the adapter and rewrites the cached rows. Every
 * stage shares the single _subscription and cancels it before starting its own. _subscriptionLock
 * keeps refresh and load-more from overlapping until the chain ends, the collection turns out
 * empty, or the long-wait callback fires. Ads, banners and analytics run only while the hosting
 * ViewPager shows this fragment's pagerPosition.
 */
package oncc.packages.drawerfragment_collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oncc.packages.CollectionDataDao;
import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.collection.CollectionData;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.log.CLog;
import oncc.packages.request.NicamManager;
import oncc.packages.retrofit_api.API_Content;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the swipe-refresh listener, the DomainListener and the load-more listener, and is passed
 * twice to the adapter constructor; every domain getter below returns the HK entry of IpConfigIns.
 */
public class NewsCollectionListFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {
    protected BannerController mBannerController;
    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;
    private NewsListAdapter _newsListAdapter;
    private TopMenu.MenuItemData _menuItem;
    private String m_subsection;
    /**
     * Incremented by each load-more and reset to 1 on refresh; which items are fetched next is
     * decided by trimming originalList, not by this counter.
     */
    private int _currentPage;
    /**
     * The one request chain in flight; each stage unsubscribes it before replacing it, and
     * onDestroyView cancels it.
     */
    private Subscription _subscription;
    /**
     * All items parsed since the last refresh, across load-more batches; each batch appends here
     * and the whole list is sent again to the adapter and the cache.
     */
    private List<NewsListData> _newsListData;
    /**
     * Position stamped on the next parsed article; it advances only on a successful parse, so
     * positions stay contiguous when an item fails.
     */
    private int _currentPosition;
    private TranspageController mTranspageController;
    /**
     * Video lists keyed by the folder key built in startLoadingVideoList; set to null on each
     * refresh so every folder is requested again.
     */
    private Map<String, ArticleVideo[]> _mapVideoList;
    /**
     * 360 lists stored under the same folder keys as the video lists.
     */
    private Map<String, Video360List[]> _map360VideoList;
    /**
     * Set by onRefresh or onLoadMore and cleared when the chain ends; while it is true both entry
     * points return at once.
     */
    private boolean _subscriptionLock;
    private String timeStamp;
    /**
     * Whether a load-more row follows the list; true at refresh and cleared once originalList has
     * no items left.
     */
    private boolean _hasLoadMore = false;
    private LongWaitManager _lManager = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    private ImageView background;
    /**
     * View types assigned during this load; the adapter uses it when the current list is read back
     * for the cache.
     */
    private Set<Integer> crtNewsTypeSet = null;
    /**
     * Starts as an empty array so the nicam lookup loop runs zero times until a download
     * completes.
     */
    private NicamData[] nicamList = new NicamData[0];
    /**
     * Collection items not yet fetched, newest first; each finished batch removes its first 50
     * entries, so the head is always the next batch.
     */
    private ArrayList<NewsListData> originalList;
    private NicamManager nicamManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_news_collection, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments bundle must exist; "menuKey" falls back to "BknHkT", the same default the
        // item click uses when it builds its intent.
        Bundle bData = getArguments();
        String menuKey = bData.getString("menuKey", "BknHkT");
        JSONObject menuData = TopMenuConfigIns.getConfig().optJSONObject(menuKey);
        // The TopMenu is built only to read its first menu item, whose page id, ad zones and
        // analytics fields drive the rest of this fragment; the click listener also reads its menu
        // type.
        TopMenu topMenu = new TopMenu(getActivity());
        topMenu.setData(menuData, true, true, true);
        _menuItem = topMenu.getMenuItemData(0);

        _swLayout = view.findViewById(R.id.swLayout);
        _rList = view.findViewById(R.id.rList);

        background = view.findViewById(R.id.background);

        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData newsListData) {
                // Clicks are ignored while the refresh spinner shows or while the long-wait
                // manager holds its click lock.
                if (!_swLayout.isRefreshing()) {
                    if (_lManager != null && _lManager.clickIsLock()) {
                        return;
                    }
                    // Rewriting the cache first makes the stored rows and positions match what the
                    // adapter shows, so selectedPosition and totalPage refer to the list the
                    // content page will read.
                    clearAndUpdateDb();
                    
                    CLog.d("TextViewHolder", "onClick--> position = " + newsListData.getPosition());
                    
                    Intent i = new Intent(getActivity(), ContentPageActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("sectioncode", "hitcount");
                    i.putExtra("hitcountListSection", "newsCollection");
                    i.putExtra("selectedPosition", newsListData.getPosition());
                    i.putExtra("subsection", m_subsection);
                    i.putExtra("sectionID", "hitcount");

                    // totalPage is the number of cached rows for this page id, counted after
                    // clearAndUpdateDb has rewritten them.
                    i.putExtra("totalPage", DaoHelper.getDaoSession().getNewsListDataDao()
                            .queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size());

                    i.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                    i.putExtra("pageId", "0");
                    i.putExtra("rootSectioncode", "hitcount");

                    i.putExtra("hasFlipAd", true);

                    i.putExtra("topMenuType", topMenu.getMenuTypeStr());
                    startActivityForResult(i, 1);
                }
            }
        }, new NewsListAdapter.RemoveCollectionListener() {
            @Override
            public void removeItemClick(List<NewsListData> arrayList, String id) {
                // After a removal, shows the empty background if nothing is left, then replaces
                // every cached row of this page id with the remaining list renumbered from 0;
                // removing the second of three items leaves positions 0 and 1.
                checkListSize();
                List<NewsListData> list = DaoHelper.getDaoSession().getNewsListDataDao()
                        .queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
                DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(list);
                int i = 0;
                for (NewsListData data : arrayList) {
                    data.setPosition(i);
                    i++;
                }
                DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(arrayList);
            }
        });

        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);
        _newsListData = new ArrayList<>();

        // A one-column grid; the scroll listeners cast the layout manager to GridLayoutManager, so
        // that type must stay.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(layoutManager);
        _rList.setAdapter(_newsListAdapter);

        setTheme(_newsListAdapter);

        // The callback cancels the running chain, releases the lock and stops the spinner, so the
        // user can start a new load after a stuck one.
        _lManager = new LongWaitManager((ImageView) view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                if (_subscription != null) {
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock = false;
                _swLayout.setRefreshing(false);
            }
        });

        // The first load starts as soon as the view exists; onRefresh takes the lock before
        // loading.
        onRefresh();

    }

    /**
     * Shows the empty placeholder when the adapter holds no items; setBackgroundDrawerable also
     * stops the timer and the spinner.
     */
    public void checkListSize() {
        // 若無結果則清空畫面再隱藏跑圈圈
        if (_newsListAdapter.getItemCount() == 0) {
            if (_lManager != null) {
                _lManager.stopTimer();
            }
            int movePosition = _newsListAdapter.getItemCount();
            setBackgroundDrawerable();
        }
    }

    /**
     * Returns this channel's collection rows; an empty result also stops the timer and shows the
     * empty placeholder.
     */
    public List<CollectionData> getCollectedListSize() {

        List<CollectionData> list = DaoHelper.getDaoSession().getCollectionDataDao()
                .queryBuilder()
                .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                .list();
        // 若無結果則清空畫面再隱藏跑圈圈
        if (list.size() == 0) {
            if (_lManager != null) {
                _lManager.stopTimer();
            }
            int movePosition = _newsListAdapter.getItemCount();
            setBackgroundDrawerable();
        }
        return list;
    }

    /**
     * Resets paging state and deletes this page id's cached rows before reading the collection, so
     * rows from an earlier load never mix with the new list.
     */
    public void startLoadingFirstPage() {
        _swLayout.setRefreshing(true);
        crtNewsTypeSet = new HashSet<Integer>();
        timeStamp = App.getInstance().getTimeStamp();
        _lManager.startTimer();

        _currentPage = 1;
        _currentPosition = 0;
        _mapVideoList = null;
        _hasLoadMore = true;

        _newsListData = new ArrayList<>();
        m_subsection = "hitcount";

        List<NewsListData> delList = DaoHelper.getDaoSession().getNewsListDataDao()
                .queryBuilder().where(
                        NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(delList);

        if (_newsListAdapter != null) {
            // Ad items are taken out here; loadAdvert puts them back after the data arrives.
            _newsListAdapter.removeADData();
        }
        getCollectionListFromDB();
    }

    /**
     * Builds originalList from the channel's collection rows ordered by save time descending, with
     * positions 0..n-1, then starts fetching.
     */
    public void getCollectionListFromDB() {
        List<CollectionData> collectionList = DaoHelper.getDaoSession().getCollectionDataDao()
                .queryBuilder().where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                .orderDesc(CollectionDataDao.Properties.SaveTime)
                .list();
        if (collectionList != null && collectionList.size() > 0) {
            originalList = new ArrayList<NewsListData>();
            for (int i = 0; i < collectionList.size(); i++) {
                NewsListData data = NewsListData.createCollectionCheckData(collectionList.get(i));
                data.setPosition(i);
                originalList.add(data);
            }
            loadContentJs();
        } else {
            _newsListData = new ArrayList<>();
            _newsListAdapter.setData(_newsListData);
            setBackgroundDrawerable();
            _subscriptionLock = false;
        }
    }

    /**
     * Stops the timer and the spinner, then shows the placeholder only when the adapter is empty;
     * the HK bookmark image is chosen for zh-HK language and the CN image otherwise, whatever the
     * channel.
     */
    public void setBackgroundDrawerable() {
        if (_lManager != null) {
            _lManager.stopTimer();
        }
        _swLayout.setRefreshing(false);
        if (_newsListAdapter.getItemCount() == 0) {
            background.setVisibility(View.VISIBLE);
            if (OnccLanguage.isZhHk()) {
                if (OnccChannel.getCountry().equalsIgnoreCase("cn")) {
                    GlideLoader.loadThumbnail(background, R.drawable.bookmark_page_hk, R.drawable.empty);
                } else if (OnccChannel.getCountry().equalsIgnoreCase("tw")) {
                    GlideLoader.loadThumbnail(background, R.drawable.bookmark_page_hk, R.drawable.empty);
                } else {
                    GlideLoader.loadThumbnail(background, R.drawable.bookmark_page_hk, R.drawable.empty);
                }
            } else {
                if (OnccChannel.getCountry().equalsIgnoreCase("cn")) {
                    GlideLoader.loadThumbnail(background, R.drawable.bookmark_page_cn, R.drawable.empty);
                } else if (OnccChannel.getCountry().equalsIgnoreCase("tw")) {
                    GlideLoader.loadThumbnail(background, R.drawable.bookmark_page_cn, R.drawable.empty);
                } else {
                    GlideLoader.loadThumbnail(background, R.drawable.bookmark_page_cn, R.drawable.empty);
                }

            }
        } else {
            background.setVisibility(View.GONE);
        }
    }

    /**
     * 讀取ContentJs
     */
    public void loadContentJs() {
        // Cancels any running stage so two chains never write to the shared lists at once.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        List list = new ArrayList<>();

        // At most 50 items are requested per batch; with 120 saved items, the first load and two
        // load-mores fetch 50, 50 and 20, since onDataComplete trims the head of originalList each
        // time.
        int loopNum = originalList.size() < 50 ? originalList.size() : 50;

        for (int i = 0; i < loopNum; ++i) {
            // Each request sends the item's content path and modification time, runs on the io
            // scheduler and delivers on the main thread.
            list.add(RetrofitManager.getRetrofit(getContentDomain())
                    .create(API_Content.class)
                    .getPushContent(originalList.get(i).getContentJs(), originalList.get(i).getModTime())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }

        // onNext receives one string per request and reads them by index.
        _subscription = new RxSubHandler().subscribe(list, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                // On any error the whole batch is retried after one second, but only while the
                // view still exists and this chain is still the current one. There is no retry count.
                final Subscription failed = _subscription;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && failed != null && _subscription == failed) {
                            loadContentJs();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String[] strings) {
                for (int i = 0; i < strings.length; ++i) {
                    // Strips suffixes from field names so every variant parses into one
                    // ContentData shape. Order matters: "thumbnail_\\w+" runs first and also
                    // matches inside "smallthumbnail_x" and "hdthumbnail_x", turning them into
                    // "smallthumbnail" and "hdthumbnail" before their own patterns run.
                    strings[i] = strings[i].replaceAll("thumbnail_\\w+", "thumbnail")
                            .replaceAll("smallthumbnail_\\w+", "smallthumbnail")
                            .replaceAll("original_\\w+", "original")
                            .replaceAll("hdenlarge_\\w+", "hdenlarge")
                            .replaceAll("hdthumbnail_\\w+", "hdthumbnail")
                            .replaceAll("caption_\\w+", "caption")
                            .replaceAll("eventid_\\w+", "eventid")
                            .replaceAll("eventname_\\w+", "eventname")
                            .replaceAll("eventstatus_\\w+", "eventstatus");

                    try {
                        // Only the first ContentData of each response is used; the first part of
                        // its section's ct name pair is passed to createContentData.
                        ContentData[] data = new Gson().fromJson(strings[i], ContentData[].class);
                        String[] ctSection = SectionCodeMap.getCtNamePair(data[0].getSection()).split(",");
                        NewsListData newsListData = NewsListData.createContentData(data[0], _currentPosition,
                                _menuItem.page_id, ctSection[0]);
                        // Items whose section is one of the three listed codes get the COMM view
                        // type and all others the NEWS type; each type used is recorded in
                        // crtNewsTypeSet.
                        if ((newsListData.getSection()).matches("832|4411|5411")) {
                            crtNewsTypeSet.add(NewsListAdapter.TYPE_NEWS_COLLECTION_COMM);
                            newsListData.setType(NewsListAdapter.TYPE_NEWS_COLLECTION_COMM);
                        } else {
                            crtNewsTypeSet.add(NewsListAdapter.TYPE_NEWS_COLLECTION_NEWS);
                            newsListData.setType(NewsListAdapter.TYPE_NEWS_COLLECTION_NEWS);
                        }
                        _newsListData.add(newsListData);
                        _currentPosition++;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The chain goes on even if every item in the batch failed.
                startLoadingVideoList();

            }
        });
    }

    /**
     * Gives each item a folder key from its pub date and section and requests only keys not yet in
     * _mapVideoList. With pub date "yyyy-MM-dd HH:mm:ss", ct pair "a,b" and section "s", the key
     * is "yyyyMMdd/a/b/s" with the date digits filled in. Keys are rebuilt for all items,
     * including earlier batches, but folders already fetched are skipped.
     */
    public void startLoadingVideoList() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat fl = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        Set<String> set = new HashSet<>();

        for (int i = 0; i < _newsListData.size(); ++i) {
            try {
                // A pub date that fails to parse throws here, so that item gets no new video key
                // and its folder is not requested.
                String path = fl.format(f.parse(_newsListData.get(i).getPubDate()));
                String ctSection = SectionCodeMap.getCtNamePair(_newsListData.get(i).getSection());
                if (_mapVideoList == null) {
                    _mapVideoList = new HashMap<>();
                }
                path += "/" + ctSection.replace(",", "/") + "/" + _newsListData.get(i).getSection();
                _newsListData.get(i).setVideoKey(path);

                if (!_mapVideoList.containsKey(path)) {
                    set.add(path);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no new folders the video, 360 and nicam stages are skipped and nicamList keeps its
        // previous content.
        if (set.size() > 0) {
            loadVideoData(set);
        } else {
            onDataComplete();
        }
    }

    /**
     * Splits each key on "/": s[0] is the date folder and s[1], s[2] the next two segments, passed
     * to getArticleAllVideo with the current timestamp.
     */
    public void loadVideoData(Set<String> set) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        List list = new ArrayList<>();
        // folderNameArr fixes one iteration order of the set, so the request list and the strings
        // in onNext line up by index.
        final String[] folderNameArr = set.toArray(new String[set.size()]);

        for (int i = 0; i < folderNameArr.length; i++) {
            String[] s = folderNameArr[i].split("/");
            list.add(RetrofitManager.getRetrofit(getArticleVideoDomain())
                    .create(API_NewsList_DateFolder.class)
                    .getArticleAllVideo(s[1], s[0], s[2], App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }

        _subscription = new RxSubHandler().subscribe(list, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                // A failed video request still moves on to the nicam stage, so the load finishes
                // with whatever video data exists.
                loadNicamJs();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String[] strings) {
                for (int i = 0; i < strings.length; i++) {
                    try {
                        ArticleVideo[] data = new Gson().fromJson(
                                strings[i],
                                ArticleVideo[].class
                        );
                        if (_mapVideoList == null) {
                            _mapVideoList = new HashMap<>();
                        }
                        // An unparseable list is skipped, leaving that folder out of the map so a
                        // later batch requests it again.
                        _mapVideoList.put(folderNameArr[i], data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (AppUtils.isEnable360()) {
                    // 載入360 video list
                    load360VideoList(set);
                } else {
                    loadNicamJs();
                }
            }
        });
    }


    /**
     * Uses the same index pairing as loadVideoData; the third argument is s[3], the fourth key
     * segment with commas removed, so each key must have at least four segments or this line
     * throws ArrayIndexOutOfBoundsException.
     */
    public void load360VideoList(Set<String> set) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        final String[] folderNameArr = set.toArray(new String[set.size()]);
        List list = new ArrayList<>();

        for (int i = 0; i < set.size(); i++) {
            // 呼叫360list
            String[] s = folderNameArr[i].split("/");
            list.add(RetrofitManager.getRetrofit(getArticle360Domain())
                    .create(API_NewsList_DateFolder.class)
                    .get360VideoList(s[1], s[0], (s[3]).replace(",", ""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }

        _subscription = new RxSubHandler().subscribe(list, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                // Errors here also continue to the nicam stage instead of ending the chain.
                loadNicamJs();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String[] strings) {
                for (int i = 0; i < strings.length; i++) {
                    try {
                        Video360List[] data = new Gson().fromJson(
                                strings[i],
                                Video360List[].class
                        );
                        if (_map360VideoList == null) {
                            _map360VideoList = new HashMap<>();
                        }
                        _map360VideoList.put(folderNameArr[i], data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loadNicamJs();
            }
        });
    }

    /**
     * Gathers every video-data entry from all fetched folders, not only the new ones, and hands
     * them to NicamManager; onDataComplete runs only from its completion callback.
     */
    private void loadNicamJs() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // Reset so an earlier result is not used while the new download runs.
        nicamList = new NicamData[0];
        ArrayList s = new ArrayList<>();
        if (_mapVideoList != null) {
            for (Map.Entry<String, ArticleVideo[]> e : _mapVideoList.entrySet()) {
                ArticleVideo[] videoList = e.getValue();
                if (videoList != null) {
                    for (ArticleVideo video : videoList) {
                        if (video.getVideoData() != null) {
                            Collections.addAll(s, video.getVideoData());
                        }
                    }
                }
            }
        }
        nicamManager = new NicamManager(s);
        _subscription = nicamManager.downloadNicam(new NicamManager.NicamDownloadListener() {
            @Override
            public void onCompleted(NicamData[] nmd) {
                nicamList = nmd;
                onDataComplete();
            }
        });
    }

    /**
     * Last stage of every chain that reaches the end; it merges video data, shows the list and
     * persists it.
     */
    private void onDataComplete() {
        try {
            modifyVideoPathFromVideoListData();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Drops the batch just fetched: up to 50 entries from the head. If 20 were left, the list
        // becomes empty and load-more ends below.
        for (int i = 0; i < 50; i++) {
            if (originalList != null && originalList.size() > 0) {
                originalList.remove(0);
            } else {
                break;
            }
        }

        // The whole accumulated list is set again, not only the new batch.
        _newsListAdapter.setData(_newsListData);
        setBackgroundDrawerable();

        if (originalList.size() == 0) {
            _hasLoadMore = false;
        }

        if (_hasLoadMore) {
            _newsListAdapter.addLoadMore();
        } else {
            _newsListAdapter.removeLoadMore();
        }

        // Ads are inserted only when this page is the one the ViewPager shows.
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem() == position) {
            loadAdvert();
        }

        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        // Apart from the empty-collection branch and the long-wait callback, the lock is released
        // only here, once the chain has finished.
        _subscriptionLock = false;

        // Persists the full list so the content pager can read it by page id.
        DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData);
    }

    @Override
    public void onRefresh() {
        // Ignored while a chain runs; the lock is taken before any work so a second swipe cannot
        // start a parallel load.
        if (_subscriptionLock) {
            return;
        }
        _subscriptionLock = true;
        App.getInstance().hideKeyboard(getActivity());


        if (_rList != null)
            _rList.scrollToPosition(0);

        // refreshCallBack logs and loads ads before startLoadingFirstPage clears the state and
        // starts fetching.
        refreshCallBack();
        startLoadingFirstPage();
    }


    /**
     * For each item, finds the first article with the same id in its folder's video list, clears
     * the four paths, then takes the path and thumbnail of the first entry whose language is "HK".
     * Later nicam matches can overwrite those paths. The 360 uuid and status come from the first
     * matching entry in the 360 map.
     */
    public void modifyVideoPathFromVideoListData() throws ParseException {
        for (NewsListData newsListData : _newsListData) {
            String key = newsListData.getVideoKey();


            // 一般影片
            if (_mapVideoList != null && _mapVideoList.containsKey(key)) {
                ArticleVideo[] videoList = _mapVideoList.get(key);
                for (ArticleVideo video : videoList) {
                    if (video.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                        newsListData.setVideoPath("");
                        newsListData.setVideoThumbnailPath("");
                        newsListData.setVideoPath_cn("");
                        newsListData.setVideoThumbnailPath_cn("");

                        for (int runInt = 0; video.getVideoData() != null && runInt < video.getVideoData().length; ++runInt) {
                            if (newsListData.getVideoPath().isEmpty()) {
                                if (video.getVideoData()[runInt].getVideo_lang().equalsIgnoreCase("HK")) {
                                    newsListData.setVideoPath(video.getVideoData()[runInt].getModifyVideoPath(getVideoDomain()));
                                    newsListData.setVideoThumbnailPath(video.getVideoData()[runInt].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                }
                            }
                            String vid = video.getVideoData()[runInt].getVid();
                            try {
                                // An entry whose vid contains "nicam", ignoring case, and matches
                                // the HK or CN vid of downloaded NicamData sets both path pairs:
                                // the HK path uses the entry's modify time and the CN path the
                                // current timestamp.
                                if (vid.toLowerCase().contains("nicam")) {
                                    for (NicamData nm : nicamList) {
                                        if (!nm.getHK().getVid().equalsIgnoreCase(vid) &&
                                                !nm.getCN().getVid().equalsIgnoreCase(vid))
                                            continue;
                                        newsListData.setVideoPath(nm.getHK()
                                                .getVideoPath(getVideoDomain(), video.getVideoData()[runInt].getVmodifyTime()));
                                        newsListData.setVideoThumbnailPath(video.getVideoData()[runInt].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                        newsListData.setVideoPath_cn(nm.getCN()
                                                .getVideoPath(getVideoDomain(), App.getInstance().getTimeStamp()));
                                        newsListData.setVideoThumbnailPath_cn(video.getVideoData()[runInt].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Only the first article with a matching id is used.
                        break;
                    }
                }
            }
            // 處理360
            if (_map360VideoList != null && _map360VideoList.containsKey(key)) {
                Video360List[] videoList = _map360VideoList.get(key);
                for (Video360List video : videoList) {
                    if (video.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                        newsListData.set_360uuid(video.getFile360uuid());
                        newsListData.setEnable360(video.getFile360status());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds the item only if no item with the same article id, ignoring case, is already present;
     * this is a linear scan, and _currentPosition advances only when an item is added.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> _newsListData, NewsListData newsListData) {
        for (NewsListData data : _newsListData) {
            if (data.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                return;
            }
        }
        _newsListData.add(newsListData);
        _currentPosition++;
    }

    @Override
    public String getListDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkListDomain();
    }

    @Override
    public String getContentDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkContentDomain();
    }

    @Override
    public String GetPushContentDomain() {
        // Has no push-content domain and returns null.
        return null;
    }

    @Override
    public String getImageDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkPhotoDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoThumbnailDomain();
    }

    @Override
    public String getEmojiCountDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticleVideoDomain();
    }

    @Override
    public String getArticle360Domain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360PhotoOrLandingDomain();
    }

    @Override
    public String getVideoDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoDomain();
    }

    @Override
    public String getHitCountDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkHitcountFaceDomain();
    }

    @Override
    public void onLoadMore() {
        if (_subscriptionLock) {
            return;
        }
        _subscriptionLock = true;
        _currentPage++;

        loadContentJs();
        loadMoreCallBack();
    }


    /**
     * Maps the channel, ignoring case, to a theme: "cn" gives CN, "tw" gives TW, anything else HK.
     */
    public void setTheme(NewsListAdapter _newsListAdapter) {
        if (_newsListAdapter != null) {
            String channel = OnccChannel.getCountry();
            ThemeManager.Theme theme = (channel.equalsIgnoreCase("cn") ? ThemeManager.Theme.CN : (channel.equalsIgnoreCase("tw") ? ThemeManager.Theme.TW : ThemeManager.Theme.HK));
            _newsListAdapter.setThemeManager(new ThemeManager(theme, false));
        }
    }

    /**
     * Banner and transpage load only when the ViewPager's current item equals this fragment's
     * pagerPosition.
     */
    public void startPageLoadAds() {
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem() == position) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    public void loadBottomBanner() {
        // The banner controller is created once and reused; later calls clear its web view before
        // loading again.
        if (mBannerController == null) {
            LinearLayout layer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), layer, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("chris", "transpage " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    public void loadTranspage() {
        // The transpage controller is created once; each call starts a new load for the menu's
        // transpage zone.
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("chris", "transpage " + _menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", _menuItem.frag_transpagezone, "");

    }

    @Override
    protected void backCallBack() {
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem() == position) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            loadBottomBanner();

            CusToolbar ct = getActivity().findViewById(R.id.custoolbar);
            ct.select(_menuItem.titlebar_section, false);
        }
    }

    @Override
    protected void refreshCallBack() {
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem() == position) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }

            startPageLoadAds();
        }

    }


    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    /**
     * Stops a fling as soon as the first item or the last item is fully visible, and updates the
     * adapter's ad-video scroll info on every list scroll and app bar offset change.
     */
    public void addOnScrollListener() {
        AppBarLayout appBar = getActivity().findViewById(R.id.appbar);
        if (appBar != null) {
            _onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    try {
                        _newsListAdapter.setAdVideoScrollInfo(_rList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            appBar.addOnOffsetChangedListener(_onOffsetChangedListener);
        }

        _onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0
                            || ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == (_newsListAdapter.getItemCount() - 1)) {
                        _rList.stopScroll();
                    }

                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0
                                || ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == (_newsListAdapter.getItemCount() - 1)) {
                            _rList.stopScroll();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };

        _rList.addOnScrollListener(_onScrollListener);
    }

    /**
     * Detaches both listeners added by addOnScrollListener; it needs _rList and the activity, so
     * onDestroyView calls it before clearing _rList.
     */
    public void removeOnScrollListener() {
        if (_onOffsetChangedListener != null) {
            AppBarLayout appBar = getActivity().findViewById(R.id.appbar);
            if (appBar != null) {
                appBar.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener = null;
            }
        }

        if (_rList != null && _onScrollListener != null) {
            _rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }

    /**
     * Builds one ad item per zone in frag_advertzone, numbered 0 upward in order, and parses
     * frag_advertindex into insertion indexes by stripping non-digits, so "3, 10" gives 3 and 10;
     * an entry with no digits throws NumberFormatException.
     */
    public void loadAdvert() {
        if (_menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty()) {
            String[] adZones = _menuItem.frag_advertzone.split(",");
            List<NewsListData> adDataList = new ArrayList<>();
            int adX = 0;
            for (String adZone : adZones) {
                NewsListData d = NewsListData.creatNewsListADDate(adZone, adX);
                adDataList.add(d);
                adX++;
            }
            String[] str = _menuItem.frag_advertindex.split(",");
            int[] indexes = new int[str.length];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = Integer.parseInt(str[i].replaceAll("\\D", ""));
            }
            _newsListAdapter.setADData(_rList, adDataList, adZones, indexes, _menuItem.frag_miniSiteId);

        }
    }

    @Override
    public void onDestroyView() {
        // Ads, the request chain, listeners, the adapter and the controllers are released in turn;
        // the chain is cancelled before the list and adapter are let go.
        super.onDestroyView();

        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }

        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // Must run while _rList is still set, since it removes the scroll listener from it.
        removeOnScrollListener();
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;

        _swLayout.setRefreshing(false);

        if (mTranspageController != null) {
            mTranspageController.release();
        }

        if (mBannerController != null) {
            mBannerController.release();
        }

        if (_lManager != null) {
            _lManager.stopTimer();
        }
    }

    /***
     * 清除現有資料庫資料，放上新的資料
     */
    private void clearAndUpdateDb() {
        // Deletes all cached rows for this page id, then stores the adapter's current items of the
        // recorded view types, renumbered 0..n-1 so positions match the order shown.
        List<NewsListData> list = DaoHelper.getDaoSession().getNewsListDataDao()
                .queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                .list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(list);
        if (_newsListAdapter != null) {
            List<NewsListData> listData = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < listData.size(); i++) {
                NewsListData newsListData = listData.get(i);
                newsListData.setPosition(i);
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(listData);
        }
    }
}
