/*
 * Immutable pairing of a main and a sub channel name with their index positions; the constructor
 * sets all four values once, and afterwards they are only read.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.bean;

public class OntvChannel {
    private String mainChannel;
    private String subChannel;
    /**
     * Indices are stored as given, with no range check against any channel list.
     */
    private int mainChannelIndex;
    private int subChannelIndex;

    public OntvChannel(String mainChannel,
                       String subChannel,
                       int mainChannelIndex,
                       int subChannelIndex) {
        this.mainChannel = mainChannel;
        this.subChannel = subChannel;
        this.mainChannelIndex = mainChannelIndex;
        this.subChannelIndex = subChannelIndex;
    }

    public String getMainChannel() {
        return mainChannel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public int getMainChannelIndex() {
        return mainChannelIndex;
    }

    public int getSubChannelIndex() {
        return subChannelIndex;
    }
}
