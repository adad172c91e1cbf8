/*
 * Retrofit GET endpoints that take a full URL through @Url: one streams a file response, the other
 * reads the body as a String.
 */
package oncc.packages.retrofit_api;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiCommon {
    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadFile(@Url String string);

    @GET
    Observable<String> downloadString(@Url String string);
}
