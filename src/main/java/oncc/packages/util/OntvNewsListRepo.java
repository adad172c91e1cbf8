/*
 * Loads a channel's news list and fills it in through a fixed chain of steps before handing it to
 * the caller. fetch stores the listener and starts one network request, and the JSON that comes
 * back is normalised, parsed and de-duplicated into results. The chain then runs all-video, Nicam,
 * 360 and view-count in that order. Each step starts the next from its completion callback, or
 * directly if constructing or starting it throws. All steps share one data holder built over
 * results, and the listener receives results at the end of the chain or on an early failure.
 */
package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.OntvNewsListJsonData;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OntvNewsListRepo {

    /**
     * Stays null until a response parses, so a listener called after a request or parse failure
     * receives null.
     */
    ArrayList<OntvNewsListJsonData> results;
    String channelId;

    OnCompleteListener listener;

    public OntvNewsListRepo(String channelId) {
        this.channelId = channelId;
    }

    /**
     * The listener is stored before the request starts, so callbacks always reach the listener
     * from the latest call; returns this for chaining.
     */
    public OntvNewsListRepo fetch(OnCompleteListener listener) {
        this.listener = listener;
        loadNewsList();
        return this;
    }

    private void loadNewsList() {
        RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFocusNewsListDomain())
                .create(API_NewsList_DateFolder.class)
                .getFocusNewsList(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // Does nothing, so a stream that completes without emitting never reaches the
                    // listener.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyListener();
                    }

                    @Override
                    public void onNext(String jsonString) {
                        try {
                            // Every match is collapsed anywhere in the text, values included, so a
                            // key such as thumbnail_w640 parses into the single thumbnail field;
                            // \w stops at the closing quote.
                            String replacedJsonString = jsonString.replaceAll("thumbnail_\\w+", "thumbnail")
                                    .replaceAll("smallthumbnail_\\w+", "smallthumbnail")
                                    .replaceAll("original_\\w+", "original")
                                    .replaceAll("hdenlarge\\w+", "hdenlarge")
                                    .replaceAll("hdthumbnail_\\w+", "hdthumbnail")
                                    .replaceAll("caption_\\w+", "caption");
                            Gson gson = new Gson();
                            // A failure here, such as malformed JSON, drops into the catch and
                            // skips the enrichment chain.
                            results = createNonDuplicateOnTvNewsList(gson.fromJson(replacedJsonString, OntvNewsListJsonData[].class));
                            // Clearing the cached holder makes getDataHolder build a fresh one
                            // over the new results instead of reusing one over an older list.
                            dataHolder = null;
                        } catch (Exception ex) {
                            notifyListener();
                            return;
                        }
                        loadArticleAllVideo();
                    }
                });
    }

    void loadArticleAllVideo() {
        try {
            // The list this step yields is passed on so the Nicam step only looks at matched
            // article videos.
            new OntvNewsArticleAllVideoManager(getDataHolder())
                    .fetch(list -> loadNicamManager(list));
        } catch (Exception e) {
            // Passing null makes the Nicam step notify at once, and the chain carries on to 360.
            loadNicamManager(null);
        }
    }

    void loadNicamManager(List<ArticleVideo> list) {
        try {
            new OntvNewsNicamManager(list, getDataHolder())
                    .fetch(aVoid -> load360());
        } catch (Exception e) {
            load360();
        }
    }

    void load360() {
        try {
            new OntvNews360Manager(getDataHolder())
                    .fetch(aVoid -> loadViewCount());
        } catch (Exception e) {
            loadViewCount();
        }
    }

    void loadViewCount() {
        try {
            new OntvNewsViewCountManager(getDataHolder())
                    .fetch(aVoid -> notifyListener());
        } catch (Exception e) {
            notifyListener();
        }
    }

    /**
     * Keeps every item in its original order, but blanks the article id of each repeat after the
     * first, so ids A, B, A, "" come out as A, B, "", "". Items whose id was already empty are
     * kept unchanged.
     */
    public ArrayList<OntvNewsListJsonData> createNonDuplicateOnTvNewsList(final OntvNewsListJsonData[] original){
        final ArrayList<OntvNewsListJsonData> rList = new ArrayList<OntvNewsListJsonData>();
        final Set<String> tmpIdSet = new HashSet<String>();
        for(final OntvNewsListJsonData tmpOOO : original){
            if(TextUtils.isEmpty(tmpOOO.getArticleId())){
                rList.add(tmpOOO);
            }else{
                if(tmpIdSet.contains(tmpOOO.getArticleId())){
                    tmpOOO.setArticleId("");
                }else{
                    tmpIdSet.add(tmpOOO.getArticleId());
                }
                rList.add(tmpOOO);
            }
        }
        return rList;
    }

    OntvNewsListDataHolder dataHolder;

    /**
     * Built on the first call after each parse, so all enrichment steps share one holder over the
     * same results.
     */
    OntvNewsListDataHolder getDataHolder() {
        if (dataHolder == null) {
            dataHolder = new OntvNewsListDataHolder(results);
        }
        return dataHolder;
    }

    /**
     * Also used as the error path, so results may be null or only partly enriched when it is
     * called.
     */
    void notifyListener() {
        if (listener != null) {
            listener.onComplete(results);
        }
    }

    public interface OnCompleteListener {
        void onComplete(ArrayList<OntvNewsListJsonData> list);
    }

}
