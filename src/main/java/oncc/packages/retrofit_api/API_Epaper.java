/*
 * Declares the config fetch and the payment-service calls: order plans, product signatures, server
 * notices for consumed and free orders, provider plans and purchased-plan checks. Each payment
 * call sends its first argument as the Authorization header, which Retrofit omits when null, and
 * returns a cold Observable of the body.
 */
package oncc.packages.retrofit_api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@SuppressWarnings("JavadocBlankLines")
public interface API_Epaper {
    @GET("xml/android/appconfig_js_android.js")
    Observable<String> getEpaperConfig(@Query("t") String timpstamp);


    /**
     * sort, limit and page are Strings, so a null one is left out of the query rather than sent.
     */
    @GET("api/payment/v1/orderplans/{productId}")
    Observable<String> getOrderPlans(@Header("Authorization") String errorCode,
                                     @Path("productId") String productId,
                                     @Query("sort") String sort,
                                     @Query("limit") String limit,
                                     @Query("page") String page);

    @POST("api/payment/v1/productsignatures/{productId}")
    Observable<String> getProductSignature(@Header("Authorization") String errorCode,
                                           @Path("productId") String productId);

    /**
     * The contentType argument becomes the Content-Type header, which Retrofit also applies as the
     * media type of the RequestBody it sends.
     */
    @POST("api/payment/v1/appNotice/android")
    Observable<String> consumeOnServer(@Header("Authorization") String errorCode,
                                       @Header("Content-Type") String contentType,
                                       @Body RequestBody body);

    @POST("api/payment/v1/orders/free/android")
    Observable<String> freeOnServer(@Header("Authorization") String errorCode,
                                        @Header("Content-Type") String contentType,
                                        @Body RequestBody body);

    @GET("api/payment/v1/user/serviceproviders/{id}/plans")
    Observable<String> getEPaperPlans(@Header("Authorization") String errorCode,
                                      @Path("id") String id);


    @GET("api/payment/v1/user/plans/purchased/{planId}")
    Observable<String> checkPurchasedPlan(@Header("Authorization") String errorCode,
                                          @Path("planId") String planId);
}
