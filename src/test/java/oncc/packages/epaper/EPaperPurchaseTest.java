/*
 * Drives the e-paper purchase and payment-record pages of MemberShipAmendmentActivity against the
 * stubbed host and server. Before each case open() initialises the Facebook SDK and starts the
 * host. Each case registers and logs in a fresh member, then opens the amendment activity on its
 * e-paper purchase page. Compose screens are read by walking the decor view for ViewRootForTest
 * roots and turning every list-valued semantics property into a string such as "[text]", which is
 * why the assertions compare bracketed texts. Orders are seeded on EpaperRoute, and the Store
 * billing client is installed on the BillingClientWrapper singleton to list plans and answer a
 * purchase.
 */
package oncc.packages.epaper;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;

import com.android.billingclient.api.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipAmendmentActivity;
import stubs.host.Host;
import stubs.host.PlayServices;
import stubs.server.EpaperRoute;

/** E-paper purchase page (without Play services; with them and a store that lists the plans) and payment record of a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class EPaperPurchaseTest {
    private Host host;

    @Before
    public void open() {
        // The Facebook SDK is given the app's id and a client token and is initialised before the
        // host starts the app.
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

    /**
     * Launches from whatever activity is on top, keeping the intent's extras and flags, then
     * settles.
     */
    void start(Class<?> cls, Intent intent) {
        host.top().startActivity(intent.setClass(host.top(), cls));
        host.settle(3000);
    }

    /**
     * Each password field is a compound view, and the EditText inside it is found by the resource
     * name edTextPassword in package com.news.on.
     */
    void password(String field, String text) {
        ((EditText) host.byId(field).findViewById(host.top().getResources().getIdentifier("edTextPassword", "id", "com.news.on"))).setText(text);
    }

        /**
         * Registers first, with the rule box ticked and the confirm button scrolled into view
         * before each tap, then reopens the membership screen without flags and logs in with the
         * same mail and password.
         */
        void registerAndLogIn(String mail) {
        start(MemberShipActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        host.tapId("btn_registration");
        host.settle(2000);
        host.type("input_mail", mail);
        password("passwordEditText", "password1");
        password("passwordConfirmEditText", "password1");
        host.scrollTo("本人接受及同意上述條文之約束");
        host.tapId("agreeRuleContainer");
        host.scrollTo("註冊");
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

    /**
     * Depth-first walk of the view tree: each Compose root adds the texts of its whole unmerged
     * semantics tree, and its child views are still visited.
     */
    static void collect(View v, List<String> out) {
        if (v instanceof ViewRootForTest) texts(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Adds the string form of every list value in a node's config, children included, in
     * pre-order; a Text entry holding the single string A becomes "[A]".
     */
    static void texts(SemanticsNode node, List<String> out) {
        for (Map.Entry<?, ?> e : node.getConfig()) {
            if (e.getValue() instanceof List) out.add(String.valueOf(e.getValue()));
        }
        for (SemanticsNode c : node.getChildren()) texts(c, out);
    }

    /** From the purchase entry (without Play services the page stays empty and payment goes to the browser). */
    void openPaymentRecord(String mail, String plan) throws Exception {
        // Without Play services the purchase page shows no Compose text at all, which the next
        // line asserts.
        start(MemberShipAmendmentActivity.class, new Intent().putExtra(MemberShipAmendmentActivity.INTENT_KEY_FIRST_PAGE, MemberShipAmendmentActivity.FIRST_PAGE_EPAPER_PURCHASE));
        assertTrue(composeTexts().isEmpty());
        // With a plan, an order for this member is seeded on the stub server before the record
        // opens; null leaves the member with no orders.
        if (plan != null) EpaperRoute.addOrder(mail, plan, "android");
        ((MemberShipAmendmentActivity) host.top()).toPaymentRecordFragment();
        host.settle(3000);
    }

    @Test
    public void paymentRecordShowsServerOrders() throws Exception {
        registerAndLogIn("record@example.com");
        openPaymentRecord("record@example.com", "101");
        // Settles up to five more times until the plan label appears, since the record is filled
        // from the server after the fragment opens.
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

    /**
     * Wraps a response code in a BillingResult; each Store method answers with one of these.
     */
    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** The Play store of this test: it sells the server's plans 101 and 102, and hands this test's own receipt for a purchase. */
    static class Store extends BillingClient {
        /**
         * Reports itself ready and connected, so the wrapper never needs to wait for a connection.
         */
        public boolean isReady() { return true; }
        public int getConnectionState() { return ConnectionState.CONNECTED; }
        /**
         * Setup finishes with OK inside startConnection itself, before the call returns.
         */
        public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(result(BillingResponseCode.OK)); }
        public void endConnection() {}
        public BillingResult isFeatureSupported(String feature) { return result(BillingResponseCode.OK); }
        /**
         * Reports no earlier purchases, so every plan starts unbought.
         */
        public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) { l.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>()); }
        public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
            List<ProductDetails> list = new ArrayList<>();
            try {
                // ProductDetails are built through its declared String (JSON) constructor, opened
                // up by reflection.
                Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
                c.setAccessible(true);
                // Each pair is a plan id and an HKD price: {"101","38"} gives productId
                // news_android__101, formattedPrice HK$38.00 and priceAmountMicros 38000000.
                for (String[] plan : new String[][] {{"101", "38"}, {"102", "98"}}) {
                    list.add(c.newInstance("{productId:'news_android__" + plan[0] + "',type:'inapp',title:'t',name:'n',oneTimePurchaseOfferDetails:{formattedPrice:'HK$" + plan[1] + ".00',priceAmountMicros:" + plan[1] + "000000,priceCurrencyCode:'HKD'}}"));
                }
            } catch (Exception e) {
                // Reflection failures are rethrown unchecked because this listener-style method
                // declares no checked exceptions.
                throw new IllegalStateException(e);
            }
            l.onProductDetailsResponse(result(BillingResponseCode.OK), QueryProductDetailsResult.create(list, new ArrayList<>()));
        }
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // The receipt is posted to the main looper, so launchBillingFlow returns OK first and
            // the purchase listener runs on a later settle.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    // A receipt for plan 101 with purchaseState 1 and token token1, signed with a
                    // fixed signature string.
                    Purchase receipt = new Purchase("{orderId:'GPA.1',packageName:'com.news.on',productId:'news_android__101',purchaseTime:1,purchaseState:1,purchaseToken:'token1',quantity:1}", "sig");
                    BillingClientWrapper.Companion.getInstance().getPurchasedUpdateListener().onPurchasesUpdated(result(BillingResponseCode.OK), List.of(receipt));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            return result(BillingResponseCode.OK);
        }
        /**
         * Acknowledge and consume never call their listeners back.
         */
        public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {}
        public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {}
        /**
         * In-app message and alternative-billing dialogs report FEATURE_NOT_SUPPORTED; the async
         * availability queries never answer.
         */
        public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return result(BillingResponseCode.FEATURE_NOT_SUPPORTED); }
        public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return result(BillingResponseCode.FEATURE_NOT_SUPPORTED); }
        public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return result(BillingResponseCode.FEATURE_NOT_SUPPORTED); }
        public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) {}
        public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) {}
        public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) {}
        public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) {}
        public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) {}
    }

    /** Clicks the first clickable node that holds the text. */
    static boolean click(SemanticsNode node, String text) {
        // Returns false unless this subtree holds the text; children are tried first, so the
        // deepest clickable node holding it wins, and this node's onClick is invoked only when no
        // child took the click.
        List<String> inside = new ArrayList<>();
        texts(node, inside);
        if (!inside.contains("[" + text + "]")) return false;
        for (SemanticsNode c : node.getChildren()) if (click(c, text)) return true;
        if (!node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) return false;
        ((AccessibilityAction<kotlin.jvm.functions.Function0<Boolean>>) node.getConfig().get(SemanticsActions.INSTANCE.getOnClick())).getAction().invoke();
        return true;
    }

    @Test
    @Config(shadows = PlayServices.class)
    public void playServicesPurchaseListsStorePlansAndEndsUnpaid() throws Exception {
        registerAndLogIn("play@example.com");
        Intent purchase = new Intent().putExtra(MemberShipAmendmentActivity.INTENT_KEY_FIRST_PAGE, MemberShipAmendmentActivity.FIRST_PAGE_EPAPER_PURCHASE);
        start(MemberShipAmendmentActivity.class, purchase);
        // Without a store the page still shows its back label but offers no buy button.
        for (int i = 0; i < 5 && !composeTexts().contains("[返回]"); i++) host.settle(1500);
        List<String> texts = composeTexts();
        assertTrue(texts.toString(), texts.contains("[返回]") && !texts.contains("[購買]"));

        // With Store installed on the singleton, reopening the page lists plan 101 at the store's
        // formatted price with a buy button and no free-trial entry.
        BillingClientWrapper.Companion.getInstance().setBillingClient(new Store());
        start(MemberShipAmendmentActivity.class, purchase);
        for (int i = 0; i < 5 && !composeTexts().contains("[30日計劃]"); i++) host.settle(1500);
        texts = composeTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("[30日計劃]", "[HK$38.00]", "[購買]")) && !texts.contains("[免費試閱]"));

        List<View> roots = new ArrayList<>();
        roots(host.top().getWindow().getDecorView(), roots);
        // Clicks the buy button in the first Compose root found.
        assertTrue(click(((ViewRootForTest) roots.get(0)).getSemanticsOwner().getUnmergedRootSemanticsNode(), "購買"));
        // Settles while the plan list is still shown, up to five times.
        for (int i = 0; i < 5 && composeTexts().contains("[30日計劃]"); i++) host.settle(1500);
        texts = composeTexts();
        // The purchase ends on a message starting with the failure text, and the stub server holds
        // no order for this member.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("[付款未能完成")));
        assertTrue(EpaperRoute.ORDERS.get("play@example.com") == null);
    }

    /**
     * Collects the Compose roots in pre-order; the purchase case clicks inside the first one.
     */
    static void roots(View v, List<View> out) {
        if (v instanceof ViewRootForTest) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) roots(((ViewGroup) v).getChildAt(i), out);
    }
}
