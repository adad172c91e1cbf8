/*
 * Turns any one of six odds objects into a single display row with a title, the prices and, for
 * handicap kinds, the handicap lines. Each overload of createFootBallOddListData builds a new
 * instance, sets a fixed title, and copies fields from its argument. A null field, or a null
 * argument, becomes "-". It then sets type and odd_type. Rows from Had, Fha, Hha and Hdc fill
 * home, away and draw and get odd_type 0. Rows from Hil and Fhl fill hi, lo and middleScore and
 * get odd_type 1, so a reader can tell from odd_type which group of fields holds data.
 */
package oncc.packages.jsondata.football_livescore;

import oncc.packages.util.AppUtils;

public class FootBallOddListData {

    private String home ;
    private String hdcHandicap ;
    private String away;
    private String draw ;
    private String lo ;
    private String hi ;
    private String middleScore;
    /**
     * Public and writable directly; every factory in this class sets it to 0.
     */
    public int type;
    private String title ;
    /**
     * Public; 0 means home, away and draw hold the prices, 1 means hi, lo and middleScore do.
     */
    public int odd_type;
    /**
     * Handicaps start as "" rather than "-", so rows that never set them, including rows from a
     * null Hha or Hdc, return "" and not null.
     */
    private String firstHandicap = "";
    private String secondHandicap = "";

    /**
     * Leaves hi, lo and middleScore null. Example: a Had with home "1.80", away null and draw
     * "3.20" gives home "1.80", away "-" and draw "3.20".
     */
    public static FootBallOddListData createFootBallOddListData(Had had){
        FootBallOddListData footBallOddListData = new FootBallOddListData();
        footBallOddListData.setTitle("主客和");
        if(had != null){
            footBallOddListData.setHome(had.getHome() == null ? "-" : had.getHome());
            footBallOddListData.setAway(had.getAway() == null ? "-" : had.getAway());
            footBallOddListData.setDraw(had.getDraw() == null ? "-" : had.getDraw());
        }else{
            footBallOddListData.setHome("-");
            footBallOddListData.setAway("-");
            footBallOddListData.setDraw("-");
        }
        footBallOddListData.setType(0);
        footBallOddListData.setOdd_type(0);
        return footBallOddListData;
    }

    public static FootBallOddListData createFootBallOddListData(Fha fha){
        FootBallOddListData footBallOddListData = new FootBallOddListData();
        footBallOddListData.setTitle("半場主客和");
        if(fha != null){
            footBallOddListData.setHome(fha.getHome() == null ? "-" : fha.getHome());
            footBallOddListData.setAway(fha.getAway() == null ? "-" : fha.getAway());
            footBallOddListData.setDraw(fha.getDraw() == null ? "-" : fha.getDraw());
        }else{
            footBallOddListData.setHome("-");
            footBallOddListData.setAway("-");
            footBallOddListData.setDraw("-");
        }
        footBallOddListData.setType(0);
        footBallOddListData.setOdd_type(0);

        return footBallOddListData;
    }

    /**
     * Fills hi, lo and middleScore and leaves home, away and draw null; odd_type 1 tells readers
     * to use the first group.
     */
    public static FootBallOddListData createFootBallOddListData(Hil had){
        FootBallOddListData footBallOddListData = new FootBallOddListData();
        footBallOddListData.setTitle("入球大細");
        if(had != null){
            footBallOddListData.setHi(had.getHi() == null ? "-" : had.getHi());
            footBallOddListData.setLo(had.getLo() == null ? "-" : had.getLo());
            footBallOddListData.setMiddleScore(had.getMiddleScore() == null ? "-" : had.getMiddleScore());
        }else{
            footBallOddListData.setHi("-");
            footBallOddListData.setLo("-");
            footBallOddListData.setMiddleScore("-");
        }
        footBallOddListData.setType(0);
        footBallOddListData.setOdd_type(1);
        return footBallOddListData;
    }

    /**
     * Same mapping as the Hil overload, with its own title, taken from an Fhl.
     */
    public static FootBallOddListData createFootBallOddListData(Fhl had){
        FootBallOddListData footBallOddListData = new FootBallOddListData();
        footBallOddListData.setTitle("半場入球大細");
        if(had != null){
            footBallOddListData.setHi(had.getHi() == null ? "-" : had.getHi());
            footBallOddListData.setLo(had.getLo() == null ? "-" : had.getLo());
            footBallOddListData.setMiddleScore(had.getMiddleScore() == null ? "-" : had.getMiddleScore());
        }else{
            footBallOddListData.setHi("-");
            footBallOddListData.setLo("-");
            footBallOddListData.setMiddleScore("-");
        }
        footBallOddListData.setType(0);
        footBallOddListData.setOdd_type(1);

        return footBallOddListData;
    }

    /**
     * Like the Had overload, but also copies the first handicap; a null Hha leaves it at its ""
     * default.
     */
    public static FootBallOddListData createFootBallOddListData(Hha had){
        FootBallOddListData footBallOddListData = new FootBallOddListData();
        footBallOddListData.setTitle("讓球主客和");
        if(had != null){
            footBallOddListData.setHome(had.getHome() == null ? "-" : had.getHome());
            footBallOddListData.setAway(had.getAway() == null ? "-" : had.getAway());
            footBallOddListData.setDraw(had.getDraw() == null ? "-" : had.getDraw());
            // A null handicap and an empty one both end as "", so callers only need an isEmpty
            // test; any other value is copied unchanged.
            footBallOddListData.setFirstHandicap(had.getFirstHandicap() == null || had.getFirstHandicap().isEmpty() ? "" : had.getFirstHandicap() == null ? "" : had.getFirstHandicap());
        }else{
            footBallOddListData.setHome("-");
            footBallOddListData.setAway("-");
            footBallOddListData.setDraw("-");
        }
        footBallOddListData.setType(0);
        footBallOddListData.setOdd_type(0);
        return footBallOddListData;
    }

    /**
     * Fills home, away and both handicaps; draw stays null whether or not hdc is null.
     */
    public static FootBallOddListData createFootBallOddListData(Hdc had){
        FootBallOddListData footBallOddListData = new FootBallOddListData();
        footBallOddListData.setTitle("讓球");
        if(had != null){
            footBallOddListData.setHome(had.getHome() == null ? "-" : had.getHome());
            footBallOddListData.setAway(had.getAway() == null ? "-" : had.getAway());
            footBallOddListData.setFirstHandicap(had.getFirstHandicap() == null || had.getFirstHandicap().isEmpty() ? "" : had.getFirstHandicap() == null ? "" : had.getFirstHandicap());
            // Same rule as the first handicap: null or empty becomes "".
            footBallOddListData.setSecondHandicap(had.getSecondHandicap() == null || had.getSecondHandicap().isEmpty() ? "" : had.getSecondHandicap() == null ? "" : had.getSecondHandicap());
        }else{
            footBallOddListData.setHome("-");
            footBallOddListData.setAway("-");
        }
        footBallOddListData.setType(0);
        footBallOddListData.setOdd_type(0);
        return footBallOddListData;
    }

    public String getHi() {
        return hi;
    }

    public void setHi(String hi) {
        this.hi = hi;
    }

    public String getMiddleScore() {
        return middleScore;
    }

    public void setMiddleScore(String middleScore) {
        this.middleScore = middleScore;
    }

    public String getLo() {
        return lo;
    }

    public void setLo(String lo) {
        this.lo = lo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHome ()
    {
        return home;
    }

    public void setHome (String home)
    {
        this.home = home;
    }

    public String getAway ()
    {
        return away;
    }

    public void setAway (String away)
    {
        this.away = away;
    }

    public String getDraw ()
    {
        return draw;
    }

    public void setDraw (String draw)
    {
        this.draw = draw;
    }

    public String getTitle() {
        // Unlike the other getters, this one passes the value through AppUtils.nullToEmpty.
        return AppUtils.nullToEmpty(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOdd_type() {
        return odd_type;
    }

    public void setOdd_type(int odd_type) {
        this.odd_type = odd_type;
    }

    @Override
    public String toString()
    {
        // Prints only home, away and draw; the hi/lo and handicap fields do not appear.
        return "ClassPojo [home = "+home+", away = "+away+", draw = "+draw+"]";
    }

    public String getFirstHandicap() {
        return firstHandicap;
    }

    public void setFirstHandicap(String firstHandicap) {
        this.firstHandicap = firstHandicap;
    }

    public String getSecondHandicap() {
        return secondHandicap;
    }

    public void setSecondHandicap(String secondHandicap) {
        this.secondHandicap = secondHandicap;
    }
}
