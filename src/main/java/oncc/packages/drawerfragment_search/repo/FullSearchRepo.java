/*
 * Singleton that holds the state of one full search and fetches its result pages from two search
 * backends, Oncc and Odn. Callers set the search data, and optionally the filter, refresh
 * listener, log helper and keyword flag, before they request pages. A page request first returns a
 * response that a caller cached for that query and page, and removes it from the cache. Otherwise
 * it logs the search, sends the request and reports the parsed response or an error to the
 * listener on the main thread. Page 1 also drives the refresh listener and posts its empty-list
 * and error events on the default EventBus. clear() resets the search state for the next search.
 */
package oncc.packages.drawerfragment_search.repo;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.annotation.Nonnull;

import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.bean.MsCode;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_search.data.FullSearchRepoData;
import oncc.packages.drawerfragment_search.util.FullSearchUtil;
import oncc.packages.google_analytics.SearchLogHelper;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.jsondata.config.basic_config.SearchConfig;
import oncc.packages.jsondata.config.basic_config.SearchFilter;
import oncc.packages.jsondata.error.ErrorResponse;
import oncc.packages.jsondata.full_search.OnccSearchResponse;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.jsondata.odncontent.OdnArticleResponse;
import oncc.packages.retrofit_api.API_Full_Search;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FullSearchRepo {
    public final static String SEARCH_DATE_FORMAT = "yyyyMMdd";
    public final static String SERVER_DATE_FORMAT = "yyyyMMddHHmmss";

    /**
     * Created lazily by getInstance without synchronization, so it should be reached from one
     * thread.
     */
    private static FullSearchRepo mInstance;

    public interface OnSearchResultListener<T> {
        void onResult(T data);

        void onError(ErrorResponse error);
    }

    public interface OnServerTimeResultListener {
        void onResult(Date date, String dateFolder);
    }

    public interface OnRefreshListener {
        void onProgress();

        void onRefresh();
    }

    /**
     * Per-page caches keyed by getMapKey. Callers fill them with cacheOnData or cacheOdnData, and
     * a page request consumes the entry once by setting it to null.
     */
    HashMap<String, OnccSearchResponse> mOnccData = new HashMap<>();
    HashMap<String, OdnArticleResponse> mOdnData = new HashMap<>();

    /**
     * One subscription per request kind. A new request of the same kind cancels the old one, so
     * only the latest page's callback can run.
     */
    Subscription mOnccSearchSub;
    Subscription mOdnSearchSub;
    Subscription mServerSub;

    OnRefreshListener mOnRefreshListener;

    FullSearchRepoData mSearchData;
    SearchFilter mSearchFilter;
    boolean isFromKeyword = false;
    SearchLogHelper searchLogHelper;


    private FullSearchRepo() {
    }

    public static FullSearchRepo getInstance() {
        if (mInstance == null)
            mInstance = new FullSearchRepo();
        return mInstance;
    }

    /**
     * Does nothing when no valid search data is set. A cached page is delivered at once, without
     * logging, progress or a network call.
     */
    public void getOnccSearchResult(int page, @Nonnull OnSearchResultListener<OnccSearchResponse> listener) {
        if (mSearchData == null || !mSearchData.isValid())
            return;
        if (hasOnccCacheData(page)) {
            listener.onResult(mOnccData.get(getMapKey(page)));
            clearOnccCacheData(page);
            return;
        }

        // Any page other than 1 is logged as a load-more.
        logGaUrchin(page != 1);

        if (page == 1)
            notifyOnProgress();

        if (mOnccSearchSub != null) {
            mOnccSearchSub.unsubscribe();
            mOnccSearchSub = null;
        }
        String domain = IpConfigIns.getConfig().getOnccSearchDomain();
        API_Full_Search api = RetrofitManager.getRetrofit(domain).create(API_Full_Search.class);

        // Falls back to a page size of 100 and a query time of 10000 when the search config or the
        // filter is missing.
        int pageSize = getSearchConfig() != null ? getSearchConfig().getSearchOnccPageSize() : 100;
        int queryTime = mSearchFilter != null ? mSearchFilter.maxQueryTime : 10000;
        Observable<String> ob = api.getONCCSearchResult(mSearchData.queryString, page,
                pageSize, queryTime,
                mSearchData.startDate, mSearchData.endDate, mSearchData.isCN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mOnccSearchSub = ob.subscribe(new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // The refresh callback runs before the error is reported, so the progress that
                // page 1 started is always closed, whether the request succeeds or fails.
                if (page == 1)
                    notifyOnRefresh();
                ErrorResponse error = new ErrorResponse(e != null ? e.getMessage() : "");
                notifyOnError(page, error, listener);
            }

            @Override
            public void onNext(String s) {
                if (page == 1)
                    notifyOnRefresh();

                // A body that MEM_Helper turns into a code item is reported as an error and is not
                // parsed as search results.
                MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(s);
                if (msCodeItem != null) {
                    ErrorResponse error = new ErrorResponse(msCodeItem);
                    notifyOnError(page, error, listener);
                } else {
                    try {
                        Gson gson = new Gson();
                        OnccSearchResponse data = gson.fromJson(s, OnccSearchResponse.class);
                        // A page-1 response with a total count of "0" posts the empty-list event
                        // but is still passed to the listener. The count is compared as a string.
                        if (page == 1 && data.getTotalRecords().equals("0")) {
                            notifyOnEmptyList();
                        }
                        listener.onResult(data);
                    } catch (Exception e) {
                        ErrorResponse error = new ErrorResponse(e.getMessage());
                        notifyOnError(page, error, listener);
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Follows the same steps as the Oncc request, with the Odn cache, domain and page size. It
     * subscribes through RxSubHandler and checks getTotalFound for the empty case.
     */
    public void getOdnSearchResult(int page, @Nonnull OnSearchResultListener<OdnArticleResponse> listener) {
        if (mSearchData == null || !mSearchData.isValid())
            return;

        if (hasOdnCacheData(page)) {
            listener.onResult(mOdnData.get(getMapKey(page)));
            clearOdnCacheData(page);
            return;
        }

        logGaUrchin(page != 1);

        if (page == 1)
            notifyOnProgress();

        if (mOdnSearchSub != null) {
            mOdnSearchSub.unsubscribe();
            mOdnSearchSub = null;
        }

        String domain = IpConfigIns.getConfig().getOdnSearchDomain();
        API_Full_Search api = RetrofitManager.getRetrofit(domain).create(API_Full_Search.class);

        int pageSize = getSearchConfig() != null ? getSearchConfig().getSearchOdnPageSize() : 100;
        int queryTime = mSearchFilter != null ? mSearchFilter.maxQueryTime : 10000;

        Observable<String> ob = api.getODNSearchResult(mSearchData.queryString, page,
                pageSize, queryTime,
                mSearchData.startDate, mSearchData.endDate, mSearchData.isCN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mOdnSearchSub = new RxSubHandler().subscribe(ob, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                if (page == 1)
                    notifyOnRefresh();
                ErrorResponse error = new ErrorResponse(e != null ? e.getMessage() : "");
                notifyOnError(page, error, listener);
            }

            @Override
            public void onNext(String s) {
                if (page == 1)
                    notifyOnRefresh();

                MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(s);
                if (msCodeItem != null) {
                    ErrorResponse error = new ErrorResponse(msCodeItem);
                    notifyOnError(page, error, listener);
                } else {
                    try {
                        Gson gson = new Gson();
                        OdnArticleResponse data = gson.fromJson(s, OdnArticleResponse.class);
                        if (page == 1 && data.getTotalFound().equals("0")) {
                            notifyOnEmptyList();
                        }
                        listener.onResult(data);
                    } catch (Exception e) {
                        ErrorResponse error = new ErrorResponse(e.getMessage());
                        notifyOnError(page, error, listener);
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Always answers the listener. On a network error or any parse failure it falls back to the
     * server date and time from FullSearchUtil.
     */
    public void getServerTime(@Nonnull OnServerTimeResultListener listener) {
        if (mServerSub != null) {
            mServerSub.unsubscribe();
            mServerSub = null;
        }
        String domain = IpConfigIns.getConfig().getNewsServerTimeDomain();
        API_NewsList_DateFolder api = RetrofitManager.getRetrofit(domain).create(API_NewsList_DateFolder.class);
        Observable<String> ob = api.getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mServerSub = new RxSubHandler().subscribe(ob, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                Date serverTime = FullSearchUtil.getOpenAppServerDate();
                String dateFolder = FullSearchUtil.getOpenAppServerTime();
                listener.onResult(serverTime, dateFolder);
            }

            @Override
            public void onNext(String s) {
                try {
                    // The server sends a 14-digit time in SERVER_DATE_FORMAT. The parsed Date is
                    // then formatted back to the 8-digit SEARCH_DATE_FORMAT and passed as the date
                    // folder.
                    SimpleDateFormat dateFormatter = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.CHINESE);
                    SimpleDateFormat folderFormatter = new SimpleDateFormat(SEARCH_DATE_FORMAT, Locale.CHINESE);
                    Gson gson = new Gson();
                    ServerTime data = gson.fromJson(s, ServerTime.class);
                    Date serverTime = dateFormatter.parse(data.getServerTime());
                    String dateFolder = folderFormatter.format(serverTime);
                    listener.onResult(serverTime, dateFolder);
                } catch (Exception e) {
                    Date serverTime = FullSearchUtil.getOpenAppServerDate();
                    String dateFolder = FullSearchUtil.getOpenAppServerTime();
                    listener.onResult(serverTime, dateFolder);
                }
            }

            @Override
            public void onCompleted() {

            }

        });

    }

    /**
     * Concatenates query, start date, end date and page with no separators. Example: query "x",
     * start "a", no end date and page 3 give "xa3". A null start date would be appended as "null".
     * Requires mSearchData to be non-null.
     */
    public String getMapKey(int page) {
        return new StringBuilder().append(mSearchData.queryString)
                .append(mSearchData.startDate)
                .append(mSearchData.endDate == null ? "" : mSearchData.endDate)
                .append(page).toString();
    }

    private boolean hasOnccCacheData(int page) {
        return mOnccData != null && mOnccData.get(getMapKey(page)) != null;
    }

    /**
     * Stores a page response so that the next getOnccSearchResult call for the same query, dates
     * and page returns it without a request.
     */
    public void cacheOnData(int page, OnccSearchResponse data) {
        if (mOnccData != null) {
            mOnccData.put(getMapKey(page), data);
        }
    }

    private void clearOnccCacheData(int page) {
        if (mOnccData != null && mOnccData.get(getMapKey(page)) != null) {
            // Sets the value to null instead of removing the key. hasOnccCacheData treats a null
            // value as absent.
            mOnccData.put(getMapKey(page), null);
        }
    }

    private boolean hasOdnCacheData(int page) {
        return mOdnData != null && mOdnData.get(getMapKey(page)) != null;
    }

    public void cacheOdnData(int page, OdnArticleResponse data) {
        if (mOdnData != null) {
            mOdnData.put(getMapKey(page), data);
        }
    }

    private void clearOdnCacheData(int page) {
        if (mOdnData != null && mOdnData.get(getMapKey(page)) != null) {
            mOdnData.put(getMapKey(page), null);
        }
    }

    private void notifyOnProgress() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onProgress();
        }
    }

    private void notifyOnRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    private void notifyOnEmptyList() {
        // The event is an ErrorResponse built with true. Subscribers tell the empty-list case
        // apart from real errors through that constructor.
        EventBus.getDefault().post(new ErrorResponse(true));
    }

    /**
     * Only page-1 errors are posted on the EventBus, while the listener gets every error. A later
     * page's failure therefore reaches only its own caller.
     */
    private void notifyOnError(int page, ErrorResponse error, OnSearchResultListener listener) {
        if (page == 1) EventBus.getDefault().post(error);
        if (listener != null) {
            listener.onError(error);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setSearchData(FullSearchRepoData data) {
        mSearchData = data;
    }

    public FullSearchRepoData getSearchData() {
        return mSearchData;
    }

    /**
     * Parses the body as an MsCode and returns null if Gson throws.
     */
    public MsCode getMsCodeItem(String s) {
        try {
            Gson gson = new Gson();
            MsCode error = gson.fromJson(s, MsCode.class);
            return error;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Empties both page caches, so any response cached for an earlier search is gone.
     */
    public void clearCacheData() {
        if (mOnccData != null)
            mOnccData.clear();
        if (mOdnData != null)
            mOdnData.clear();
    }

    /**
     * Cancels both search requests and drops the search data, filter, log helper and keyword flag.
     * The refresh listener and any server-time request are left as they are.
     */
    public void clear() {
        mSearchData = null;
        mSearchFilter = null;
        searchLogHelper = null;
        isFromKeyword = false;
        if (mOnccSearchSub != null) {
            mOnccSearchSub.unsubscribe();
            mOnccSearchSub = null;
        }
        if (mOdnSearchSub != null) {
            mOdnSearchSub.unsubscribe();
            mOdnSearchSub = null;
        }
        clearCacheData();
    }

    /**
     * Returns null when either the basic config or its search config is missing. Callers then use
     * their own defaults.
     */
    public SearchConfig getSearchConfig() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getSearchConfig() != null) {
            return BasicConfigIns.getConfig().getSearchConfig();
        }
        return null;
    }

    /**
     * Writes nothing unless a log helper is set and the search data has a non-empty query. It then
     * picks one of four log calls by whether the search came from a hot keyword and whether it is
     * a load-more.
     */
    public void logGaUrchin(boolean isLoadMore) {
        if (searchLogHelper != null && getSearchData() != null &&
                !TextUtils.isEmpty(getSearchData().queryString)) {
            if (isFromKeyword()) {
                if (isLoadMore) {
                    searchLogHelper.writeSearchLogHotKeywordLoadMore(getSearchData().queryString);
                } else {
                    searchLogHelper.writeSearchLogHotKeyword(getSearchData().queryString);
                }
            } else {
                if (isLoadMore) {
                    searchLogHelper.writeSearchLogLoadMore(getSearchData().queryString);
                } else {
                    searchLogHelper.writeSearchLogKeyword(getSearchData().queryString);
                }
            }
        }
    }

    public void setSearchFilter(SearchFilter filter) {
        mSearchFilter = filter;
    }

    public SearchFilter getSearchFilter() {
        return mSearchFilter;
    }

    public boolean isFromKeyword() {
        return isFromKeyword;
    }

    public void setIsFromKeyword(boolean fromKeyword) {
        isFromKeyword = fromKeyword;
    }

    public void setSearchLogHelper(SearchLogHelper helper) {
        searchLogHelper = helper;
    }
}
