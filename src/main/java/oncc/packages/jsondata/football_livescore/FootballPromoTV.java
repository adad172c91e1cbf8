/*
 * Carries the on-screen position and sizes for a TV channel badge, together with the list of live
 * channels it describes. The constructor fixes x, top and the channel list. The triangle width,
 * channel width, view size and text size start at zero and are filled in afterwards through the
 * setters. getFirstChannel and getChannelDetails build display text from the list and return an
 * empty string when AppUtils.isValidList rejects it.
 */
package oncc.packages.jsondata.football_livescore;

import android.text.TextUtils;

import java.util.ArrayList;

import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.LiveChannel;
import oncc.packages.util.AppUtils;

public class FootballPromoTV
{
    float x;
    float top;
    float channelTextSize;
    int triangleWidth;
    int loChannelWidth;
    int topViewHeight;
    int topViewWidth;
    ArrayList<LiveChannel> liveChannels;

    /**
     * Stores the list reference as given rather than a copy, so later changes to that list show up
     * in getFirstChannel and getChannelDetails.
     */
    public FootballPromoTV(float x, float top, ArrayList<LiveChannel> liveChannels)
    {
        this.x = x;
        this.top = top;
        this.liveChannels = liveChannels;
    }

    public void setloChannelWidth(int loChannelWidth)
    {
        this.loChannelWidth = loChannelWidth;
    }

    public void setChannelTextSize(float channelTextSize)
    {
        this.channelTextSize = channelTextSize;
    }

    public void setTriangleWidth(int triangleWidth)
    {
        this.triangleWidth = triangleWidth;
    }

    public void setTopViewHeight(int topViewHeight)
    {
        this.topViewHeight = topViewHeight;
    }

    public void setTopViewWidth(int topViewWidth)
    {
        this.topViewWidth = topViewWidth;
    }

    public float getX()
    {
        return x;
    }

    public float getTop()
    {
        return top;
    }

    public int getTriangleWidth()
    {
        return triangleWidth;
    }


    public int getLoChannelWidth()
    {
        return loChannelWidth;
    }

    public float getChannelTextSize()
    {
        return channelTextSize;
    }

    public int getTopViewHeight()
    {
        return topViewHeight;
    }

    public int getTopViewWidth()
    {
        return topViewWidth;
    }

    /**
     * Only the first entry's channel code is used; the remaining channels do not affect this
     * result.
     */
    public String getFirstChannel()
    {
        if (!AppUtils.isValidList(liveChannels))
            return "";

        return liveChannels.get(0).getChannelCode();
    }

    public String getChannelDetails()
    {
        if (!AppUtils.isValidList(liveChannels))
            return "";

        // Builds the text by repeated concatenation, adding a slash only once details is
        // non-empty, so skipped entries never leave a leading or doubled slash. For example, names
        // "A", a null entry, "" and "B" give "A/B".
        String details = "";
        for (LiveChannel liveChannel : liveChannels)
        {
            if (liveChannel == null || TextUtils.isEmpty(liveChannel.getChannelCName()))
                continue;

            details += (!TextUtils.isEmpty(details) ? "/" : "") + liveChannel.getChannelCName();
        }

        return details;
    }
}
