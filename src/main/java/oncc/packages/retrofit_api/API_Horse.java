/*
 * Declares racing data fetches built from a race date and race number: the starter list, an
 * overseas starter list that also takes a group number, the history list and the study list. Each
 * returns the body as a cold Observable and sends ts as the t query parameter.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@SuppressWarnings("JavadocBlankLines")
public interface API_Horse {

    /**
     * 排位表_ compact
     *
     * @param racedate
     * @param raceno
     * @param ts
     * @return
     */
    @GET("data/racing/calcdata/apps_data/{racedate}/starter_{racedate}_{raceno}.js")
    Observable<String> getHorseList(@Path("racedate") String racedate,
                                    @Path("raceno") String raceno,
                                    @Query("t") String ts);


    /**
     * racedate appears twice in the path and Retrofit substitutes both; with racedate R, groupno 2
     * and raceno 5 the path ends in R/os_starter_R_2_5.js.
     */
    @GET("data/racing/calcdata/apps_data/{racedate}/os_starter_{racedate}_{groupno}_{raceno}.js")
    Observable<String> getOverseaHorseList(@Path("racedate") String racedate,
                                    @Path("groupno") String groupno,
                                    @Path("raceno") String raceno,
                                    @Query("t") String ts);


    /**
     * 往績表
     */
    @GET("data/racing/calcdata/apps_data/{racedate}/history_{racedate}_{raceno}.js")
    Observable<String> getHorseHistoryList(@Path("racedate") String racedate,
                                           @Path("raceno") String raceno,
                                           @Query("t") String ts);


    /**
     * 備戰錦囊
     * ?t=
     */
    @GET("data/racing/calcdata/apps_data/{racedate}/study_{racedate}_{raceno}.js")
    Observable<String> getHorseStudyList(@Path("racedate") String racedate,
                                         @Path("raceno") String raceno,
                                         @Query("t") String ts);

}
