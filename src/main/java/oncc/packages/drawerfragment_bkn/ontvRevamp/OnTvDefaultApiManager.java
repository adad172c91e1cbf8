/*
 * Loads emoji reactions and segment data for one video through a chain of four asynchronous
 * requests, each started from the previous stage's callbacks on the main thread. fetch gets the
 * default emoji group, then the day's group list, which picks this video's group or falls back to
 * the default. Counts are then copied onto the resulting EmojiData list by position, and video
 * segments are stored into the VideoListItem before the listener gets the list. Shared state is
 * the video id and date fixed at construction, the default group, and one Subscription per stage.
 * Most failures pass on to the next stage instead of stopping the chain.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.content.BknEmojis;
import oncc.packages.jsondata.content.EmojiCount;
import oncc.packages.jsondata.content.EmojiData;
import oncc.packages.jsondata.content.EmojiGroup;
import oncc.packages.jsondata.content.bkn_EmojiCount;
import oncc.packages.jsondata.videolist.VideoEmoji;
import oncc.packages.jsondata.videolist.VideoSegment;
import oncc.packages.util.AppUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * api 流程為
 * GetEmojiGroup(default)
 *   -> GetEmojiGroup(yyyyMMdd)
 *     -> GetEmojiCount
 *       -> VideoSegments
 *         -> notifyListener()
 */
public class OnTvDefaultApiManager {

    /**
     * Set once in the constructor; when it or yyyyMMdd is empty, every stage but the last ends the
     * chain with notifyListener(null).
     */
    String videoId;
    String yyyyMMdd;

    /**
     * Must be non-null when constructed, since getId is called on it; the segment stage writes its
     * result back into it.
     */
    VideoListItem videoListItem;
    /**
     * Stays null if the default request fails or its JSON does not parse, and keeps a value from
     * an earlier fetch otherwise; createEmojiDataList turns null into an empty list.
     */
    EmojiGroup defaultEmojiGroup;

    /**
     * One handle per stage; a stage unsubscribes its previous request before starting, so calling
     * fetch again drops the in-flight request at that stage.
     */
    Subscription defaultSub, groupSub, countSub, segmentSub;
    OnDataCompleteListener onDataCompleteListener;

    public OnTvDefaultApiManager(VideoListItem videoListItem) {
        this.videoListItem = videoListItem;

        videoId = videoListItem.getId();
        // createTime is read as seconds and scaled to milliseconds, so "1500" becomes 1500000. A
        // null or empty createTime leaves the date empty. A non-numeric one makes parseLong throw
        // here, and the constructor fails.
        yyyyMMdd = TextUtils.isEmpty(videoListItem.getCreateTime()) ? ""
                : App.getInstance().getYYYYMMDDFromMillis(Long.parseLong(videoListItem.getCreateTime()) * 1000);
    }

    /**
     * Set the listener before calling this: with an empty id or date, the null result is delivered
     * synchronously from inside this call.
     */
    public void fetch() {
        // Get Default EmojiGroup
        fetchDefaultEmojiGroup();
    }

    /**
     * 先取得 default emoji group，再取當日的 emoji group list，
     * 若找不到該 video 的 emoji group，才改用 default emoji group
     */
    private void fetchDefaultEmojiGroup() {

        if (TextUtils.isEmpty(yyyyMMdd) || TextUtils.isEmpty(videoId)) {
            notifyListener(null);
            return;
        }

        if (defaultSub != null) {
            defaultSub.unsubscribe();
            defaultSub = null;
        }

        // A service is built on each call from the configured emoji domain, so a domain change in
        // IpConfigIns takes effect on the next request.
        TvApi apiService = RetrofitManager
                .getRetrofit(IpConfigIns.getConfig().getOntvEmojiDomain())
                .create(TvApi.class);

        // Results are observed on the main thread, so every later stage and the listener run
        // there.
        defaultSub = apiService.getVideoDefaultEmojiGroup(App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed default request does not stop the chain; the day's group list
                        // can still supply this video's group.
                        fetchEmojiGroup();
                    }

                    @Override
                    public void onNext(String result) {
                        try {
                            Gson gson = new Gson();
                            // A parse failure is swallowed and leaves defaultEmojiGroup unchanged.
                            defaultEmojiGroup = gson.fromJson(result, EmojiGroup.class);
                        } catch (Exception e) {

                        }
                        fetchEmojiGroup();
                    }
                });
    }

    private void fetchEmojiGroup() {

        if (TextUtils.isEmpty(yyyyMMdd) || TextUtils.isEmpty(videoId)) {
            notifyListener(null);
            return;
        }

        if (groupSub != null) {
            groupSub.unsubscribe();
            groupSub = null;
        }

        TvApi apiService = RetrofitManager
                .getRetrofit(IpConfigIns.getConfig().getOntvEmojiDomain())
                .create(TvApi.class);

        groupSub = apiService.getVideoEmojiList(yyyyMMdd, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the day's list cannot be fetched, the default group's emojis are
                        // used.
                        fetchEmojiCount(createEmojiDataList(defaultEmojiGroup));
                    }

                    @Override
                    public void onNext(String result) {
                        try {
                            Gson gson = new Gson();
                            // Gson returns null for an empty body, which makes the loop throw and
                            // lands in the catch that uses the default group.
                            VideoEmoji[] videoEmojis = gson.fromJson(result, VideoEmoji[].class);

                            EmojiGroup targetGroup = null;

                            // The loop does not stop at a match, so the last entry with this vid
                            // wins; with two matching entries, the second one's group is used.
                            for (VideoEmoji videoEmoji : videoEmojis) {
                                if (!TextUtils.isEmpty(videoEmoji.getVid())
                                        && videoId.equals(videoEmoji.getVid()))
                                    targetGroup = videoEmoji.getEmojiGroup();
                            }

                            // A group that has no emojis counts as missing, so the default group
                            // is used instead.
                            boolean isValidGroup = targetGroup != null
                                    && targetGroup.getBknEmojis() != null
                                    && targetGroup.getBknEmojis().length > 0;

                            fetchEmojiCount(createEmojiDataList(
                                    isValidGroup ? targetGroup : defaultEmojiGroup));

                        } catch (Exception e) {
                            fetchEmojiCount(createEmojiDataList(defaultEmojiGroup));
                        }
                    }
                });

    }

    /**
     * emojiDataList comes from createEmojiDataList, so it may be empty but is not null.
     */
    private void fetchEmojiCount(final List<EmojiData> emojiDataList) {

        if (TextUtils.isEmpty(yyyyMMdd) || TextUtils.isEmpty(videoId)) {
            notifyListener(null);
            return;
        }

        if (countSub != null) {
            countSub.unsubscribe();
            countSub = null;
        }

        TvApi apiService = RetrofitManager
                .getRetrofit(IpConfigIns.getConfig().getOntvEmojiDomain())
                .create(TvApi.class);

        // A network error is replaced by a placeholder with zero counts for emoji ids 1 to 5, so a
        // failed count request still reaches onNext with zeros.
        countSub = apiService.getVideoEmojiCount(yyyyMMdd, videoId,
                App.getInstance().getTimeStamp())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable throwable) {
                        // If server response errors, treat it as blank success
                        String emptyEmoji = "[{\"articleId\":\"<<articleId>>\",\"emojiCount\":[{\"emojiId\":\"1\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"2\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"3\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"4\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"5\",\"display\":\"0\",\"count\":\"0\"}]}]";

                        emptyEmoji = emptyEmoji.replace("<<articleId>>",
                                AppUtils.nullToEmpty(videoId));
                        return Observable.just(emptyEmoji);
                    }
                }).flatMap(new Func1<String, Observable<bkn_EmojiCount>>() {
                    @Override
                    public Observable<bkn_EmojiCount> call(String result) {

                        bkn_EmojiCount emojiCount = null;

                        try {
                            // Only the first array element is used; an empty array or bad JSON
                            // throws and falls back to the same zero-count placeholder.
                            emojiCount = new Gson().fromJson(result, bkn_EmojiCount[].class)[0];

                        } catch (Exception e) {

                            try {
                                String emptyDesc = "[{\"articleId\":\"<<articleId>>\",\"emojiCount\":[{\"emojiId\":\"1\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"2\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"3\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"4\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"5\",\"display\":\"0\",\"count\":\"0\"}]}]";

                                emptyDesc = emptyDesc.replace("<<articleId>>",
                                        AppUtils.nullToEmpty(videoId));

                                emojiCount = new Gson().fromJson(emptyDesc, bkn_EmojiCount[].class)[0];

                            } catch (Exception ex) {

                            }
                        }

                        // emojiCount is still null if even the placeholder fails to parse; onNext
                        // then skips the copy and moves on.
                        return Observable.just(emojiCount);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<bkn_EmojiCount>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        fetchVideoSegments(emojiDataList);
                    }

                    @Override
                    public void onNext(bkn_EmojiCount emojiCount) {

                        if (emojiCount == null || emojiCount.getEmojiCount() == null) {
                            fetchVideoSegments(emojiDataList);
                        } else {
                            EmojiCount[] countArray = emojiCount.getEmojiCount();

                            // Counts are paired with emojis by position, not by emojiId. With six
                            // emojis and five counts, the sixth lookup throws, is caught, and that
                            // emoji keeps its unset count.
                            if (emojiDataList != null) {
                                for (int i = 0; i < emojiDataList.size(); i++) {
                                    try {
                                        EmojiData emojiData = emojiDataList.get(i);
                                        emojiData.setCount(countArray[i].getCount());
                                    } catch (Exception e) {

                                    }
                                }
                            }

                            fetchVideoSegments(emojiDataList);
                        }
                    }
                });
    }

    /**
     * parse 失敗也不 block 後面的相關流程
     */
    private void fetchVideoSegments(final List<EmojiData> emojiDataList) {

        // This checks createTime directly rather than yyyyMMdd, so the emoji list is passed on
        // even when segments cannot be requested.
        if (TextUtils.isEmpty(videoId)
                || videoListItem == null
                || TextUtils.isEmpty(videoListItem.getCreateTime())) {

            notifyListener(emojiDataList);
            return;
        }

        if (segmentSub != null) {
            segmentSub.unsubscribe();
            segmentSub = null;
        }

        segmentSub = OntvRequestHelper
                .requestVideoSegmentList(videoId, videoListItem.getCreateTime())
                .flatMap(new Func1<List<VideoSegment>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<VideoSegment> videoSegments) {
                        try {
                            // The item's segment list is replaced only when AppUtils.isValidList
                            // accepts the new one; otherwise the existing list stays.
                            if (videoListItem != null
                                    && AppUtils.isValidList(videoSegments)) {
                                videoListItem.setVideoSegmentList(videoSegments);
                            }
                        } catch (Exception e) {

                        }
                        // Emits a single null only so that the subscriber's onNext fires; the
                        // value itself is not used.
                        return Observable.just(null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A segment failure still delivers the emoji list, so the listener is not
                        // held back by this stage.
                        notifyListener(emojiDataList);
                    }

                    @Override
                    public void onNext(String string) {
                        notifyListener(emojiDataList);
                    }
                });

    }

    /**
     * Builds one EmojiData per BknEmojis in the group's order, which is the order the count stage
     * relies on. The list is empty when the id is empty, the group is null, or it has no emojis.
     * If an entry throws part way through, the entries added so far are kept.
     */
    private List<EmojiData> createEmojiDataList(EmojiGroup emojiGroup) {

        List<EmojiData> dataList = new ArrayList<>();

        if (!TextUtils.isEmpty(videoId) && emojiGroup != null) {
            try {
                BknEmojis[] emojiGroups = emojiGroup.getBknEmojis();
                if (emojiGroups != null) {
                    for (BknEmojis bknEmojis : emojiGroups) {
                        dataList.add(EmojiData.setData(videoId,
                                bknEmojis.getEmojiId(),
                                bknEmojis.getIconPath(),
                                bknEmojis.getDescription()));
                    }
                }
            } catch (Exception e) {

            }
        }

        return dataList;
    }

    public void setOnDataCompleteListener(OnDataCompleteListener onDataCompleteListener) {
        this.onDataCompleteListener = onDataCompleteListener;
    }

    /**
     * Runs on the caller's thread when a guard fails inside fetch, and on the main thread when
     * reached from a request callback.
     */
    void notifyListener(List<EmojiData> emojiDataList) {
        if (onDataCompleteListener != null)
            onDataCompleteListener.onDataCompleted(emojiDataList);
    }

    /**
     * Receives null when the video id or date is empty; otherwise it gets a list that may be
     * empty, with counts filled where the count stage could pair them.
     */
    public interface OnDataCompleteListener {
        void onDataCompleted(List<EmojiData> emojiDataList);
    }

}
