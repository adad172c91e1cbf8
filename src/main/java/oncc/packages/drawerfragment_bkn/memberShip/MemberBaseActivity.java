/*
 * Shared base for the membership screens. onCreate reads an optional back-action string from the
 * launching intent and turns it into two flags that pick where back leads once the fragment back
 * stack is empty. Subclasses set their layout and then call init, which wires the top bar; the
 * layout supplies fragmentContainer for page navigation and fragmentContainer2 as an overlay for
 * delete-account dialogs. While the email dialog fragment sits in the overlay, both back and home
 * log the user out instead of navigating. Loading-indicator and translated alert helpers round it
 * out.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MemberManager;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.util.NavigationUtil;

public class MemberBaseActivity extends BaseActivity {

    /**
     * Never null after onCreate: an empty string when the extra is absent. Subclasses forward it
     * to the next activity so the back target survives the hand-over.
     */
    protected String intentKeyBackAction;
    boolean isBackToEpaper = false;
    boolean isBackToHKNews = false;

    /**
     * When false, onBackPressed returns at once; the top bar back button calls onBackPressed, so
     * it is disabled too.
     */
    boolean isOnBackPressEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falling back to "" keeps the equals calls below safe; with no extra, both flags end up
        // false.
        intentKeyBackAction = (getIntent() != null && getIntent().getStringExtra("INTENT_KEY_BACK_ACTION") != null ? getIntent().getStringExtra("INTENT_KEY_BACK_ACTION") : "");
        isBackToEpaper = intentKeyBackAction.equals("ACTION_BACK_TO_EPAPER");
        isBackToHKNews = intentKeyBackAction.equals("ACTION_BACK_TO_HK_NEWS");
    }

    protected void init() {
        setTopBar();
    }

    @Override
    public void onBackPressed() {
        // Checked first, so a disabled back press also skips the logout and redirect logic below.
        if(!isOnBackPressEnable) return;

        // Leaving while the delete-account email dialog is shown logs the user out
        if (isShowingEmailDialog()) {
            logout();
            return;
        }

        // Redirects only when no fragment back stack entries remain; with entries left, super pops
        // the last one instead.
        if (((getSupportFragmentManager() == null) || (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() <= 0))) {
            if(isBackToEpaper){
                NavigationUtil.Companion.navigateToEPaper(this);
                return;
            }
            if(isBackToHKNews){
                NavigationUtil.Companion.navigateToHKNews(this);
                return;
            }
        }

        // Default handling pops the fragment back stack, or finishes the activity when it is
        // empty.
        super.onBackPressed();
    }

    public void goHomePage() {
        App.getInstance().toFrontPage(this, "onbkn_news", App.getInstance().getFrontPageAction(null));
    }

    /**
     * MemberManager.logout runs before the front page is opened.
     */
    public void logout() {
        MemberManager.logout();
        goHomePage();
    }

    public void setRefreshing(boolean isRefreshing) {
        // Does nothing when the layout has no nowLoading view.
        View loadingView = findViewById(R.id.nowLoading);
        if (loadingView != null) {
            loadingView.setOnClickListener(null);
            loadingView.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Title, message and button label all pass through App.translate; the null listener means the
     * button only dismisses the dialog.
     */
    public void alert(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(App.getInstance().translate(title))
                .setMessage(App.getInstance().translate(message))
                .setPositiveButton(App.getInstance().translate(getString(R.string.alert_confirm)), null)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    public void alert(String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveButtonClick, String negativeButtonText, DialogInterface.OnClickListener negativeButtonClick) {
        new AlertDialog.Builder(this)
                .setTitle(App.getInstance().translate(title))
                .setMessage(App.getInstance().translate(message))
                .setPositiveButton(App.getInstance().translate(positiveButtonText), positiveButtonClick)
                .setNegativeButton(App.getInstance().translate(negativeButtonText), negativeButtonClick)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    /**
     * Replaces the main page and records a back stack entry, so back returns to the previous page.
     * Any exception, such as a commit after state is saved, is swallowed and the navigation is
     * dropped.
     */
    public void goFragment(Fragment frag) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, frag)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {

        }
    }

    public void showNoExistDialog() {
        // The callback removes the overlay again, hiding its container.
        replaceFragmentContainer2(DeleteAccNoExistFragment.newInstance(view -> removeFragmentContainer2()));
    }

    public void showEmailDialog(String email) {
        replaceFragmentContainer2(DeleteAccSendEmailFragment.newInstance(email, this::removeFragmentContainer2));
    }

    /**
     * True only while fragmentContainer2 holds a DeleteAccSendEmailFragment. Back and home use it
     * to turn leaving into a logout.
     */
    boolean isShowingEmailDialog() {
        final Fragment fragment;
        if ((getSupportFragmentManager() != null && getSupportFragmentManager().findFragmentById(R.id.fragmentContainer2) != null))
            fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer2);
        else
            fragment = null;

        return fragment != null && fragment instanceof DeleteAccSendEmailFragment;
    }

    /**
     * Must run after setContentView, since every view here is looked up in the current layout;
     * missing views are skipped.
     */
    void setTopBar() {
        View tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null && tvTitle instanceof TextView) {
            ((TextView) tvTitle).setText(App.getInstance().translate(getString(R.string.member_top_bar_title)));
        }
        View btnBack = findViewById(R.id.btnBack);
        if (btnBack != null) {
            btnBack.setOnClickListener(v -> onBackPressed());
        }
        View btnHome = findViewById(R.id.btnHome);
        if (btnHome != null) {
            // Mirrors onBackPressed: with the email dialog showing, home logs out rather than only
            // going home.
            btnHome.setOnClickListener(v -> {
                if (isShowingEmailDialog()) {
                    logout();
                } else {
                    goHomePage();
                }
            });
        }
    }

    /**
     * The overlay is shown before the commit and gets no back stack entry, so back does not pop
     * it. onBackPressed decides instead. If the container view is missing, the exception skips the
     * commit as well.
     */
    void replaceFragmentContainer2(Fragment fragment) {
        View fragmentContainer2 = findViewById(R.id.fragmentContainer2);
        try {
            fragmentContainer2.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer2, fragment).commit();
        } catch (Exception e) {

        }
    }

    /**
     * The view is hidden before the removal is attempted, so it stays hidden even if the
     * transaction throws.
     */
    void removeFragmentContainer2() {
        try {
            if (findViewById(R.id.fragmentContainer2) != null) {
                findViewById(R.id.fragmentContainer2).setVisibility(View.GONE);
            }
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer2);
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
        } catch (Exception e) {

        }
    }

    public boolean isBackToHKNews() {
        return isBackToHKNews;
    }

    public boolean isBackToEpaper() {
        return isBackToEpaper;
    }


    /**
     * Lets a screen lock the back press, as the purchase result page does.
     */
    public void setOnBackPressEnable(boolean isOnBackPressEnable){
        this.isOnBackPressEnable = isOnBackPressEnable;
    }
}
