/*
 * Tells the user a confirmation email for account deletion was sent, and drives the resend
 * countdown. A shared ResendEmailManager singleton holds the counter, and this fragment installs a
 * tick listener that rewrites the resend button. Only startCounter calls that pass its guard after
 * the first one also request a new email through MemberApiFlow. Complete stops the counter, logs
 * out and returns to the front page; onDestroy stops the counter, detaches the listener and
 * notifies the owner.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MemberManager;
import oncc.packages.drawerfragment_bkn.memberShip.helper.ResendEmailManager;
import oncc.packages.jsondata.config.MSCodeItem;

/**
 * @描述：告知 User 已發送 Email 要他確認 這次刪除帳號 Operation
 */
public class DeleteAccSendEmailFragment extends Fragment {


    /**
     * The listener is set on the instance only, so it is not restored if the system recreates the
     * fragment. Email is also kept in the arguments Bundle, so a recreated fragment restores it.
     */
    public static DeleteAccSendEmailFragment newInstance(String email, OnDestroyListener onDestroyListener){
        DeleteAccSendEmailFragment fragment = new DeleteAccSendEmailFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        fragment.setArguments(args);
        fragment.setOnDestroyListener(onDestroyListener);
        fragment.setEmail(email);
        return fragment;
    }


    /**
     * Stays true until a startCounter call gets past its guard; while true, that call starts the
     * countdown without sending, and onActivityCreated calls startCounter again on each view
     * build.
     */
    boolean isFirstTime = true;
    String email;
    OnDestroyListener onDestroyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_del_acc_send_email, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before setView, which shows this email; the arguments copy is used only when
        // the instance field is still empty.
        if (email == null && getArguments() != null) {
            email = getArguments().getString("email");
        }
        setView();
        if(isFirstTime) {
            startCounter();
        }

    }

    void setView(){
        final TextView tvDelTitle = getView().findViewById(R.id.tvDelTitle);
        final TextView tvMsg1 = getView().findViewById(R.id.tvMsg1);
        final TextView tvMsg2 = getView().findViewById(R.id.tvMsg2);
        final TextView tvEmail = getView().findViewById(R.id.tvEmail);
        final TextView tvComplete = getView().findViewById(R.id.tvComplete);
        final TextView tvResendEmail = getView().findViewById(R.id.tvResendEmail);

        tvDelTitle.setText(App.translate(R.string.del_acc));
        tvMsg1.setText(App.translate(R.string.del_acc_send_email_msg1));
        tvMsg2.setText(App.translate(R.string.del_acc_send_email_msg2));

        tvEmail.setText(email);

        tvResendEmail.setText(App.translate(R.string.del_acc_send_email_btn));
        tvComplete.setText( App.translate(R.string.alert_complete) );

        // The button is never disabled; a tap during the countdown reaches startCounter and is
        // dropped by its isCounting check.
        tvResendEmail.setOnClickListener(v -> {
            startCounter();
        });

        tvComplete.setOnClickListener(v -> {
            onComplete();
        });


    }

    /**
     * Stops the singleton counter first so no tick reaches a page that is going away, then logs
     * out and opens the front page.
     */
    void onComplete(){
        ResendEmailManager.getInstance().stopCounter();
        MemberManager.logout();
        App.getInstance().toFrontPage(getActivity(), "onbkn_news", App.getInstance().getFrontPageAction(null));
    }

    void startCounter(){
        ResendEmailManager resendEmailManager = ResendEmailManager.getInstance();
        // Does nothing without an attached activity and view, or while a countdown is running, so
        // repeated taps cannot start overlapping sends.
        if(getActivity() != null && getView() != null && !resendEmailManager.isCounting()){
            // The listener looks up the current button on each tick, so a rebuilt view still gets
            // updates and no old view is kept.
            resendEmailManager.setOnCounterUpdateListener(time -> {
                final View view = getView();
                final TextView tvResendEmail = view == null ? null : view.findViewById(R.id.tvResendEmail);
                if(tvResendEmail == null) return;
                // For time 30 the button reads the resend label, a line break, then 30 followed by
                // the translated seconds unit in brackets, at 0.4 alpha; at 0 or below it shows
                // the bare label at full alpha.
                String s = time > 0? App.translate(R.string.del_acc_send_email_btn) + "\n(" + time + App.translate(R.string.second) + ")" :  App.translate(R.string.del_acc_send_email_btn);
                tvResendEmail.setAlpha( time > 0? 0.4f :1f );
                tvResendEmail.setText( s );
            });
            // The countdown starts before the resend request and runs whatever that request's
            // outcome.
            resendEmailManager.startCounter();
            if(isFirstTime){
                // the first email is already sent before this page is shown
                isFirstTime = false;
            }else {
                showLoading(true);
                // MemberApiFlow runs sendDeleteEmail; the success and error callbacks both only
                // clear the loading indicator and return null.
                new MemberApiFlow(getActivity(), false).handle(
                        () -> MemberManager.sendDeleteEmail(),
                        o -> {
                            showLoading(false);
                            return null;
                        },
                        (MSCodeItem o) -> {
                            showLoading(false);

                            return null;
                        });
            }
        }
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOnDestroyListener(OnDestroyListener onDestroyListener) {
        this.onDestroyListener = onDestroyListener;
    }

    public interface OnDestroyListener{
        void onDestroy();
    }

    /**
     * A no-op listener replaces this fragment's own, so the singleton no longer calls into it;
     * then the owner given to newInstance, if any, is told.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ResendEmailManager.getInstance().stopCounter();
        ResendEmailManager.getInstance().setOnCounterUpdateListener(time -> {});
        if(onDestroyListener != null){
            onDestroyListener.onDestroy();
        }
    }
    /**
     * Only a MemberBaseActivity host has the refresh indicator; on any other host, or when
     * detached, this does nothing.
     */
    void showLoading(boolean boo) {
        if (getActivity() != null && getActivity() instanceof MemberBaseActivity)
            ((MemberBaseActivity) getActivity()).setRefreshing(boo);
    }
}
