/*
 * Declares calendar, per-day and description data fetches and one generic data-file fetch; only
 * the calendar call emits the whole Response.
 */
package oncc.packages.retrofit_api;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

@SuppressWarnings("JavadocBlankLines")
public interface API_Mystery {


    @GET("hk/bkn/chineseCalendar/{date}/chineseCalendar.js")
    Observable<Response<String>> getMystery(@Path("date") String date);

    @GET("data/ziwei/{yyyy}_{MM}_{dd}.js")
    Observable<String> getPurpleResult(@Path("yyyy") String yyyy, @Path("MM") String MM, @Path("dd") String dd);

    @GET("data/ziwei_description.js")
    Observable<String> getPurpleDescription();

    /**
     * path fills a single segment and is percent-encoded, so a slash in it becomes %2F.
     */
    @GET("data/{path}")
    Observable<String> getChim(@Path("path") String path);
    
}
