package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.DailyListData;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;

import retrofit2.Retrofit;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps cn news pages per date and merges them into the daily list. Results arrive on the main
 * thread, where all maps here are changed.
 */
public class CnNewsDailyManager {
    private static CnNewsDailyManager instance;
    /**
     * Key is the requested date string. Value is every page fetched for it, appended in page
     * order.
     */
    private HashMap<String, ArrayList<DailyListData>> cnDailyListMap;
    /**
     * Dates already requested. Kept after the fetch ends, even on error, so each date is fetched
     * at most once until refresh().
     */
    private HashSet<String> requestSets;
    /**
     * Shared paging cursor. It is reset at each new load and advanced as pages arrive.
     */
    private int page = 1;
    /**
     * Keyed by article id. Null means no top articles are known.
     */
    private Map<String, NewsListData> onTopMap;
    /**
     * Master article id mapped to the kept slave items that point to it. It builds up across
     * merges until refresh().
     */
    private HashMap<String, ArrayList<DailyListData>> masterToSlaveListMap;
    /**
     * Article ids already returned to the caller. Later merges skip these ids.
     */
    private HashMap<String, DailyListData> displayMap;

    public static CnNewsDailyManager getInstance() {
        if (instance == null) {
            instance = new CnNewsDailyManager();
        }
        return instance;
    }

    /**
     * Clean old data and reset request state.
     */
    public void refresh() {
        // Every cache is cleared, so the next merge starts over and items can show again.
        page = 1;
        onTopMap = null;
        getCnDailyListMap().clear();
        getRequestSets().clear();
        getSavedMasterToSlaveMap().clear();
        getDisplayMap().clear();
    }

    /**
     * Load cn daily news data.
     */
    public void loadCnDailyNews(String date, Listener listener) {
        // A cached or already requested date still notifies the listener, so callers always get a
        // callback.
        if (AppUtils.isValidList(getCnDailyListMap().get(date)) || getRequestSets().contains(date)) {
            notifyListener(listener);
            return;
        }
        // reset page
        page = 1;
        getRequestSets().add(date);

        // call api
        fetchDailyList(date, listener);
    }

    /**
     * Merge daily list with the cn news list.
     * 1. different time: if the news is published later, don't filter it. Otherwise it will be filter out.
     */
    public DailyListData[] mergeDailyList(String date, DailyListData[] dailyArray) {
        // Holds items for this date and every later date key, not just this date.
        List<DailyListData> cnDailyListData = getCnDailyList(date);
        boolean isResponseArrayEmpty = dailyArray == null || dailyArray.length <= 0;

        // if no cn news
        if (!AppUtils.isValidList(cnDailyListData)) {
            if (isResponseArrayEmpty) {
                // May be null. It is returned unchanged when there is nothing to merge.
                return dailyArray;
            } else {
                // sort and return original list.
                List<DailyListData> dailyLists = new ArrayList<>(Arrays.asList(dailyArray));
                return sortDailyList(dailyLists); // Sort the input dailyArray!
            }
        }

        // array has no data, return cn news data directly.
        if (isResponseArrayEmpty) {
            ArrayList<DailyListData> list = new ArrayList<>();
            for (DailyListData cnData : cnDailyListData) {
                // The added flag is never cleared on cached items. This stops a cn item being
                // merged into more than one page.
                if (cnData.isAdded()) {
                    continue;
                }
                list.add(cnData);
                cnData.setAdded(true);
            }
            return sortDailyList(list);
        }

        // get edit time.
        long lastUpdateTime = dailyArray[dailyArray.length - 1].getEditTimeInMills();

        // check if already reach last page from API data (無下一頁，代表第一頁=最後一頁)
        boolean hasNextPage = dailyArray[dailyArray.length - 1].getHasNextPage();

        List<DailyListData> dailyLists = new ArrayList<>(Arrays.asList(dailyArray));
        boolean isEditTimeIsLaterForCnNews;
        for (DailyListData cnData : cnDailyListData) {
            if (cnData.isAdded()) {
                continue;
            }

            // if has no next page.
            if (!hasNextPage) {
                // On the final page every remaining cn item is merged, whatever its time.
                dailyLists.add(cnData);
                cnData.setAdded(true);
                continue;
            }

            // compare edit time of cn news data and daily data. Save cn news data if editTime for cn news is later.
            isEditTimeIsLaterForCnNews = cnData.getEditTimeInMills() > lastUpdateTime; // cn news edittime is later than daily data edittime.
            if (isEditTimeIsLaterForCnNews) {
                dailyLists.add(cnData);
                cnData.setAdded(true);
            }
        }
        return sortDailyList(dailyLists); // sort the data!
    }

    /**
     * Fetches pages one after another, starting from the current page, until one reports no next
     * page. The listener is notified once, on the last page, on empty data, or on any error.
     */
    void fetchDailyList(String date, Listener listener) {
        try {
            String lang = "hk";
            Retrofit retrofit = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHkListDomain());
            API_NewsList_DateFolder apiManager = retrofit.create(API_NewsList_DateFolder.class);
            final int requestPage = page;
            Observable<String> call = apiManager.getDailyList(lang, date, "cnnews", requestPage, App.getInstance().getTimeStamp());
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            CnNewsDailyManager.this.notifyListener(listener);
                        }

                        @Override
                        public void onNext(String responseBodyResponse) {
                            try {
                                DailyListData[] dailyListData = new Gson().fromJson(responseBodyResponse, DailyListData[].class);
                                if (dailyListData == null || dailyListData.length <= 0) {
                                    CnNewsDailyManager.this.notifyListener(listener);
                                    return;
                                }

                                ArrayList<DailyListData> list = new ArrayList<>(Arrays.asList(dailyListData));
                                for (DailyListData data : list) {
                                    if (data == null) {
                                        continue;
                                    }
                                    // cn news category
                                    data.setCnNews(AppUtils.nullToEmpty(data.getSection()).equals("952"));
                                }

                                // store data
                                if (getCnDailyListMap().get(date) == null) {
                                    getCnDailyListMap().put(date, list);
                                } else {
                                    getCnDailyListMap().get(date).addAll(list);
                                }

                                // check if cn news has next page. Call cnnews API if true. or call notifyListener.
                                boolean hasNextPage = dailyListData[dailyListData.length - 1].getHasNextPage();
                                if (hasNextPage) {
                                    CnNewsDailyManager.this.page = requestPage + 1;
                                    fetchDailyList(date, listener);
                                } else {
                                    CnNewsDailyManager.this.notifyListener(listener);
                                }
                            } catch (Exception e) {
                                CnNewsDailyManager.this.notifyListener(listener);
                            }
                        }
                    });
        } catch (Exception e) {
            notifyListener(listener);
        }
    }

    /**
     * Keys are compared as integers. With yyyyMMdd keys this means the requested day and all later
     * days.
     */
    List getCnDailyList(String date) {
        ArrayList<DailyListData> cnDailyListData = new ArrayList<>();
        for (Map.Entry<String, ArrayList<DailyListData>> dataSet : getCnDailyListMap().entrySet()) {
            // compare date of cn news, add it to the list if match.
            if (StringManager.optInt(dataSet.getKey()) >= StringManager.optInt(date)) {
                cnDailyListData.addAll(dataSet.getValue());
            }
        }
        return cnDailyListData;
    }

    /**
     * Sorts in place, removes duplicates and on-top items, applies master/slave hiding, and
     * records shown ids in the display map.
     */
    DailyListData[] sortDailyList(List<DailyListData> lists) {
        // Sort the lists by news edit time descending.
        Collections.sort(lists, (m1, m2) -> {
            if (m2.getEditTimeInMills() > m1.getEditTimeInMills()) {
                return 1;
            } else if (m1.getEditTimeInMills() > m2.getEditTimeInMills()) {
                return -1;
            } else {
                // if edit time is the same, display cn news after other news
                if (m1.isCnNews() && !m2.isCnNews()) {
                    return 1;
                } else if (!m1.isCnNews() && m2.isCnNews()) { // m1: daily news, m2: cnnews
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // Filter duplicate data.
        HashMap<String, DailyListData> map = new HashMap<>();
        ArrayList<DailyListData> sortedLists = new ArrayList<>();
        filterNonDuplicate(lists, map, sortedLists);

        // check if need to set slave data invalid for master article that is on top.
        setInvalidForCurrentMap(map);

        // return sorted lists and filter Display Map.
        ArrayList<DailyListData> toShowListData = new ArrayList<>();
        for (DailyListData data : sortedLists) {
            if (data == null || TextUtils.isEmpty(data.getArticleId()) || data.isInvalid()) {
                continue;
            }
            // This is filled only after invalid items are dropped. During filtering it still holds
            // only ids from earlier calls.
            getDisplayMap().put(data.getArticleId(), data);
            toShowListData.add(data);
        }
        return toShowListData.toArray(new DailyListData[toShowListData.size()]);
    }

    private void filterNonDuplicate(List<DailyListData> lists, HashMap<String, DailyListData> map, ArrayList<DailyListData> sortedLists) {
        if (lists == null || map == null || sortedLists == null) {
            return;
        }

        for (DailyListData data : lists) {
            if (data == null) {
                continue;
            }

            // Filter data that should be on top.
            String articleId = data.getArticleId();
            if (TextUtils.isEmpty(articleId)) {
                continue;
            }
            // Articles pinned on top are left out of the list.
            if (onTopMap != null && onTopMap.containsKey(articleId)) {
                continue;
            }

            // Filter duplicate data.
            DailyListData dataExist = map.get(articleId);
            // An id already kept is skipped, unless the kept copy is cn news and this one is not.
            boolean isRepeated = dataExist != null && (!dataExist.isCnNews() || (dataExist.isCnNews() && data.isCnNews()));
            if (isRepeated || getDisplayMap().containsKey(articleId)) {
                continue;
            }

            // store data in this round.
            if (dataExist != null) {
                sortedLists.remove(dataExist);
                if (dataExist.hasMasterArticleId() && getSavedMasterToSlaveMap().get(dataExist.getMasterArticleId()) != null) {
                    getSavedMasterToSlaveMap().get(dataExist.getMasterArticleId()).remove(dataExist);
                }
            }
            map.put(articleId, data);
            sortedLists.add(data);

            // Save data that has master.
            if (data.hasMasterArticleId()) {
                // Only items that are kept are tracked as slaves.
                String masterId = data.getMasterArticleId();
                if (getSavedMasterToSlaveMap().get(masterId) == null) {
                    ArrayList<DailyListData> list = new ArrayList<>();
                    list.add(data);
                    getSavedMasterToSlaveMap().put(masterId, list);
                } else {
                    getSavedMasterToSlaveMap().get(masterId).add(data);
                }
            }
        }
    }

    /**
     * Check master and slave articles and mark the ones that should not be displayed as invalid.
     */
    void setInvalidForCurrentMap(HashMap<String, DailyListData> currentMap) {
        /**
         * 1. Check if master article in the masterToSlave list will be on top.
         * 2. If yes, set all slave article of that master article to be invalid.
         */
        for (Map.Entry<String, ArrayList<DailyListData>> entry : getSavedMasterToSlaveMap().entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }

            // Slaves of a master that is on top are always hidden, even if they were kept in an
            // earlier merge.
            if (onTopMap != null && onTopMap.containsKey(entry.getKey())) {
                for (DailyListData data : entry.getValue()) {
                    if (data == null) {
                        continue;
                    }
                    data.setInvalid(true);
                }
            }
        }

        /**
         * Check each article of the current data as a master and as a slave.
         */
        if (currentMap != null) {
            for (Map.Entry<String, DailyListData> entry : currentMap.entrySet()) {
                if (entry == null || entry.getValue() == null) {
                    continue;
                }

                // get data.
                DailyListData data = entry.getValue();
                handleItIsMaster(data);
                handleItIsSlave(data);
            }
        }
    }

    /**
     * Hides a slave whose master was already shown by an earlier call.
     */
    void handleItIsSlave(DailyListData data) {
        // handle it is slave: If master article is already displayed, set this slave article as invalid.
        if (data == null) {
            return;
        }
        // handle it is slave case.
        boolean isSlave = data.hasMasterArticleId();
        if (!isSlave) {
            return;
        }

        // master item exists in display list.
        boolean isMasterOnTop = getDisplayMap().containsKey(data.getMasterArticleId());
        if (isMasterOnTop) {
            data.setInvalid(true);
        }
    }

    /**
     * A master is hidden if any of its slaves is on top or already shown. Otherwise all of its
     * tracked slaves are hidden, so the master wins within a batch.
     */
    void handleItIsMaster(DailyListData data) {
        // handle it is master: If one of its slaves is on top or displayed, set this master as invalid.
        // Otherwise set all slaves of the master as invalid.
        if (data == null || TextUtils.isEmpty(data.getArticleId())) {
            return;
        }

        String masterId = data.getArticleId();
        if (!getSavedMasterToSlaveMap().containsKey(masterId)) {
            return;
        }

        // handle it is master case.
        boolean isMaster = AppUtils.isValidList(getSavedMasterToSlaveMap().get(masterId));
        if (!isMaster) { // No slave data
            return;
        }

        // check if any slave item arrives top.
        boolean isMasterWillArrivesTop = false;
        for (DailyListData slaveData : getSavedMasterToSlaveMap().get(masterId)) {
            if (slaveData == null || TextUtils.isEmpty(slaveData.getArticleId())) {
                continue;
            }
            isMasterWillArrivesTop = (onTopMap != null && onTopMap.containsKey(slaveData.getArticleId())) || getDisplayMap().containsKey(slaveData.getArticleId());
            if (isMasterWillArrivesTop) {
                break;
            }
        }

        // If any of the slave data arrives the top, set the master article to be invalid.
        if (isMasterWillArrivesTop) {
            data.setInvalid(true);
            return;
        }

        // Otherwise set all slave articles to be invalid.
        for (DailyListData slaveData : getSavedMasterToSlaveMap().get(masterId)) {
            if (slaveData != null) {
                slaveData.setInvalid(true);
            }
        }
    }

    HashMap<String, ArrayList<DailyListData>> getCnDailyListMap() {
        if (cnDailyListMap == null) {
            cnDailyListMap = new HashMap<>();
        }
        return cnDailyListMap;
    }

    public HashSet<String> getRequestSets() {
        if (requestSets == null) {
            requestSets = new HashSet<>();
        }
        return requestSets;
    }

    /**
     * Re-keys by article id and drops entries without one. A null argument leaves the current map
     * in place.
     */
    public void setOnTopMap(Map<String, NewsListData> contentTopMapInfo) {
        if (contentTopMapInfo == null) {
            return;
        }

        HashMap<String, NewsListData> map = new HashMap<>();
        for (Map.Entry<String, NewsListData> newsListData : contentTopMapInfo.entrySet()) {
            if (newsListData == null || newsListData.getValue() == null || TextUtils.isEmpty(newsListData.getValue().getArticleId())) {
                continue;
            }
            map.put(newsListData.getValue().getArticleId(), newsListData.getValue());
        }
        onTopMap = map;
    }

    HashMap<String, ArrayList<DailyListData>> getSavedMasterToSlaveMap() {
        if (masterToSlaveListMap == null) {
            masterToSlaveListMap = new HashMap<>();
        }
        return masterToSlaveListMap;
    }

    public HashMap<String, DailyListData> getDisplayMap() {
        if (displayMap == null) {
            displayMap = new HashMap<>();
        }
        return displayMap;
    }

    void notifyListener(Listener listener) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public interface Listener {
        void onComplete();
    }
}
