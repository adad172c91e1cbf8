/*
 * Sales-enquiry screen that shows contact details and links in containers sized relative to the
 * screen. onViewCreated themes the host activity's toolbar by channel country. getScreenInfo must
 * then run before initView, because the container sizes are scaled from the stored screen
 * dimensions. Taps open a phone dialer, a mail handler, an in-app web view on a link from the
 * enquiry config, or the membership login or profile screen depending on whether a member token is
 * stored. Each resume logs a screen view to analytics.
 */
package oncc.packages.drawerfragment_setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipAmendmentActivity;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.basic_config.EnquiryConfig;
import oncc.packages.storage.OnccChannel;

public class AdvSettingFragment extends Fragment {
    private TextView txt_phone, txt_fax, txt_email, txt_price, txt_copyrigt, txt_member, txt_contact, txt_relationship, txt_adlabel;
    private LinearLayout contactContainer, advInfoContainer;
    private double screenWidth, screenHeight;
    private String countryCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adv_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Country cn or tw picks that theme; any other value falls back to HK.
        String country = OnccChannel.getCountry();
        ThemeManager.Theme theme;
        if (country.equalsIgnoreCase("cn")) {
            theme = ThemeManager.Theme.CN;
        } else if (country.equalsIgnoreCase("tw")) {
            theme = ThemeManager.Theme.TW;
        } else {
            theme = ThemeManager.Theme.HK;
        }
        ThemeManager themeManager = new ThemeManager(theme, false);

        // set Tool bar header
        View header = getActivity().findViewById(R.id.custoolbar);
        if (header != null) {
            CusToolbar customToolbar = (CusToolbar) header;
            customToolbar.setTitle(getString(R.string.label_frag_adv), themeManager);
            customToolbar.setTitleVisible(true);
        }
        getScreenInfo();
        initView();
    }

    public void initView() {
        txt_phone = getView().findViewById(R.id.phone);
        txt_fax = getView().findViewById(R.id.fax);
        txt_email = getView().findViewById(R.id.email);
        txt_price = getView().findViewById(R.id.Pricetxt);
        txt_copyrigt = getView().findViewById(R.id.Copyrigttxt);
        txt_member = getView().findViewById(R.id.Membertxt);
        txt_contact = getView().findViewById(R.id.Contacttxt);
        txt_relationship = getView().findViewById(R.id.Relatinoshiptxt);
        txt_adlabel = getView().findViewById(R.id.adCorrect);
        contactContainer = getView().findViewById(R.id.contactContainer);
        // Sizes are expressed against a 1080-unit reference and scaled to the real screen.
        contactContainer.getLayoutParams().height = calContainerHeight(230);
        contactContainer.getLayoutParams().width = calContainerWidth(1000);
        advInfoContainer = getView().findViewById(R.id.advInfoContainer);
        advInfoContainer.getLayoutParams().width = calContainerWidth(1000);
        advInfoContainer.getLayoutParams().height = calContainerHeight(142);
        //set textview
        TextView[] arr = {txt_phone, txt_fax, txt_email, txt_price, txt_copyrigt, txt_member, txt_contact, txt_relationship};
        // Set to hk just before the loop, so every view in the list is filled from the resource
        // array.
        countryCode = "hk";
        for (int x = 0; x < arr.length; x++) {
            if (countryCode.equalsIgnoreCase("hk")) {
                String[] strArr = getResources().getStringArray(R.array.adv_content_arr);
                arr[x].setText(App.getInstance().getHtmlTextWithTranslate(strArr[x]));
            }
        }
        txt_adlabel.setText(App.getInstance().translate(getString(R.string.label_frag_adv)));

        txt_phone.setOnClickListener(phone);
        txt_email.setOnClickListener(email);

        txt_price.setOnClickListener(info);
        txt_copyrigt.setOnClickListener(info);
        txt_contact.setOnClickListener(info);
        txt_member.setOnClickListener(info);
        txt_relationship.setOnClickListener(info);
    }

    public void getScreenInfo() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Multiplies, truncates to int, then integer-divides by 1080: a 1920-pixel-tall screen with
     * 230 gives 441600 / 1080 = 408.
     */
    public int calContainerHeight(int height) {
        return (int) (screenHeight * height) / 1080;
    }

    /**
     * Applies the same scaling to width: a 720 px wide screen with 1000 gives 720000 / 1080 = 666,
     * with the fraction dropped.
     */
    public int calContainerWidth(int width) {
        return (int) (screenWidth * width) / 1080;
    }

    @Override
    public void onResume() {
        super.onResume();
        GaHandler.gaLogWithScreenName(getActivity(), "Sales Enquiry", "/sales_enquiry/main", "廣告查詢_主頁", "主頁", "Finish loading", null, null);
    }

    /**
     * Resolves the tapped view to a link from the enquiry config. url stays empty when the config
     * is not loaded or the id has no link, and then nothing opens.
     */
    View.OnClickListener info = new View.OnClickListener() {
        public void onClick(View v) {
            String url = "";
            if (v.getId() == R.id.Pricetxt && getEnquiryConfig() != null) {
                url = getEnquiryConfig().getAdPriceLink();
            }

            if (v.getId() == R.id.Copyrigttxt) {
                if (getEnquiryConfig() != null) {
                    url = getEnquiryConfig().getCopyRightLink();
                }
            }

            if (v.getId() == R.id.Contacttxt) {
                if (getEnquiryConfig() != null) {
                    url = getEnquiryConfig().getContactUsLink();
                }
            }

            if (v.getId() == R.id.Relatinoshiptxt) {
                if (getEnquiryConfig() != null) {
                    url = getEnquiryConfig().getRelationshipLink();
                }
            }
            // The member entry never opens a web page: a stored token leads to the profile
            // amendment screen, otherwise to login.
            if (v.getId() == R.id.Membertxt) {
                if (MEM_Helper.getStorageToken() != null)
                    goMemberProfile();
                else
                    goLogin();
                return;
            }
            if (!url.isEmpty()) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("Url", url);
                startActivity(intent);
            }
        }
    };


    View.OnClickListener phone = new View.OnClickListener() {
        public void onClick(View v) {
            Intent call = new Intent(Intent.ACTION_DIAL);
            // Dials whatever number text the phone view currently shows.
            call.setData(Uri.parse("tel:" + txt_phone.getText().toString()));
            startActivity(call);
        }
    };

    View.OnClickListener email = new View.OnClickListener() {
        public void onClick(View v) {
            // Any failure to start a mail handler is swallowed, so a tap with no handler available
            // does nothing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String mailto = "mailto:" + txt_email.getText().toString();
                intent.setData(Uri.parse(mailto));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Clears the referrer flag on ClubHelper before opening the membership screen in profile mode.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task to the top instead of
     * stacking another one.
     */
    void goLogin() {
        if (getActivity() == null)
            return;

        ClubHelper.showReferrerInRegister = false;

        Intent intent = new Intent();
        intent.setClass(getActivity(), MemberShipActivity.class);
        intent.putExtra("INTENT_KEY_PROFILE", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens member profile amendment with the same clear-top behaviour.
     */
    void goMemberProfile() {
        if (getActivity() == null)
            return;

        Intent intent = new Intent();
        intent.setClass(getActivity(), MemberShipAmendmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Returns null when the basic config has not been loaded.
     */
    private EnquiryConfig getEnquiryConfig() {
        if (BasicConfigIns.getConfig() != null) {
            return BasicConfigIns.getConfig().getEnquiryConfig();
        }
        return null;
    }

}
