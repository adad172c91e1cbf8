package oncc.packages.drawerfragment_bkn.ontvRevamp.helper;

import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;

/**
 * Tv config helper, reads domains and timer durations from the app configs
 */
public class TvConfigHelper {

    /**
     * Fixed value, unlike the config-driven durations below.
     */
    public static final int TIMER_DURATION_LOGIN = 1000; // login period

    // member login API
    public final static String DOMAIN_MEMBERSHIP = IpConfigIns.getConfig().getMembershipDomain();

    // live headcount domain
    public final static String DOMAIN_ONTV_LIVE = IpConfigIns.getConfig().getOntvLiveDomain();
    public final static String DOMAIN_ONTV_LIVE_HEADCOUNT_LOG = IpConfigIns.getConfig().getOntvLiveHeadCountLogDomain();
    public final static String DOMAIN_ONTV_LIVE_HEADCOUNT = IpConfigIns.getConfig().getOntvLiveHeadCountDomain();

    // live feed
    public static final int TIMER_DURATION_LIVE_FEED = BasicConfigIns.getConfig().getLiveTvConfig().getMsLiveFeedTimer();
    public static final int TIMER_DURATION_SCROLLING_TEXT = BasicConfigIns.getConfig().getLiveTvConfig().getMsScrollingText();
    public static final int TIMER_DURATION_TIME_TABLE_SERVER_TIME_CHECK = BasicConfigIns.getConfig().getLiveTvConfig().getMsTimeTableServerTimeCheck();

    // live headcount log
    public static final int TIMER_HEADCOUNT_LOG = BasicConfigIns.getConfig().getLiveTvConfig().getMsHeadCountLog();
}
