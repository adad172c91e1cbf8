package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import oncc.packages.NewsListDataDao;
import oncc.packages.amazon.activity.PushContentActivity;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.related_news.ContentRelatedPageActivity_revamp;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.TopTenNewsData.EditorPickType;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.ContentPageViaType;
import oncc.packages.jsondata.content.JsDeleted;
import oncc.packages.jsondata.content.Keyword;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.jsondata.push.ShortJS;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_Content;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.viewholder.ContentHeaderViewProvider2;
import oncc.packages.viewholder.ContentHitCountBtnViewProvider;
import oncc.packages.viewholder.ContentHitCountProvider;
import oncc.packages.viewholder.ContentKeywordViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.RelatedNewsNormalViewProvider;
import oncc.packages.viewholder.TopTenCommNewsProvider;
import oncc.packages.viewholder.TopTenNewsNormalProvider;
import oncc.packages.viewholder.bean.ContentEmojiViewProvider;
import oncc.packages.viewholder.bean.ContentHeader;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Article page fragment. It finds the article either from an entry path or from a stored news row,
 * fetches and parses it, and checks its keywords.
 */
public class ContentListFragment_revamp extends BaseContentListFragment implements
        RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface,
        TopTenNewsNormalProvider.TopTenNewsItemClickInterface,
        TopTenCommNewsProvider.TopTenCommItemClickInterface,
        ContentHeaderViewProvider2.OnNightClickListener,
        ContentEmojiViewProvider.OnEmojiItemClickInterface,NightModeFragmentManager.NightModeFragmentInterface,
        ContentHitCountProvider.ItemClickListener, ContentHitCountBtnViewProvider.HitCountBtnListener,
        ContentClubEarnPointsProvider.OnClickListener, ContentKeywordViewProvider.OnClickListener,
        ContentTaboolaNewViewProvider.TaboolaClickListener, TranspageObserver, ContentMenuDataInterface {


    private MultiTypeAdapter adapter = null;
    private Items mItems = null;

    private NewsListData mDbContentData; //點進內文的目前新聞資訊
    private int m_selectedPosition;  //外層傳入的位置

    private String pid = null;

    private String pageId;
    private String dbSectionCode;
    private String argSectionCode;

    private String eventId = null;  //from fun star
    private String commId = null;  //from comm entry
    private String top10Uuid = null; //top10 uuid
    private String hitCountId = null;

    private String top10Style = "";

    private List<RelatedArticle> relatedList = null;  //for fun star
    private List<RelatedArticle> commList = null;
    private List<RelatedArticle> top10List = null;

    private boolean contentIsDeleted = false;

    private ContentData newsContent = null;

    private String theClubArticlePath = "";//for the club article
    private String taboolaNewsPath = ""; //for taboola news article
    private String urlArticlePath = "";
    private String emojiArticlePath = ""; //for emoji article path

    private ContentPageViaType contentPageViaType;//for full text search

    /**
     * Picks the content source in a fixed priority: club path, Taboola path, URL path, emoji path,
     * push activity, then the DB news rows. The first non-empty path wins, and only the emoji path
     * uses a different domain.
     */
    private Func1<Object, Observable<?>> processNewsContentObs() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                if (theClubArticlePath != null && !theClubArticlePath.isEmpty()) {
                    return RetrofitManager.getRetrofit(getDomainListener().getContentDomain())
                            .create(API_Content.class)
                            .getTheClubArticle(theClubArticlePath.replace(".html", ".js"), App.getInstance().getTimeStamp())
                            .flatMap(processNewsContentParserObs());
                }

                if (taboolaNewsPath != null && !taboolaNewsPath.isEmpty()) {
                    return RetrofitManager.getRetrofit(getDomainListener().getContentDomain())
                            .create(API_Content.class)
                            .getTheClubArticle(taboolaNewsPath.replace(".html", ".js"), App.getInstance().getTimeStamp())
                            .flatMap(processNewsContentParserObs());
                }

                if (urlArticlePath != null && !urlArticlePath.isEmpty()) {
                    return RetrofitManager.getRetrofit(getDomainListener().getContentDomain())
                            .create(API_Content.class)
                            .getTheClubArticle(urlArticlePath.replace(".html", ".js"), App.getInstance().getTimeStamp())
                            .flatMap(processNewsContentParserObs());
                }

                if (emojiArticlePath != null && !emojiArticlePath.isEmpty()) {
                    return RetrofitManager.getRetrofit(getEmojiArticleDomain())
                            .create(API_Content.class)
                            .getTheClubArticle(emojiArticlePath.replace(".html", ".js"), App.getInstance().getTimeStamp())
                            .flatMap(processNewsContentParserObs());
                }

                //for push content obs
                try {
                    // pid falls back to "" when there are no arguments. Any exception here is
                    // swallowed and the code falls through to the DB-row path below.
                    if (getActivity() instanceof PushContentActivity) {
                        pid = getArguments() != null? getArguments().getString("pid") : "";
                        CLog.d("news-keyword","processNewsContentObs() pid > " + pid);
                        return RetrofitManager.getRetrofit(getDomainListener().GetPushContentDomain())
                                .create(API_Content.class)
                                .getJsContent(pid)
                                .flatMap(processPushNewsContentObs());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                //news rows
                return Observable.just(null)
                        .flatMap(processInitInfoObs())
                        .observeOn(AndroidSchedulers.mainThread())  // 指定 Subscriber 的回調發生在主线程
                        .flatMap(processPreloadObs())
                        .observeOn(Schedulers.io())  // 指定 Subscriber 的回調發生在io线程
                        .flatMap(processNormalNewsContentObs());
            }
        };
    }


    private Func1<String, Observable<?>> processPushNewsContentObs(){
        return new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String s) {
                try {
                    CLog.d("news-keyword","processPushNewsContentObs() s > " + s);
                    // The push response is an array. Only its first entry is used: it sets the
                    // title bar section, and its js path and modified time select the full
                    // article. An empty or unparsable array becomes an error.
                    ShortJS[] shortJS = new Gson().fromJson(s, ShortJS[].class);
                    updatePushTitleBarSection(shortJS[0].getSect(), shortJS[0].getPubCode());
                    String js = shortJS[0].getJs();
                    String t = shortJS[0].getModifiedDatetime();
                    return RetrofitManager.getRetrofit(getDomainListener().getContentDomain())
                            .create(API_Content.class)
                            .getPushContent(js, t)
                            .flatMap(processNewsContentParserObs());
                }catch (Exception e){
                    return Observable.error(new Throwable("fail: processPushNewsContentObs"));
                }
            }
        };
    }

    private Func1<Object, Observable<?>> processInitInfoObs() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                //for push content activity
                if (getActivity() instanceof PushContentActivity){
                    // Push pages get their content without a DB row, so the lookup and the header
                    // building are skipped.
                    return Observable.just(null);
                }
                //for related article entry
                else if (getActivity() instanceof ContentRelatedPageActivity_revamp ) {
                    try {
                        RelatedArticle ra;
                        // Checks the id fields in a fixed priority: top10Uuid, eventId, commId,
                        // hitCountId. If none is set, the load fails. The top10, related and comm
                        // lists are kept in fields, but the hit-count list is not. An out-of-range
                        // m_selectedPosition throws and becomes the error in the catch.
                        if(top10Uuid != null){
                            EditorPickType editorPickType = App.getInstance().getEditorPickType(top10Uuid);
                            if(editorPickType != null){
                                top10Style = editorPickType.getStyle();
                            }
                            top10List = getDBArticleList(top10Uuid);
                            ra = top10List.get(m_selectedPosition);
                        } else if (eventId != null) {
                            relatedList = getDBArticleList(eventId);
                            ra = relatedList.get(m_selectedPosition);
                        }else if(commId != null){
                            commList = getDBArticleList(commId);
                            ra = commList.get(m_selectedPosition);
                        }else if(hitCountId != null){
                            ra = getDBArticleList(hitCountId).get(m_selectedPosition);
                        }else{
                            return Observable.error(new Throwable("fail: processInitInfoObs"));
                        }

                        if (ra == null) {
                            return Observable.error(new Throwable("fail: processInitInfoObs"));
                        } else {
                            mDbContentData = new NewsListData();
                            mDbContentData.setArticleId(ra.getArticleId());
                            mDbContentData.setTitle(ra.getTitle());
                            mDbContentData.setPubDate(ra.getPubDate());
                            mDbContentData.setEditTime(ra.getEditTime());
                            mDbContentData.setAuthorname(ra.getAuthorname());
                            mDbContentData.setAuthortitle(ra.getAuthortitle());
                            mDbContentData.setAuthorThumbnail(ra.getAuthorThumbnail());
                            mDbContentData.setSection(ra.getSection());
                            mDbContentData.setModTime(ra.getModTime());
                            // Commas are removed from the section, e.g. "x,y" becomes "xy". A null
                            // section throws and fails the load.
                            dbSectionCode = ra.getSection().replace(",", "");
                        }

                    } catch (Exception e) {
                        return Observable.error(new Throwable("fail: processInitInfoObs"));
                    }
                } else if ( getActivity() instanceof ContentKeywordPageActivity) {
                    try {
                        // Rows are ordered by Position so that m_selectedPosition indexes the same
                        // order the list page showed.
                        List<NewsListData> newsAllData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                                .where(NewsListDataDao.Properties.PageId.eq(pageId))
                                .orderAsc(NewsListDataDao.Properties.Position).list();
                        mDbContentData = newsAllData.get(m_selectedPosition);
                        dbSectionCode = mDbContentData.getSection().replace(",", "");
                    } catch (Exception e) {
                        return Observable.error(new Throwable("fail: processInitInfoObs"));
                    }

                } else {


                    try {
                        List<NewsListData> newsAllData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                                .where(NewsListDataDao.Properties.PageId.eq(pageId))
                                .orderAsc(NewsListDataDao.Properties.Position).list();

                        mDbContentData = newsAllData.get(m_selectedPosition);
                        dbSectionCode = mDbContentData.getSection().replace(",", "");

                        // Only the default entry path does this; keyword and related entries skip
                        // it.
                        setPageIdForZoneForFunStarEntry();
                    } catch (Exception e) {
                        return Observable.error(new Throwable("fail: processInitInfoObs"));
                    }
                }


                // The header is built only when mItems is still null, so a repeated load does not
                // add a second header.
                if (mItems == null) {
                    mItems = new Items();
                    String title = mDbContentData.getTitle();
                    // Joined as "pubDate,editTime" for the header.
                    String dateTimeSource = mDbContentData.getPubDate() + "," + mDbContentData.getEditTime();
                    String authorName = mDbContentData.getAuthorname();
                    String authorTitle = mDbContentData.getAuthortitle();
                    String authorThumbnail = mDbContentData.getAuthorThumbnail();
                    ContentHeader headerBean = new ContentHeader(dateTimeSource, "0", title, dbSectionCode, authorName, authorTitle, authorThumbnail, "", 0, null);
                    mItems.add(headerBean);
                }

                return Observable.just(null);
            }
        };
    }

    private Func1<Object, Observable<?>> processPreloadObs() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                adapter.setItems(mItems);
                notifyDataSetChanged();
                setNightModeBackGround();
                return Observable.just(null);
            }
        };
    }

    private Func1<Object, Observable<?>> processNormalNewsContentObs() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                // The section map gives an "s,ct" pair. A value with no comma throws here, and Rx
                // turns that into an error for the chain.
                String[] strSection = SectionCodeMap.getCtNamePair(dbSectionCode).split(",");
                String sCode = strSection[0];
                String ctCode = strSection[1];

                String dateTimeSource = mDbContentData.getPubDate();
                String articleID = mDbContentData.getArticleId();
                String sModTime = mDbContentData.getModTime();
                //full text search fetches the content without mod time
                if(contentPageViaType != null && contentPageViaType.isViaFullSearch()){
                    return RetrofitManager.getRetrofit(getDomainListener().getContentDomain())
                            .create(API_Content.class)
                            .getContentWithoutModTime(sCode, ctCode, App.getInstance().ConvertDateformatToTimeStamp(dateTimeSource), articleID)
                            .flatMap(processNewsContentParserObs());
                }

                return RetrofitManager.getRetrofit(getDomainListener().getContentDomain())
                        .create(API_Content.class)
                        .getContent(sCode, ctCode, App.getInstance().ConvertDateformatToTimeStamp(dateTimeSource), articleID, sModTime)
                        .flatMap(processNewsContentParserObs());
            }
        };
    }


    private Func1<String, Observable<?>> processNewsContentParserObs() {
        return new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String s) {
                // Strips the suffix after each media and event key, so "caption_xyz" becomes
                // "caption" and the JSON matches the ContentData field names. \w+ also eats
                // underscores and digits, so "thumbnail_a_1" becomes "thumbnail". The patterns run
                // over the whole response body, values included, not only keys.
                s = s.replaceAll("thumbnail_\\w+", "thumbnail")
                        .replaceAll("smallthumbnail_\\w+", "smallthumbnail")
                        .replaceAll("original_\\w+", "original")
                        .replaceAll("hdenlarge_\\w+", "hdenlarge")
                        .replaceAll("hdthumbnail_\\w+", "hdthumbnail")
                        .replaceAll("caption_\\w+", "caption")
                        .replaceAll("eventid_\\w+", "eventid")
                        .replaceAll("eventname_\\w+", "eventname")
                        .replaceAll("eventstatus_\\w+", "eventstatus");

                boolean succ = true;

                //驗證是否被刪除
                try {
                    // A deleted article comes back in the same array shape with a status field. A
                    // "delete" status ends the chain with no item instead of an error, and
                    // contentIsDeleted records why. Parse failures here are ignored so normal
                    // content falls through to the next parse.
                    JsDeleted[] jsDeleted = new Gson().fromJson(s, JsDeleted[].class);
                    if ("delete".equalsIgnoreCase(jsDeleted[0].getStatus())) {
                        contentIsDeleted = true;
                        return Observable.empty();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                //解析新聞內容 Json
                try {
                    // An empty array or a null parse result throws on index 0 and lands in the
                    // catch, turning into the error below rather than a crash.
                    ContentData[] jsData = null;
                    jsData = new Gson().fromJson(s, ContentData[].class);
                    newsContent = jsData[0];
                } catch (Exception e) {
                    succ = false;
                    e.printStackTrace();
                }

                // The text ad preloads only after a successful parse, and an ad failure never
                // fails the content load.
                if (succ) {
                    try {
                        startPreLoadTextAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!succ) {
                    return Observable.error(new Throwable("fail: processNewsContentParserObs"));
                }

                //use the club article section
                if(theClubArticlePath != null && !theClubArticlePath.isEmpty()){
                    argSectionCode = newsContent.getSection();
                }

                //taboola news article
                if(taboolaNewsPath != null && !taboolaNewsPath.isEmpty()){
                    argSectionCode = newsContent.getSection();
                }
                if(urlArticlePath != null && !urlArticlePath.isEmpty()){
                    argSectionCode = newsContent.getSection();
                }
                if(!TextUtils.isEmpty(emojiArticlePath)){
                    argSectionCode = newsContent.getSection();
                }



                return Observable.just(null);
            }
        };
    }

    private Func1<Object, Observable<?>> processKeywords() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                //如果沒有取到keyword(s)
                if (newsContent == null || newsContent.getKeyword() == null || newsContent.getKeyword().size() <= 0)
                {
                    return Observable.just(null);
                }
                // The id string is built from a prefix chosen by language plus each keyword id,
                // e.g. ids 12 and 34 in zh-HK give "keywordList_12_34".
                String kIds = "keywordList";
                if (!OnccLanguage.isZhHk()){
                    kIds = "keywordList_cn";
                }
                for (int i = 0; i < newsContent.getKeyword().size(); i++){
                    kIds = String.format("%s_%s", kIds, newsContent.getKeyword().get(i).getKeywordid());
                }

                String url = IpConfigIns.getConfig().getKeywordListDomain();

                return RetrofitManager.getRetrofit(url)
                        .create(API_Content.class)
                        .getKeywordStatus(kIds)
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                            @Override
                            public Observable<? extends String> call(Throwable throwable) {
                                newsContent.setKeyword(null);
                                return Observable.just(null);
                            }
                        })
                        .flatMap(new Func1<String, Observable<?>>() {

                    @Override
                    public Observable<?> call(String s) {
                        if (s != null) {
                            try {
                                JsonObject[] jsonObject = new Gson().fromJson(s, JsonObject[].class);

                                Gson gson = new Gson();
                                // Only the "keywords" array of the first response object is read.
                                Keyword[] keywordStatusList = gson.fromJson(jsonObject[0].getAsJsonArray("keywords").toString(), Keyword[].class);

                                // A null or empty status list leaves the current keywords
                                // untouched. Otherwise only keywords whose status is
                                // NORMAL_KEYWORD, in any case, are kept.
                                if (keywordStatusList != null && keywordStatusList.length > 0) {
                                    List<Keyword> keywords = new ArrayList<Keyword>();
                                    for (int i = 0; i < keywordStatusList.length; i++) {
                                        if ("NORMAL_KEYWORD".equalsIgnoreCase(keywordStatusList[i].getKeywordstatus())){
                                            keywords.add(keywordStatusList[i]);
                                        }
                                    }
                                    newsContent.setKeyword(keywords);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any parse failure clears the keywords rather than showing
                                // unchecked ones.
                                newsContent.setKeyword(null);
                            }
                        } else {
                            newsContent.setKeyword(null);
                        }
                        return Observable.just(null);
                    }
                });

            }
        };
    }

}
