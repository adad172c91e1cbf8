/*
 * Supplies the sport-specific settings that LivePlayerContainerFragment asks for: the sport feed
 * list from OntvHelper, a red channel button style, analytics tag, content and screen name, the
 * sport live ad zone and the sport layout. loadEventUrchinGa reports each loaded event under the
 * sport tags and has no push-notification branch.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import java.util.List;

import oncc.packages.R;
import oncc.packages.core.AppConstant;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.google_analytics.GaHandler;

public class LivePlayerSportContainerFragment extends LivePlayerContainerFragment {

    @Override
    protected List<LiveFeedData> getLiveFeedDataList() {
        return OntvHelper.getSportLiveFeedDataList();
    }

    @Override
    protected String getChannelBtnStyle() {
        return "red";
    }

    @Override
    protected String getUrchinTag() {
        return "/ontv/sports_live";
    }

    @Override
    protected String getUrchinContent() {
        return "睇體";
    }

    @Override
    protected String getGaScreenName() {
        return "Ontv Sports Live";
    }

    @Override
    protected String getLiveItvcZoneId() {
        return AppConstant.AdValues.ITVC_ZONE_ID_LIVE_SPORT;
    }

    @Override
    protected void loadEventUrchinGa(LiveFeedData liveFeedData) {
        try {
            // Unlike the news version, the event id is appended to the screen name and the last
            // argument is a fixed label. A missing camera or title throws, and nothing is
            // reported.
            GaHandler.gaUrchin_screenName(getContext(), getUrchinTag() + "/event" +  "/" + liveFeedData.getEventId(),
                    getUrchinContent() + "_直播_" + liveFeedData.getCamera().get(0).getTitle().get(0),
                    getGaScreenName() + " " + liveFeedData.getEventId(),
                    GaHandler.getGaCatLocal(liveFeedData.getCamera().get(0).getTitle().get(0)), "Finish loading", "睇體直播");
        }
        catch (Exception e) {}
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sport_live_player;
    }
}
