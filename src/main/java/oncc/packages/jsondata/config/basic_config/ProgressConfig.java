/*
 * Mutable pair of int settings, plsWait and plsRefresh, each with a plain getter and setter; both
 * are 0 until set.
 */
package oncc.packages.jsondata.config.basic_config;

public class ProgressConfig {

    private int plsWait;

    private int plsRefresh;

    public int getPlsRefresh() {
        return plsRefresh;
    }

    public void setPlsRefresh(int plsRefresh) {
        this.plsRefresh = plsRefresh;
    }

    public int getPlsWait() {
        return plsWait;
    }

    public void setPlsWait(int plsWait) {
        this.plsWait = plsWait;
    }

}
