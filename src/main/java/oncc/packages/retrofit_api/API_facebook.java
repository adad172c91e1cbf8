/*
 * A Retrofit endpoint that returns a Call for a like-count request, sending an access token and t
 * as query parameters.
 */
package oncc.packages.retrofit_api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface API_facebook {

    /**
     * encoded = true inserts html unescaped after the fixed v2.8/ segment.
     */
    @GET("v2.8/{html}")
    Call<String> getFacebookLikeCount(@Path(value = "html", encoded = true) String html,
                                           @Query("access_token") String accessToken,
                                           @Query("t") String t);
    }
