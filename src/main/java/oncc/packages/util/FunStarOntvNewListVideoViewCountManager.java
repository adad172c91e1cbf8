/*
 * Fills in view counts for news items that carry videos, fetching per-day hit counts only for days
 * not yet cached in NewsListVideoViewCountManager. fetch applies known counts at once to items
 * whose day is cached and requests each uncached day once. It then stores the parsed results in
 * the shared cache keyed by day and reapplies counts to the whole list. A news item's count is
 * only ever raised. The listener is notified on the early returns, on completion, on error and
 * when an exception is caught.
 */
package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import oncc.packages.common.StringManager;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.jsondata.newslist.OntvNewsListJsonData;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.jsondata.videolist.VideoHitCount;

public class FunStarOntvNewListVideoViewCountManager {

    public void fetch(ArrayList<OntvNewsListJsonData> ontvNewsListJsonList, OnCompleteListener onCompleteListener) {
        try {
            if (!AppUtils.isValidList(ontvNewsListJsonList)) {
                notifyComplete(onCompleteListener);
                return;
            }

            // The map is taken once here for the per-item updates inside the loop; the update
            // after the requests fetches it again.
            final HashMap<String, Integer> vIdToViewCountMap = NewsListVideoViewCountManager.getInstance().getVIdToViewCountMap();

            final ArrayList observables = new ArrayList<>();
            final ArrayList<String> yyyyMMddList = new ArrayList<>();
            HashSet<String> yyyyMMdd = new HashSet<>();
            for (OntvNewsListJsonData newsListJsonData : ontvNewsListJsonList) {
                if (!isNewsListHasValidVideo(newsListJsonData)) {
                    continue;
                }

                for (VideoData videoData : newsListJsonData.getVideoData()) {
                    String vCreateDate = videoData != null && !TextUtils.isEmpty(videoData.getVcreateDate()) ?
                            videoData.getVcreateDate() : "";

                    if (TextUtils.isEmpty(vCreateDate)) {
                        continue;
                    }

                    // A cached day updates this one item at once. Its other videos are still
                    // checked, so an item with both cached and uncached days is updated now and
                    // again after the fetch.
                    if (NewsListVideoViewCountManager.getInstance().getResults().containsKey(vCreateDate)) {
                        ArrayList<OntvNewsListJsonData> tmpOntvNewsListJsonDataList = createNewsList(newsListJsonData);
                        setNewsListData(vIdToViewCountMap, tmpOntvNewsListJsonDataList);
                        continue;
                    }

                    // The set allows one request per distinct day. yyyyMMddList keeps the days in
                    // the same order as the requests, which onNext relies on to pair results[i]
                    // with its day.
                    if (!yyyyMMdd.contains(vCreateDate)) {
                        yyyyMMdd.add(vCreateDate);
                        yyyyMMddList.add(vCreateDate);
                        // A failed request reaches onNext as an empty string, which is skipped.
                        observables.add(OntvRequestHelper.requestVideoHitCountList(vCreateDate).onErrorReturn(throwable -> ""));
                    }
                }
            }

            if (!AppUtils.isValidList(observables)) {
                notifyComplete(onCompleteListener);
                return;
            }

            RxSubHandler rxSubHandler = new RxSubHandler();
            rxSubHandler.subscribe(observables, new CusSubscriber<String[]>() {
                @Override
                public void onNext(String[] results) {
                    if (results == null || ontvNewsListJsonList == null) {
                        return;
                    }

                    for (int i = 0; i < results.length; i++) {
                        try {
                            String result = results[i];
                            if (TextUtils.isEmpty(result)) {
                                continue;
                            }

                            // A result that does not parse as a hit-count array throws and is
                            // skipped, leaving that day uncached so a later fetch requests it
                            // again.
                            VideoHitCount[] videoHitCountList = new Gson().fromJson(result, VideoHitCount[].class);
                            NewsListVideoViewCountManager.getInstance().getResults().put(yyyyMMddList.get(i), videoHitCountList);

                        } catch (Exception e) {
                        }
                    }

                    setNewsListData(ontvNewsListJsonList);
                }

                @Override
                public void onCompleted() {
                    notifyComplete(onCompleteListener);
                }

                @Override
                public void tryOnError(Throwable e) {
                    notifyComplete(onCompleteListener);
                }
            });
        } catch (Exception e) {
            notifyComplete(onCompleteListener);
        }
    }

    private void setNewsListData(ArrayList<OntvNewsListJsonData> ontvNewsListJsonList) {
        try {
            setNewsListData(NewsListVideoViewCountManager.getInstance().getVIdToViewCountMap(), ontvNewsListJsonList);
        } catch (Exception e) {
        }
    }

    /**
     * Raises an item's count to the highest known count among its videos and never lowers it.
     * Example: a stored "120" with videos at 80 and 150 becomes "150", while a stored "200" stays.
     * A null or empty map changes nothing, and 0 is the fallback passed to optInt.
     */
    private void setNewsListData(HashMap<String, Integer> vIdToViewCountMap, ArrayList<OntvNewsListJsonData> ontvNewsListJsonList) {
        try {
            if (vIdToViewCountMap == null || vIdToViewCountMap.isEmpty() ||
                        !AppUtils.isValidList(ontvNewsListJsonList)) {
                return;
            }

            for (OntvNewsListJsonData newsListJsonData : ontvNewsListJsonList) {
                if (!isNewsListHasValidVideo(newsListJsonData)) {
                    continue;
                }

                int viewCount = 0;
                for (VideoData videoData : newsListJsonData.getVideoData()) {
                    if (videoData == null || TextUtils.isEmpty(videoData.getVid())) {
                        continue;
                    }

                    String vid = videoData.getVid();
                    if (!vIdToViewCountMap.containsKey(vid)) {
                        continue;
                    }

                    Integer count = vIdToViewCountMap.get(vid);
                    if (count == null) {
                        continue;
                    }

                    if (count > viewCount) {
                        viewCount = count;
                    }
                }

                int newsViewCount = StringManager.optInt(newsListJsonData.getViewCount(), 0);
                if (newsViewCount < viewCount) {
                    newsListJsonData.setViewCount(viewCount + "");
                }
            }
        } catch (Exception e) {
        }
    }

    ArrayList<OntvNewsListJsonData> createNewsList(OntvNewsListJsonData ontvNewsListJsonData) {
        ArrayList<OntvNewsListJsonData> ontvNewsListJsonDataeList = new ArrayList<>();
        ontvNewsListJsonDataeList.add(ontvNewsListJsonData);

        return ontvNewsListJsonDataeList;
    }

    /**
     * Items with no video list, or with view count "-1", are skipped by both fetch and the count
     * update, so their counts never change.
     */
    boolean isNewsListHasValidVideo(OntvNewsListJsonData ontvNewsListJsonData) {
        return ontvNewsListJsonData != null && ontvNewsListJsonData.getVideoData() != null &&
                !AppUtils.nullToEmpty(ontvNewsListJsonData.getViewCount()).equals("-1");
    }

    public void notifyComplete(OnCompleteListener onCompleteListener) {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
