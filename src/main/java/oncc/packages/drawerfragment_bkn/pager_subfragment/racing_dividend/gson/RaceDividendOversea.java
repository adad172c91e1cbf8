/*
 * Gson model of one race's dividend payload: race date, group number, race number, generation date
 * and a list of detail entries, each mapped from the JSON key named in its annotation.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RaceDividendOversea {
    @SerializedName("racedate")
    @Expose
    private String racedate;
    @SerializedName("groupno")
    @Expose
    private String groupno;
    @SerializedName("raceno")
    @Expose
    private String raceno;
    /**
     * Read from the JSON key "gen_date".
     */
    @SerializedName("gen_date")
    @Expose
    private String genDate;
    /**
     * Stays null when the payload has no "details" key.
     */
    @SerializedName("details")
    @Expose
    private List<Detail> details = null;

    /**
     * Gson can create the object through this no-argument constructor and then fill the fields by
     * reflection.
     */
    public RaceDividendOversea() {
    }

    public RaceDividendOversea(String racedate, String groupno, String raceno, String genDate,
                               List<Detail> details) {
        super();
        this.racedate = racedate;
        this.groupno = groupno;
        this.raceno = raceno;
        this.genDate = genDate;
        this.details = details;
    }

    public String getRacedate() {
        return racedate;
    }

    public void setRacedate(String racedate) {
        this.racedate = racedate;
    }

    public String getGroupno() {
        return groupno;
    }

    public void setGroupno(String groupno) {
        this.groupno = groupno;
    }

    public String getRaceno() {
        return raceno;
    }

    public void setRaceno(String raceno) {
        this.raceno = raceno;
    }

    public String getGenDate() {
        return genDate;
    }

    public void setGenDate(String genDate) {
        this.genDate = genDate;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }
}
