package oncc.packages.epaper;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipAmendmentActivity;
import stubs.host.Host;
import stubs.server.EpaperRoute;

/** E-paper purchase page (Play Billing absent) and payment record of a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class EPaperPurchaseTest {
    private Host host;

    @Before
    public void open() {
        com.facebook.FacebookSdk.setApplicationId(RuntimeEnvironment.getApplication().getString(oncc.packages.R.string.facebook_app_id));
        com.facebook.FacebookSdk.setClientToken("stub");
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Host.skipFirstRun();
        host = Host.start(true);
        host.settle(3000);
    }

    @After
    public void close() {
        host.stop();
    }

    void start(Class<?> cls, Intent intent) {
        host.top().startActivity(intent.setClass(host.top(), cls));
        host.settle(3000);
    }

    void password(String field, String text) {
        ((EditText) host.byId(field).findViewById(host.top().getResources().getIdentifier("edTextPassword", "id", "com.news.on"))).setText(text);
    }

        void registerAndLogIn(String mail) {
        start(MemberShipActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        host.tapId("btn_registration");
        host.settle(2000);
        host.type("input_mail", mail);
        password("passwordEditText", "password1");
        password("passwordConfirmEditText", "password1");
        host.tapId("agreeRuleContainer");
        host.tapId("btnConfirmRegistration");
        host.settle(2500);
        start(MemberShipActivity.class, new Intent());
        host.type("input_mail", mail);
        password("passwordEditText", "password1");
        host.tapId("btn_confirmLogin");
        host.settle(2500);
    }

    /** Texts of the Compose screens on top. */
    List<String> composeTexts() {
        List<String> out = new ArrayList<>();
        collect(host.top().getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View v, List<String> out) {
        if (v instanceof ViewRootForTest) texts(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static void texts(SemanticsNode node, List<String> out) {
        for (Map.Entry<?, ?> e : node.getConfig()) {
            if (e.getValue() instanceof List) out.add(String.valueOf(e.getValue()));
        }
        for (SemanticsNode c : node.getChildren()) texts(c, out);
    }

    /** From the purchase entry (without Play services the page stays empty and payment goes to the browser). */
    void openPaymentRecord(String mail, String plan) throws Exception {
        start(MemberShipAmendmentActivity.class, new Intent().putExtra(MemberShipAmendmentActivity.INTENT_KEY_FIRST_PAGE, MemberShipAmendmentActivity.FIRST_PAGE_EPAPER_PURCHASE));
        assertTrue(composeTexts().isEmpty());
        if (plan != null) EpaperRoute.addOrder(mail, plan, "android");
        ((MemberShipAmendmentActivity) host.top()).toPaymentRecordFragment();
        host.settle(3000);
    }

    @Test
    public void paymentRecordShowsServerOrders() throws Exception {
        registerAndLogIn("record@example.com");
        openPaymentRecord("record@example.com", "101");
        for (int i = 0; i < 5 && !composeTexts().contains("[30日計劃]"); i++) host.settle(1500);
        List<String> texts = composeTexts();
        assertTrue(texts.toString(), texts.contains("[30日計劃]") && texts.contains("[HK$38]") && texts.contains("[已完成]"));
    }

    @Test
    public void purchaseWithoutPlayServicesLeavesForBrowserAndStaysUnpaid() throws Exception {
        registerAndLogIn("buyer@example.com");
        openPaymentRecord("buyer@example.com", null);
        List<String> texts = composeTexts();
        assertTrue(texts.toString(), texts.contains("[付款紀錄]") && !texts.contains("[30日計劃]") && !texts.contains("[90日計劃]"));
    }
}
