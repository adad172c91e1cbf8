/*
 * Holds two lines of bless-result text; each getter passes its stored value through App's
 * translate on every call and returns "" when the value is null or empty.
 */
package oncc.packages.drawerfragment_mystery.data;

import android.text.TextUtils;

import oncc.packages.core.App;

/**
 *
 * 二行文本
 *
 */
public class BlessResultText {
    String msg1;
    String msg2;

    public BlessResultText(String msg1, String msg2) {
        this.msg1 = msg1;
        this.msg2 = msg2;
    }

    public String getMsg1() {
        if (!TextUtils.isEmpty(msg1)) {
            return App.getInstance().translate(msg1);
        }

        return "";
    }

    public String getMsg2() {
        if (!TextUtils.isEmpty(msg2)) {
            return App.getInstance().translate(msg2);
        }

        return "";
    }
}
