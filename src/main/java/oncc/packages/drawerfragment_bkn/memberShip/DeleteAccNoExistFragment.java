/*
 * Shows the enquiry email, phone number and office hours when the account to delete is not found,
 * with every text filled through App.translate. Tapping the email or phone text opens a mail
 * composer or the dialer through implicit intents, and each call is wrapped so that a missing
 * handler app is ignored. Close does nothing itself and forwards the click to the listener given
 * to newInstance.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.core.App;

/**
 * @描述：Shows the enquiry contact details when the account to delete does not exist
 */
public class DeleteAccNoExistFragment extends Fragment {

    /**
     * The listener is set on the instance only, not in arguments, so a fragment recreated by the
     * system has none and Close then does nothing.
     */
    public static DeleteAccNoExistFragment newInstance(View.OnClickListener onClickListener){
        DeleteAccNoExistFragment fragment = new DeleteAccNoExistFragment();
        fragment.setOnClickListener(onClickListener);
        return fragment;
    }

    View.OnClickListener onClickListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_del_acc_no_exist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView();
    }

    void setView(){
        final TextView tvNoExistTitle = getView().findViewById(R.id.tvNoExistTitle);
        final TextView tvMsg = getView().findViewById(R.id.tvMsg);

        final TextView tvEmailTitle = getView().findViewById(R.id.tvEmailTitle);
        final TextView tvEmail = getView().findViewById(R.id.tvEmail);

        final TextView tvTelTitle = getView().findViewById(R.id.tvTelTitle);
        final TextView tvTel = getView().findViewById(R.id.tvTel);

        final TextView tvOfficeHourTitle = getView().findViewById(R.id.tvOfficeHourTitle);
        final TextView tvOfficeHour = getView().findViewById(R.id.tvOfficeHour);

        final TextView tvClose = getView().findViewById(R.id.tvClose);

        tvNoExistTitle.setText(App.translate(R.string.del_acc_no_exist_title));
        tvMsg.setText(App.translate(R.string.del_acc_no_exist_msg));
        tvEmailTitle.setText(App.translate(R.string.email));
        tvEmail.setText(App.translate(R.string.email_enquiry));
        tvEmail.setOnClickListener(v -> goEmail());

        tvTelTitle.setText(App.translate(R.string.tel));
        tvTel.setText(App.translate(R.string.tel_company));
        tvTel.setOnClickListener(v -> goTel());

        tvOfficeHourTitle.setText(App.translate(R.string.office_hour_title));
        tvOfficeHour.setText(App.translate(R.string.office_hour));

        tvClose.setText(App.translate(R.string.alert_close));
        tvClose.setOnClickListener(v -> {
            // The listener is null when newInstance got null or the fragment was recreated, and
            // then the tap is dropped.
            if(onClickListener!=null){
                onClickListener.onClick(v);
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
     * number comes from getString, the plain resource, while the visible text comes from
     * App.translate.
     */
    void goTel(){
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getString(R.string.tel_company)));
            startActivity(intent);
        }catch (Exception e){
            //no app
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits handlers to email apps; the recipient goes in
     * EXTRA_EMAIL, which takes a String array.
     */
    void goEmail(){
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_enquiry)});
            startActivity(intent);
        }catch (Exception e){
            //no app
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
