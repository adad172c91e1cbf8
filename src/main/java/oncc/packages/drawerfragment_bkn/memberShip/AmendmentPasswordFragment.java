/*
 * Lets a member change their password through three password fields, local checks and a call to
 * the club service. init finds the text field inside each included password layout, and setView
 * sets the texts, hints and save listener. A save tap runs checkInputs first. Only when that
 * passes does it send the current and new passwords through MemberApiFlow. A success alert appears
 * only when the response JSON carries a non-null "email".
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.core.App;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.storage.OnccLanguage;

import org.json.JSONObject;

public class AmendmentPasswordFragment extends Fragment {

    private MemberShipAmendmentActivity activity;
    private View nowLoading;
    private ImageView sec1btn;

    private EditText edit_currentPw;
    private EditText edit_newPw;
    private EditText edit_confirmPw;
    private TextView btn_save;
    private CTextView label;

    @Override
    public void onResume() {
        super.onResume();
        logScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_amendment_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        label = view.findViewById(R.id.label);
        activity = (MemberShipAmendmentActivity)getActivity();
        nowLoading = view.findViewById(R.id.nowLoading);
        sec1btn = view.findViewById(R.id.sec1btn);
        // All three included layouts contain a field with the same id edTextPassword. Each lookup
        // is therefore scoped to its container first; searching the root view directly would
        // return only the first match.
        edit_currentPw = view.findViewById(R.id.passwordCurrentEditText).findViewById(R.id.edTextPassword);
        edit_newPw = view.findViewById(R.id.passwordNewEditText).findViewById(R.id.edTextPassword);
        edit_confirmPw = view.findViewById(R.id.passwordConfirmEditText).findViewById(R.id.edTextPassword);
        btn_save = view.findViewById(R.id.btn_save);
        setView();
    }

    private void setView() {
        final boolean isZH_HK = OnccLanguage.isZhHk();
        nowLoading.setVisibility(View.GONE);
        label.setText(App.getInstance().translate("密碼設置"));
        sec1btn.setImageResource(isZH_HK ? R.drawable.set_sec3_btn_title_tc : R.drawable.set_sec3_btn_title_sc);
        btn_save.setText(App.getInstance().translate(App.getInstance().getString(R.string.member_setting_btn_save)));
        btn_save.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                changePassword();
            }
        });

        edit_currentPw.setHint("＊");
        // This hint matches the 8-character minimum enforced in checkInputs.
        edit_newPw.setHint(App.getInstance().translate("＊8個或以上字元"));
        edit_confirmPw.setHint("＊");
    }

    private void changePassword() {
        if (checkInputs()) {
            // The spinner is shown only after the inputs pass validation.
            nowLoading.setVisibility(View.VISIBLE);
            new MemberApiFlow(getActivity())
                .handle(
                    () -> ClubHelper.club_changePassword(
                        edit_currentPw.getText().toString(),
                        edit_newPw.getText().toString()
                    ),
                    s -> {
                        if (nowLoading != null) {
                            nowLoading.setVisibility(View.GONE);
                        }
                        try {
                            // An alert appears only if the response parses and "email" is present
                            // and non-null. For example, {"email":null} or unparseable text just
                            // hides the spinner.
                            JSONObject jsonObject = new JSONObject(s);
                            if (!jsonObject.isNull("email")) {
                                activity.alert("", getString(R.string.alert_am_success));
                            }
                        } catch (Exception e) {
                        }
                        return null;
                    },
                    item -> {
                        if (nowLoading != null) {
                            nowLoading.setVisibility(View.GONE);
                        }
                        if (activity != null) {
                            // The failure alert depends on the item's isShowAlert.
                            if (item != null && item.isShowAlert()) {
                                activity.alert(item.getTitle(), item.getMessage());
                            }
                        }
                        return null;
                    }
                );
        }
    }

    /**
     * The first failing rule shows its alert and returns false. The order is the three empty
     * checks, then length, then match. For example, new "abc1234" (7 chars) with confirm "xyz"
     * gets the length alert, not the mismatch one. When activity is null no check runs and the
     * method returns true.
     */
    private boolean checkInputs() {
        if (activity != null) {
            // current password check
            if (TextUtils.isEmpty(edit_currentPw.getText().toString())) {
                activity.alert("", getString(R.string.alert_am_cur_pw_empty));
                return false;
            }

            // new password check
            if (TextUtils.isEmpty(edit_newPw.getText().toString())) {
                activity.alert("", getString(R.string.alert_am_new_pw_empty));
                return false;
            }

            // confirm password check
            if (TextUtils.isEmpty(edit_confirmPw.getText().toString())) {
                activity.alert("", getString(R.string.alert_am_con_pw_empty));
                return false;
            }

            // length check
            if (edit_newPw.getText().toString().length() < 8) {
                activity.alert("", getString(R.string.alert_message_password_warning));
                return false;
            }

            // password match check
            if (!edit_newPw.getText().toString().equals(edit_confirmPw.getText().toString())) {
                activity.alert("", getString(R.string.alert_am_pw_not_match));
                return false;
            }
        }
        return true;
    }

    /**
     * Called on every resume, with the same fixed "Finish loading" label used by the other
     * member-setting screens.
     */
    private void logScreen() {
        String screenName = "Password Setting";
        String screenNameForGA = "/member_setting/passwordsetting/main";
        String screenNameForUrchin = "會員設定_密碼設置_主頁";
        String pageTitle = "主頁";
        GaHandler.gaLogWithScreenName(
            getActivity(),
            screenName,
            screenNameForGA,
            screenNameForUrchin,
            pageTitle,
            "Finish loading",
            null,
            null
        );
    }
}
