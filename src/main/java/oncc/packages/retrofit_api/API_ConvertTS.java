/*
 * Retrofit interface with one GET for a properties-format mapping file, sending ts as a query
 * parameter that is left out when null.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface API_ConvertTS {
    /**
     * 繁-簡
     *
     * @param timpstamp
     * @return
     */
    @GET("codetable/zhToCN_zh_CN.properties")
    Observable<String> getTSMapping(@Query("ts") String timpstamp);

}
