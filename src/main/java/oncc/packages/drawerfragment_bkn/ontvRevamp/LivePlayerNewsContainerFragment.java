/*
 * Supplies the news-specific settings that LivePlayerContainerFragment asks for: the news feed
 * list from OntvHelper, an orange channel button style, analytics tag, content and screen name,
 * the normal live ad zone and the news layout. loadEventUrchinGa reports a loaded event to
 * analytics. It sends a push-notification variant for the first load after
 * OntvHelper.isPushNotificationLive is set, and the regular tags otherwise.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import java.util.List;

import oncc.packages.R;
import oncc.packages.core.AppConstant;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.google_analytics.GaHandler;

public class LivePlayerNewsContainerFragment extends LivePlayerContainerFragment {

    @Override
    protected List<LiveFeedData> getLiveFeedDataList() {
        return OntvHelper.getNewsLiveFeedDataList();
    }

    @Override
    protected String getChannelBtnStyle() {
        return "orange";
    }

    @Override
    protected String getUrchinTag() {
        return "/hk/other_live";
    }

    @Override
    protected String getUrchinContent() {
        return "港澳新聞_直播_其他直播";
    }

    @Override
    protected String getGaScreenName() {
        return "Others Live";
    }

    @Override
    protected String getLiveItvcZoneId() {
        return AppConstant.AdValues.ITVC_ZONE_ID_LIVE_NORMAL;
    }

    @Override
    protected void loadEventUrchinGa(LiveFeedData liveFeedData) {
        try {
            if (OntvHelper.isPushNotificationLive) {
                // The flag is cleared before reporting, so only one load is attributed to the push
                // notification.
                OntvHelper.isPushNotificationLive = false;
                // The label comes from the first title of the first camera. An empty list or null
                // there throws, and nothing is reported, because the catch below is silent.
                GaHandler.gaUrchin_screenName(getContext(), "/push_notification/news/event" +  "/" + liveFeedData.getEventId(),
                        "港澳新聞_直播_" + liveFeedData.getCamera().get(0).getTitle().get(0),
                        "Push Notification HK Breaking News",
                        GaHandler.getGaCatLocal("推播通知"), "Finish loading", liveFeedData.getEventId());
            }
            else {
                // Event path example: tag "/hk/other_live" and event id 42 give
                // "/hk/other_live/event/42".
                GaHandler.gaUrchin_screenName(getContext(), getUrchinTag() + "/event" +  "/" + liveFeedData.getEventId(),
                        getUrchinContent() + "_" + liveFeedData.getCamera().get(0).getTitle().get(0),
                        getGaScreenName(),
                        GaHandler.getGaCatLocal(liveFeedData.getCamera().get(0).getTitle().get(0)), "Finish loading", liveFeedData.getEventId());
            }
        }
        catch (Exception e) {}
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_live_player;
    }
}
