/*
 * Gson model for one JSON object whose keys pool, hrno and dividend each bind to a String field of
 * the same name. RaceDividend(Detail) copies these three values into a RaceDividend.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Detail {
    /**
     * Gson uses this no-argument constructor when deserializing. Every field starts null, and keys
     * missing from the JSON leave their field null.
     */
    public Detail() {

    }

    public Detail(String pool, String hrno, String dividend) {
        this.pool = pool;
        this.hrno = hrno;
        this.dividend = dividend;
    }

    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public String getHrno() {
        return hrno;
    }

    public void setHrno(String hrno) {
        this.hrno = hrno;
    }

    public String getDividend() {
        return dividend;
    }

    public void setDividend(String dividend) {
        this.dividend = dividend;
    }

    @Expose
    @SerializedName("pool")
    private String pool;

    @Expose
    @SerializedName("hrno")
    private String hrno;

    @Expose
    @SerializedName("dividend")
    private String dividend;
}
