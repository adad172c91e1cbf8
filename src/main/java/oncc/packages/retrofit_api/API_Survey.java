/*
 * Retrofit endpoints for surveys: they submit or log answers as query parameters, and fetch survey
 * content by link or survey detail by ID.
 */
package oncc.packages.retrofit_api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface API_Survey {
    /**
     * Returns a Call rather than an Observable, so the caller must execute or enqueue it; all
     * three values travel in the query string of the POST.
     */
    @POST("wai/logsurvey.php")
    Call<String> postData(@Query("userid")String id,
                          @Query("answer")String wei,
                          @Query("sid")String sid);

    /**
     * encoded = true inserts link without escaping, so slashes in it stay path separators.
     */
    @GET("{link}")
    Observable<String> getSurveyContent(@Path(value = "link", encoded = true) String link, @Query("t") String t);

    @GET("brknews/js/push/{PID}.js")
    Observable<String> getSurveyDetail(@Path("PID")String PID, @Query("t") String t);

    @GET("img/__utm.gif")
    Call<String> postSurveyData(@Query("userid") String userid,
                                @Query("os") String os,
                                @Query("soical") String soical,
                                @Query("surveyid") String surveyid,
                                @Query("ans") String ans);


}
