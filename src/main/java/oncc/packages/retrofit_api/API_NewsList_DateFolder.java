/*
 * Declares GETs for news-list data: focus and video lists, all-video and 360 lists by date folder,
 * paged daily lists, football lists, hit counts, notice news, the horse marquee, stock indexes,
 * on-top lists, keyword lists, one article body and the server time. Every method returns a cold
 * Observable of the body as a String, except getNoticeNews, which emits the whole Response so its
 * status can be read. Each @Path name must match a placeholder exactly, as keywordid does, or
 * Retrofit rejects the method when it parses it.
 */
package oncc.packages.retrofit_api;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@SuppressWarnings("JavadocBlankLines")
public interface API_NewsList_DateFolder {
    /**
     * 新增, OntopFocus
     *
     * @param id is ArticleId
     * @return
     */
    @GET("js/videoSectionArticle/videoSectionArticle_{id}.js")
    Observable<String> getFocusNewsList(@Path("id") String id);


    /**
     * pscode fills the file name; for pscode A the path is js/videoFocus/videoFocus_A.js.
     */
    @GET("js/videoFocus/videoFocus_{pscode}.js")
    Observable<String> getFocusVideoList(@Path("pscode") String pscode,
                                         @Query("t") String timpstamp);

    /**
     * 影像, ALL
     *
     * @param country
     * @param yyyyMMdd
     * @param section
     * @param timpstamp
     * @return
     */
    @GET("{country}/bkn/video/{yyyyMMdd}/articleAllVideo_{section}.js")
    Observable<String> getArticleAllVideo(@Path("country") String country,
                                          @Path("yyyyMMdd") String yyyyMMdd,
                                          @Path("section") String section,
                                          @Query("t") String timpstamp);


    /**
     * 影像360, ALL
     *
     * @param country
     * @param yyyyMMdd
     * @param section
     * @return
     */
    @GET("{country}/bkn/file360/status/{yyyyMMdd}/articleFile360List_{section}.js")
    Observable<String> get360VideoList(@Path("country") String country,
                                       @Path("yyyyMMdd") String yyyyMMdd,
                                       @Path("section") String section);

    /**
     * @return BknDaily List
     */
    @GET("{country}/bkn/js/{yyyyMMdd}/{section}_dailyList_{page}.js")
    Observable<String> getDailyList(@Path("country") String country,
                                    @Path("yyyyMMdd") String yyyyMMdd,
                                    @Path("section") String section,
                                    @Path("page") int page,
                                    @Query("t") String timpstamp);
    /**
     * Same path as the overload above without the t parameter, so a given country, date folder,
     * section and page always give the same URL. page is an int written in decimal, e.g. page 1
     * ends the path in _dailyList_1.js.
     */
    @GET("{country}/bkn/js/{yyyyMMdd}/{section}_dailyList_{page}.js")
    Observable<String> getDailyList(@Path("country") String country,
                                    @Path("yyyyMMdd") String yyyyMMdd,
                                    @Path("section") String section,
                                    @Path("page") int page);

    /**
     * @return FootballDailyList
     */
    @GET("hk/bkn/cnt/sport/spl_list_{page}.js")
    Observable<String> getFootballDailyList(@Path("page") int page, @Query("t") String timpstamp);


    /**
     * @return Football HighLight
     */
    @GET("hk/bkn/cnt/utf8/focus/subFocus_spl.js")
    Observable<String> getFootballHighLight(@Query("t") String timpstamp);


    /**
     * Hit Count
     *
     * @param yyyyMMdd
     * @return
     */
    @GET("totalcount/{date}.js")
    Observable<String> getOdnHitCount(@Path("date") String yyyyMMdd);


    /**
     * Hit Count
     *
     * @param yyyyMMdd
     * @return
     */
    @GET("hk/bkn/totalcount/{date}/{section}.js")
    Observable<String> getNewsListHitCount(@Path("date") String yyyyMMdd, @Path("section") String section);

    /**
     * 最新消息
     *
     * @return
     */
    @GET("hk/bkn/textnews/js/textnews.js")
    Observable<Response<String>> getNoticeNews();


    /**
     * A fixed file path; the only variable part of the URL is the t query parameter.
     */
    @GET("hk/bknrac/scrollingHorse/bknScrollingHorses.js")
    Observable<String> getHorseMarqueeList(@Query("t") String timpstamp);


    /**
     * M18 股市 4 種 index
     *
     * @return
     */
    @GET("js/real/index/index_all_mobile_r.js")
    Observable<String> getM18StockIndex();


    /**
     * 香港的ontop
     *
     * @param countryCode hk
     * @param section
     * @return
     */
    @GET("{country}/bkn/js/ontop_{section}.js")
    Observable<String> getOnTopList(@Path("country") String countryCode,
                                    @Path("section") String section,
                                    @Query("t") String timpstamp);


    /**
     * Keyword list
     *
     * @param keywordId
     * @param page
     * @param timpstamp
     * @return
     */
    @GET("hk/bkn/keyword/keyword_{keywordid}_{page}.js")
    Observable<String> getKeywordList(@Path("keywordid") String keywordId, @Path("page") int page, @Query("t") String timpstamp);


    /**
     * {country}/bkn/cnt/{section}/{yyyyMMdd}/{newsId}.js?t={UTC時間}
     */
    @GET("{country}/bkn/cnt/{section}/{yyyyMMdd}/{articleId}.js")
    Observable<String> getNewsContent(@Path("country") String country,
                                      @Path("section") String section,
                                      @Path("yyyyMMdd") String yyyyMMdd,
                                      @Path("articleId") String articleId,
                                      @Query("t") String timpstamp);


    //動態最後時間
    @GET("js/serverTimeJson.js")
    Observable<String> getServerTime(@Query("t") String timpstamp);

}
