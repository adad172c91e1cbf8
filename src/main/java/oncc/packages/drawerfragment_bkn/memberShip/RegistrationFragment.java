/*
 * Runs the membership sign-up form. On view creation it binds the fields, sets translated labels
 * and click handlers, and pre-fills a referrer email handed over through a static field on
 * ClubHelper. The confirm button runs inputsChecking first. It then either calls register
 * directly, or calls checkReferrer to have the club service validate the referrer email and
 * registers only when that check answers "true". register posts a JSON body built by filling
 * placeholders in a template. When the response carries an email, registrationSuccess may create a
 * club record before the host MemberShipActivity shows the success screen. One Subscription field
 * holds the in-flight registration call, so a new request or view teardown can cancel it.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oncc.packages.R;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.InAppLinkMovement;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.drawerfragment_bkn.memberShip.bean.RegisterSuccess;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_API;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.util.AppUtils;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegistrationFragment extends Fragment {

    /**
     * Host activity, cast in init. It shows the busy indicator and alerts and moves to the success
     * screen. Most uses check it for null first.
     */
    private MemberShipActivity activity;
    /** Views */
    private TextView title;
    private TextView text_mail;
    private TextView text_pw;
    private TextView text_cpw;
    private TextView text_agree_promo;
    private TextView text_agree_promo_label;
    private TextView text_agree_rule;
    private TextView btnConfirmRegistration;
    private TextView text_mustWrite;
    private TextView text_disclaimer;
    private TextView text_referrer;
    private EditText input_mail;
    private EditText input_pw;
    private EditText input_cpw;
    private EditText input_referrer;
    /**
     * label_referrer and input_referrer are shown or hidden together by
     * setTheClubRefereeVisibility. registrationSuccess reads input_referrer's visibility to decide
     * whether to create a club record.
     */
    private View agreePromoContainer, agreeRuleContainer, label_referrer, btn_referrer_note;
    private ToggleImageView checkBox_agree_promo, checkBox_agree_rule;
    /** Subscription */
    private Subscription sub;

    /**
     * Overlay that btn_referrer_note shows and popupCloseBtn hides. setView makes it GONE at
     * start.
     */
    private View popupContainer, popupCloseBtn;
    private ImageView popupImage;

    /** 當View進行實體化的時候被調用 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_membership_registration, container, false);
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
            // Unsubscribing detaches the Subscriber, so a late response no longer runs callbacks
            // against a destroyed view.
            sub.unsubscribe();
            sub = null;
        }
    /* * * * * * * * * * Subscription ============= */
    }

    /** Fragment Init */
    private void init(View view) {
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (MemberShipActivity) getActivity();
        // Without a view, every view field stays null and setView is not run.
        if (view == null) return;
        /** Views */
        title = view.findViewById(R.id.title);
        text_mail = view.findViewById(R.id.text_mail);
        text_pw = view.findViewById(R.id.text_pw);
        text_cpw = view.findViewById(R.id.text_cpw);
        text_agree_promo = view.findViewById(R.id.text_agree_promo);
        text_agree_promo_label = view.findViewById(R.id.text_agree_promo_label);
        text_agree_rule = view.findViewById(R.id.text_agree_rule);
        btnConfirmRegistration = view.findViewById(R.id.btnConfirmRegistration);
        text_mustWrite = view.findViewById(R.id.text_mustWrite);
        text_disclaimer = view.findViewById(R.id.text_disclaimer);
        input_mail = view.findViewById(R.id.input_mail);
        // Both password fields are found inside their own containers, because each container holds
        // a view with the same inner id edTextPassword. A lookup from the root would return only
        // the first match.
        input_pw = view.findViewById(R.id.passwordEditText).findViewById(R.id.edTextPassword);
        input_cpw = view.findViewById(R.id.passwordConfirmEditText).findViewById(R.id.edTextPassword);
        agreePromoContainer = view.findViewById(R.id.agreePromoContainer);
        agreeRuleContainer = view.findViewById(R.id.agreeRuleContainer);
        checkBox_agree_promo = view.findViewById(R.id.checkBox_agree_promo);
        checkBox_agree_rule = (ToggleImageView) view.findViewById(R.id.checkBox_agree_rule);
        label_referrer = view.findViewById(R.id.label_referee);
        input_referrer = view.findViewById(R.id.input_referee);
        text_referrer = view.findViewById(R.id.text_referee);
        btn_referrer_note = view.findViewById(R.id.btn_referrer_note);
        popupContainer = view.findViewById(R.id.popupContainer);
        popupImage = view.findViewById(R.id.popupImage);
        popupCloseBtn = view.findViewById(R.id.popupCloseBtn);
        /** Settings */
        setView();
    }

    /** 翻譯 */
    private String translate(String key) {
        // Labels are looked up through the app-wide translator, keyed by their Chinese source
        // text.
        return App.getInstance().translate(key);
    }

    /** Set Views */
    private void setView() {
        title.setText(translate("會員登記"));
        text_mail.setText(translate("電郵地址"));
        text_pw.setText(translate("密碼"));
        text_cpw.setText(translate("確認密碼"));
        text_agree_promo.setText(translate("同意接收《on.cc東網》電郵推廣及通知。"));
        text_agree_promo_label.setText(translate("注︰登入後請於「設定」更改接收/不接收電郵推廣及通知。"));
        text_agree_rule.setText(translate("本人接受及同意上述條文之約束"));
        btnConfirmRegistration.setText(translate("註冊"));
        text_mustWrite.setText(translate("＊必須填寫"));
        // The disclaimer is filled from a format resource that takes the privacy and disclaimer
        // links, then rendered as HTML text.
        text_disclaimer.setText(App.getInstance().getHtmlTextWithTranslate(getString(R.string.reg_disclaimer, AppUtils.getPrivacyLink(), AppUtils.getDisclaimerLink())));
        text_disclaimer.setMovementMethod(new InAppLinkMovement(activity));
        input_mail.setHint(translate("＊"));
        input_pw.setHint(translate("＊8個或以上字元"));
        input_cpw.setHint(translate("＊"));
        text_referrer.setText(translate("推薦人電郵"));
        input_referrer.setHint("");
        // ClubHelper.referrerEmail is a one-shot hand-off. It is copied into the field and then
        // cleared, so a later visit to this form starts with an empty referrer.
        if (ClubHelper.referrerEmail != null) {
            input_referrer.setText(ClubHelper.referrerEmail);
            ClubHelper.referrerEmail = null;
        }
        popupContainer.setVisibility(View.GONE);
        popupContainer.setOnClickListener(null);
        // The popup image is chosen by language: "tc" for Hong Kong Chinese, "sc" otherwise. The
        // URL is ClubHelper.domain followed by the fixed path. For example, with "tc" the path
        // ends in "/tc/popup_referrals.png". R.drawable.empty is the placeholder.
        String lang = oncc.packages.storage.OnccLanguage.isZhHk() ? "tc" : "sc";
        GlideLoader.loadThumbnail(popupImage, String.format("%stheclub/app/android/%s/popup_referrals.png", ClubHelper.domain, lang), R.drawable.empty);
        popupCloseBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                popupContainer.setVisibility(View.GONE);
            }
        });
        btn_referrer_note.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                popupContainer.setVisibility(View.VISIBLE);
            }
        });
        /* * * * * * 設定TheClub推薦收見示 * * * * * */
        setTheClubRefereeVisibility();

        /** 同意條文 */
        checkBox_agree_promo.setImageResource(R.drawable.setting_enable_box_tick, R.drawable.setting_untick_box);
        // Both boxes start unticked. The rule box must be ticked for inputsChecking to pass. The
        // promo box only decides the value of willToMemberPromote in the request.
        checkBox_agree_promo.setPositive(false);
        checkBox_agree_rule.setImageResource(R.drawable.setting_enable_box_tick, R.drawable.setting_untick_box);
        checkBox_agree_rule.setPositive(false);

        /** 事件設定 */
        agreePromoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener sits on the container view rather than on the image, so a tap
                // anywhere in the container flips the toggle.
                checkBox_agree_promo.toggle();
            }
        });
        agreeRuleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox_agree_rule.toggle();
            }
        });
        /** 確認註冊 */
        btnConfirmRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each failed check has already shown its own alert, so the click ends here.
                if (!inputsChecking()) return;
                /* * * * * * Club * * * * * */
                if (TextUtils.isEmpty(input_referrer.getText().toString())) {
                    register();
                } else {
                    checkReferrer(input_referrer.getText().toString());
                }
            }
        });
    }

    /** 設定TheClub推薦收見會顯示 */
    private void setTheClubRefereeVisibility() {
        // Reads the static flag each time setView runs. A change to the flag later shows up only
        // when the view is set up again.
        if (ClubHelper.showReferrerInRegister) {
            label_referrer.setVisibility(View.VISIBLE);
            input_referrer.setVisibility(View.VISIBLE);
        } else {
            label_referrer.setVisibility(View.GONE);
            input_referrer.setVisibility(View.GONE);
        }
    }

    /** Escapes a value for insertion inside a JSON string literal */
    private static String jsonEscape(String value) {
        // JSONObject.quote wraps the value in double quotes and escapes quotes, backslashes and
        // control characters. Cutting off the first and last character keeps only the escaped
        // content, which fits inside the template's own quotes. For example, a"b becomes "a\"b"
        // and then a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /** 註冊 */
    private void register() {
        // Cancels any earlier registration call, so repeated taps leave at most one response to
        // handle.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        // The busy indicator is switched off again in onNext and onError.
        if (activity != null) activity.setRefreshing(true);
        // Calls MEM_API.registerOnccAcc with the app id, the content-type string and a JSON body.
        // The email and password are escaped with jsonEscape. {opt_promo} is replaced by a bare
        // true or false, so it stays a JSON boolean. willToReceiveEmail is always true and every
        // other profile field is an empty string. The request runs on the io scheduler and results
        // come back on the main thread.
        sub = RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                .create(MEM_API.class)
                .registerOnccAcc(
                        MEM_Helper.APP_ID,
                        "application/json",
                        RequestBody.create(MediaType.parse("application/json"),
                                ("{\n" +
                                        "  \"email\": \"{userId}\",\n" +
                                        "  \"password\": \"{userPw}\",\n" +
                                        "  \"userInfo\": {\n" +
                                        "    \"willToMemberPromote\": {opt_promo},\n" +
                                        "    \"willToReceiveEmail\": true,\n" +
                                        "    \"nickName\": \"\",\n" +
                                        "    \"firstName\": \"\",\n" +
                                        "    \"lastName\": \"\",\n" +
                                        "    \"dateOfBirth\": \"\",\n" +
                                        "    \"gender\": \"\",\n" +
                                        "    \"mobile\": \"\",\n" +
                                        "    \"hkid\": \"\",\n" +
                                        "    \"education\": \"\",\n" +
                                        "    \"income\": \"\",\n" +
                                        "    \"maritalStatus\": \"\",\n" +
                                        "    \"resDistrict\": \"\",\n" +
                                        "    \"workIndustry\": \"\"\n" +
                                        "  }\n" +
                                        "}")
                                        .replace("{userId}", jsonEscape(input_mail.getText().toString()))
                                        .replace("{userPw}", jsonEscape(input_pw.getText().toString()))
                                        .replace("{opt_promo}", checkBox_agree_promo.isPositive() ? "true" : "false")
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
                        // Stops the busy indicator, then maps the error to an MSCodeItem. An alert
                        // is shown only when that item exists and its showAlert is "true" in any
                        // letter case. Exceptions thrown along the way are only printed.
                        try {
                            if (activity != null) activity.setRefreshing(false);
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
                        // A successful HTTP response can still carry a message code. When that
                        // code asks for an alert, processing stops before the body is parsed as
                        // RegisterSuccess. A parsed result with a null or empty email does nothing
                        // further.
                        MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(string);
                        if (activity != null) {
                            if (msCodeItem != null && msCodeItem.getShowAlert().equalsIgnoreCase("true")) {
                                activity.alert(msCodeItem.getTitle(), msCodeItem.getMessage());
                                return;
                            }
                            RegisterSuccess registerSuccess = new Gson().fromJson(string, RegisterSuccess.class);
                            if (registerSuccess.getEmail() == null || registerSuccess.getEmail().isEmpty()) return;
                            registrationSuccess(registerSuccess);
                        }
                    }
                });
    }

    /** Inputs checking */
    private boolean inputsChecking() {
        if (input_mail == null || !input_mail.getText().toString().matches(Patterns.EMAIL_ADDRESS.pattern())) {
            if (activity != null) activity.alert("", getString(R.string.alert_message_email_warning));
            return false;
        }
        // Length counts Java chars: an 8-character password passes and a 7-character one fails.
        if (input_pw == null || input_pw.getText().toString().length() < 8/* 密碼不能少於8個字符 */) {
            if (activity != null) activity.alert("", getString(R.string.alert_message_password_warning));
            return false;
        }
        if (input_cpw == null || !input_cpw.getText().toString().equals(input_pw.getText().toString())) {
            if (activity != null) activity.alert("", getString(R.string.alert_message_password_not_match));
            return false;
        }
        // An empty referrer passes. A non-empty one must match the same email pattern as the main
        // address.
        if (input_referrer == null || (!TextUtils.isEmpty(input_referrer.getText().toString())
                && !input_referrer.getText().toString().matches(Patterns.EMAIL_ADDRESS.pattern()))) {
            activity.alert("", getString(R.string.alert_reg_referrer_not_valid));
            return false;
        }
        if (checkBox_agree_rule == null || !checkBox_agree_rule.isPositive()) {
            if (activity != null) activity.alert("", getString(R.string.alert_message_agreement_not_check));
            return false;
        }
        /** passed */
        return true;
    }

    /** 註冊成功 */
    private void registrationSuccess(RegisterSuccess data) {
        // The id and email come from the server response, not from the form. They are passed on to
        // club creation and to the success screen.
        final String id = data.getId();
        final String email = data.getEmail();
        // A visible referrer input means the club option is on for registration. The club record
        // is then created with the id, the email and the referrer text, which may be empty. The
        // success and error callbacks both go to the success screen, so a failed club call does
        // not stop the flow.
        if (input_referrer.getVisibility() == View.VISIBLE) {/** 如果需要填寫推薦人電郵地址 */
            oncc.packages.drawerfragment_bkn.theClub.ClubHelper.subscribe(
                    oncc.packages.drawerfragment_bkn.theClub.ClubHelper.club_create(
                            id, email, input_referrer.getText().toString().isEmpty() ? "" : input_referrer.getText().toString()), false, new oncc.packages.drawerfragment_bkn.theClub.ClubHelper.Callback() {
                        @Override
                        public void onSuccess(String json) {
                            if (activity != null) {
                                activity.toRegistrationSuccessFragment(email);
                            }
                        }

                        @Override
                        public void onError(MSCodeItem msCodeItem) {
                            if (activity != null) {
                                activity.toRegistrationSuccessFragment(email);
                            }
                        }
                    });
        } else {
            if (activity != null) {
                activity.toRegistrationSuccessFragment(email);
            }
        }
    }

    /** 檢查推薦人電郵地址是否有效 */
    private void checkReferrer(String email) {
        oncc.packages.drawerfragment_bkn.theClub.ClubHelper.subscribe(
                oncc.packages.drawerfragment_bkn.theClub.ClubHelper.club_referrerCheck(email), true, new ClubHelper.Callback() {
                    @Override
                    public void onSuccess(String json) {
                        // The callback can arrive after the view is destroyed. Returning here
                        // keeps a registration from starting for a form that is gone.
                        if (getView() == null) return;
                        boolean isValid = false;
                        // Only "valid_referrer" equal to "true", ignoring case, counts as valid.
                        // getString also turns a JSON boolean true into "true". A missing key,
                        // text that is not JSON, or any other value leaves isValid false, because
                        // the exception is swallowed.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            isValid = jsonObject.getString("valid_referrer").equalsIgnoreCase("true");
                        } catch (Exception e) {
                        }
                        if (isValid) {
                            /** 註冊 */
                            register();
                        } else {
                            // Sends an invalid referrer down the error path with a null item, so
                            // it shows the same alert as a failed check.
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(MSCodeItem msCodeItem) {
                        // Skips the alert when the activity or the view is gone.
                        if (activity != null && getView() != null) {
                            activity.alert("", getString(R.string.alert_reg_referrer_not_valid));
                        }
                    }
                });
    }
}
