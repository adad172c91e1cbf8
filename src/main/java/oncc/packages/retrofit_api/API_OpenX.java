/*
 * Declares ad requests to mobile/www/delivery/ax.php, each method sending its own set of query
 * parameters, plus a test XML file and a per-video overlay ad file. Retrofit appends query
 * parameters in the order the Java parameters are declared and skips any that are null, so one
 * method can yield a short or a long query string. Argument names often differ from the keys they
 * fill: imei goes out as api, version as adVer, model or dm as dm, flag as source, and where
 * present langCode or keyword as keywords and languageCode as content.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The methods share one endpoint, so the keys sent are what set them apart. getAOpenXAd,
 * getArticleTextAd and getAOpenXAdByArticleIdAndVCreateTime send adposition, while the three
 * article variants add articleId and vcreateTime. getKeyWordAd and both ArticleIdAndVCreateTime
 * methods fill keywords from an argument named keyword, while getAOpenXAd and getArticleTextAd
 * fill it from langCode. getAOpenXAdByM18Stock sends no keywords or content at all. Only
 * getKeyWordAd and getKeyWordAdByArticleIdAndVCreateTime send no t, so the same arguments always
 * give them the same URL.
 */
@SuppressWarnings("JavadocBlankLines")
public interface API_OpenX {
    /**
     * OpenX
     *
     * @param adZoneType
     * @param imei
     * @param version
     * @param font
     * @param timpstamp
     * @return
     */
    @GET("mobile/www/delivery/ax.php")
    Observable<String> getAOpenXAd(@Query("zoneid") String adZoneType,
                                   @Query("adVer") String version,
                                   @Query("adposition") String channel,
                                   @Query("dm") String model,
                                   @Query("api") String imei,
                                   @Query("font") String font,
                                   @Query("source") String flag,
                                   @Query("t") String timpstamp,
                                   @Query("appVer") String appVer,
                                   @Query("keywords") String langCode,
                                   @Query("content") String languageCode);


    //OpenX



    /**
     * @param version
     * @param imei
     * @param timpstamp
     * @return
     */
    @GET("mobile/www/delivery/ax.php")
    Observable<String> getAOpenXAdByM18Stock(@Query("zoneid") String adZoneType,
                                             @Query("source") String flag,
                                             @Query("adVer") String version,
                                             @Query("api") String imei,
                                             @Query("t") String timpstamp,
                                             @Query("font") String font,
                                             @Query("appVer") String appVer,
                                             @Query("dm") String dm);

    /**
     * @param adZoneType
     * @param adPosition String MAMxx
     * @param articleId
     * @param langCode
     * @param version
     * @param flag
     * @param imei
     * @param font
     * @param timpstamp
     * @return
     */
    @GET("mobile/www/delivery/ax.php")
    Observable<String> getArticleTextAd(@Query("zoneid") String adZoneType,
                                        @Query("adposition") String adPosition,
                                        @Query("articleId") String articleId,
                                        @Query("vcreateTime") String vcreateTime,
                                        @Query("keywords") String langCode,
                                        @Query("adVer") String version,
                                        @Query("source") String flag,
                                        @Query("api") String imei,
                                        @Query("font") String font,
                                        @Query("t") String timpstamp,
                                        @Query("appVer") String appVer,
                                        @Query("dm") String model,
                                        @Query("content") String languageCode);

    /**
     * Testing XML
     *
     * @return
     */
    @GET("ax.xml")
    Observable<String> getTestingXml();



    /**
     * OverlayInteractiveAd
     * @param vId
     * @param timpstamp
     * @return
     */
    @GET("hk/videoAdv/{vId}.js")
    Observable<String> getOverlayInteractiveAd(@Path("vId") String vId,  @Query("t") String timpstamp );


    /**
     * @param adZoneType
     * @param keyword
     * @param font
     * @param appVer
     * @param model
     * @param version
     * @param imei
     * @param languageCode
     * @return
     */
    @GET("mobile/www/delivery/ax.php")
    Observable<String> getKeyWordAd(@Query("zoneid") String adZoneType,
                                    @Query("keywords") String keyword,
                                    @Query("font") String font,
                                    @Query("appVer") String appVer,
                                    @Query("dm") String model,
                                    @Query("adVer") String version,
                                    @Query("api") String imei,
                                    @Query("content") String languageCode);




    //OpenX

    @GET("mobile/www/delivery/ax.php")
    Observable<String> getAOpenXAdByArticleIdAndVCreateTime(@Query("zoneid") String adZoneType,
                                                            @Query("source") String flag,
                                                            @Query("adVer") String version,
                                                            @Query("adposition") String adPosition,
                                                            @Query("api") String imei,
                                                            @Query("t") String timpstamp,
                                                            @Query("articleId") String articleId,
                                                            @Query("vcreateTime") String vcreateTime,
                                                            @Query("font") String font,
                                                            @Query("appVer") String appVer,
                                                            @Query("dm") String dm,
                                                            @Query("keywords") String keyword,
                                                            @Query("content") String languageCode);

    /**
     * Same endpoint as getKeyWordAd, adding articleId, vcreateTime and source. Keys follow the
     * parameter order, so with adZoneType 7, keyword k and every other argument null the request
     * is mobile/www/delivery/ax.php?zoneid=7&keywords=k. Like getKeyWordAd, it sends no t
     * parameter.
     */
    @GET("mobile/www/delivery/ax.php")
    Observable<String> getKeyWordAdByArticleIdAndVCreateTime(@Query("zoneid") String adZoneType,
                                                             @Query("keywords") String keyword,
                                                             @Query("articleId") String articleId,
                                                             @Query("vcreateTime") String vcreateTime,
                                                             @Query("font") String font,
                                                             @Query("appVer") String appVer,
                                                             @Query("dm") String model,
                                                             @Query("adVer") String version,
                                                             @Query("api") String imei,
                                                             @Query("content") String languageCode,
                                                             @Query("source") String flag);

}
