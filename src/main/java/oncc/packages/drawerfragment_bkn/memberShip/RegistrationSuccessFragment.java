/*
 * Shows the confirmation screen after sign-up and sends the account-validation email to the
 * address given in the "email" argument. init points the host activity's back button at a return
 * to MemberShipActivity. setView fills the labels, sets the confirm button to do the same, and
 * calls sendValidation once with isResent false. The resend button sets isResent true and calls
 * sendValidation again. Only in that case does a successful response show the "email sent" alert.
 * The Subscription field holds one in-flight request, which is cancelled by a new send or when the
 * view is destroyed.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.bean.RequestSuccess;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_API;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.jsondata.config.MSCodeItem;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegistrationSuccessFragment extends Fragment {

    /**
     * Host activity, cast in init. It shows the busy indicator and alerts, and its back button is
     * rewired here.
     */
    private MemberShipActivity activity;
    /** Data */
    private String email;
    /** Views */
    private TextView title;
    private TextView text_emailIsSent;
    private TextView text_email;
    private TextView text_message;
    private TextView btn_resent;
    private TextView btn_confirm;
    /** 是否重發確認電郵 */
    private boolean isResent;
    /** Subscription */
    private Subscription sub;

    /** 當View進行實體化的時候被調用 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_membership_registration_success, container, false);
    }

    /** 當view被創建時調用 */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /** Fragment的視圖被移除時調用 */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    /* * * * * * * * * * Subscription ------------- */
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
    /* * * * * * * * * * Subscription ============= */
    }

    /** Fragment Init */
    private void init(View view) {
        activity = (MemberShipActivity) getActivity();
        if (activity != null) {
            // The back button belongs to the activity's layout, not this fragment's view. Setting
            // its listener here replaces any listener set before.
            activity.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() == null) return;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MemberShipActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP returns to the MemberShipActivity already in the
                    // task and closes the activities above it, instead of stacking another
                    // instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
        // The back button is wired before this check, so it works even when the view is missing.
        if (activity == null || view == null) return;
        /** Views */
        title = view.findViewById(R.id.title);
        text_emailIsSent = view.findViewById(R.id.text_emailIsSent);
        text_email = view.findViewById(R.id.text_email);
        text_message = view.findViewById(R.id.text_message);
        btn_resent = view.findViewById(R.id.btn_resent);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        /** Data */
        if (getArguments() != null) {
            // The email defaults to "" when the key is absent. Without any arguments it stays
            // null.
            email = getArguments().getString("email", "");
        }
        /** Settings */
        setView();
    }

    /** 翻譯 */
    private String translate(String key) {
        return App.getInstance().translate(key);
    }

    /** Set Views */
    private void setView() {
        title.setText(translate("會員登記"));
        text_emailIsSent.setText(translate("確認電郵已發送到"));
        text_email.setText(translate(email));
        text_message.setText(translate(getString(R.string.reg_success_message)));
        btn_resent.setText(translate("重發確認電郵"));
        btn_confirm.setText(translate("確定"));

        /** 事件設定 */
        btn_resent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the request, so the response handler knows this send came
                // from the button.
                isResent = true;
                sendValidation();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity == null) return;
                Intent intent = new Intent();
                intent.setClass(activity, MemberShipActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        /** 發送確認電郵 */
        isResent = false;
        // The first send happens as soon as the view is set up. isResent is false here, so a
        // successful result shows no alert.
        sendValidation();
    }

    /** 發送確認電郵 */
    private void sendValidation() {
        // Cancels any earlier send, so only the latest response updates the screen.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        if (activity != null) activity.setRefreshing(true);
        // Calls MEM_API.requestValidation with the app id, the content-type string and a body made
        // by putting the email into the template's {email} placeholder. The request runs on the io
        // scheduler and results come back on the main thread.
        sub = RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                .create(MEM_API.class)
                .requestValidation(
                        MEM_Helper.APP_ID,
                        "application/json",
                        RequestBody.create(MediaType.parse("application/json"),
                                ("{\n" +
                                        "  \"email\": \"{email}\"\n" +
                                        "}")
                                        .replace("{email}", email)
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
                        try {
                            if (activity != null) activity.setRefreshing(false);
                            // Stops the busy indicator and shows the mapped message only when its
                            // showAlert is "true" in any letter case. Exceptions thrown along the
                            // way are only printed.
                            MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(e);
                            if (activity != null && msCodeItem != null && msCodeItem.getShowAlert().equalsIgnoreCase("true")) {
                                activity.alert(msCodeItem.getTitle(), msCodeItem.getMessage());
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onNext(String string) {
                        if (activity != null) activity.setRefreshing(false);
                        MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(string);
                        if (activity != null) {
                            // A message code asking for an alert ends handling before the body is
                            // parsed as RequestSuccess.
                            if (msCodeItem != null && msCodeItem.getShowAlert().equalsIgnoreCase("true")) {
                                activity.alert(msCodeItem.getTitle(), msCodeItem.getMessage());
                                return;
                            }
                            RequestSuccess requestSuccess = new Gson().fromJson(string, RequestSuccess.class);
                            // getSuccess returns a Boolean that can be null. A null or false
                            // result, or a first automatic send, shows nothing.
                            if (requestSuccess.getSuccess() != null && requestSuccess.getSuccess() && isResent) {
                                validationIsResent();
                            }
                        }
                    }
                });
    }

    /** 重發確認電郵 */
    private void validationIsResent() {
        // Confirms to the user that the validation email was sent again.
        if (activity != null) activity.alert("", getString(R.string.alert_message_reset_email_is_sent));
    }
}
