package oncc.packages.drawerfragment_bkn.pager_subfragment.content;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import oncc.packages.common.CusDate;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.related_news.ContentRelatedPageActivity_revamp;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.EmojiGroupIns;
import oncc.packages.instance.HkEditorPickTypeConfigIns;
import oncc.packages.jsondata.TopTenNewsData.EditorPickType;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.EmojiGroup;
import oncc.packages.jsondata.content.bkn_EmojiCount;
import oncc.packages.jsondata.emojiArticle.EmojiAd;
import oncc.packages.jsondata.emojiArticle.EmojiArticle;
import oncc.packages.jsondata.emojiArticle.EmojiTop;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.request.NicamManager;
import oncc.packages.retrofit_api.API_Content;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.util.AppUtils;
import oncc.packages.util.EmojiArticleRepo;
import oncc.packages.util.NativeAdHelper;
import oncc.packages.viewholder.ContentHeaderViewProvider2;
import oncc.packages.viewholder.ContentHitCountBtnViewProvider;
import oncc.packages.viewholder.ContentHitCountProvider;
import oncc.packages.viewholder.ContentKeywordViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.RelatedNewsNormalViewProvider;
import oncc.packages.viewholder.TopTenCommNewsProvider;
import oncc.packages.viewholder.TopTenNewsNormalProvider;
import oncc.packages.viewholder.bean.ContentEmojiViewProvider;

import rx.Observable;
import rx.functions.Func1;

/**
 * Content page.
 */

public class ContentListFragment_revamp extends BaseContentListFragment implements RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface, TopTenNewsNormalProvider.TopTenNewsItemClickInterface, TopTenCommNewsProvider.TopTenCommItemClickInterface, ContentHeaderViewProvider2.OnNightClickListener, ContentEmojiViewProvider.OnEmojiItemClickInterface, NightModeFragmentManager.NightModeFragmentInterface, ContentHitCountProvider.ItemClickListener, ContentHitCountBtnViewProvider.HitCountBtnListener, ContentClubEarnPointsProvider.OnClickListener, ContentKeywordViewProvider.OnClickListener, ContentTaboolaNewViewProvider.TaboolaClickListener, TranspageObserver, ContentMenuDataInterface{

    private MultiTypeAdapter adapter = null;

    private Items mItems = null;

    private String eventId = null;
    private String commId = null;
    private String top10Uuid = null;

    private ContentData newsContent = null;

    private ArticleVideo articleVideo = null;
    private Video360List vrData = null;

    //判斷當前群組是哪一個。
    private EmojiGroup matchEmojiGroup = null;

    private bkn_EmojiCount emojiCountObj = null;

    private NativeAdHelper nativeAdHelper;
    private List<RelatedArticle> top10List = null;
    private ArrayList emojiDataSource;

    /**
     * Stays null until a valid article list arrives. It is a raw list mixing EmojiTop,
     * EmojiArticle and EmojiAd items.
     */
    public  ArrayList getEmojiDataSource() {
        return emojiDataSource;
    }

    private ArrayList<EmojiAd> emojiAdList;

    private EmojiTop emojiTop;
    private boolean isFetchEmojiArticle = false;
    boolean isInsertEmoji;
    private NicamManager nicamManager;
    private Func1<Object, Observable<?>> processAdditionalMapObs(){
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                if (newsContent != null) {
                    String pubDate = newsContent.getPubDate();
                    // Commas are stripped from the section before lookup. getCtNamePair must
                    // return "code,name" with at least two comma-separated parts, because both
                    // parts are indexed without a length check.
                    String section = newsContent.getSection().replace(",","");
                    String cNamePair = SectionCodeMap.getCtNamePair(section);
                    String[] cNamePairList = cNamePair.split(",");
                    final String ctCode = cNamePairList[0];
                    final String ctName = cNamePairList[1];
                    // Turns the publish time into the yyyyMMdd folder name that the date-folder
                    // API expects.
                    final String dateFolder = CusDate.reformat(pubDate, "yyyy-MM-dd HH:mm:ss", "yyyyMMdd");

                    // Video lookup runs before the 360 lookup, and each step turns its own failure
                    // into a null item, so a failed video request never stops the 360 request.
                    return Observable.just(null)
                            //請求video.json，找出文章中的影片，並以所有影片請求Nicam。
                    .flatMap(processVideoObs(ctCode, dateFolder, ctName))
                    //請求360_video.json，找出文章中的360影片。
                    .flatMap(processVrObs(ctCode, dateFolder, section));
                }
                return Observable.just(null);
            }

            /**
             * 1.請求video.json
             * 2.找出文章中的影片，並以所有影片請求Nicam。
             * @param ctCode
             * @param dateFolder
             * @param ctName
             */
            private Func1<Object, Observable<?>> processVideoObs(final String ctCode, final String dateFolder, final String ctName) {
                return new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        return RetrofitManager.getRetrofit(getDomainListener().getArticleVideoDomain())
                                .create(API_NewsList_DateFolder.class)
                                .getArticleAllVideo(ctCode, dateFolder, ctName, App.getInstance().getTimeStamp())
                                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                                    @Override
                                    public Observable<? extends String> call(Throwable throwable) {
                                        // A failed video.json request becomes null, so Nicam is
                                        // still requested, with an empty list.
                                        return Observable.just(null);
                                    }
                                })
                                .flatMap(new Func1<String, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(String s) {
                                        ArrayList videoList = new ArrayList<>();
                                        if (s != null) {
                                            try {
                                                String articleId =
                                                        newsContent.getArticleId();
                                                ArticleVideo[] articleVideoList = new Gson().fromJson(s, ArticleVideo[].class);
                                                for (ArticleVideo articleVideo : articleVideoList) {
                                                    // The list collects videos from every entry up to
                                                    // and including the matching article, and stops
                                                    // there. All of them go to Nicam.
                                                    Collections.addAll(videoList, articleVideo.getVideoData());
                                                    if (articleVideo.getArticleId().equalsIgnoreCase(articleId)) {
                                                        ContentListFragment_revamp.this.articleVideo = articleVideo;
                                                        //setup url of pager layer 1 video.
                                                        setArticleVideo(articleVideo.getVideoData()[0]);
                                                        break;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // A new NicamManager is built on every run, replacing any
                                        // earlier one.
                                        nicamManager = new NicamManager(videoList);
                                        return nicamManager.requestNicam();
                                    }
                                });
                    }
                };
            }

            /**
             * 1.請求360_video.json
             * 2.找出文章中的360影片。
             * @param ctCode
             * @param dateFolder
             * @param sectionCode
             */
            private Func1<Object, Observable<?>> processVrObs(final String ctCode, final String dateFolder, final String sectionCode) {
                return new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        // With 360 video disabled, no request is made and vrData keeps whatever it
                        // held before.
                        if (AppUtils.isEnable360()){
                            return RetrofitManager.getRetrofit(getDomainListener().getArticle360Domain())
                                    .create(API_NewsList_DateFolder.class)
                                    .get360VideoList(ctCode, dateFolder, sectionCode)
                                    //當錯誤時，直接回傳空的資料。
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                                        @Override
                                        public Observable<? extends String> call(Throwable throwable) {
                                            return Observable.just(null);
                                        }
                                    })
                                    .flatMap(new Func1<String, Observable<?>>() {
                                        @Override
                                        public Observable<?> call(String s) {
                                            if (s != null) {
                                                try {
                                                    String articleId =
                                                            newsContent.getArticleId();
                                                    Video360List[] video360Lists = new Gson().fromJson(s, Video360List[].class);
                                                    for (Video360List video360List : video360Lists) {
                                                        if (video360List.getArticleId().equalsIgnoreCase(articleId)) {
                                                            // Only the first entry whose id matches is kept.
                                                            vrData = video360List;
                                                            break;
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            return Observable.just(null);
                                        }
                                    });
                        }
                        return Observable.just(null);
                    }
                };
            }
        };
    }

    private void fetchEmojiArticle() {
        // Without a matching emoji group, no emoji article is fetched.
        if (matchEmojiGroup == null) {
            // 新聞如果沒有指定 Group
            return;
        }

        // Fetches only while the page is visible. The flag stops a second fetch for as long as it
        // stays set.
        if (isVisibleToUser && !isFetchEmojiArticle && newsContent != null && isEnableEmojiArticle()) {
            isFetchEmojiArticle = true;

            EmojiArticleRepo repo = new EmojiArticleRepo(newsContent);
            repo.fetchData();
            repo.setOnDataCompleteListener(new EmojiArticleRepo.OnDataCompleteListener() {
                @Override
                public void onDataCompleted(ArrayList<EmojiArticle> list) {
                    createEmojiDataSource(list);
                    // Articles are inserted into the list only when voting is enabled. Otherwise
                    // the data source is just kept for later use.
                    if (isVoteEmoji()) {
                        insertEmojiArticle();
                    }
                }

                @Override
                public void onError() {

                }
            });

        }
    }

    /**
     * Any missing config level counts as disabled.
     */
    public boolean isEnableEmojiArticle() {
        if (BasicConfigIns.getConfig() == null) {
            return false;
        }

        if (BasicConfigIns.getConfig().getNewsConfig() == null) {
            return false;
        }

        return BasicConfigIns.getConfig().getNewsConfig().isEnableEmojiArticle();
    }

    private void fetchEmojiAd() {
        // Skipped once the emoji block has been inserted.
        if (isInsertEmoji) {
            return;
        }

        if (AppUtils.isValidList(emojiAdList)) {
            if (emojiAdList != null) {
                for (int i = 0;  i < emojiAdList.size(); i++) {
                    // The first ad slot uses the first unit; every later slot uses the second.
                    String adId = (i==0) ? "/YOUR_AD_NETWORK_ID/onccAndroidEmojiNative" : "/YOUR_AD_NETWORK_ID/onccAndroidEmojiNative2";
                    loadNativeAd(adId, emojiAdList.get(i));
                }
            }
        }
    }

    private void loadNativeAd(String adUnitId, EmojiAd emojiAd) {
        if (emojiAd == null) {
            return;
        }

        if (nativeAdHelper == null) {
            nativeAdHelper = new NativeAdHelper(getContext());
        }

        nativeAdHelper.startLoadNativeAd(adUnitId, new NativeAdHelper.NativeAdOnLoadListener() {
            @Override
            public void onFinishToLoadNativeAd(NativeAd nativeAd) {
                // The ad may finish loading after the list or adapter is gone, so both are checked
                // first.
                if (mItems == null || adapter == null) {
                    return;
                }

                if (emojiAd != null) {
                    emojiAd.setNativeAd(nativeAd);
                    // Only the row holding this ad is refreshed. indexOf returns -1 when the ad is
                    // no longer in the list.
                    int itemPosition = mItems.indexOf(emojiAd);
                    if (itemPosition >= 0 && itemPosition < mItems.size()) {
                        adapter.notifyItemChanged(itemPosition);
                    }
                }
            }

            @Override
            public void onFailedToLoadNativeAd(String s) {
                // nothing
            }
        });
    }

    /**
     * Exactly three articles are required; the layout in createEmojiDataSource depends on that
     * count.
     */
    private boolean isValidArticleSize(ArrayList<EmojiArticle> list) {
        return AppUtils.isValidList(list) && list.size() == 3;
    }

    /**
     * Builds the list only from exactly three articles, with an ad slot before every article but
     * the first. The order is top, article 0, ad 0, article 1, ad 1, article 2, which makes six
     * items with two ads. Other sizes leave the previous data source and ad list untouched.
     */
    private void createEmojiDataSource(ArrayList<EmojiArticle> list) {
        if (isValidArticleSize(list)) {
            emojiDataSource = new ArrayList();
            emojiAdList = new ArrayList<>();
            emojiTop = new EmojiTop(0f);
            emojiDataSource.add(emojiTop);
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    EmojiAd emojiAd = new EmojiAd();
                    emojiAdList.add(emojiAd);
                    emojiDataSource.add(emojiAd);
                }
                emojiDataSource.add(list.get(i));
            }
        }
    }

    /**
     * 獲得Emoji的計數資料
     */
    private Func1<Object, Observable<?>> processEmojiObs(){
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                if (newsContent != null) {
                    if (newsContent.getEmoji_group_id() != null && !newsContent.getEmoji_group_id().isEmpty()) {
                        EmojiGroup[] emojiGroups = new Gson().fromJson(EmojiGroupIns.getConfig(OnccChannel.getCountry()),
                                EmojiGroup[].class);
                        // Reset first, so an id that matches no group does not keep the group from
                        // an earlier run.
                        matchEmojiGroup = null;
                        String emojiId = newsContent.getEmoji_group_id();
                        for (EmojiGroup emojiGroup : emojiGroups) {
                            if (emojiGroup.getUuid().equalsIgnoreCase(emojiId)) {
                                // There is no break, so with duplicate uuids the last matching
                                // group wins.
                                matchEmojiGroup = emojiGroup;
                            }
                        }

                        // Start to fetch emoji article
                        if (matchEmojiGroup != null) {
                            // This is started before the count request. It is guarded separately,
                            // so repeated runs do not fetch twice.
                            fetchEmojiArticle();

                            //發佈時間的時間戳記
                            String timeStamp = App.getInstance().ConvertDateformatToTimeStamp(newsContent.getPubDate());
                            //新聞編號
                            String articleId = newsContent.getArticleId();

                            String cNamePair = SectionCodeMap.getCtNamePair(newsContent.getSection()
                                    .replace(",", ""));
                            // Same "code,name" requirement as the video lookup: both parts are
                            // indexed directly.
                            final String[] cNamePairList = cNamePair.split(",");
                            final String ctCode = cNamePairList[0];
                            final String ctName = cNamePairList[1];

                            return RetrofitManager.getRetrofit(getDomainListener().getEmojiCountDomain())
                                    .create(API_Content.class)
                                    .getEmojiCount(ctCode, ctName, timeStamp, articleId,
                                            App.getInstance().getTimeStamp())
                                    //當錯誤時，回傳計數為零的預設資料。
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                                        @Override
                                        public Observable<? extends String> call(Throwable throwable) {
                                            // On a network error, a zero-count record for five
                                            // emoji ids is used instead, with the placeholder
                                            // replaced by this article's id.
                                            return Observable.just("[{\"articleId\":\"<<articleId>>\",\"emojiCount\":[{\"emojiId\":\"1\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"2\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"3\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"4\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"5\",\"display\":\"0\",\"count\":\"0\"}]}]".replace("<<articleId>>", newsContent.getArticleId()));
                                        }
                                    })
                                    .flatMap(new Func1<String, Observable<?>>() {
                                        @Override
                                        public Observable<?> call(String s) {
                                            // A parse failure or an empty array falls back to the
                                            // same zero-count record. If that fails too,
                                            // emojiCountObj keeps its previous value.
                                            try {
                                                emojiCountObj =
                                                        new Gson().fromJson(s, bkn_EmojiCount[].class)[0];
                                            } catch (Exception e) {
                                                try {
                                                    emojiCountObj =
                                                            new Gson().fromJson("[{\"articleId\":\"<<articleId>>\",\"emojiCount\":[{\"emojiId\":\"1\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"2\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"3\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"4\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"5\",\"display\":\"0\",\"count\":\"0\"}]}]".replace("<<articleId>>", newsContent.getArticleId()), bkn_EmojiCount[].class)[0];
                                                } catch (Exception ee) {
                                                    ee.printStackTrace();
                                                }
                                                e.printStackTrace();
                                            }
                                            return Observable.just(null);
                                        }
                                    });
                        }
                    }
                }
                // News without an emoji group id, or with no matching group, makes no count
                // request.
                return Observable.just(null);
            }
        };
    }
    private Func1<Object, Observable<?>> processTop10CheckingObs(){
        // Cleared as soon as the function is built, before any subscription runs it.
        top10List = new ArrayList<>();
        // Inside the related-news activity, a given uuid is read from the local database instead
        // of the editor-pick config.
        if (top10Uuid != null && getActivity() instanceof ContentRelatedPageActivity_revamp){
            return new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object o) {
                    top10List = getDBArticleList(top10Uuid);
                    return Observable.just(null);
                }
            };
        }else {
            return new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object o) {
                    if (newsContent != null) {
                        try {
                            final String newsTitle = newsContent.getTitle();
                            String top10Info = HkEditorPickTypeConfigIns.getConfig();
                            EditorPickType[] editorPickTypes = new Gson().fromJson(top10Info, EditorPickType[].class);
                            // The label mapping is stored even when no type matches this news.
                            App.getInstance().setEditorPickTypeLabelMapping(editorPickTypes);
                            //判斷當前新聞的類別。如果類別符合的話，則直接請求資料。
                            for (EditorPickType editorType : editorPickTypes) {
                                // A type applies when its Chinese name equals the news title,
                                // ignoring case. The first match wins.
                                if (editorType.getChiName().equalsIgnoreCase(newsTitle)) {
                                    return Observable.just(null)
                                            //請求top10資料。
                                            .flatMap(processTop10Obs(newsContent, editorType));
                                }
                            }
                        } catch (Exception e) {
                            // A missing or malformed config ends here and yields no top-ten
                            // request.
                            e.printStackTrace();
                        }
                    }
                    return Observable.just(null);
                }
            };
        }
    }
    private Func1<Object, Observable<?>> processRelatedNewsTypeObs(){
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                if (shouldShowRelatedNews()){
                    // With neither eventId nor commId set, the section decides the type. When both
                    // are set, eventId wins and related news is shown rather than commentary.
                    String section = newsContent.getSection().replace(",","");
                    //相關新聞一般新聞格式。
                    if (eventId == null && commId == null){
                        // matches() needs the whole section to equal 832, 4411 or 5411; only those
                        // sections get related commentary.
                        if (section.matches("832|4411|5411")){
                            //相關評論
                            return Observable.just(null)
                                    .flatMap(processRelatedCommObs());
                        }else{
                            //相關新聞
                            return Observable.just(null)
                                    .flatMap(processRelatedNewsObs());
                        }
                    }else{
                        //相關新聞按鈕新聞格式。
                        if (eventId != null){
                            //相關新聞
                            return Observable.just(null)
                                    .flatMap(processRelatedNewsObs());
                        }else if(commId != null){
                            //相關評論
                            return Observable.just(null)
                                    .flatMap(processRelatedCommObs());
                        }
                    }
                }
                // Also reached when related news is hidden, and when no branch above returns a
                // request.
                return Observable.just(null);
            }
        };
    }

}
