package oncc.packages.jsondata.football_livescore;

/**
 * Click parameters of a promo match's TV channel view; only carried by FootballPromoLive.
 */
public class ChannelClickViewParam {
}
