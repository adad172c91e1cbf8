package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.had;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Home (H), draw (D) and away (A) odds. Each value is kept as the raw string from the payload.
 */
public class Odds {

    @SerializedName("H")
    @Expose
    private String h;

    @SerializedName("D")
    @Expose
    private String d;

    @SerializedName("A")
    @Expose
    private String a;

    public String getH() {
        return h;
    }

    public String getD() {
        return d;
    }

    public String getA() {
        return a;
    }
}
