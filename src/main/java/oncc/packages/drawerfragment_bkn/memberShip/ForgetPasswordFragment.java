/*
 * Sends a forgotten-password request for the typed email. The view is bound in onViewCreated, and
 * labels are filled by passing literal keys to App.translate. Submit checks the address against
 * Patterns.EMAIL_ADDRESS before send posts a JSON body through Retrofit and RxJava. Results come
 * back on the main thread, where server codes in MSCodeItem form become alerts and a success flag
 * shows the reset message. One Subscription field holds the pending request, and both send and
 * onDestroyView cancel it.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class ForgetPasswordFragment extends Fragment{

    /**
     * The single in-flight request; null when none is pending.
     */
    private Subscription sub;
    /**
     * Set from getActivity() in init; the cast throws if the host is not a MemberShipActivity.
     */
    private MemberShipActivity activity;

    private EditText input_mail;
    private TextView title, text_yourEmailIs, text_mail, btn_confirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_membership_forgetpassword, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unsubscribing drops a pending request, so its callbacks no longer run after the view is
        // destroyed.
        if(sub!=null) {
            sub.unsubscribe();
            sub=null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view){
        this.activity = (MemberShipActivity) this.getActivity();
        if(view!=null) {
            this.title = view.findViewById(R.id.title);
            this.text_yourEmailIs = (TextView) view.findViewById(R.id.text_yourEmailIs);
            this.text_mail = (TextView) view.findViewById(R.id.text_mail);
            this.btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
            this.input_mail = view.findViewById(R.id.input_mail);
            this.setView();
        }
    }

    private void setView(){
        // These keys are literal text looked up through App.getInstance().translate, not resource
        // ids as in the other member pages.
        this.title.setText(this.translate("忘記密碼"));
        this.text_yourEmailIs.setText(this.translate("您登記時的電郵地址是︰"));
        this.text_mail.setText(this.translate("電郵地址"));
        this.btn_confirm.setText(this.translate("遞交"));
        this.btn_confirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(inputsChecking()){
                    send();
                }
            }
        });
    }

    private String translate(String key){
        return App.getInstance().translate(key);
    }



    private boolean inputsChecking(){
        if(this.input_mail!=null && this.input_mail.getText().toString().matches(Patterns.EMAIL_ADDRESS.pattern()))
            return true;

        if(this.activity!=null)
            this.activity.alert("", getString(R.string.alert_message_email_warning));

        return false;
    }

    private void send(){
        // Cancelling the previous subscription means only the latest submission's callbacks run.
        if(this.sub!=null){
            this.sub.unsubscribe();
            this.sub = null;
        }
        if(this.activity!=null)
            this.activity.setRefreshing(true);

        // The body is {"email": "<typed text>"}, made by replacing the {email} token in a template
        // string. The request runs on the io scheduler and callbacks return on the main thread,
        // where alerts and the indicator are touched.
        this.sub = RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                .create(MEM_API.class)
                .requestForgetPw( MEM_Helper.APP_ID, "application/json",
                        RequestBody.create(
                                MediaType.parse("application/json"),
                                ("{\n" +
                                        "  \"email\": \"{email}\"\n" +
                                        "}").replace("{email}", this.input_mail.getText().toString()) ) )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>(){

                    @Override
                    public void onCompleted() {

                    }

                    // Clears the indicator, maps the throwable to an MSCodeItem and alerts only
                    // when its showAlert is "true"; any exception from this handling is printed
                    // and swallowed.
                    @Override
                    public void onError(Throwable e) {
                        try {
                            if (activity != null)
                                activity.setRefreshing(false);

                            MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(e);

                            if (activity != null && msCodeItem!=null && msCodeItem.getShowAlert().equalsIgnoreCase("true")) {
                                activity.alert(msCodeItem.getTitle(), msCodeItem.getMessage());
                                return;
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    // The body may carry a server code: an MSCodeItem asking for an alert ends
                    // handling, otherwise the body is parsed as RequestSuccess. Everything after
                    // the indicator step runs only while the activity is set.
                    @Override
                    public void onNext(String data) {
                        if(activity != null)
                            activity.setRefreshing(false);

                        MSCodeItem msCodeItem = MEM_Helper.getMsCodeItem(data);

                        if(activity!=null) {
                            if (msCodeItem != null&& msCodeItem.getShowAlert().equalsIgnoreCase("true")) {
                                activity.alert(msCodeItem.getTitle(), msCodeItem.getMessage());
                                return;
                            }

                            RequestSuccess rs = new Gson().fromJson(data, RequestSuccess.class);
                            // The null check avoids unboxing a missing success value; only an
                            // explicit true shows the reset message.
                            if (rs.getSuccess() != null && rs.getSuccess())
                                resetIsSent();
                        }
                    }
                });
    }

    /**
     * The message is the success text followed directly by the typed email, with no separator
     * added.
     */
    private void resetIsSent(){
        if (this.activity!=null && this.input_mail!=null)
            this.activity.alert("", getString(R.string.alert_message_reset_password_success) + this.input_mail.getText().toString());
    }
}
