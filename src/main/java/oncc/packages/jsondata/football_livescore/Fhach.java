/*
 * Holds four string arrays, Home, Away, Draw and OddsUpdateTime, stored and returned by reference
 * through plain accessors.
 */
package oncc.packages.jsondata.football_livescore;

public class Fhach {
    private String[] Home;
    private String[] Away;
    private String[] Draw;
    /**
     * Nothing ties the length of this array to the other three; each setter works on its own.
     */
    private String[] OddsUpdateTime;

    public String[] getHome() {
        return Home;
    }

    /**
     * The array is stored as given, not copied, so later changes by the caller show through the
     * getter.
     */
    public void setHome(String[] Home) {
        this.Home = Home;
    }

    public String[] getAway() {
        return Away;
    }

    public void setAway(String[] Away) {
        this.Away = Away;
    }

    public String[] getDraw() {
        return Draw;
    }

    public void setDraw(String[] Draw) {
        this.Draw = Draw;
    }

    public String[] getOddsUpdateTime() {
        return OddsUpdateTime;
    }

    public void setOddsUpdateTime(String[] OddsUpdateTime) {
        this.OddsUpdateTime = OddsUpdateTime;
    }

    @Override
    public String toString() {
        return "ClassPojo [Home = " + Home + ", Away = " + Away + ", Draw = " + Draw + ", OddsUpdateTime = " + OddsUpdateTime + "]";
    }
}
