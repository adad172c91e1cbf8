package oncc.packages.jsondata.odn;

/**
 * asset/js/pubdate.js: the current print edition's date, sdate = yyyyMMdd.
 */
public class OdnPubDate {
    private String sdate;

    public String getSdate() {
        return sdate;
    }
}
