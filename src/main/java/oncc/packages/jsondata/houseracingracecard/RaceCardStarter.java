/*
 * Describes one horse on a race card: number, name, jockey, stable, draw, weights, rating, and win
 * and place odds, all kept as strings from JSON keys. Most getters return the stored text
 * unchanged. getRating, getHrWeight and getHrwhtDiff change it for display by overwriting the
 * field, so the change persists on later calls.
 */
package oncc.packages.jsondata.houseracingracecard;

import com.google.gson.annotations.SerializedName;

/**
 * 馬匹賽駒
 */
public class RaceCardStarter {
    @SerializedName("age")
    private String  age;
    @SerializedName("blinker")
    private String  blinker;
    @SerializedName("drawno")
    private String  drawNum;
    @SerializedName("hrname_c")
    private String  hrName;
    @SerializedName("hrno")
    private String  hrNum;
    @SerializedName("hrweight")
    private String  hrWeight;
    @SerializedName("hrwht_diff")
    private String  hrwhtDiff;
    @SerializedName("jockey")
    private String  jockey;
    @SerializedName("odds")
    private String  odds;
    @SerializedName("odds favor")
    private String  oddsFavor;
    /**
     * The "place_odds_max" key fills placeOdds, which getPlaceOdds returns.
     */
    @SerializedName("place_odds_max")
    private String  placeOdds;
    @SerializedName("place_odds_favor")
    private String  placeOddsFavor;
    @SerializedName("rate_diff")
    private String  rateDiff;
    @SerializedName("rating")
    private String  rating;
    @SerializedName("stable")
    private String  stable;
    @SerializedName("weight")
    private String  weight;
    @SerializedName("weight diff")
    private String  weightDiff;

    public String getHrNum() {
        return hrNum;
    }

    public String getHrName() {
        return hrName;
    }

    public String getJockey() {
        return jockey;
    }

    public String getStable() {
        return stable;
    }

    public String getBlinker() {
        return blinker;
    }

    public String getDrawNum() {
        return drawNum;
    }

    public String getWeight() {
        return weight;
    }

    public String getWeightDiff() {
        return weightDiff;
    }

    public String getAge() {
        return age;
    }

    /**
     * A rating of "0" is shown as blank, and the field itself becomes "", so only the first call
     * actually changes anything.
     */
    public String getRating() {
        if (rating.equals("0"))
            rating = "";
        return rating;
    }

    public String getRateDiff() {
        return rateDiff;
    }

    /**
     * A null or "" weight becomes the full-width hyphen U+FF0D and is stored back, so the value
     * returned is never null or empty.
     */
    public String getHrWeight() {
        if (hrWeight == null || hrWeight.equals("")) {
            hrWeight = "\uff0d";
        }
        return hrWeight;
    }

    /**
     * Same placeholder rule as getHrWeight, applied to the weight difference.
     */
    public String getHrwhtDiff() {
        if (hrwhtDiff == null || hrwhtDiff.equals("")) {
            hrwhtDiff = "\uff0d";
        }
        return hrwhtDiff;
    }

    public String getOdds() {
        return odds;
    }

    public String getPlaceOdds() {
        return placeOdds;
    }

    public String getOddsFavor() {
        return oddsFavor;
    }

    public String getPlaceOddsFavor() {
        return placeOddsFavor;
    }
}
