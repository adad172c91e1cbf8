/*
 * Lets a logged-in member view and edit birth year, gender and the promotion opt-in. After the
 * view is created, init looks up the widgets, setView wires their listeners, and readUserProfile
 * fetches the profile through ClubHelper, parses it with Gson into mui and pushes it into the
 * widgets through onDataComplete. Widget listeners write changes straight into mui's UserInfo, so
 * mui is the shared state that save sends; reset fetches again and replaces it, discarding unsaved
 * edits. mui stays null until the first successful read, and every handler checks for that.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Locale;

import oncc.packages.R;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.CTextView;
import oncc.packages.custom_view.InAppLinkMovement;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.drawerfragment_bkn.memberShip.bean.MemUserInfo;
import oncc.packages.drawerfragment_bkn.memberShip.bean.UserInfo;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.storage.OnccLanguage;

public class AmendmentUserInfoFragment extends Fragment {

    /**
     * Set by a cast in init, so the host must be a MemberShipAmendmentActivity or the cast throws.
     */
    private MemberShipAmendmentActivity activity;
    private View nowLoading;
    private ImageView sec1btn, sec3btn;
    private Spinner spinner_date;
    private ArrayAdapter<String> spinnerAdapter;
    private ToggleImageView btn_male, btn_female, btn_acceptPromo;
    private CTextView text_male, text_female;
    private TextView text_disclaimer;
    private ImageView btn_reset, btn_save, btn_logout;


    /**
     * Holds both the loaded profile and any unsaved edits from the widgets.
     */
    private MemUserInfo mui;

    public AmendmentUserInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_amendment_userinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        activity = (MemberShipAmendmentActivity) getActivity();

        nowLoading = view.findViewById(R.id.nowLoading);
        sec1btn = view.findViewById(R.id.sec1btn);
        sec3btn = (ImageView) view.findViewById(R.id.sec3btn);
        spinner_date = view.findViewById(R.id.spinner_date);
        btn_male = view.findViewById(R.id.btn_male);
        btn_female = (ToggleImageView) view.findViewById(R.id.btn_female);
        text_male = view.findViewById(R.id.text_male);
        text_female = (CTextView) view.findViewById(R.id.text_female);
        btn_acceptPromo = (ToggleImageView) view.findViewById(R.id.btn_acceptPromo);
        text_disclaimer = view.findViewById(R.id.text_disclaimer);
        btn_reset = view.findViewById(R.id.btn_reset);
        btn_save = (ImageView) view.findViewById(R.id.btn_save);
        btn_logout = (ImageView) view.findViewById(R.id.btn_logout);

        // setView must run first so the spinner adapter exists when onDataComplete selects the
        // loaded year.
        setView();

        readUserProfile();
    }

    private void setView() {

            // True selects the traditional-Chinese image set, false the simplified one.
            boolean _isTC = OnccLanguage.isZhHk();

            nowLoading.setVisibility(View.GONE);

            sec1btn.setImageResource(_isTC ? R.drawable.set_sec1_btn_title_tc : R.drawable.set_sec1_btn_title_sc);
            sec3btn.setImageResource(_isTC ? R.drawable.set_sec2_btn_title_tc : R.drawable.set_sec2_btn_title_sc);

            btn_acceptPromo.setImageResource(R.drawable.set_sec3_mail_btn1, R.drawable.set_sec3_mail_btn2);
            btn_acceptPromo.setPositive(false);
            btn_acceptPromo.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    btn_acceptPromo.toggle();
                    if (mui != null)
                        mui.getUserInfo().setWillToMemberPromote(btn_acceptPromo.isPositive());
                }
            });

            spinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, ClubHelper.yearArray());

            spinner_date.setAdapter(spinnerAdapter);

            spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mui != null) {
                        // optInt falls back to 0 for a non-numeric item, which fails the range
                        // check and leaves the date untouched; e.g. "1985" is stored as
                        // "1985-01-01".
                        int year = StringManager.optInt(spinnerAdapter.getItem(position), 0);
                        // Only the year is kept, so month and day are always written as 01-01.
                        if (year >= 1910 && year <= 2019) {
                            mui.getUserInfo().setDateOfBirth(String.format("%s-01-01", year));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            btn_male.setImageResource(R.drawable.btn_male_on, R.drawable.btn_male_off);
            btn_male.setPositive(false);
            btn_male.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {

                    // The two gender buttons are mutually exclusive but both can be off; e.g. with
                    // female on, tapping male gives male on, female off, gender "male"; tapping
                    // male again gives both off and gender "".
                    btn_male.toggle();
                    if (btn_male.isPositive()) {
                        btn_female.setPositive(false);
                    }
                    // Selected text turns white; unselected male text is blue and female text
                    // pink.
                    text_male.setTextColor(Color.parseColor(btn_male.isPositive() ? "#ffffff" : "#57bfe3"));
                    text_female.setTextColor(Color.parseColor(btn_female.isPositive() ? "#ffffff" : "#db78a8"));

                    if (mui != null)
                        mui.getUserInfo().setGender(btn_male.isPositive() ? "male" : "");
                }
            });

            btn_female.setImageResource(R.drawable.btn_female_on, R.drawable.btn_female_off);
            btn_female.setPositive(false);
            btn_female.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {

                    btn_female.toggle();
                    if (btn_female.isPositive()) {
                        btn_male.setPositive(false);
                    }
                    text_male.setTextColor(Color.parseColor(btn_male.isPositive() ? "#ffffff" : "#57bfe3"));
                    text_female.setTextColor(Color.parseColor(btn_female.isPositive() ? "#ffffff" : "#db78a8"));

                    if (mui != null)
                        mui.getUserInfo().setGender(btn_female.isPositive() ? "female" : "");
                }
            });

            // Before any tap or data load both labels start black rather than in their blue and
            // pink colours.
            text_male.setTextColor(Color.parseColor(btn_male.isPositive() ? "#ffffff" : "#000000"));
            text_female.setTextColor(Color.parseColor(btn_female.isPositive() ? "#ffffff" : "#000000"));

            text_disclaimer.setText(App.getInstance().getHtmlTextWithTranslate(getString(R.string.reg_disclaimer)));
            // Makes links in the HTML disclaimer clickable and routes them through
            // InAppLinkMovement.
            text_disclaimer.setMovementMethod(new InAppLinkMovement(activity));

            btn_reset.setImageResource(_isTC ? R.drawable.set_btn_reset_tc : R.drawable.set_btn_reset_sc);
            btn_reset.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // Re-fetching replaces mui, so any unsaved widget edits are lost.
                    readUserProfile();
                }
            });

            btn_save.setImageResource(_isTC ? R.drawable.set_btn_save_tc : R.drawable.set_btn_save_sc);
            btn_save.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    editUserProfile();
                }
            });

            btn_logout.setImageResource(_isTC ? R.drawable.set_btn_logout_tc : R.drawable.set_btn_logout_sc);
            btn_logout.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (activity != null) activity.logout();
                }
            });
    }

    /**
     * Also serves as the reset action; the loading view covers the screen until a result or error
     * arrives.
     */
    private void readUserProfile() {

        nowLoading.setVisibility(View.VISIBLE);
        ClubHelper.subscribe(ClubHelper.club_readUserInfo(), true, new ClubHelper.Callback() {
            @Override
            public void onSuccess(String json) {

                try {
                    // If parsing throws, the assignment never happens and mui keeps its earlier
                    // value, which onDataComplete then redisplays.
                    mui = new Gson().fromJson(json, MemUserInfo.class);
                    if (mui != null) mui.privacyFilter();
                } catch (JsonSyntaxException e) {
                }

                onDataComplete();

                nowLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError(MSCodeItem item) {
                // On error the fields keep whatever they showed before.
                nowLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns without touching the widgets when no profile has been loaded.
     */
    public void onDataComplete() {

        if (mui == null || mui.getUserInfo() == null) return;

        UserInfo ui = mui.getUserInfo();

        String birth = ui.getDateOfBirth();
        String gender = ui.getGender();
        boolean accPromo = ui.getWillToMemberPromote();

        if (birth != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy", Locale.US);
                // Reduces a stored date to its year; e.g. "1985-06-15" becomes "1985", which is
                // then matched against the spinner items.
                String dob = sdfNew.format(sdf.parse(birth));

                if (spinner_date != null && spinnerAdapter != null) {
                    for (int i = 0; i < spinnerAdapter.getCount(); i++) {
                        String item = spinnerAdapter.getItem(i);
                        if (item != null && item.equalsIgnoreCase(dob)) {
                            spinner_date.setSelection(i);
                        }
                    }
                }
            } catch (Exception e) {
                // A date that does not parse as yyyy-MM-dd leaves the spinner selection as it was.
                e.printStackTrace();
            }
        }
        if (gender != null) {
            try {
                // Matching ignores case; any gender value other than male or female turns both
                // buttons off.
                btn_male.setPositive(gender.equalsIgnoreCase("male"));
                text_male.setTextColor(Color.parseColor(btn_male.isPositive() ? "#ffffff" : "#57bfe3"));
                btn_female.setPositive(gender.equalsIgnoreCase("female"));
                text_female.setTextColor(Color.parseColor(btn_female.isPositive() ? "#ffffff" : "#db78a8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            btn_acceptPromo.setPositive(accPromo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until a profile has loaded, because the request sends the whole mui including
     * edits written by the listeners.
     */
    private void editUserProfile() {

        if (mui == null) return;

        if (checkInputs()) {

            nowLoading.setVisibility(View.VISIBLE);

            ClubHelper.subscribe(ClubHelper.club_editUserInfo(mui), true, new ClubHelper.Callback() {
                @Override
                public void onSuccess(String json) {

                    nowLoading.setVisibility(View.GONE);

                    if (activity != null) {
                        String title = "";
                        // The success alert has an empty title and only the message string.
                        String message = getString(R.string.alert_am_success);
                        activity.alert(title, message);
                    }
                }

                @Override
                public void onError(MSCodeItem item) {

                    nowLoading.setVisibility(View.GONE);

                    // Server errors show the title and message from the returned item; a null item
                    // shows nothing.
                    if (activity != null && item != null) {
                        String title = item.getTitle();
                        String message = item.getMessage();
                        activity.alert(title, message);
                    }
                }
            });
        }
    }

    /**
     * With no host activity every check is skipped and the input counts as valid.
     */
    private boolean checkInputs() {

        if (activity != null) {

            // Date of birth
            if (spinner_date != null && spinnerAdapter != null) {
                // Reads the spinner's current item rather than mui, so a year out of 1910 to 2019
                // or a non-numeric item blocks saving.
                int year = StringManager.optInt((String) spinner_date.getSelectedItem(), 0);
                if (!(year >= 1910 && year <= 2019)) {
                    activity.alert("", getString(R.string.alert_am_year_of_birth));
                    return false;
                }
            }

            // Gender
            if (!btn_male.isPositive() && !btn_female.isPositive()) {
                activity.alert("", getString(R.string.alert_am_sex));
                return false;
            }
        }

        return true;
    }

}
