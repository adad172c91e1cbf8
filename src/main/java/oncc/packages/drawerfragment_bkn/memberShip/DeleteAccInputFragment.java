/*
 * Collects the email and password that confirm an account deletion. Labels are filled through
 * App.translate once the host activity is ready. Confirm validates both fields with InputHelper,
 * hides the keyboard and passes the credentials to MemberManager.loginOnAcc. Only when that call
 * succeeds is this page replaced by DeleteAccConfirmFragment carrying the email. Password
 * visibility is kept on the fragment, so a rebuilt view gets the last chosen state.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.PasswordEditText;
import oncc.packages.drawerfragment_bkn.memberShip.helper.InputHelper;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MemberManager;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.util.AppUtils;

/**
 * @描述： fragment 刪除帳戶時 的 輸入 email、密碼
 */
public class DeleteAccInputFragment extends Fragment {

    /**
     * Mirrors the eye toggle of the password field; it lives on the fragment instance rather than
     * in the view, so it outlives view rebuilds.
     */
    private boolean isPasswordVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_del_acc_input, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView();
    }

    void setView(){

        final EditText input_mail = getView().findViewById(R.id.input_mail);

        PasswordEditText passwordEditText = getView().findViewById(R.id.passwordEditText);
        // Restores the saved visibility first; the listener attached next records each later
        // toggle into the field.
        passwordEditText.setView(isPasswordVisible);
        passwordEditText.setListener(isPasswordVisible -> {
            this.isPasswordVisible = isPasswordVisible;
        });
        // The editable text sits inside the custom PasswordEditText, so it is looked up from that
        // view, not from the fragment root.
        final EditText input_pw = passwordEditText.findViewById(R.id.edTextPassword);

        final TextView tvTitle = getView().findViewById(R.id.tvTitle);
        final TextView tvTitle2  = getView().findViewById(R.id.tvTitle2);
        final TextView text_mail = getView().findViewById(R.id.text_mail);
        final TextView text_pw = getView().findViewById(R.id.text_pw);
        final TextView tvConfirm = getView().findViewById(R.id.tvConfirm);
        final TextView tvCancel = getView().findViewById(R.id.tvCancel);

        tvTitle.setText(App.translate(R.string.del_acc));
        tvTitle2.setText(App.translate(R.string.email_login));
        text_mail.setText(App.translate(R.string.email_address));
        text_pw.setText(App.translate(R.string.password));
        tvConfirm.setText(App.translate(R.string.alert_confirm));
        tvCancel.setText(App.translate(R.string.alert_cancel));

        tvConfirm.setOnClickListener(v -> {
            if(isInputValid(input_mail, input_pw)){
                // The login call needs a MemberShipActivity host; on any other host, or once
                // detached, the click does nothing.
                if(getActivity()!= null && getActivity() instanceof MemberShipActivity) {
                    String email = input_mail.getText().toString();
                    String pw = input_pw.getText().toString();
                    AppUtils.closeKeyboard(getActivity(), input_pw);
                    // The email read above is captured by the callback and handed to the confirm
                    // page only after the login call reports success.
                    MemberManager.loginOnAcc((MemberShipActivity) getActivity(), email, pw, new MemberManager.OnReponseListener() {
                        @Override
                        public void onSuccess() {
                            goConfirmPage(email);
                        }

                        @Override
                        public void onError(MSCodeItem msCodeItem) {
                        }
                    });
                }
            }
        });

        // Cancel goes through onBackPressed, so the activity's own back handling decides which
        // page comes next.
        tvCancel.setOnClickListener(v -> {
            if(getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Returns false when either field or its text is null; otherwise the result comes from
     * InputHelper.inputsChecking, which also receives the activity.
     */
    boolean isInputValid(EditText input_mail, EditText input_pw){
        if(input_mail != null && input_pw != null && input_mail.getText() != null && input_pw.getText() != null){
            return InputHelper.inputsChecking(input_mail.getText().toString(), input_pw.getText().toString(), getActivity());
        }
        return false;
    }

    /**
     * Re-checks the host at callback time, since the fragment may be detached by then.
     */
    void goConfirmPage(String email){
        if(getActivity()!= null && getActivity() instanceof MemberShipActivity){
            ((MemberShipActivity)getActivity()).goFragment( DeleteAccConfirmFragment.newInstance(email) );
        }
    }
}
