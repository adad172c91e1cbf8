/*
 * Refreshes the stored membership token through MemberManager on an IO thread and reports the
 * outcome to a RefreshListener on the main thread. When the refresh fails with an error that
 * AppUtils.isRefreshTokenServerError flags, the nested logout path clears the e-paper signature,
 * posts a logout request with the stored access token, clears the local membership session,
 * revokes Facebook permissions and reports failure. The two Subscription fields are the only state
 * kept between calls on one instance; each new call cancels whatever its predecessor left running.
 */
package oncc.packages.drawerfragment_bkn.memberShip.helper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oncc.packages.drawerfragment_bkn.memberShip.bean.StorageToken;
import oncc.packages.epaper.repo.EPaperPaymentRepo;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RefreshTokenHandler {

    /**
     * Pending refresh request, kept so the next refreshToken call can unsubscribe it before
     * starting another.
     */
    private Subscription subRefreshToken;
    /**
     * Pending logout POST, cancelled the same way when the logout path runs again.
     */
    private Subscription subLogout;

    /**
     * success follows an accepted refresh response and fail follows the logout path; both run on
     * the main thread.
     */
    public interface RefreshListener {
        void success();
        void fail();
    }

    public void refreshToken(RefreshListener listener) {
        CLog.d("the_club", "RefreshTokenHandler refreshToken(.)");
        // Cancelling first means a slow earlier response can no longer reach its listener once a
        // newer refresh has started.
        if (subRefreshToken != null) {
            subRefreshToken.unsubscribe();
            subRefreshToken = null;
        }
        StorageToken sToken = MEM_Helper.getStorageToken();

        CLog.d("the_club", "RefreshTokenHandler refreshToken(.) sToken >> " + sToken);
        // With no stored token nothing is requested and the listener is never called.
        if (sToken != null) {
            String refreshToken = sToken.getRefreshToken();
            // Only whether a refresh token exists is logged, not its value.
            CLog.d("the_club", "RefreshTokenHandler refreshToken(.) refreshToken >> " + (refreshToken != null ? "<hidden>" : "null"));
            CLog.d("the_club", "RefreshTokenHandler refreshToken(.) MEM_Helper.DOMAIN_MEMBERSHIP >> " + MEM_Helper.DOMAIN_MEMBERSHIP);

            // Network work runs on the IO scheduler, while callbacks are delivered on the Android
            // main thread, so listeners may touch views.
            subRefreshToken = MemberManager.refreshToken(refreshToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            CLog.d("the_club", "RefreshTokenHandler onCompleted()");

                        }

                        @Override
                        public void onError(Throwable e) {
                            CLog.d("the_club", "RefreshTokenHandler onError(.)");
                            // Only errors classified as refresh-token server errors lead to
                            // logout; any other error ends after the log line, without a listener
                            // call.
                            if (AppUtils.isRefreshTokenServerError(e)) {
                                logout();
                            }
                        }

                        @Override
                        public void onNext(String jsonString) {
                            // success is reported only when AppUtils.handleValidMemberToken
                            // accepts the body; otherwise no callback runs.
                            if(AppUtils.handleValidMemberToken(jsonString)){
                                if (listener != null) {
                                    listener.success();
                                }
                            }


                        }

                        private void logout() {
                            EPaperPaymentRepo.Companion.getInstance().setEPaperSignature(null);
                            CLog.d("the_club", "RefreshTokenHandler logout()");

                            if (subLogout != null) {
                                subLogout.unsubscribe();
                                subLogout = null;
                            }
                            // The token is read again here, before MEM_Helper.logout below clears
                            // the session, because its access token goes into the request body.
                            StorageToken sToken = MEM_Helper.getStorageToken();

                            if(sToken != null) {
                                String accessToken = sToken.getAccessToken();
                                if (accessToken != null) {
                                    // The access token replaces the placeholder in the template,
                                    // so a token abc yields the body {"access_token": "abc"}.
                                    String postString = "{\n  \"access_token\": \"{accessToken}\"\n}".replace("{accessToken}", accessToken);
                                    // The result callbacks only log; the local session is cleared
                                    // right after subscribing, without waiting for the server
                                    // response.
                                    subLogout =
                                            RetrofitManager
                                                    .getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                                                    .create(MEM_API.class)
                                                    .logout("application/json", RequestBody.create(MediaType.parse("application/json"), postString))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Subscriber<String>() {
                                                        @Override
                                                        public void onCompleted() {
                                                            CLog.d("the_club", "RefreshTokenHandler logout() subLogout.onCompleted()");
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            CLog.d("the_club", "RefreshTokenHandler logout() subLogout.onError()");
                                                            CLog.d("the_club", "RefreshTokenHandler logout() subLogout.onError() e >> " + e.getMessage());
                                                        }

                                                        @Override
                                                        public void onNext(String s) {
                                                            CLog.d("the_club", "RefreshTokenHandler logout() subLogout.onNext()");
                                                        }
                                                    });

                                    CLog.d("the_club", "RefreshTokenHandler logout() MEM_Helper.setStorageToken(null)");
                                    // Reached only when a stored access token exists, so without
                                    // one the local membership session stays as it was.
                                    MEM_Helper.logout();
                                }
                            }

                            // Deleting /me/permissions revokes the app's Facebook grants; the
                            // callback then drops the current token and logs out of LoginManager.
                            AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
                            if (fbAccessToken != null) {
                                new GraphRequest(fbAccessToken, "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                                    @Override
                                    public void onCompleted(GraphResponse response) {
                                        AccessToken.setCurrentAccessToken(null);
                                        LoginManager.getInstance().logOut();
                                    }
                                }).executeAsync();
                            }


                            // fail is called once the requests are started, not when they finish.
                            if (listener != null) {
                                CLog.d("the_club", "RefreshTokenHandler logout() listener.fail()");
                                listener.fail();
                            }
                        }
                    });
        }
    }

}
