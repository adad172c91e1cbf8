/*
 * Shows a consent screen where the user ticks whether to receive promotional email, sends that
 * choice to the membership service, and closes the hosting MemberShipActivity on success.
 * onViewCreated wires the views and labels, and the confirm button calls editUserInfo. The reply
 * comes back on the main thread and leads to one of three outcomes: a single token refresh and
 * retry, an alert from the activity, or finishing the activity. The only in-flight request is held
 * in sub; editUserInfo replaces it and onDestroyView cancels it.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.drawerfragment_bkn.memberShip.bean.StorageToken;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_API;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_bkn.memberShip.helper.RefreshTokenHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.jsondata.config.MSCodeItem;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Must be hosted by MemberShipActivity, because init casts getActivity() to it and that activity
 * supplies the back button, the spinner, the alerts and finish.
 */
public class UpdateUserProfileFragment extends Fragment {

    private MemberShipActivity activity;
    private ToggleImageView checkBox_agree;
    private TextView title,text_agree, text_ps, btn_confirm;
    private View agree_container;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_profile, container, false);
    }

    /**
     * Holds the current editUserInfo request, so unsubscribing it drops any late callback before
     * it can touch the activity or views once the view is gone or a newer request has started.
     */
    private Subscription sub;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(sub != null){
            sub.unsubscribe();
            sub = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view){

        // The cast throws ClassCastException under any other host; with no activity yet, nothing
        // is wired at all.
        activity = (MemberShipActivity) getActivity();
        if(activity != null){
            // The activity's back button is redirected to finish the activity, so backing out
            // leaves without sending any choice.
            activity.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSuccess();
                }
            });
            if(view != null){
                title = view.findViewById(R.id.title);
                text_agree = view.findViewById(R.id.text_agree);
                text_ps = view.findViewById(R.id.text_ps);
                btn_confirm = view.findViewById(R.id.btn_confirm);

                agree_container = view.findViewById(R.id.agree_container);
                checkBox_agree = view.findViewById(R.id.checkBox_agree);
                setView();
            }
        }
    }

    private void setView(){

        title.setText(translate("Facebook登入"));
        text_agree.setText(translate("同意接收《東網》電郵推廣及通知。"));
        text_ps.setText(translate("注︰登入後請於「設定」更改接收/不接收電郵推廣及通知。"));
        btn_confirm.setText(translate("遞交"));

        // The ticked drawable is given first and the unticked one second, and the box then starts
        // unticked, so consent is sent as false unless the user taps.
        checkBox_agree.setImageResource(R.drawable.setting_enable_box_tick, R.drawable.setting_untick_box);
        checkBox_agree.setPositive(false);


        // Tapping anywhere in the container row toggles the box, not only the box image.
        agree_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox_agree.toggle();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true marks the first attempt, which allows one token refresh and retry
                // on the M0306 code.
                editUserInfo(true);
            }
        });

    }


    private String translate(String value){
        return App.getInstance().translate(value);
    }


    /**
     * isFirstLoop caps retries because the retry after a refresh passes false. A second M0306 then
     * goes to the alert check and, in onNext, to success when no alert applies, instead of
     * refreshing again.
     */
    private void editUserInfo(boolean isFirstLoop){
        // Cancelling the previous request first means a double tap or a retry leaves only the
        // newest request's callbacks alive.
        if(sub != null){
            sub.unsubscribe();
            sub = null;
        }

        if(activity != null){
            activity.setRefreshing(true);
        }

        StorageToken token = MEM_Helper.getStorageToken();
        // Without a stored token the header becomes just the prefix and a space, and the request
        // is still sent.
        String acc_token = token != null ? token.getAccessToken() : "";
        String bearer = "bearer " + acc_token;

        // The string is inserted unquoted into the template, so the body carries a JSON boolean;
        // for example, a ticked box gives {"userInfo":{"willToMemberPromote": true}}.
        String willToMemberPromote = checkBox_agree.isPositive() ? "true" : "false";

        // The service is built on each call from the membership base URL. The work runs on the IO
        // scheduler and results arrive on the main thread, where the activity and views are
        // touched.
        sub = RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                .create(MEM_API.class)
                .editUserProfile(
                        bearer,
                        Constant.CONTENT_TYPE,
                        RequestBody.create(
                                MediaType.parse(Constant.CONTENT_TYPE),
                                Constant.JSON_REFRESHTOKEN
                                        .replace("{opt}", willToMemberPromote)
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
                        try{
                            // Non-HTTP failures give a null item, so they only clear the spinner
                            // and show no alert.
                            MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(e);
                            if(msCodeItem != null && msCodeItem.getCode().equalsIgnoreCase("M0306") && isFirstLoop){
                                // If the refresh succeeds, the request is sent once more with
                                // isFirstLoop false; fail() does nothing here.
                                new RefreshTokenHandler().refreshToken(new RefreshTokenHandler.RefreshListener() {
                                    @Override
                                    public void success() {
                                        editUserInfo(false);
                                    }

                                    @Override
                                    public void fail() {
                                    }
                                });
                            } else if(msCodeItem != null && msCodeItem.getShowAlert().equalsIgnoreCase("true")) {
                                if(activity != null){
                                    activity.alert(msCodeItem.getTitle(), msCodeItem.getMessage());
                                }
                            }
                            // Runs even after a refresh has started; the retry turns the spinner
                            // back on inside editUserInfo.
                            if(activity != null){
                                activity.setRefreshing(false);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        // A successful HTTP reply can still carry a code, and any body that maps
                        // to no configured code, or to one whose alert flag is not "true", counts
                        // as success.
                        MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(s);
                        if(msCodeItem != null && msCodeItem.getCode().equalsIgnoreCase("M0306") && isFirstLoop){
                            new RefreshTokenHandler().refreshToken(new RefreshTokenHandler.RefreshListener() {
                                @Override
                                public void success() {
                                    editUserInfo(false);
                                }

                                @Override
                                public void fail() {
                                }
                            });
                        } else if(msCodeItem != null && msCodeItem.getShowAlert().equalsIgnoreCase("true")) {
                            if(activity != null){
                                activity.alert(msCodeItem.getTitle(), msCodeItem.getMessage());
                            }
                        } else {
                            // Success finishes the activity, just as the back button does.
                            updateSuccess();
                        }
                        if(activity != null){
                            activity.setRefreshing(false);
                        }
                    }
                });


    }

    /**
     * A null activity makes this a no-op.
     */
    private void updateSuccess(){
        if(activity != null){
            activity.finish();
        }
    }


    /**
     * Holds the request constants; {opt} in the template is replaced by "true" or "false" in
     * editUserInfo.
     */
    private static class Constant {

        public static final String CONTENT_TYPE = "application/json";

        //Content-Type: application/json
        public static final String JSON_REFRESHTOKEN = "{\n" +
                "  \"userInfo\": {\n" +
                "    \"willToMemberPromote\": {opt}\n" +
                "  }\n" +
                "}";


    }
}
