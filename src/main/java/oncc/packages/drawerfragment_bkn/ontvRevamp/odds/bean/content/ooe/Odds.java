package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ooe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Odd (O) and even (E) total goals odds. Each value is kept as the raw string from the payload.
 */
public class Odds {

    @SerializedName("O")
    @Expose
    private String o;

    @SerializedName("E")
    @Expose
    private String e;

    public String getO() {
        return o;
    }

    public String getE() {
        return e;
    }
}
