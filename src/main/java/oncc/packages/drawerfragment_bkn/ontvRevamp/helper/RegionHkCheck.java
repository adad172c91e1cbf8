/*
 * Checks the region by fetching a small image from the default server. It reports onValid for an
 * HTTP 200 and onInvalid for any other status or a failed request. Only one check is in flight at
 * a time, because a new check cancels the previous one.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.helper;

import oncc.packages.http_request.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class RegionHkCheck {

    /**
     * A 200 response means the region is valid
     */
    private static final String PATH = RetrofitManager.DEFAULT_BASE_URL + "img/region.gif";

    /**
     * Holds the latest request so the next check can cancel it.
     */
    private static Call<String> call;

    public static void check(final Callback callback) {
        if (call != null) {
            call.cancel();
            call = null;
        }

        call = RetrofitManager.getRetrofit(RetrofitManager.DEFAULT_BASE_URL)
                .create(Api.class)
                .execute(PATH);
        // Retrofit delivers these callbacks asynchronously, on the Android main thread by default.
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    callback.onValid();
                } else {
                    callback.onInvalid();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onInvalid();
            }
        });
    }

    public interface Callback {
        void onValid();
        void onInvalid();
    }

    public interface Api {
        @GET
        Call<String> execute(@Url String url);
    }

}
