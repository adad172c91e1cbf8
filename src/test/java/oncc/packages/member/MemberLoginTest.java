/*
 * Runs membership flows against the stub MemberRoute server: registration, login from the drawer,
 * profile editing, payment record, logout, server error messages, account settings, account
 * deletion, a recreated screen and a Facebook login left early. Each case opens MemberShipActivity
 * through Screen, which tearDown stops. Server answers are read from dialogs through
 * Screen.takeDialog. The session lives in MEM_Helper statics that later cases in the same JVM
 * share, so cases that log in also log out or delete the account.
 */
package oncc.packages.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginClient;

import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.LoginFragment;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipAmendmentActivity;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.frontpage.FrontPageActivity;
import stubs.server.MemberRoute;

/** Membership: the drawer's membership row opens MemberShipActivity (login, register, forgot password). */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest {
    Screen s;

    @After
    public void tearDown() {
        if (s != null) s.stop();
    }

    void open() {
        // CLEAR_TOP keeps a single membership screen on top of the stack.
        s = new Screen(MemberShipActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    void password(String field, String text) {
        // Looks up the inner password EditText's id by name in the top activity's own package.
        int id = s.top().getResources().getIdentifier("edTextPassword", "id", s.top().getPackageName());
        ((EditText) s.byId(field).findViewById(id)).setText(text);
    }

    /**
     * Fills mail and both passwords, ticks the rules box and confirms, scrolling each target into
     * view before it is tapped.
     */
    void register(String mail, String pw) {
        s.tap("btn_registration");
        s.type("input_mail", mail);
        password("passwordEditText", pw);
        password("passwordConfirmEditText", pw);
        s.host.scrollTo("本人接受及同意上述條文之約束");
        s.tap("agreeRuleContainer");
        s.host.scrollTo("註冊");
        s.tap("btnConfirmRegistration");
    }

    void login(String mail, String pw) {
        s.type("input_mail", mail);
        password("passwordEditText", pw);
        s.tap("btn_confirmLogin");
    }

    /** Registers, goes home, and logs in from the drawer's membership row. */
    void registerAndLogInFromDrawer(String mail) {
        open();
        register(mail, "password1");
        // After registering, the confirmation screen shows the registered mail.
        assertEquals(mail, ((TextView) s.byId("text_email")).getText().toString());
        s.tap("btnHome");
        s.drawer("btnLogin");
        login(mail, "password1");
    }

    @Test
    public void registerLogInFromDrawerEditProfileAndLogOut() {
        registerAndLogInFromDrawer("amy@example.com");
        // a login from the drawer row stores the session and closes the login screen
        assertTrue(s.top() instanceof FrontPageActivity);
        assertEquals("amy@example.com", MEM_Helper.getStorageEmail());
        // The server knows the session by "bearer " plus the stored access token; after logout the
        // same bearer maps to no user.
        String bearer = "bearer " + MEM_Helper.getStorageToken().getAccessToken();
        assertEquals("amy@example.com", MemberRoute.userOfBearer(bearer));
        s.drawer("btn_club_modify");
        s.tap("btn_userInfo");
        assertTrue(s.composeTexts().contains("amy@example.com"));
        // Picks profile options by their labels, then saves.
        s.touch("女");
        s.touch("出生年份");
        s.touch("1900");
        s.touch("儲存");
        // shown once the server took the edit
        assertEquals("資料已更新", Screen.takeDialog());
        s.touch("付款紀錄");
        // The member has no orders, so the payment record lacks the renewal entry that is touched
        // after going back.
        assertTrue(s.composeTexts().contains("返回") && !s.composeTexts().contains("續訂／升級"));
        s.host.back();
        s.settle(1000);
        // without Play services the renewal is paid in the browser
        s.touch("續訂／升級");
        assertTrue(App.getInstance().isOpenExternalBrowser);
        s.host.back();
        s.settle(1000);
        s.tap("btn_logout");
        assertTrue(s.top() instanceof FrontPageActivity);
        assertNull(MEM_Helper.getStorageToken());
        assertNull(MemberRoute.userOfBearer(bearer));
    }

    @Test
    public void serverMessagesShownForDuplicateWrongPasswordAndUnknownEmail() {
        open();
        register("bob@example.com", "password1");
        // Confirms the first registration, then registers the same mail again to get the server's
        // duplicate message.
        s.tap("btn_confirm");
        register("bob@example.com", "password1");
        assertEquals("此電郵已被註冊。", Screen.takeDialog());
        s.host.back();
        s.settle(1000);
        login("bob@example.com", "wrongpass1");
        assertEquals("電郵或密碼不正確。", Screen.takeDialog());
        s.tap("text_forgetPw");
        s.type("input_mail", "nobody@example.com");
        s.tap("btn_confirm");
        // The unknown-mail message is read with dialogMessage rather than takeDialog.
        assertEquals("此電郵未有註冊。", Screen.dialogMessage());
    }

    @Test
    public void accountSettingsPasswordEmailPushAndDeleteAccount() {
        registerAndLogInFromDrawer("cat@example.com");
        s.drawer("btn_club_modify");
        s.tap("btn_password");
        // The wrong current password is rejected first, while the new and confirm fields keep
        // password2.
        password("passwordCurrentEditText", "wrongpass1");
        password("passwordNewEditText", "password2");
        password("passwordConfirmEditText", "password2");
        s.tap("btn_save");
        assertEquals("現有密碼不正確。", Screen.takeDialog());
        // Only the current password is retyped; the new ones stay filled from before.
        password("passwordCurrentEditText", "password1");
        s.tap("btn_save");
        assertEquals("資料已更新", Screen.takeDialog());
        s.host.back();
        s.settle(1000);
        s.tap("btn_email_setting");
        s.tap("btn_acceptPromo");
        s.tap("btn_save");
        assertEquals("資料已更新", Screen.takeDialog());
        s.host.back();
        s.settle(1000);
        s.tap("btn_delAcc");
        // After the deletion is confirmed, the completion page shows the deleted mail, and
        // completing it returns home without a stored token.
        s.tap("tvConfirm");
        assertEquals("cat@example.com", ((TextView) s.byId("tvEmail")).getText().toString());
        s.tap("tvComplete");
        assertTrue(s.top() instanceof FrontPageActivity);
        assertNull(MEM_Helper.getStorageToken());
    }

    /** The sales enquiry's membership row opens a login that leads to the profile, also after the screen is recreated (rotation). */
    @Test
    public void loginForTheProfileOpensItAfterTheScreenIsRecreated() {
        open();
        register("dan@example.com", "password1");
        s.tap("btnHome");
        ((BaseActivity) s.top()).switchSection("adEnquiry", "AdvSettingFragment::0");
        s.settle(2000);
        s.tap("Membertxt");
        // the recreated screen is laid out at once, as Robolectric's recreate expects (the host holds frames to the vsync)
        ShadowChoreographer.setPaused(false);
        // Recreating the membership screen after tapping the row must still send the login on to
        // MemberShipAmendmentActivity.
        s.top().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        s.settle(2000);
        login("dan@example.com", "password1");
        assertTrue(s.top() instanceof MemberShipAmendmentActivity);
        // the session is kept in statics, which the next case in this JVM shares
        s.tap("btn_logout");
    }

    /** Leaving the login screen before Facebook's profile answer comes back (it can't be reached here) closes it quietly. */
    @Test
    public void leavingLoginBeforeTheFacebookProfileAnswerClosesIt() throws Exception {
        open();
        Fragment login = null;
        // Takes the LoginFragment hosted by the membership screen; the last match wins.
        for (Fragment f : ((FragmentActivity) s.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) login = f;
        }
        Set<String> permissions = new HashSet<>(Arrays.asList("public_profile", "email"));
        // The token expires an hour (3600000 ms) from now.
        Date expires = new Date(System.currentTimeMillis() + 3600000);
        AccessToken token = new AccessToken("fbtoken", FacebookSdk.getApplicationId(), "fbuser", permissions, new HashSet<>(), new HashSet<>(),
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, expires, new Date(), expires);
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK, permissions, DefaultAudience.FRIENDS,
                "rerequest", FacebookSdk.getApplicationId(), "auth1");
        // Facebook's requests wait until the user has left
        List<Runnable> requests = new ArrayList<>();
        // Queues Facebook's background work instead of running it, so the profile request can only
        // run after the user leaves.
        FacebookSdk.setExecutor(requests::add);
        // Facebook's sign-in screen hands back its token; the fragment then asks Facebook for the profile
        login.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK,
                new Intent().putExtra(com.facebook.login.LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        // Leaves the login screen while the profile request is still queued.
        s.host.back();
        s.settle(2000);
        assertTrue(s.top() instanceof FrontPageActivity);
        // Restores a real executor, then runs each queued request on its own thread, waiting up to
        // 10 s for each, after which the front page must still be on top.
        FacebookSdk.setExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (Runnable r : requests) {
            Thread t = new Thread(r);
            t.start();
            t.join(10000);
        }
        s.settle(3000);
        assertTrue(s.top() instanceof FrontPageActivity);
    }
}
