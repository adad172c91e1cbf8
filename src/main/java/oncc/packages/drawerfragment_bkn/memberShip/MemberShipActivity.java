/*
 * Hosts the login and registration flow in fragmentContainer. onCreate lets the base class read
 * the back action, sets the layout, reads whether login should lead to the profile, then calls
 * init, which needs the layout in place. On a fresh start the first page, registration or login,
 * is the root page with no back stack entry. Later pages are pushed so back returns through them.
 * goMemberProfile hands over to the amendment activity and forwards the back action.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;

public class MemberShipActivity extends MemberBaseActivity {

    public static final String INTENT_KEY_PROFILE = "INTENT_KEY_PROFILE";

    /**
     * Read with FIRST_PAGE_LOGIN as default, so any value other than FIRST_PAGE_REGISTER opens
     * login.
     */
    public static final String INTENT_KEY_FIRST_PAGE = "INTENT_KEY_FIRST_PAGE";
    public static final int FIRST_PAGE_LOGIN = 1;
    public static final int FIRST_PAGE_REGISTER = 2;


    /**
     * Passed to LoginFragment.newInstance.
     */
    boolean isGoToProfile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);

        isGoToProfile = (getIntent() != null && getIntent().getBooleanExtra(INTENT_KEY_PROFILE, false));

        init();

        // After recreation the saved fragments come back on their own; adding a first page here
        // would replace the restored one.
        if (savedInstanceState != null) {
            // The fragment manager restores the current page and its back stack.
        } else if (getIntent() != null && getIntent().getIntExtra(INTENT_KEY_FIRST_PAGE, FIRST_PAGE_LOGIN) == FIRST_PAGE_REGISTER) {
            toRegistrationFragment(false);
        } else {
            startLoginFragment();
        }

        // With a referrer email the registration page is pushed on top of the first page. For
        // example, FIRST_PAGE_REGISTER plus a referrer gives two registration pages, and back
        // returns from the second to the first.
        if (savedInstanceState == null && ClubHelper.referrerEmail != null) {
            toRegistrationFragment();
        }
    }

    @Override
    protected void init() {
        super.init();
        // Starts with the loading indicator hidden.
        setRefreshing(false);
    }

    @Override
    public void onBackPressed() {
        Fragment fragmentContainer = getFragmentContainer();
        // A confirm page handles back itself through onCancel. This skips the base class checks,
        // including isOnBackPressEnable.
        if (fragmentContainer != null && fragmentContainer instanceof DeleteAccConfirmFragment) {
            ((DeleteAccConfirmFragment) fragmentContainer).onCancel();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Root page, no back stack entry: back from here goes straight to the base class redirect or
     * finish.
     */
    public void startLoginFragment() {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, LoginFragment.newInstance(isGoToProfile))
                    .commit();
        } catch (Exception e) {

        }
    }

    public void toRegistrationFragment(boolean addBackStack) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new RegistrationFragment());
            if (addBackStack) {
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {

        }
    }

    public void toRegistrationFragment() {
        toRegistrationFragment(true);
    }

    public void toRegistrationSuccessFragment(String email) {
        try {
            // RegistrationSuccessFragment receives the address under the "email" argument key.
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            Fragment fragment = new RegistrationSuccessFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {

        }
    }

    public void toForgetPasswordFragment() {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new ForgetPasswordFragment())
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {

        }
    }

    public void toUpdateUserProfileFragment() {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new UpdateUserProfileFragment())
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {

        }
    }

    /**
     * CLEAR_TOP plus finish removes this activity, so back from the profile does not return to
     * login.
     */
    public void goMemberProfile() {
        Intent i = new Intent();
        i.setClass(this, MemberShipAmendmentActivity.class);
        i.putExtra("INTENT_KEY_BACK_ACTION", intentKeyBackAction);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Null when the container holds no fragment.
     */
    Fragment getFragmentContainer() {
        if (getSupportFragmentManager() != null) {
            return getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        }
        return null;
    }

}
