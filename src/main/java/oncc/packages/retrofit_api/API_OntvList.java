/*
 * Declares WebTV fetches: paged keyword-related XML lists, channel XML files, a language-mapping
 * query and a live feed.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * getOntvRelatedList puts the int ymd into {year} twice, so ymd 5, eId E and page 2 give
 * tv/xml/Keyword/5/E_5_2.xml.
 */
@SuppressWarnings("JavadocBlankLines")
public interface API_OntvList {
    /**
     * Keyword相關WebTV
     *
     * @param ymd
     * @param eId
     * @param timpstamp
     * @return
     */
    @GET("tv/xml/Keyword/{year}/{eId}_{year}_{page}.xml")
    Observable<String> getOntvRelatedList(@Path("year") int ymd, @Path("eId") String eId, @Path("page") int page, @Query("t") String timpstamp);
    
    /**
     * OnTV
     *
     * @param fileName
     * @param timpstamp
     * @return
     */
    @GET("tv/xml/v2/{channel}")
    Observable<String> getOntvList(@Path("channel") String fileName, @Query("t") String timpstamp);

    /**
     * Marked deprecated; t is sent as fromDate and timpstamp as toDate, and either is left out
     * when null.
     */
    @Deprecated
    @GET("videoLangMapping/byDate")
    Observable<String> getNicamMap(@Query("fromDate") String t,@Query("toDate") String timpstamp);




    //金鐘台 WebTV
    @GET("js/live/live_feed_v3.js")
    Observable<String> getLiveFeed();


}
