/*
 * Runs the membership account flows: password login, token refresh, logout and the request for an
 * account-deletion email. Requests go through MEM_API on the IO scheduler, with results delivered
 * on the main thread. Login results pass through handleLoginResponse, which shows alerts on the
 * MemberShipActivity and decides whether the reply is an error before the token is stored with
 * MEM_Helper. Logout clears the e-paper signature, the stored token and email, and the Facebook
 * SDK session without waiting for the server.
 */
package oncc.packages.drawerfragment_bkn.memberShip.helper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.memberShip.bean.StorageToken;
import oncc.packages.epaper.repo.EPaperPaymentRepo;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.jsondata.config.MSCodeItem;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberManager {

     /**
      * onError may receive null when the reply carries no configured code or cannot be read.
      */
     public interface OnReponseListener {
        void onSuccess();
        void onError(MSCodeItem msCodeItem);
    }

    /**
     * Returns the unsubscribed Observable, so the caller chooses the schedulers and handling; a
     * missing token sends an empty bearer value.
     */
    public static Observable<String> sendDeleteEmail() {
        StorageToken token = MEM_Helper.getStorageToken();
        String acc_token = token != null ? token.getAccessToken() : "";
        String bearer = "bearer " + acc_token;

        return RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                .create(MEM_API.class)
                .sendDeleteEmail(bearer, MEM_Helper.APP_ID);
    }

    /**
     * In this subscribed form the listener gets onSuccess only when the body's "success" field is
     * true. A false or missing field, or unparsable JSON, gives onError(null), and HTTP errors
     * give onError with the mapped item, which may itself be null.
     */
    public static void sendDeleteEmail(OnReponseListener onReponseListener) {
        StorageToken token = MEM_Helper.getStorageToken();
        String acc_token = token != null ? token.getAccessToken() : "";
        String bearer = "bearer " + acc_token;

        RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                .create(MEM_API.class)
                .sendDeleteEmail(bearer, MEM_Helper.APP_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try{
                            if (onReponseListener != null) {
                                onReponseListener.onError(MEM_Helper.getMsCodeItem(e));
                            }
                        }catch (Exception e2){

                        }
                    }

                    @Override
                    public void onNext(String response) {
                        try{
                            JSONObject resultObj = new JSONObject(response);
                            boolean reponseResult = resultObj.getBoolean("success");

                            if (onReponseListener != null) {
                                if(reponseResult) {
                                    onReponseListener.onSuccess();
                                } else {
                                    onReponseListener.onError(null);
                                }
                            }
                        }catch (Exception e){
                            if (onReponseListener != null) {
                                onReponseListener.onError(null);
                            }
                        }
                    }
                });

    }

    /**
     * The e-paper signature is cleared first, whether or not a token exists.
     */
    public static void logout(){

        // epaper start
        EPaperPaymentRepo.Companion.getInstance().setEPaperSignature(null);
        // epaper end

        StorageToken token = MEM_Helper.getStorageToken();
        // A missing token or access token skips the server call, but local state is still cleared
        // below.
        String accToken = token != null ? token.getAccessToken() : null;
        if(accToken != null){
            // Fire-and-forget: every callback is empty, so a server failure does not stop logout.
            RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                    .create(MEM_API.class)
                    .logout(
                            Constant.CONTENT_TYPE,
                            RequestBody.create(
                                    MediaType.parse(Constant.CONTENT_TYPE),
                                    Constant.JSON_LOGOUT
                                            .replace("{accessToken}", accToken)
                            )
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String s) {

                        }
                    });
        }

        // The local token and email are cleared right after the request is started, not after it
        // finishes; the request already holds the access token string.
        MEM_Helper.logout();

        // facebook start
        AccessToken fb_accessToken = AccessToken.getCurrentAccessToken();
        if(fb_accessToken != null){
            // Revokes the app's Graph permissions first; the SDK token is then cleared and
            // LoginManager logged out in the completion callback, with no check of the response.
            GraphRequest graphRequest = new GraphRequest(
                    fb_accessToken,
                    "/me/permissions/",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            AccessToken.setCurrentAccessToken(null);
                            LoginManager.getInstance().logOut();
                        }
                    }
            );
            graphRequest.executeAsync();
        }
        // facebook end
    }

   /**
    * Shows the activity's spinner and posts the form-encoded credentials. On a reply that
    * handleLoginResponse does not treat as an error, it stores the email and the raw token JSON,
    * and the listener's onSuccess fires only if that JSON parses to a non-null StorageToken.
    */
   public static void loginOnAcc(MemberShipActivity activity, String email, String password, OnReponseListener onReponseListener){
       if(activity != null){
           activity.setRefreshing(true);
       }

       // Email and password are form-encoded so that characters such as & or = cannot break the
       // body; the app id is sent as it is.
       RequestBody body = RequestBody.create(
               MediaType.parse(Constant.CONTENT_TYPE_URI),
               "app_id=" + MEM_Helper.APP_ID + "&username=" + encode(email) + "&password=" + encode(password)
       );

       RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
               .create(MEM_API.class)
               .loginToken(MEM_Helper.AUTH, body)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Subscriber<String>() {
                   @Override
                   public void onCompleted() {
                   }

                   @Override
                   public void onError(Throwable e) {
                       // With a null activity the error is dropped entirely, so the listener is
                       // not told.
                       if(activity != null){
                           try{
                               MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(e);
                               MemberManager.handleLoginResponse(activity, email, msCodeItem);

                               if (onReponseListener != null) {
                                   onReponseListener.onError(msCodeItem);
                               }

                           }catch (Exception ex){}
                       }
                   }

                   @Override
                   public void onNext(String s) {
                       // A 2xx body can still carry a configured code, and handleLoginResponse
                       // also turns the spinner off.
                       boolean hasError = MemberManager.handleLoginResponse(activity, email, MEM_Helper.getMsCodeItem(s));
                       if(!hasError){
                           MEM_Helper.setStorageEmail(email);
                           // The raw reply is stored as the token JSON, so setStorageToken parses
                           // it into the cache here.
                           MEM_Helper.setStorageToken(s);
                           if(MEM_Helper.getStorageToken() != null){
                               if (onReponseListener != null) {
                                   onReponseListener.onSuccess();
                               }
                           }
                       }
                   }
               });
   }

   // Form-encodes a value for the url-encoded body; null stays "null" as in plain concatenation
   private static String encode(String value) {
       if (value == null) {
           return "null";
       }
       try {
           return URLEncoder.encode(value, "UTF-8");
       } catch (UnsupportedEncodingException e) {
           return value;
       }
   }

   /**
    * Builds a refresh_token grant with the refresh token appended to the form as given, and
    * returns the unsubscribed Observable for the caller to run.
    */
   public static Observable<String> refreshToken(String refreshToken) {
       RequestBody body = RequestBody.create(
               MediaType.parse(Constant.CONTENT_TYPE_URI),
               "app_id=" + MEM_Helper.APP_ID + "&grant_type=refresh_token&refresh_token=" + refreshToken
       );

       return RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
               .create(MEM_API.class)
               .refreshToken(MEM_Helper.AUTH, body);
   }

   /**
    * Returns true when an alert or dialog was shown for the item: M0314 offers a resend through
    * the registration-success screen, M0336 (isUserDeleted) opens the no-exist dialog, and any
    * other item alerts only if its showAlert is "true". Otherwise, or with a null item or null
    * activity, it returns false, so an item with showAlert "false" counts as success.
    */
   public static boolean handleLoginResponse(MemberShipActivity activity, String email, MSCodeItem item){
       boolean error = false;
       if(activity != null) {
           // The spinner is cleared for every result, error or not.
           activity.setRefreshing(false);
           if (item != null) {
               error = true;
               if(item.getCode().equalsIgnoreCase("M0314") ){
                   activity.alert(
                           item.getTitle(),
                           item.getMessage(),
                           activity.getString(R.string.alert_resend_email),
                           (dialog, which) -> {
                               // Resend takes the user to the registration-success fragment with
                               // this email; cancel does nothing.
                               activity.toRegistrationSuccessFragment(email);
                           },
                           activity.getString(R.string.alert_cancel), (dialog, which) -> {

                           }
                   );
               }else if(MEM_Helper.isUserDeleted(item)) {
                   activity.showNoExistDialog();
               }
               else if (item.getShowAlert().equalsIgnoreCase("true")) {
                   activity.alert(item.getTitle(), item.getMessage());
               } else {
                   error = false;
               }
           }
       }

       return error;
   }


    private static class Constant {
        public static final String CONTENT_TYPE_URI = "application/x-www-form-urlencoded";
        public static final String CONTENT_TYPE = "application/json";

        /**
         * {accessToken} is replaced inside the quotes, so the token is sent as a JSON string
         * value.
         */
        public static final String JSON_LOGOUT = "{\n" +
                "  \"access_token\": \"{accessToken}\"\n" +
                "}";

    }
}
