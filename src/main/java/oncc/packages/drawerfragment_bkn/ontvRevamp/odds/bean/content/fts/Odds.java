package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * First team to score: home (H), no goal (N) and away (A) odds. Each value is kept as the raw string from the payload.
 */
public class Odds {

    @SerializedName("H")
    @Expose
    private String h;

    @SerializedName("N")
    @Expose
    private String n;

    @SerializedName("A")
    @Expose
    private String a;

    public String getH() {
        return h;
    }

    public String getN() {
        return n;
    }

    public String getA() {
        return a;
    }
}
