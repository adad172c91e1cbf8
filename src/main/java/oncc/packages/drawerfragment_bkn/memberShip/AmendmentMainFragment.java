/*
 * Settings menu whose buttons each hand navigation to the hosting MemberShipAmendmentActivity.
 * init picks traditional or simplified Chinese button images from the language setting and wires
 * one click handler per button. The membership button is made visible only when the e-paper
 * fallback flag is false. The screen view is logged on every resume.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

public class AmendmentMainFragment extends Fragment {

    /**
     * Host cast in init; hosting this fragment in another activity type makes that cast throw.
     * Every click handler skips silently while it is null.
     */
    MemberShipAmendmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_amendment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        writeGaAndUrchin();
    }

    private void init(View view) {
        activity = (MemberShipAmendmentActivity)getActivity();

        final boolean isZH_HK = OnccLanguage.isZhHk();

        ImageView btnUserInfo = view.findViewById(R.id.btn_userInfo);
        ImageView btnPassword = view.findViewById(R.id.btn_password);
        ImageView btnDelAcc = view.findViewById(R.id.btn_delAcc);
        ImageView btnLogout = view.findViewById(R.id.btn_logout);
        ImageView btnEmailSetting = view.findViewById(R.id.btn_email_setting);
        ImageView btnMembership = view.findViewById(R.id.btn_membership);

        // feature gate
        if (!AppUtils.isEPaperFallBackToOriginalFlow()) btnMembership.setVisibility(View.VISIBLE);

        // Each pair picks the _tc image when isZhHk is true and the _sc image otherwise.
        btnMembership.setImageResource(isZH_HK ? R.drawable.set_menu_btn1_tc : R.drawable.set_menu_btn1_sc);
        btnUserInfo.setImageResource(isZH_HK ? R.drawable.set_menu_btn2_tc : R.drawable.set_menu_btn2_sc);
        btnPassword.setImageResource(isZH_HK ? R.drawable.set_menu_btn3_tc : R.drawable.set_menu_btn3_sc);
        btnEmailSetting.setImageResource(isZH_HK ? R.drawable.set_menu_btn4_tc : R.drawable.set_menu_btn4_sc);
        btnDelAcc.setImageResource(isZH_HK ? R.drawable.set_menu_btn5_tc : R.drawable.set_menu_btn5_sc);
        btnLogout.setImageResource(isZH_HK ? R.drawable.set_btn_logout_tc : R.drawable.set_btn_logout_sc);

        // OnOneClickListener is used on every button here.
        btnUserInfo.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (activity != null) activity.toMemberInfoFragment(true);
            }
        });

        btnPassword.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (activity != null) activity.toAmendmentPasswordFragment();
            }
        });

        btnDelAcc.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The delete button pushes a new DeleteAccConfirmFragment through goFragment,
                // passing the stored email.
                if (activity != null) activity.goFragment(DeleteAccConfirmFragment.newInstance(MEM_Helper.getStorageEmail()));
            }
        });

        btnEmailSetting.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Opens AmendmentEmailPushSettingFragment's screen through the host's dedicated
                // method.
                if (activity != null) activity.toAmendmentEmailPushFragment();
            }
        });

        btnMembership.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (activity != null) activity.toEPaperPurchaseFragment(true);
            }
        });

        btnLogout.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Logout is delegated entirely to the host activity.
                if (activity != null) activity.logout();
            }
        });
    }

    /**
     * Called from onResume, so each return to this menu logs the view again.
     */
    private void writeGaAndUrchin() {
        String screenName = "Member Setting";
        String screenNameForGA = "/member_setting/main";
        String screenNameForUrchin = "會員設定_主頁";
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
