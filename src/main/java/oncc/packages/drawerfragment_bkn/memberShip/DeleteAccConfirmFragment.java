/*
 * First step of account deletion: shows a confirmation message with confirm and cancel actions.
 * Confirm calls MemberManager.sendDeleteEmail. When the response's "success" is true, it asks the
 * host MemberBaseActivity to show an email dialog for the stored address. Cancel returns to the
 * profile inside MemberShipActivity and pops the back stack in any other host. Calls to the host
 * are skipped unless it is a MemberBaseActivity.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MemberManager;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.jsondata.config.MSCodeItem;

import org.json.JSONObject;

public class DeleteAccConfirmFragment extends Fragment {

    String email;
    /**
     * True from the start of a request until either callback runs; confirm taps are ignored in
     * that window.
     */
    boolean isfetchingSendEmailApi = false;

    /**
     * email is kept in a field and also in the arguments Bundle, so a fragment recreated by the
     * system can restore it.
     */
    public static DeleteAccConfirmFragment newInstance(String email) {
        DeleteAccConfirmFragment f = new DeleteAccConfirmFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        f.setArguments(args);
        f.setEmail(email);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();

        logScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_del_acc_confirm, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A field already set by newInstance wins. The argument is used when the field is null, as
        // after the system recreates the fragment.
        if (email == null && getArguments() != null) {
            email = getArguments().getString("email");
        }

        // Runs after onCreateView, so getView is non-null for the lookups in setView.
        setView();
    }

    void setView(){
        TextView title = getView().findViewById(R.id.tvTitle);
        TextView title2 = getView().findViewById(R.id.tvTitle2);
        TextView deleteTitle = getView().findViewById(R.id.tvDeleteTitle);
        TextView deleteMsg = getView().findViewById(R.id.tvDeleteMsg);
        TextView confirm = getView().findViewById(R.id.tvConfirm);
        TextView cancel = getView().findViewById(R.id.tvCancel);
        View loInput = getView().findViewById(R.id.loInput);
        View loMsg = getView().findViewById(R.id.loMsg);

        // Only the message layout is visible. The input layout and second title stay INVISIBLE, so
        // they still take up space.
        title2.setVisibility(View.INVISIBLE);
        loInput.setVisibility(View.INVISIBLE);
        loMsg.setVisibility(View.VISIBLE);

        deleteTitle.setText(App.translate(R.string.del_confirm_title));
        deleteMsg.setText(App.translate(R.string.del_confirm_msg));
        title.setText(App.translate(R.string.del_acc));
        confirm.setText(App.translate(R.string.del_confirm));
        cancel.setText(App.translate(R.string.alert_cancel));

        confirm.setOnClickListener((view)->{
            onConfirm();
        });

        cancel.setOnClickListener((view)->{
            onCancel();
        });
    }

    void  showSendEmailDialog(){
        // The dialog gets the email field, which is null if neither newInstance nor the arguments
        // supplied one.
        if(getActivity() != null && getActivity() instanceof MemberBaseActivity){
            ((MemberBaseActivity)getActivity()).showEmailDialog(email);
        }
    }

    void onConfirm(){
        if(isfetchingSendEmailApi){
            return;
        }
        // Set before the request starts, so a second tap during the call returns early.
        isfetchingSendEmailApi = true;
        setRefreshing(true);
        new MemberApiFlow(getActivity())
            .handle(
                () -> MemberManager.sendDeleteEmail(),
                s -> {
                    // The spinner and flag are cleared before parsing, so a parse error still
                    // re-enables confirm.
                    setRefreshing(false);
                    isfetchingSendEmailApi = false;
                    try {
                        JSONObject jsonObj = new JSONObject(s);
                        // A missing or non-boolean "success" throws and is swallowed, and false
                        // shows nothing. In either case no dialog and no alert appear.
                        if(jsonObj.getBoolean("success")){
                            showSendEmailDialog();
                        }
                    } catch (Exception ee) {
                    }
                    return null;
                },
                item -> {
                    setRefreshing(false);
                    isfetchingSendEmailApi = false;
                    // showAlert returns without doing anything when the item is null.
                    showAlert(item);
                    return null;
                }
            );
    }

    void showAlert(MSCodeItem code){
        if(getActivity() != null && getActivity() instanceof MemberBaseActivity && code != null){
            String showAlert = code.getShowAlert();
            String title = code.getTitle();
            String msg = code.getMessage();
            // The flag arrives as text and matches "true" in any case. For example, "TRUE" shows
            // the alert, while "yes" or an empty value does not.
            if(!TextUtils.isEmpty(showAlert) && showAlert.equalsIgnoreCase("true")){
                ((MemberBaseActivity)getActivity()).alert(title,msg);
            }
        }
    }

    void setRefreshing(boolean isRefresh){
        if(getActivity() != null && getActivity() instanceof MemberBaseActivity){
            ((MemberBaseActivity)getActivity()).setRefreshing(isRefresh);
        }
    }

    public void onCancel() {
        if (getActivity() == null) {
            return;
        }

        // In MemberShipActivity the user goes back to the profile; in any other host the fragment
        // pops the back stack instead.
        if (isMemberShipActivity()) {
            ((MemberShipActivity)getActivity()).goMemberProfile();
        } else {
            popItSelf();
        }
    }

    void popItSelf() {
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    boolean isMemberShipActivity(){
        return getActivity() != null && getActivity() instanceof MemberShipActivity;
    }

    public void setEmail(String email){
        this.email = email;
    }

    /**
     * Called on every resume; logs the delete-account screen with the shared "Finish loading"
     * label.
     */
    void logScreen() {
        String screenName = "Delete Account";
        String screenNameForGA = "/member_setting/deleteaccount/main";
        String screenNameForUrchin = "會員設定_刪除帳戶_主頁";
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
