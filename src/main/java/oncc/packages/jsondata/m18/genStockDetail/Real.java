/*
 * Holds the real section of the stock detail: nine string values plus two nested objects,
 * ReferencePrice and OrderImbalance, that Gson builds from nested JSON objects.
 */
package oncc.packages.jsondata.m18.genStockDetail;

public class Real {
    /**
     * With no annotations, each short field name must equal its JSON key under Gson's default
     * naming; a renamed field silently stays null.
     */
    private String ltt;
    private String np;
    private String iep;
    private String iev;
    private String ltp;
    /**
     * vol and tvr are strings, so large figures keep every digit rather than being rounded as a
     * float would.
     */
    private String vol;
    private String tvr;
    /**
     * Both nested objects are null when their keys are absent, so check them before calling
     * getReferencePrice().getUpperPrice().
     */
    private ReferencePrice referencePrice;
    private OrderImbalance orderImbalance;
    private String dyh;
    private String dyl;

    public String getLtt() {
        return ltt;
    }

    public void setLtt(String ltt) {
        this.ltt = ltt;
    }

    public String getNp() {
        return np;
    }

    public void setNp(String np) {
        this.np = np;
    }

    public String getIep() {
        return iep;
    }

    public void setIep(String iep) {
        this.iep = iep;
    }

    public String getIev() {
        return iev;
    }

    public void setIev(String iev) {
        this.iev = iev;
    }

    public String getLtp() {
        return ltp;
    }

    public void setLtp(String ltp) {
        this.ltp = ltp;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getTvr() {
        return tvr;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public ReferencePrice getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(ReferencePrice referencePrice) {
        this.referencePrice = referencePrice;
    }

    public OrderImbalance getOrderImbalance() {
        return orderImbalance;
    }

    public void setOrderImbalance(OrderImbalance orderImbalance) {
        this.orderImbalance = orderImbalance;
    }

    public String getDyh() {
        return dyh;
    }

    public void setDyh(String dyh) {
        this.dyh = dyh;
    }

    public String getDyl() {
        return dyl;
    }

    public void setDyl(String dyl) {
        this.dyl = dyl;
    }
}
