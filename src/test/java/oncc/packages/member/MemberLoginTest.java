package oncc.packages.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;

/** Membership: the drawer's membership row opens MemberShipActivity (login, register, forgot password). */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest {
    Screen s;

    @After
    public void tearDown() {
        if (s != null) s.stop();
    }

    void open() {
        s = new Screen(MemberShipActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    void password(String field, String text) {
        int id = s.top().getResources().getIdentifier("edTextPassword", "id", s.top().getPackageName());
        ((EditText) s.byId(field).findViewById(id)).setText(text);
    }

    void register(String mail, String pw) {
        s.tap("btn_registration");
        s.type("input_mail", mail);
        password("passwordEditText", pw);
        password("passwordConfirmEditText", pw);
        s.tap("agreeRuleContainer");
        s.tap("btnConfirmRegistration");
    }

    void login(String mail, String pw) {
        s.type("input_mail", mail);
        password("passwordEditText", pw);
        s.tap("btn_confirmLogin");
    }

    @Test
    public void registerThenLoginOpensAccount() {
        open();
        register("amy@example.com", "password1");
        assertEquals("amy@example.com", ((TextView) s.byId("text_email")).getText().toString());
        s.top().startActivity(new Intent(s.top(), MemberShipActivity.class));
        s.settle(2000);
        login("amy@example.com", "password1");
        // a login from the drawer row stores the session and closes the login screen
        assertTrue(s.byId("btn_confirmLogin") == null);
        assertEquals("amy@example.com", MEM_Helper.getStorageEmail());
    }

    @Test
    public void serverMessagesShownForDuplicateWrongPasswordAndUnknownEmail() {
        open();
        register("bob@example.com", "password1");
        s.tap("btn_confirm");
        register("bob@example.com", "password1");
        assertEquals("此電郵已被註冊。", Screen.dialogMessage());
        s.host.back();
        s.settle(1000);
        login("bob@example.com", "wrongpass1");
        assertEquals("電郵或密碼不正確。", Screen.dialogMessage());
        s.tap("text_forgetPw");
        s.type("input_mail", "nobody@example.com");
        s.tap("btn_confirm");
        assertEquals("此電郵未有註冊。", Screen.dialogMessage());
    }
}
