/*
 * Shows the member's email-promotion consent as a toggle, loads the current profile from the club
 * service, and saves the whole profile back on request. init looks up the views, and setView wires
 * the texts and listeners with the toggle off. readUserProfile then fetches and parses the profile
 * into mui, and onDataComplete copies its flag onto the toggle. The toggle listener writes
 * straight into mui, so a save sends whatever mui holds. Until a read succeeds mui is null, so
 * taps only flip the image and saves are ignored.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import oncc.packages.R;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.core.App;
import oncc.packages.custom_view.CTextView;
import oncc.packages.custom_view.InAppLinkMovement;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.drawerfragment_bkn.memberShip.bean.MemUserInfo;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

public class AmendmentEmailPushSettingFragment extends Fragment {

    /**
     * Parsed profile shared by the toggle listener, onDataComplete and editUserProfile. It stays
     * null until a response parses.
     */
    private MemUserInfo mui;

    private MemberShipAmendmentActivity activity;
    private View nowLoading;
    private ImageView sec3btn;

    private ToggleImageView btn_acceptPromo;
    private TextView text_disclaimer;
    private TextView btn_save;
    private CTextView label;
    private View blockView;

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including a return from the background, not only on first
        // display.
        logScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_amendment_email_push, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        activity = (MemberShipAmendmentActivity)getActivity();
        nowLoading = view.findViewById(R.id.nowLoading);
        sec3btn = view.findViewById(R.id.sec3btn);
        btn_acceptPromo = view.findViewById(R.id.btn_acceptPromo);
        text_disclaimer = view.findViewById(R.id.text_disclaimer);
        btn_save = view.findViewById(R.id.btn_save);
        label = view.findViewById(R.id.label);
        blockView = view.findViewById(R.id.blockView);
        // setView runs first, so the listeners and the default off state exist before the response
        // can set the toggle.
        setView();
        readUserProfile();
    }

    private void setView() {
        final boolean isZH_HK = OnccLanguage.isZhHk();
        nowLoading.setVisibility(View.GONE);
        label.setText(App.getInstance().translate("電郵推廣及通知"));
        sec3btn.setImageResource(isZH_HK ? R.drawable.set_sec2_btn_title_tc : R.drawable.set_sec2_btn_title_sc);
        btn_acceptPromo.setImageResource(R.drawable.set_sec3_mail_btn1, R.drawable.set_sec3_mail_btn2);
        // Off until the profile arrives; onDataComplete then applies the stored value.
        btn_acceptPromo.setPositive(false);
        btn_acceptPromo.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The toggle flips before isPositive is read, so the stored flag matches the state
                // now shown.
                btn_acceptPromo.toggle();
                if (mui != null) {
                    mui.getUserInfo().setWillToMemberPromote(btn_acceptPromo.isPositive());
                }
            }
        });

        // The two links fill the format arguments of the disclaimer string. The result is rendered
        // as HTML, and InAppLinkMovement handles taps on its links.
        String htmlText = getString(R.string.reg_disclaimer, AppUtils.getPrivacyLink(), AppUtils.getDisclaimerLink());
        text_disclaimer.setText(App.getInstance().getHtmlTextWithTranslate(htmlText));
        text_disclaimer.setMovementMethod(new InAppLinkMovement(activity));
        btn_save.setText(App.getInstance().translate(App.getInstance().getString(R.string.member_setting_btn_save)));
        btn_save.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                editUserProfile();
            }
        });
    }

    private void readUserProfile() {
        nowLoading.setVisibility(View.VISIBLE);
        // handle receives the request, then a success callback with the response text, then a
        // failure callback with an item that carries the alert fields.
        new MemberApiFlow(getActivity())
            .handle(
                () -> ClubHelper.club_readUserInfo(),
                s -> {
                    try {
                        // If parsing throws, the exception is swallowed and mui keeps its previous
                        // value, which is null on the first load. onDataComplete then returns
                        // early.
                        mui = new Gson().fromJson(s, MemUserInfo.class);
                        if (mui != null) {
                            mui.privacyFilter();
                        }
                    } catch (Exception e) {
                    }
                    if (nowLoading != null) {
                        nowLoading.setVisibility(View.GONE);
                    }
                    onDataComplete();
                    return null;
                },
                item -> {
                    if (blockView != null) {
                        // On failure blockView is shown. An alert appears only when the item asks
                        // for one through isShowAlert.
                        blockView.setVisibility(View.VISIBLE);
                    }
                    if (nowLoading != null) {
                        nowLoading.setVisibility(View.GONE);
                    }
                    if (activity != null) {
                        if (item != null && item.isShowAlert()) {
                            activity.alert(item.getTitle(), item.getMessage());
                        }
                    }
                    return null;
                }
            );
    }

    /**
     * Returns quietly when there is no profile or no user info. An exception from setPositive is
     * only logged, so the toggle keeps its current state.
     */
    public void onDataComplete(){
        if (mui == null || mui.getUserInfo() == null) {
            return;
        }
        boolean isPositive = mui.getUserInfo().getWillToMemberPromote();
        try{
            btn_acceptPromo.setPositive(isPositive);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void editUserProfile() {
        // With no loaded profile there is nothing to send, so the tap is ignored.
        if (mui == null) {
            return;
        }
        nowLoading.setVisibility(View.VISIBLE);
        new MemberApiFlow(getActivity())
            .handle(
                () -> ClubHelper.club_editUserInfo(mui),
                s -> {
                    if (nowLoading != null) {
                        nowLoading.setVisibility(View.GONE);
                    }
                    if (activity != null) {
                        // Shows the success alert with an empty title, without inspecting the
                        // response text.
                        activity.alert("", getString(R.string.alert_am_success));
                    }
                    return null;
                },
                item -> {
                    if (nowLoading != null) {
                        nowLoading.setVisibility(View.GONE);
                    }
                    if (activity != null) {
                        if (item != null && item.isShowAlert()) {
                            activity.alert(item.getTitle(), item.getMessage());
                        }
                    }
                    return null;
                }
            );
    }

    private void logScreen() {
        // All four names are logged with the label "Finish loading"; the last two arguments are
        // null.
        String screenName = "Email Promotion And Notification";
        String screenNameForGA = "/member_setting/emailpromotionandnotification/main";
        String screenNameForUrchin = "會員設定_電郵推廣及通知_主頁";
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
