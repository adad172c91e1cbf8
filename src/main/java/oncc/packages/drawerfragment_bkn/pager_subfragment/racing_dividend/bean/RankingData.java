/*
 * Carries one ranking row: a highlight flag and six strings (orderE, hrno, hrnameC, jockey,
 * stable, odds). The only constructor supplies all seven, and the accessors read or replace them
 * without validation or conversion. It holds a single entry like one numbered slot of
 * RaceDividend, but has no weight or drawno and adds odds.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean;

public class RankingData {

    /**
     * Parameter order matches field order. With six String parameters in a row, a transposed
     * argument compiles and only surfaces as wrong text.
     */
    public RankingData(boolean isHighlight, String orderE, String hrno, String hrnameC, String jockey, String stable, String odds) {
        this.isHighlight = isHighlight;
        this.orderE = orderE;
        this.hrno = hrno;
        this.hrnameC = hrnameC;
        this.jockey = jockey;
        this.stable = stable;
        this.odds = odds;
    }

    public boolean isHighlight() {
        return isHighlight;
    }

    public void setHighlight(boolean highlight) {
        isHighlight = highlight;
    }

    public String getOrderE() {
        return orderE;
    }

    public void setOrderE(String orderE) {
        this.orderE = orderE;
    }

    public String getHrno() {
        return hrno;
    }

    public void setHrno(String hrno) {
        this.hrno = hrno;
    }

    public String getHrnameC() {
        return hrnameC;
    }

    public void setHrnameC(String hrnameC) {
        this.hrnameC = hrnameC;
    }

    public String getJockey() {
        return jockey;
    }

    public void setJockey(String jockey) {
        this.jockey = jockey;
    }

    public String getStable() {
        return stable;
    }

    public void setStable(String stable) {
        this.stable = stable;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    private boolean isHighlight;
    private String orderE, hrno, hrnameC, jockey, stable, odds;
}
