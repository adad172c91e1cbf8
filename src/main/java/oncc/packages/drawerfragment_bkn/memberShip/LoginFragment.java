/*
 * Runs the membership sign-in screen, with email and password login and a Facebook login that
 * trades the Facebook token for a membership token. Email login goes through MemberManager, then
 * the free-plan step in FreePlanGainHelper, then loginSuccess, which saves the email, notifies
 * other screens and either opens the profile or finishes the host activity with a result. Facebook
 * login first reads the user's email through the Graph API. With an email it calls fbLogin, falls
 * back to fbReg and a second fbLogin when no account is linked, then stores the returned token and
 * reads the profile. The three membership calls share one subscription field, and most UI work is
 * guarded by a null check on the activity field, which onDestroyView clears.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.InAppLinkMovement;
import oncc.packages.custom_view.PasswordEditText;
import oncc.packages.drawerfragment_bkn.memberShip.bean.MemUserInfo;
import oncc.packages.drawerfragment_bkn.memberShip.bean.StorageToken;
import oncc.packages.drawerfragment_bkn.memberShip.helper.FreePlanGainHelper;
import oncc.packages.drawerfragment_bkn.memberShip.helper.InputHelper;
import oncc.packages.drawerfragment_bkn.memberShip.helper.LoginRefreshActivityHolder;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_API;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MemberManager;
import oncc.packages.drawerfragment_bkn.memberShip.helper.RefreshTokenHandler;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.util.AppUtils;
import oncc.packages.util.NavigationUtil;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Must be hosted by a MemberShipActivity, because init casts getActivity() to that type without
 * checking.
 */
public class LoginFragment extends Fragment {

    /**
     * When true, a finished login opens the member profile instead of setting a result and
     * finishing the activity.
     */
    private boolean isGoToProfile = false;


    /**
     * The flag is also kept in the fragment arguments, so a fragment that the system recreates
     * (rotation, process restore) reads it back in onCreate.
     */
    public static LoginFragment newInstance(boolean isGoToProfile) {
        LoginFragment fragment = new LoginFragment();
        // Setting the field as well as the argument keeps the value right even before onCreate
        // reads the bundle back.
        fragment.isGoToProfile = isGoToProfile;
        Bundle args = new Bundle();
        args.putBoolean("isGoToProfile", isGoToProfile);
        fragment.setArguments(args);
        return fragment;
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the flag stays false, so login ends with the plain return-and-finish
        // path.
        if (getArguments() != null) {
            isGoToProfile = getArguments().getBoolean("isGoToProfile", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_membership_login, container, false);
    }

    @Override
    public void onDestroyView() {
        // The helper is released before the view goes away. The request is unsubscribed and
        // activity cleared so no callback touches views or starts dialogs after this point.
        getFreePlanGainHelper().release();

        super.onDestroyView();
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        // With activity null, the guarded callbacks and click handlers do nothing until init runs
        // again for a new view.
        activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume so the helper can be used again after release() ran in an earlier
        // onDestroyView.
        getFreePlanGainHelper().createCoroutineIfCancelled();
        // Logs the login page view on each resume, so coming back from registration or password
        // screens is counted again.
        writeUrchinOrFirebaseLog();
    }


    private void writeUrchinOrFirebaseLog() {
        GaHandler.writeUrchinLog("/reward/login", "賞您睇_登入", null, null);
    }

    /**
     * Set in init and cleared in onDestroyView; the null checks on it are how late callbacks
     * notice the view is gone.
     */
    private MemberShipActivity activity;
    private TextView title, text_mail, text_pw, btn_confirmLogin, txt_disclaimer,
            text_forgetPw, text_deleteAcc, text_fbLogin, btn_registration;
    private EditText input_mail, input_pw;
    private View btn_fbLogin;
    private LoginButton fb_login_button;
    /**
     * Created once per view in init and shared by both Facebook callbacks; onActivityResult
     * forwards results to it.
     */
    private CallbackManager callbackManager;

    /**
     * Set only after the Graph request returns an email; fbToken goes into both fbLogin and fbReg
     * bodies, and fbEmail is saved after a successful fbLogin.
     */
    private String fbToken, fbEmail;

    private void init(View view) {
        // Throws ClassCastException if this fragment is placed in any other activity type.
        activity = (MemberShipActivity) getActivity();
        if (view != null) {
            title = view.findViewById(R.id.title);
            text_mail = view.findViewById(R.id.text_mail);
            text_pw = view.findViewById(R.id.text_pw);
            btn_confirmLogin = view.findViewById(R.id.btn_confirmLogin);
            text_forgetPw = view.findViewById(R.id.text_forgetPw);
            text_deleteAcc = view.findViewById(R.id.text_deleteAcc);
            text_fbLogin = view.findViewById(R.id.text_fbLogin);
            btn_registration = view.findViewById(R.id.btn_registration);
            txt_disclaimer = view.findViewById(R.id.txt_disclaimer);
            input_mail = view.findViewById(R.id.input_mail);

            PasswordEditText passwordEditText = view.findViewById(R.id.passwordEditText);
            // The visibility state lives on the fragment, so a view rebuilt from the back stack
            // starts in the same show or hide mode.
            passwordEditText.setView(isPasswordVisible);
            passwordEditText.setListener(isVisible -> {
                isPasswordVisible = isVisible;
            });
            // The password field is looked up inside the custom view, not from the fragment root.
            input_pw = passwordEditText.findViewById(R.id.edTextPassword);

            btn_fbLogin = view.findViewById(R.id.btn_fbLogin);
            fb_login_button = view.findViewById(R.id.fb_login_button);
            // A new CallbackManager per view; onActivityResult always uses the current one.
            callbackManager = CallbackManager.Factory.create();

            setView();
        }
    }

    /**
     * Each label text is passed through App's translate before it is shown.
     */
    private String translate(String txt) {
        return App.getInstance().translate(txt);
    }

    private void setView() {
        title.setText(translate("以電郵登入"));
        text_mail.setText(translate("電郵地址"));
        text_pw.setText(translate("密碼"));
        btn_confirmLogin.setText(translate("登入"));
        text_forgetPw.setText(translate("忘記密碼?"));
        text_deleteAcc.setText(translate(App.getInstance().getString(R.string.del_acc) + "?"));
        text_fbLogin.setText(translate("使用 Facebook 帳戶登入"));
        btn_registration.setText(translate("新登記"));
        // The disclaimer is built from a string resource with the privacy and disclaimer links and
        // rendered as HTML; InAppLinkMovement handles taps on those links.
        txt_disclaimer.setText(App.getInstance().getHtmlTextWithTranslate(
                getString(R.string.login_disclaimer, AppUtils.getPrivacyLink(), AppUtils.getDisclaimerLink())));
        txt_disclaimer.setMovementMethod(new InAppLinkMovement(activity));

        // Prefills the email saved by the last loginSuccess; empty on first use.
        input_mail.setText(PrefManager_commit.getString("membership_login_id", ""));

        btn_confirmLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputsChecking()) {
                    // The keyboard closes only when validation passes, so after a failed check the
                    // user can keep typing.
                    AppUtils.closeKeyboard(getActivity(), input_pw);
                    loginOnccAcc();
                }
            }
        });

        btn_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers taps that arrive after onDestroyView cleared activity.
                if (activity != null) {
                    activity.toRegistrationFragment();
                }
            }
        });

        text_forgetPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.toForgetPasswordFragment();
                }
            }
        });

        text_deleteAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.goFragment(new DeleteAccInputFragment());
                }
            }
        });

        // Makes the SDK button start login from this fragment, so the result comes back through
        // this fragment's onActivityResult.
        fb_login_button.setFragment(this);
        // Email is requested because the Graph callback below will not continue without one.
        fb_login_button.setPermissions("public_profile", "email");
        // Its success and cancel handlers are empty, so this registration only turns errors into
        // alerts.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                if (activity != null) {
                    if (error != null) {
                        // Errors with an empty or missing message are dropped without an alert.
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            activity.alert("", error.getMessage());
                        }
                    }
                }
            }
        });

        fb_login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Reads id, name and email with the new access token; the fields parameter is
                // attached before executeAsync sends it.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // If the view was destroyed before the Graph reply arrived,
                                // nothing happens.
                                if (activity != null) {
                                    try {
                                        // A reply with no JSON body throws here and ends in the
                                        // catch below, which shows the generic login error alert.
                                        if (!response.getJSONObject().isNull("email")) {
                                            fbToken = loginResult.getAccessToken().getToken();
                                            fbEmail = response.getJSONObject().getString("email");
                                            loginFacebookAccToOncc();
                                        } else {
                                            // The flag allows one re-request. Example: the user
                                            // declines email, sees this dialog and confirms, which
                                            // sets the flag and asks again. If email is still
                                            // missing, the else branch resets the flag, revokes
                                            // permissions and shows the mismatch alert.
                                            if (!isFbPermissionClickedOnce) {
                                                activity.alert(
                                                        getString(R.string.alert_login_title_facebookPermissionRequest),
                                                        getString(R.string.alert_login_message_facebookPermissionRequest),
                                                        getString(R.string.alert_confirm),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                isFbPermissionClickedOnce = true;
                                                                // Asks again for both permissions through
                                                                // LoginManager; the result returns through
                                                                // onActivityResult and the shared callbackManager.
                                                                LoginManager.getInstance().logInWithReadPermissions(LoginFragment.this, Arrays.asList("public_profile", "email"));
                                                            }
                                                        },
                                                        getString(R.string.alert_cancel),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Cancel resets the flag and revokes permissions, so
                                                                // the next attempt starts from this dialog again.
                                                                isFbPermissionClickedOnce = false;
                                                                facebookDisconnect();
                                                            }
                                                        }
                                                );
                                            } else {
                                                isFbPermissionClickedOnce = false;
                                                facebookDisconnect();
                                                activity.alert(
                                                        getString(R.string.alert_login_title_facebookIdNotMatch),
                                                        getString(R.string.alert_login_message_facebookIdNotMatch)
                                                );
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception here, such as a null body or a failing
                                        // getString, gets the generic Facebook login error alert.
                                        e.printStackTrace();
                                        activity.alert(
                                                getString(R.string.alert_login_title_facebookPermissionRequest),
                                                getString(R.string.alert_login_message_facebook_login_error)
                                        );
                                    }
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                if (activity != null) {
                    if (error != null) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            activity.alert("", error.getMessage());
                        }
                    }
                }
            }
        });

        btn_fbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom btn_fbLogin view forwards its tap to the SDK LoginButton, which
                // carries the permissions and callbacks set above.
                fb_login_button.performClick();
            }
        });
    }

    /**
     * On success the free-plan step runs before loginSuccess, and its loading lambda drives the
     * activity spinner meanwhile.
     */
    private void loginOnccAcc() {
        MemberManager.loginOnAcc(activity, input_mail.getText().toString(), input_pw.getText().toString(), new MemberManager.OnReponseListener() {
            @Override
            public void onSuccess() {
                // requireContext throws IllegalStateException if the fragment is detached when
                // MemberManager calls back.
                getFreePlanGainHelper().startGainFreePlan(requireContext(), () -> {
                    loginSuccess();
                    return null;
                }, loading -> {
                    if (activity != null) {
                        activity.setRefreshing(loading);
                    }
                    return null;
                });
            }

            @Override
            public void onError(MSCodeItem msCodeItem) {


            }
        });
    }


    /**
     * Trades fbToken for a membership token. M0301 leads to registration; a deleted user gets the
     * no-exist dialog and the Facebook permissions revoked; a code with showAlert "true" is shown
     * as an alert; any other reply body is stored as the token and the profile is read.
     */
    private void loginFacebookAccToOncc() {
        // fbLogin, fbReg and readUserProfile share sub, so starting one cancels whichever call was
        // still running.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        if (activity != null) {
            activity.setRefreshing(true);
        }

        // Built by text substitution, so fbToken must be non-null here; String.replace throws
        // NullPointerException on a null replacement.
        String json = ("{\n" +
                "  \"fb_token\": \"{fbToken}\",\n" +
                "  \"app_id\": \"{appId}\",\n" +
                "  \"client_id\": \"{client_id}\"\n" +
                "}")
                .replace("{fbToken}", fbToken)
                .replace("{appId}", MEM_Helper.APP_ID)
                .replace("{client_id}", "YOUR_CLIENT_ID");

        // The request runs on the io scheduler and results arrive on the main thread, so the
        // subscriber can touch views directly.
        sub = RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP).create(MEM_API.class)
                .fbLogin("application/json",
                        RequestBody.create(MediaType.parse("application/json"), json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            if (activity != null) {
                                activity.setRefreshing(false);
                            }
                            // getMsCodeItem pulls a server status item out of the error; it can be
                            // null, and the code checks below test for that.
                            MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(e);
                            if (activity != null) {
                                // On the error path the deleted-user check comes before M0301;
                                // onNext checks them in the opposite order.
                                if (MEM_Helper.isUserDeleted(msCodeItem)) {
                                    activity.showNoExistDialog();
                                    facebookDisconnect();
                                    return;
                                }
                                // M0301: no account is linked to this Facebook user yet
                                if (msCodeItem != null) {
                                    if (msCodeItem.getCode().equalsIgnoreCase("M0301")) {
                                        registerFacebookAccToOncc();
                                        return;
                                    }
                                }
                                // Codes without showAlert "true" end with no message; the spinner
                                // was already stopped above.
                                if (msCodeItem != null && msCodeItem.getShowAlert().equalsIgnoreCase("true")) {
                                    activity.alert(msCodeItem.getTitle(), msCodeItem.getMessage());
                                    return;
                                } else {
                                    return;
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (activity != null) {
                            activity.setRefreshing(false);
                        }
                        // A successful response can still carry a status code, so the body goes
                        // through the same helper before it is treated as a token.
                        MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(s);
                        if (activity != null) {
                            if (msCodeItem != null && msCodeItem.getCode().equalsIgnoreCase("M0301")) {
                                registerFacebookAccToOncc();
                                return;
                            }

                            if (MEM_Helper.isUserDeleted(msCodeItem)) {
                                activity.showNoExistDialog();
                                facebookDisconnect();
                                return;
                            }

                            if (msCodeItem != null && msCodeItem.getShowAlert().equalsIgnoreCase("true")) {
                                activity.alert(msCodeItem.getTitle(), msCodeItem.getMessage());
                            } else {
                                // Only a body with no alert code reaches here; it is stored as the
                                // token, and the profile is read, with one refresh allowed, only
                                // if getStorageToken then returns non-null.
                                MEM_Helper.setStorageEmail(fbEmail);
                                MEM_Helper.setStorageToken(s);
                                if (MEM_Helper.getStorageToken() != null) {
                                    getUserProfile(true);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Registers a membership account for fbToken and, when the reply has no alert code, calls
     * loginFacebookAccToOncc again to sign in. Example: fbLogin returns M0301, fbReg succeeds,
     * fbLogin runs again, the token is stored and the profile is read.
     */
    private void registerFacebookAccToOncc() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        if (activity != null) {
            activity.setRefreshing(true);
        }

        String json = ("{\n" +
                "  \"smUserToken\": \"{fbToken}\",\n" +
                "  \"saveInfo\": true\n" +
                "}")
                .replace("{fbToken}", fbToken);

        // APP_ID goes as its own argument here, while fbLogin puts it inside the JSON body.
        sub = RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP).create(MEM_API.class)
                .fbReg("application/json",
                        MEM_Helper.APP_ID,
                        RequestBody.create(MediaType.parse("application/json"), json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            if (activity != null) {
                                activity.setRefreshing(false);
                            }
                            MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(e);
                            if (activity != null) {
                                // Failures without showAlert "true" only stop the spinner and show
                                // nothing.
                                if (msCodeItem != null && msCodeItem.getShowAlert().equalsIgnoreCase("true")) {
                                    activity.alert(msCodeItem.getTitle(), msCodeItem.getMessage());
                                    return;
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (activity != null) {
                            activity.setRefreshing(false);
                        }
                        MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(s);
                        if (activity != null) {
                            if (msCodeItem != null && msCodeItem.getShowAlert().equalsIgnoreCase("true")) {
                                activity.alert(msCodeItem.getTitle(), msCodeItem.getMessage());
                            } else {
                                loginFacebookAccToOncc();
                            }
                        }
                    }
                });
    }

    /**
     * Returns false with no message when a field or its text is null; otherwise InputHelper
     * decides, and it also receives the activity.
     */
    private boolean inputsChecking() {
        if (input_mail != null && input_pw != null) {
            if (input_mail.getText() != null && input_pw.getText() != null) {
                return InputHelper.inputsChecking(input_mail.getText().toString(), input_pw.getText().toString(), activity);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook callbacks registered in setView would never run.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Revokes all granted permissions with a DELETE on /me/permissions, then clears the local
     * token and logs out, so the next Facebook login asks for permissions again. Does nothing when
     * there is no current token.
     */
    private void facebookDisconnect() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            new GraphRequest(accessToken, "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    // Runs when the DELETE completes, whether it succeeded or not, so the local
                    // session is cleared either way.
                    AccessToken.setCurrentAccessToken(null);
                    LoginManager.getInstance().logOut();
                }
            }).executeAsync();
        }
    }

    /**
     * The one membership call in flight; each call that assigns it unsubscribes the previous one
     * first, and onDestroyView cancels it.
     */
    private Subscription sub;

    /**
     * Reads the profile with the stored access token. isRefresh allows one token refresh: callers
     * pass true, and the retry after a refresh passes false, so a second M0306 is not refreshed
     * again.
     */
    private void getUserProfile(boolean isRefresh) {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        if (activity != null) {
            activity.setRefreshing(true);
        }

        StorageToken storageToken = MEM_Helper.getStorageToken();
        // With no stored token the header is "bearer " with nothing after it.
        String bearerToken = "bearer " + (storageToken != null ? storageToken.getAccessToken() : "");

        sub = RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP).create(MEM_API.class)
                .readUserProfile(bearerToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(e);
                            // M0306: access token expired, refresh once and retry
                            if (msCodeItem != null && msCodeItem.getCode().equalsIgnoreCase("M0306") && isRefresh) {
                                // The spinner is stopped below even when a refresh starts; the
                                // retry turns it on again when getUserProfile runs.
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
                            if (activity != null) {
                                activity.setRefreshing(false);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(s);
                        // M0306 can also come in a successful body and is handled the same way as
                        // in onError.
                        if (msCodeItem != null && msCodeItem.getCode().equalsIgnoreCase("M0306") && isRefresh) {
                            new RefreshTokenHandler().refreshToken(new RefreshTokenHandler.RefreshListener() {
                                @Override
                                public void success() {
                                    getUserProfile(false);
                                }

                                @Override
                                public void fail() {
                                }
                            });
                        } else {
                            // Any other body, including a second M0306 when isRefresh is false, is
                            // parsed as MemUserInfo.
                            MemUserInfo memUserInfo = new Gson().fromJson(s, MemUserInfo.class);
                            if (memUserInfo != null) {
                                if (!TextUtils.isEmpty(memUserInfo.getEmail())) {
                                    MEM_Helper.setStorageEmail(memUserInfo.getEmail());
                                }

                                // privacyFilter runs after the email is saved, so the saved email
                                // comes from the unfiltered data.
                                memUserInfo.privacyFilter();

                                // A null WillToMemberPromote leads to the profile update screen
                                // after the free-plan step; any non-null value goes on to
                                // loginSuccess.
                                if (memUserInfo.getUserInfo().getWillToMemberPromote() == null) {
                                    getFreePlanGainHelper().startGainFreePlan(requireContext(), () -> {
                                        if (activity != null) {
                                            activity.toUpdateUserProfileFragment();
                                        }
                                        return null;
                                    }, loading -> {
                                        if (activity != null) {
                                            activity.setRefreshing(loading);
                                        }
                                        return null;
                                    });
                                } else {
                                    getFreePlanGainHelper().startGainFreePlan(requireContext(), () -> {
                                        loginSuccess();
                                        return null;
                                    }, loading -> {
                                        if (activity != null) {
                                            activity.setRefreshing(loading);
                                        }
                                        return null;
                                    });
                                }
                            }
                        }
                        // Stops the spinner right after the free-plan step starts; the helper's
                        // loading callback can turn it on again.
                        if (activity != null) {
                            activity.setRefreshing(false);
                        }
                    }
                });

    }

    /**
     * Last step of both login paths. It tells registered activities to refresh, saves input_mail's
     * text for the next prefill (on the Facebook path that is whatever the field holds, not
     * fbEmail), then opens the profile or returns RESULT_OK and finishes.
     */
    private void loginSuccess() {
        LoginRefreshActivityHolder.Companion.notifyActivityRefresh();
        PrefManager_commit.putString("membership_login_id", input_mail.getText().toString());
        if (activity != null) {
            // In profile mode no result is set and the activity is not finished here.
            if (isGoToProfile) {
                goMemberProfile();
                return;
            }

            if (getActivity() != null && getActivity().getIntent() != null) {
                Intent intent = new Intent();
                // Returns the "url" extra the activity was started with; it is null if that intent
                // had none.
                intent.putExtra("url", getActivity().getIntent().getStringExtra("url"));
                activity.setResult(Activity.RESULT_OK, intent);

                // HK news wins when both flags are set.
                if (isBackToHkNews()) {
                    NavigationUtil.Companion.navigateToHKNews(getActivity());
                } else if (isBackToEpaper()) {
                    NavigationUtil.Companion.navigateToEPaper(getActivity());
                }
            }

            // Finishes whether or not the intent check above set a result.
            activity.finish();
        }
    }

    /**
     * Opens the member profile when this login was started with the profile as target.
     */
    private void goMemberProfile() {
        if (getActivity() != null) {
            // Checks the activity type and the flag again, so a call from anywhere else does
            // nothing unless both hold.
            if (getActivity() instanceof MemberShipActivity && isGoToProfile) {
                MemberShipActivity memberShipActivity = (MemberShipActivity) getActivity();
                memberShipActivity.goMemberProfile();
            }
        }
    }

    boolean isBackToHkNews() {
        // Returns false when detached or when the host is not a MemberBaseActivity.
        if (getActivity() != null) {
            if (getActivity() instanceof MemberBaseActivity) {
                return ((MemberBaseActivity) getActivity()).isBackToHKNews();
            }
        }
        return false;
    }

    boolean isBackToEpaper() {
        // Same fallback to false as isBackToHkNews.
        if (getActivity() != null) {
            if (getActivity() instanceof MemberBaseActivity) {
                return ((MemberBaseActivity) getActivity()).isBackToEpaper();
            }
        }
        return false;
    }

    /**
     * Kept on the fragment, not the view, so the visibility choice survives a view rebuilt from
     * the back stack.
     */
    private boolean isPasswordVisible = false;
    /**
     * Guards the single permission re-request in the Graph callback; reset whenever that flow
     * gives up or the user cancels.
     */
    private boolean isFbPermissionClickedOnce = false;

    private FreePlanGainHelper freePlanGainHelper;

    /**
     * Created on first use, so onDestroyView, onResume and the login callbacks share one helper
     * per fragment instance.
     */
    private FreePlanGainHelper getFreePlanGainHelper() {
        if (freePlanGainHelper == null) {
            freePlanGainHelper = new FreePlanGainHelper();
        }
        return freePlanGainHelper;
    }
}
