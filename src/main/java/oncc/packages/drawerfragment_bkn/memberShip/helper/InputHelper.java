/*
 * Validates email and password input for the membership forms.
 */
package oncc.packages.drawerfragment_bkn.memberShip.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;

public class InputHelper {

    /**
     * Returns true only if both fields are non-empty, the email matches Android's email pattern
     * and the password has at least 8 characters. An empty field fails silently, while the other
     * two failures show an alert first.
     */
    public static boolean inputsChecking(String email, String password, Activity activity){
        if(TextUtils.isEmpty(email) || TextUtils.isEmpty(password)){
            return false;
        }
        if(!email.matches(Patterns.EMAIL_ADDRESS.pattern())){
            alert(activity, App.getInstance().getString(R.string.alert_message_email_warning));
            return false;
        }else if(password.length() < 8){
            alert(activity, App.getInstance().getString(R.string.alert_message_password_warning));
            return false;
        }
        return true;
    }


    /**
     * The alert is skipped for a null or non-MemberShipActivity host, but the check still returns
     * false.
     */
    private static void alert(Activity activity, String msg){
        if(activity != null && activity instanceof MemberShipActivity){
            ((MemberShipActivity) activity).alert("", msg);
        }
    }
}
