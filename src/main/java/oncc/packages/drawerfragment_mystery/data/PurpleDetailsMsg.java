/*
 * Holds one message line with a flag that marks it as the first message; the one-argument
 * constructor sets that flag to false. Both fields can be replaced later, and getMessage returns
 * "" in place of null or empty text.
 */
package oncc.packages.drawerfragment_mystery.data;

import android.text.TextUtils;

/**
 * 紫微星的文本 data classs
 * <p>
 */

public class PurpleDetailsMsg {
    private boolean isFirstMsg;
    private String message;

    public PurpleDetailsMsg(String msg) {
        this(msg, false);
    }

    public PurpleDetailsMsg(String msg, boolean isFirstMsg) {
        this.message = msg;
        this.isFirstMsg = isFirstMsg;
    }

    public boolean isFirstMsg() {
        return isFirstMsg;
    }

    public void setFirstMsg(boolean firstMsg) {
        isFirstMsg = firstMsg;
    }

    public String getMessage() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        return "";
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
