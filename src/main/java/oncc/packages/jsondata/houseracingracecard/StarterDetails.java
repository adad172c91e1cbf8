/*
 * Describes one starter on an overseas race card. Its odds keys ("winodds", "plaodds") differ from
 * RaceCardStarter's, and it adds race counts and past-race lines. The getters for optional text
 * turn null into "", and getAllHistory joins three recent history lines for display. getRating and
 * getHistory rewrite their fields in place.
 */
package oncc.packages.jsondata.houseracingracecard;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class StarterDetails {
    @SerializedName("age")
    private String  age;
    @SerializedName("blinker")
    private String  blinker;
    @SerializedName("distancecnt")
    private String  distancecnt;
    @SerializedName("drawno")
    private String  drawNum;
    @SerializedName("history")
    private String  history;
    @SerializedName("history1")
    private String  history1;
    @SerializedName("history2")
    private String  history2;
    @SerializedName("history3")
    private String  history3;
    @SerializedName("history4")
    private String  history4;
    @SerializedName("hrname_c")
    private String  hrName;
    @SerializedName("hrno")
    private String  hrNum;
    @SerializedName("jockey")
    private String  jockey;
    @SerializedName("winodds")
    private String  odds;
    @SerializedName("winfavor")
    private String  oddsFavor;
    @SerializedName("plaodds")
    private String  placeOdds;
    @SerializedName("plafavor")
    private String  placeOddsFavor;
    @SerializedName("racecnt")
    private String  racecnt;
    @SerializedName("rating")
    private String  rating;
    @SerializedName("stable")
    private String  stable;
    @SerializedName("weight")
    private String  weight;


    /**
     * TextUtils.isEmpty treats null and "" alike, so this getter and the other optional-text
     * getters below never return null.
     */
    public String getHistory1() {
        return (!TextUtils.isEmpty(history1)) ? history1 : "";
    }

    public String getHistory2() {
        return (!TextUtils.isEmpty(history2)) ? history2 : "";
    }

    public String getHistory3() {
        return (!TextUtils.isEmpty(history3)) ? history3 : "";
    }

    public String getHistory4() {
        return (!TextUtils.isEmpty(history4)) ? history4 : "";
    }

    /**
     * Joins history3, history2 and history1 in that order, skips empty ones and puts newlines only
     * between kept items; e.g. "A","","C" gives "A\nC", and all empty gives "". history4 is not
     * included.
     */
    public String getAllHistory() {
        int num = 0;
        String[] arrHistory = {getHistory3(), getHistory2(), getHistory1()};
        String data = "";
        for (int i = 0; i < arrHistory.length; i++) {
            String item = arrHistory[i];
            if (!TextUtils.isEmpty(item)) {
                // num counts the items already added, so the first kept item gets no leading
                // newline even when earlier slots were empty.
                data += (num != 0) ? "\n" + item : item;
                num++;
            }
        }
        return data;
    }

    public String getDistancecnt() {
        return (!TextUtils.isEmpty(distancecnt)) ? distancecnt : "";
    }

    public String getRacecnt() {
        return (!TextUtils.isEmpty(racecnt)) ? racecnt : "";
    }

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

    public String getAge() {
        return age;
    }

    /**
     * As in RaceCardStarter, a rating of "0" is blanked by overwriting the field.
     */
    public String getRating() {
        if (rating.equals("0"))
            rating = "";
        return rating;
    }

    /**
     * An empty history is replaced by U+FF0D and stored back, so later calls return the
     * placeholder directly.
     */
    public String getHistory() {
        if (history.equals("")) {
            history = "\uff0d";
        }
        return history;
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
