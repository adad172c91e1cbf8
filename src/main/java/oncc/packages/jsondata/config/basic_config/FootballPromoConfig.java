/*
 * Holds the football promotion settings as package-private fields with getters only, so values
 * come from deserialization or same-package code. The fields carry no annotations, so JSON keys
 * match the field names under Gson's default naming. An absent int reads as 0, an absent flag as
 * false and an absent array as null.
 */
package oncc.packages.jsondata.config.basic_config;

public class FootballPromoConfig {

    boolean isEnableFootballPromo;
    int footballPromoDurationMs;
    String playNowUrl;
    String playNowUrlPreLive;
    String playNowUrlLive;
    int footballPromoMaxMatches;
    int footballPromoMaxMatchesNew;
    int footballPromoAutoScrollMs;
    int footballPromoSpecialOddsMin;
    /**
     * Each entry pairs a tour name with a match end value. The getter returns this array itself,
     * so a change made by one caller is seen by all.
     */
    MatchPromoConfig []matchPromoConfig;
    boolean isEnableFocusa;
    boolean isOnlyPhase2;

    public String getPlayNowUrlPreLive() {
        return playNowUrlPreLive;
    }

    public String getPlayNowUrlLive() {
        return playNowUrlLive;
    }

    public boolean isOnlyPhase2() {
        return isOnlyPhase2;
    }

    public int getFootballPromoAutoScrollMs() {
        return footballPromoAutoScrollMs;
    }

    public boolean isEnableFocusa() {
        return isEnableFocusa;
    }
    public int getFootballPromoDurationMs() {
        return footballPromoDurationMs;
    }
    public boolean isEnableFootballPromo() {
        return isEnableFootballPromo;
    }
    public int getFootballPromoMaxMatches() {
        return footballPromoMaxMatches;
    }
    public int getFootballPromoMaxMatchesNew() {
        return footballPromoMaxMatchesNew;
    }
    public String getPlayNowUrl() {
        return playNowUrl;
    }
    public MatchPromoConfig[] getMatchPromoConfig(){
        return matchPromoConfig;
    }

    public int getFootballPromoSpecialOddsMin() {
        return footballPromoSpecialOddsMin;
    }

}
