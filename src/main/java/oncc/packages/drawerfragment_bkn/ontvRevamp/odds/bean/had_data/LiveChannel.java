/*
 * Holds one channel's code and two names. With no annotations or setters, Gson fills these fields
 * only from JSON keys spelled exactly like them.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data;

public class LiveChannel {
    String channelCode;
    String channelCName;
    String channelEName;

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelCName() {
        return channelCName;
    }

    public String getChannelEName() {
        return channelEName;
    }
}
