/*
 * Fetches a caller-built URL either as an Observable or as a Call, which the caller runs by
 * execute or enqueue, and only once.
 */
package oncc.packages.retrofit_api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

@SuppressWarnings("JavadocBlankLines")
public interface API_FbLikeCount {
    /**
     * FB 讚好數
     *
     * @param url
     * @return
     */
    @GET
    Observable<String> getFbLikeCountResult(@Url String url);

    @GET
    Call<String> getFbLikeCountResult2(@Url String url);
}
