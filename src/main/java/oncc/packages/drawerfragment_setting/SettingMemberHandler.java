/*
 * Shows and edits the signed-in member's promotion-consent setting on the settings screen. A timer
 * repeatedly calls update(), which shows the member section only while a stored token exists and
 * reads the profile once per login. Tapping the tick box sends an edit request, and every finished
 * edit reads the profile again so the box follows the server. Both network calls run on an IO
 * thread and deliver results on the main thread. When the server answers with code M0306, each
 * call refreshes the token once and retries itself with retries turned off. destroy() must be
 * called to stop the timer and cancel pending requests.
 */
package oncc.packages.drawerfragment_setting;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.drawerfragment_bkn.memberShip.bean.MemUserInfo;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_API;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_bkn.memberShip.helper.RefreshTokenHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.jsondata.config.MSCodeItem;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingMemberHandler {
    private View root;
    private ToggleImageView tickBox_mem_promo;
    private View mem_container;
    private TimerHandler timerHandler;
    private View nowLoading;

    public SettingMemberHandler(View nowLoading, View root) {
        this.nowLoading = nowLoading;
        // Setting a click listener, even a null one, makes the view clickable, so the loading
        // overlay takes taps instead of the controls beneath it.
        nowLoading.setOnClickListener(null);
        this.root = root;
        mem_container = root.findViewById(R.id.mem_container);
        tickBox_mem_promo = root.findViewById(R.id.tickBox_mem_promo);
        tickBox_mem_promo.setImageResource(R.drawable.setting_enable_box_tick,R.drawable.setting_untick_box);
        // The tap does not set the box itself. editUserInfo sends the opposite of the current
        // state, and the box is updated only from the profile read that follows.
        tickBox_mem_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editUserInfo(true);
            }
        });
        // update() runs on each tick of this timer, so logging in or out elsewhere is picked up
        // here without any callback.
        timerHandler = new TimerHandler(new Runnable() {
            @Override
            public void run() {
                update();
            }
        },1000);

        timerHandler.start();
    }

    /**
     * Set by update() before the first read after login and cleared on logout, so each login
     * triggers exactly one automatic read.
     */
    private boolean userProfileIsInit=false;
    private Subscription subReadUserProfile;
    private void getUserProfile(final boolean allowRefreshToken){
        // Cancel any earlier read so its callbacks cannot overwrite the box after this newer read
        // starts.
        if(subReadUserProfile!=null){
            subReadUserProfile.unsubscribe();
            subReadUserProfile = null;
        }

        // The old read is still cancelled when the user is logged out, but no spinner is shown and
        // no request is sent.
        if(!isLoggedIn())return;
        nowLoading.setVisibility(View.VISIBLE);

        String ut = "bearer "+MEM_Helper.getStorageToken().getAccessToken();
        // The box is cleared before the read, so it stays unticked if the read fails or returns
        // nothing usable.
        tickBox_mem_promo.setPositive(false);
        subReadUserProfile = RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                .create(MEM_API.class)
                .readUserProfile(ut)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // A token-expired code (M0306) refreshes the token and calls this method
                        // again with allowRefreshToken false. This allows at most one retry per
                        // read, and a failed refresh simply ends the read.
                        MSCodeItem item = MEM_Helper.getMsCodeItem(e);
                        if(item!=null){
                            if(item.getCode().equalsIgnoreCase("M0306") && allowRefreshToken){
                                new RefreshTokenHandler().refreshToken(new RefreshTokenHandler.RefreshListener() {
                                    @Override
                                    public void success() {
                                        getUserProfile(false);
                                    }

                                    @Override
                                    public void fail() {

                                    }
                                });
                            }
                        }

                        // The spinner is hidden on every error path, including right before the
                        // retry starts, which shows it again.
                        nowLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(String strJson) {

                        // The server may also report M0306 inside a normal response body, so
                        // onNext checks for it too before parsing the profile.
                        MSCodeItem item = MEM_Helper.getMsCodeItem(strJson);
                        if(item!=null && item.getCode().equalsIgnoreCase("M0306") && allowRefreshToken){
                            new RefreshTokenHandler().refreshToken(new RefreshTokenHandler.RefreshListener() {
                                @Override
                                public void success() {
                                    getUserProfile(false);
                                }

                                @Override
                                public void fail() {
                                }
                            });
                        }else{

                            MemUserInfo memUserInfo = new Gson().fromJson(strJson, MemUserInfo.class);

                            if(memUserInfo!=null) {
                                memUserInfo.privacyFilter();
                                // A missing (null) preference is shown as unticked, the same as
                                // false.
                                Boolean willToMemberPromote = memUserInfo.getUserInfo().getWillToMemberPromote();
                                tickBox_mem_promo.setPositive(willToMemberPromote!=null&& willToMemberPromote);
                            }
                        }
                        nowLoading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shows the section while logged in and hides it when logged out. Resetting the flag on logout
     * means a later login reads the profile again.
     */
    private void update(){
        if(isLoggedIn()){
            mem_container.setVisibility(View.VISIBLE);
            if(!userProfileIsInit){
                userProfileIsInit = true;
                getUserProfile(true);
            }
        }else{
            userProfileIsInit = false;
            mem_container.setVisibility(View.GONE);
        }
    }

    /**
     * "Logged in" means only that a stored token exists. The token is not checked for expiry here;
     * an expired one is handled through M0306.
     */
    private boolean isLoggedIn(){
        return MEM_Helper.getStorageToken() !=null;
    }

    public void destroy() {
        // The timer is stopped first so update() cannot start a new read after the subscriptions
        // are cancelled.
        timerHandler.stop();
        if (subReadUserProfile != null) {
            subReadUserProfile.unsubscribe();
            subReadUserProfile = null;
        }
        if (subEditUserProfile != null) {
            subEditUserProfile.unsubscribe();
            subEditUserProfile = null;
        }
    }

    private Subscription subEditUserProfile;
    private void editUserInfo(final boolean allowRefreshToken){
        // A new tap cancels an unfinished edit, so only the latest request can deliver a result.
        if(subEditUserProfile!=null){
            subEditUserProfile.unsubscribe();
            subEditUserProfile=null;
        }

        if(!isLoggedIn())return;
        nowLoading.setVisibility(View.VISIBLE);

        String ut = "bearer "+MEM_Helper.getStorageToken().getAccessToken();

        // Asks for the opposite of the current state. A ticked box sends "false" and an unticked
        // box sends "true".
        String selected = tickBox_mem_promo.isPositive()?"false":"true";

        String editJson_pre ="{\n" +
                "  \"userInfo\": {\n" +
                "    \"willToMemberPromote\": {opt}\n" +
                "  }\n" +
                "}";

        // Replacing the placeholder gives a body such as {"userInfo":{"willToMemberPromote":
        // false}}, with the value as a bare JSON boolean.
        String editJson = editJson_pre.replace("{opt}",selected);

        subEditUserProfile = RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                .create(MEM_API.class)
                .editUserProfile(ut,"application/json",RequestBody.create(MediaType.parse("application/json"), editJson))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        MSCodeItem item = MEM_Helper.getMsCodeItem(e);
                        if(item!=null){
                            // On M0306 the edit is retried once after a token refresh. The early
                            // return skips the profile re-read, because the retry reads it when it
                            // finishes.
                            if(item.getCode().equalsIgnoreCase("M0306") && allowRefreshToken){
                                new RefreshTokenHandler().refreshToken(new RefreshTokenHandler.RefreshListener() {
                                    @Override
                                    public void success() {
                                        editUserInfo(false);
                                    }

                                    @Override
                                    public void fail() {

                                    }
                                });
                                nowLoading.setVisibility(View.GONE);
                                return;
                            }else if(item.getShowAlert().equalsIgnoreCase("true")){
                                alert(root.getContext(),item.getTitle(),item.getMessage());
                            }
                        }

                        // After every edit, whether it failed or succeeded, the profile is read
                        // again so the box matches the server. This read is skipped while a
                        // token-refresh retry of the edit is pending; the retry reads it afterwards.
                        nowLoading.setVisibility(View.GONE);
                        getUserProfile(true);
                    }

                    @Override
                    public void onNext(String strJson) {

                        MSCodeItem item = MEM_Helper.getMsCodeItem(strJson);
                        // Same retry rule as the error path. Here item may be null, so each branch
                        // checks it before use.
                        if(item!=null && item.getCode().equalsIgnoreCase("M0306") && allowRefreshToken){
                            new RefreshTokenHandler().refreshToken(new RefreshTokenHandler.RefreshListener() {
                                @Override
                                public void success() {
                                    editUserInfo(false);
                                }

                                @Override
                                public void fail() {
                                }
                            });
                            nowLoading.setVisibility(View.GONE);
                            return;
                        }else if(item!=null && item.getShowAlert().equalsIgnoreCase("true")){
                            alert(root.getContext(),item.getTitle(),item.getMessage());
                        }
                        nowLoading.setVisibility(View.GONE);

                        getUserProfile(true);
                    }
                });
    }

    /**
     * The title, message and confirm label all pass through App's translate. The confirm button
     * has no listener, so it only closes the dialog.
     */
    public void alert(Context context,String title,String msg){
        new AlertDialog.Builder(context)
                .setTitle(App.getInstance().translate(title))
                .setMessage(App.getInstance().translate(msg))
                .setPositiveButton(App.getInstance().translate(context.getString(R.string.alert_confirm)), null)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }
}
