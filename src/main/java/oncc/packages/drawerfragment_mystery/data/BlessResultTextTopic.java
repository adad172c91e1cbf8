/*
 * Pairs a topic with its message; both getters run non-empty values through App's translate on
 * each call and give "" for null or empty values, so callers never get null.
 */
package oncc.packages.drawerfragment_mystery.data;

import android.text.TextUtils;

import oncc.packages.core.App;

/**
 *
 * 卜卦 buttom up 的话题
 *
 */
public class BlessResultTextTopic {
    String topic;
    String msg;

    public BlessResultTextTopic(String topic, String msg) {
        this.topic = topic;
        this.msg = msg;
    }


    public String getTopic() {
        if (!TextUtils.isEmpty(topic)) {
            return App.getInstance().translate(topic);
        }
        return "";
    }

    public String getMsg() {
        if (!TextUtils.isEmpty(msg)) {
            return App.getInstance().translate(msg);
        }
        return "";
    }
}
