package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * getLiveScoreSchedule and getFootballSchedule request the same path with the same parameters. The
 * {yyyymmdd} placeholder is bound from the parameter named yyyyMMdd or g_d_c. getLiveScoreTime,
 * getOdd and getFootballPromoText send no t at all. MatchID and the date values must not be null,
 * because Retrofit throws on null path values. A null t is only dropped.
 */
@SuppressWarnings("JavadocBlankLines")
public interface API_Football {
    /**
     * Football live score.
     *
     * @param timpstamp
     * @return
     */
    @GET("data/football/cnt/result/result/current/js/score_UTF8.js")
    Observable<String> getLiveScore(@Query("t") String timpstamp);


    /**
     * Football live score result.
     *
     * @param yyyyMMdd
     * @param timpstamp
     * @return
     */
    @GET("data/football/cnt/result/result/{yyyymmdd}/js/result_UTF8.js")
    Observable<String> getLiveScoreResult(@Path("yyyymmdd") String yyyyMMdd, @Query("t") String timpstamp);

    /**
     * @return Football the date of live score.
     */
    @GET("cnt/ftbDate/js/sdate.js")
    Observable<String> getLiveScoreTime();


    /**
     * @return Football odds of a match.
     */
    @GET("ipad/ads/iphone/ball/release/odd/OddChange/js/newdata/{MatchID}.js")
    Observable<String> getOdd(@Path("MatchID") String MatchID);

    /**
     * @return Football live score schedule.
     */
    @GET("cnt/schedule/{yyyymmdd}/js/schedule.js")
    Observable<String> getLiveScoreSchedule(@Path("yyyymmdd") String yyyymmdd, @Query("t") String timpstamp);


    /**
     * @return Football slide in live result
     */
    @GET("data/live_slide.js")
    Observable<String> getLiveSlide(@Query("t") String timpstamp);



    /**
     * @return Football ftb_betting_td
     */
    @GET("data/sport_schedule.js")
    Observable<String> getTimeTable(@Query("t") String timpstamp);


    /**
     * @return Football promo
     */
    @GET("football/ftbFocus/ftbFocus.js")
    Observable<String> getFootballPromo(@Query("t") String timpstamp);


    /**
     * @return ODN Football live text
     */
    @GET("ftpdata/football/{MatchID}_focusa.txt")
    Observable<String> getFootballPromoText(@Path("MatchID") String MatchID);

    /**
     * WebTV的football 直播
     *
     * @param page_path
     * @param timpstamp
     * @return
     */
    @GET("tv/xml/OnccChannel/{page_path}")
    Observable<String> getFootballTv(@Path("page_path") String page_path,
                                     @Query("t") String timpstamp);

    /**
     * Football Appointment
     * @param g_d_c
     * @param timpstamp
     * @return
     */
    @GET("cnt/schedule/{yyyymmdd}/js/schedule.js")
    Observable<String> getFootballSchedule(@Path("yyyymmdd") String g_d_c,
                                           @Query("t") String timpstamp);


}
