/*
 * Raises news items' view counts to the highest hit count among their videos. Callers set the list
 * and the listener, and may seed known counts, before calling fetch. fetch collects the creation
 * dates of videos whose count is still unknown and requests one hit-count list per date in
 * parallel. It records each returned id and count in a map, then writes the combined maxima back
 * into the news items. Because the map and the date set belong to the instance, counts learned in
 * one fetch are reused by the next.
 */
package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import oncc.packages.common.StringManager;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.jsondata.newslist.OntvNewsListJsonData;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.jsondata.videolist.VideoHitCount;

import rx.Observable;

public class OntvNewsListVideoViewCountManager {

    /**
     * Maps a video id to its hit count and is filled by seeded cache data and by server responses;
     * a later value for the same id replaces the earlier one.
     */
    private HashMap<String, Integer> videoViewCountMap;
    /**
     * Holds distinct creation dates, so videos sharing a date cost only one request.
     */
    private HashSet<String> toBeProgressDateSet;
    private ArrayList<OntvNewsListJsonData> newsList;
    private OntvNewsListVideoViewCountFetchListener listener;

    public void setNewsList(ArrayList<OntvNewsListJsonData> newsList) {
        this.newsList = newsList;
    }

    public void setListener(OntvNewsListVideoViewCountFetchListener listener) {
        this.listener = listener;
    }

    public void setCacheData(Map<String, Integer> cacheData) {
        if (cacheData != null && !cacheData.isEmpty()) {
            getVideoViewCountMap().putAll(cacheData);
        }
    }

    private HashMap<String, Integer> getVideoViewCountMap() {
        if (videoViewCountMap == null) {
            videoViewCountMap = new HashMap<>();
        }
        return videoViewCountMap;
    }

    private HashSet<String> getToBeProgressDateSet() {
        if (toBeProgressDateSet == null) {
            toBeProgressDateSet = new HashSet<>();
        }
        return toBeProgressDateSet;
    }

    private void notifyCompleted() {
        if (listener != null) {
            listener.onCompleted();
        }
    }

    public void fetch() {
        // An empty list or a missing listener ends at once without any request.
        if (newsList == null || newsList.isEmpty()) {
            notifyCompleted();
            return;
        }
        if (listener == null) {
            notifyCompleted();
            return;
        }
        updateToBeProgressDateMap();
        startFetchVideoViewCount();
    }

    private void updateToBeProgressDateMap() {
        if (newsList == null || newsList.isEmpty()) {
            return;
        }
        for (OntvNewsListJsonData newsItem : newsList) {
            if (newsItem != null && newsItem.getVideoData() != null && newsItem.getVideoData().length > 0) {
                for (VideoData videoData : newsItem.getVideoData()) {
                    if (videoData != null) {
                        // A video counts only if it has both an id and a creation date and has no
                        // count in the map yet, so seeded cache entries skip their dates.
                        if (!TextUtils.isEmpty(videoData.getVid())
                                && !TextUtils.isEmpty(videoData.getVcreateDate())
                                && getVideoViewCountMap().get(videoData.getVid()) == null) {
                            getToBeProgressDateSet().add(videoData.getVcreateDate());
                        }
                    }
                }
            }
        }
    }

    private void startFetchVideoViewCount() {
        ArrayList<String> list = new ArrayList<>(getToBeProgressDateSet());
        ArrayList<Observable<String>> mObservable = new ArrayList<>();
        // When every count is already known, the seeded values are applied straight away and no
        // request is made.
        if (!AppUtils.isValidList(list)) {
            combineAndReplaceViewCount();
            notifyCompleted();
            return;
        }
        for (String date : list) {
            // Turning a failed request into an empty string keeps one bad date from failing the
            // whole batch; that empty result is then skipped by the parse catch in convertResult.
            mObservable.add(OntvRequestHelper.requestVideoHitCountList(date)
                    .onErrorReturn(throwable -> ""));
        }
        new RxSubHandler().subscribe(mObservable, new CusSubscriber<String[]>() {

            @Override
            public void tryOnError(Throwable e) {
                // On error the listener is told without combineAndReplaceViewCount running, so the
                // items keep their current counts.
                notifyCompleted();
            }

            @Override
            public void onNext(String[] strings) {
                if (strings == null) {
                    return;
                }
                convertResult(strings);
            }

            @Override
            public void onCompleted() {
                // Dates are cleared only after a successful run, so the next fetch asks only for
                // dates still outstanding.
                getToBeProgressDateSet().clear();
                combineAndReplaceViewCount();
                notifyCompleted();
            }
        });
    }

    private void convertResult(String[] results) {
        if (results == null || results.length <= 0) {
            return;
        }
        for (String jsonString : results) {
            try {
                // Each string is parsed on its own, so one bad response drops only its own counts.
                VideoHitCount[] videoHitCounts = new Gson().fromJson(jsonString, VideoHitCount[].class);
                for (VideoHitCount hitCount : videoHitCounts) {
                    if (hitCount != null) {
                        if (!TextUtils.isEmpty(hitCount.getId())) {
                            getVideoViewCountMap().put(hitCount.getId(), hitCount.getHitCount());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void combineAndReplaceViewCount() {
        if (newsList == null || newsList.isEmpty()) {
            return;
        }
        try {
            for (OntvNewsListJsonData newsItem : newsList) {
                // Items whose view count is "-1" are left untouched.
                if (newsItem != null && !AppUtils.nullToEmpty(newsItem.getViewCount()).equals("-1")) {
                    if (newsItem.getVideoData() != null && newsItem.getVideoData().length > 0) {
                        // Starting at 0 means that videos with no known count never lower the
                        // result.
                        int maxViewCount = 0;
                        for (VideoData videoData : newsItem.getVideoData()) {
                            if (videoData != null) {
                                if (!TextUtils.isEmpty(videoData.getVid())) {
                                    Integer integer = getVideoViewCountMap().get(videoData.getVid());
                                    if (integer != null) {
                                        maxViewCount = Math.max(maxViewCount, integer);
                                    }
                                }
                            }
                        }
                        // Counts are only raised, never lowered. An item at "120" whose videos
                        // have 80 and 300 becomes "300", and a non-numeric count is read as 0.
                        int currentViewCount = StringManager.optInt(newsItem.getViewCount(), 0);
                        if (currentViewCount < maxViewCount) {
                            newsItem.setViewCount(String.valueOf(maxViewCount));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public interface OntvNewsListVideoViewCountFetchListener {
        void onCompleted();
    }
}
