package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.tql;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * To qualify: home (H) and away (A) odds. Each value is kept as the raw string from the payload.
 */
public class Odds {

    @SerializedName("H")
    @Expose
    private String h;

    @SerializedName("A")
    @Expose
    private String a;

    public String getH() {
        return h;
    }

    public String getA() {
        return a;
    }
}
