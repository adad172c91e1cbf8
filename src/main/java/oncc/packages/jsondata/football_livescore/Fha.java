/*
 * Holds three string values named Home, Away and Draw, read and written through plain accessors
 * with no checks.
 */
package oncc.packages.jsondata.football_livescore;

public class Fha {
    private String Home;
    private String Away;
    private String Draw;

    public String getHome() {
        return Home;
    }

    public void setHome(String Home) {
        this.Home = Home;
    }

    public String getAway() {
        return Away;
    }

    public void setAway(String Away) {
        this.Away = Away;
    }

    public String getDraw() {
        return Draw;
    }

    public void setDraw(String Draw) {
        this.Draw = Draw;
    }

    @Override
    public String toString() {
        // Unset values appear as the text null.
        return "ClassPojo [Home = " + Home + ", Away = " + Away + ", Draw = " + Draw + "]";
    }
}
