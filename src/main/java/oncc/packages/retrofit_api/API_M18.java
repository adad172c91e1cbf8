/*
 * Requests stock detail for stockcode and emits the full Response, so the caller can read the HTTP
 * status as well as the body.
 */
package oncc.packages.retrofit_api;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

@SuppressWarnings("JavadocBlankLines")
public interface API_M18 {
    @GET("securityQuote/genStockDetailHKJSON.php")
    Observable<Response<String>> getStockDetail(@Query("stockcode") String stockcode);
}
