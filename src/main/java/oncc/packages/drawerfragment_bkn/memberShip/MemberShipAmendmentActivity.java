/*
 * Hosts the member account pages in fragmentContainer. init picks the first page from an int extra
 * only when the container is empty; pages opened later are pushed on the back stack. Every
 * transaction uses commitAllowingStateLoss, so a commit after state is saved still runs but may be
 * lost if the activity is later restored. The purchase result page clears the back stack, hides
 * the back button and disables back presses.
 */
package oncc.packages.drawerfragment_bkn.memberShip;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import oncc.packages.R;
import oncc.packages.compose.model.epaper.PurchaseState;
import oncc.packages.compose.ui.screen.epaper.payment_record.EPaperPaymentRecordFragment;
import oncc.packages.compose.ui.screen.epaper.purchase.EPaperPurchaseFragment;
import oncc.packages.compose.ui.screen.epaper.purchase.EPaperPurchaseResultFragment;
import oncc.packages.compose.ui.screen.membership.MemberInfoFragment;
import oncc.packages.epaper.EPaperPaymentUtilKt;
import oncc.packages.util.GooglePlayUtilKt;

public class MemberShipAmendmentActivity extends MemberBaseActivity {

    /**
     * Same key string as MemberShipActivity, but the page values here have their own meanings.
     */
    public static final String INTENT_KEY_FIRST_PAGE = "INTENT_KEY_FIRST_PAGE";

    public static final int FIRST_PAGE_MAIN = 1;
    public static final int FIRST_PAGE_EPAPER_PURCHASE = 2;
    public static final int FIRST_PAGE_MEMBER_INFO = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_amendment);

        init();
    }

    @Override
    protected void init() {
        super.init();

        // After a recreation the fragment manager restores the current page and its back stack.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null) return;

        // A missing intent, missing extras, or a value of zero or less (-99 when the key is
        // absent) all fall back to the main page.
        if(getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().getInt(INTENT_KEY_FIRST_PAGE, -99) <= 0){
            toMainFragment();
            return;
        }

        int page = getIntent().getExtras().getInt(INTENT_KEY_FIRST_PAGE);
        // Example: 3 commits the main page as root and then pushes member info, so back returns to
        // main. 2 makes purchase the root page. Any other positive value, such as 1, reaches
        // default.
        switch (page){

            case FIRST_PAGE_EPAPER_PURCHASE: {
                toEPaperPurchaseFragment(false);
                break;
            }
            case FIRST_PAGE_MEMBER_INFO: {
                toMainFragment();
                toMemberInfoFragment(true);
                break;
            }
            default: {
                toMainFragment();
                break;
            }
        }



    }

    /**
     * Root page with no back stack entry.
     */
    private void toMainFragment(){
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new AmendmentMainFragment())
                .commitAllowingStateLoss();
    }

    public void toAmendmentEmailPushFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new AmendmentEmailPushSettingFragment())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void toAmendmentPasswordFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new AmendmentPasswordFragment())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void toMemberInfoFragment(boolean addBackStack){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new MemberInfoFragment());
        if(addBackStack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void toEPaperPurchaseFragment(boolean addBackStack){
        // Without Play services the browser payment flow opens and no fragment transaction is
        // made.
        if(!GooglePlayUtilKt.isPlayServiceAvailable()) {
            EPaperPaymentUtilKt.openBrowserHuaweiPaymentFlow();
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new EPaperPurchaseFragment());
        if(addBackStack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void toPaymentRecordFragment(){
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new EPaperPaymentRecordFragment())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void toPaymentResultFragment(PurchaseState state){
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops every entry, including the first, so no purchase page is left to return to.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Stays disabled for the rest of this activity instance; the home button keeps its
        // listener and still leaves.
        setOnBackPressEnable(false);
        View backBtn = findViewById(R.id.btnBack);
        if(backBtn != null){
            backBtn.setVisibility(View.GONE);
        }

        // Committed as the only page, with no back stack entry.
        fragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, new EPaperPurchaseResultFragment(state))
                .commitAllowingStateLoss();
    }
}
