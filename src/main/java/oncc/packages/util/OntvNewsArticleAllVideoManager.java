/*
 * Attaches video data to the articles held in an OntvNewsListDataHolder and reports which response
 * entries matched. It sends one request per "yyyyMMdd,section name,section code" key, using the
 * country mapped from the section code. All responses are parsed into ArticleVideo arrays and
 * matched to the holder's articles by id. Each match gets its video data, plus a video path and
 * thumbnail path built from the HK-language entry and the configured domains. The matches gathered
 * in matchArticleVideo go to the listener when the combined request completes or fails.
 */
package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OntvNewsArticleAllVideoManager extends OntvNewsBaseManager<List<ArticleVideo>> {

    public OntvNewsArticleAllVideoManager(OntvNewsListDataHolder ontvNewsListDataHolder) {
        super(ontvNewsListDataHolder);
    }

    @Override
    public void fetch(final OnCompleteListener<List<ArticleVideo>> listener) {
        // With no keys, the listener gets null rather than an empty list.
        if ( getSectionSet() == null || getSectionSet().isEmpty() ){
            notifyListener(listener);
            return;
        }

        // Shared by all responses and passed on even after an error, so the caller gets whatever
        // matched before the failure.
        final List<ArticleVideo> matchArticleVideo = new ArrayList<>();
        List<Observable<String>> observableList = new ArrayList<>();
        for ( String sectionSet : getSectionSet() ){
            try{
                String[] sectionSetArray = sectionSet.split(",");
                String yyyyMMdd = sectionSetArray[0];
                String sectionName = sectionSetArray[1];
                String sectionCode = sectionSetArray[2];
                String country = SectionCodeMap.getCountry(sectionCode);
                Observable<String> ob = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHkArticleVideoDomain())
                        .create(API_NewsList_DateFolder.class)
                        .getArticleAllVideo(country, yyyyMMdd, sectionName, App.getInstance().getTimeStamp())
                        .onErrorReturn(e -> "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                // A malformed key or a missing IP config throws before this point, so that key
                // adds no request.
                observableList.add(ob);
            }catch (Exception e){}
        }
        if ( !AppUtils.isValidList(observableList) ){
            notifyListener(listener);
            return;
        }

        new RxSubHandler().subscribe(observableList, new CusSubscriber<String[]>() {
            @Override
            public void onNext(String[] response) {
                if ( response == null || getMap() == null ) return;
                for ( String json : response ){
                    try{
                        // An empty response from a failed request parses to null; iterating it
                        // throws, and the catch moves on to the next response.
                        ArticleVideo[] array = new Gson().fromJson(json, ArticleVideo[].class);
                        for ( ArticleVideo data : array ){
                            String articleId = data.getArticleId();
                            if ( TextUtils.isEmpty(articleId) || !getMap().containsKey(articleId)
                                    || data.getVideoData() == null
                                    || data.getVideoData().length <= 0 ) continue;
                            // An article that appears in several responses is added once for each
                            // appearance.
                            matchArticleVideo.add(data);
                            getMap().get(articleId).setVideoData(data.getVideoData());
                            // When several entries are in the HK language, the last one's paths
                            // win. Entries in other languages reach the article only through
                            // setVideoData.
                            for ( VideoData videoData : data.getVideoData() ){
                                if ( videoData == null || !AppUtils.nullToEmpty(videoData.getVideo_lang()).equalsIgnoreCase("HK") )
                                    continue;
                                getMap().get(articleId).setVideoPath(videoData.getModifyVideoPath(IpConfigIns.getConfig().getHkVideoDomain()));
                                getMap().get(articleId).setVideoThumbnailPath(videoData.getModifyVideoThumbnailPath(IpConfigIns.getConfig().getHkVideoThumbnailDomain()));
                            }
                        }
                    }catch (Exception e){}
                }
            }

            @Override
            public void onCompleted() {
                notifyListener(listener, matchArticleVideo);
            }

            @Override
            public void tryOnError(Throwable error) {
                notifyListener(listener, matchArticleVideo);
            }
        });
    }
}
