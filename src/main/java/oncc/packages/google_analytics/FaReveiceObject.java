/*
 * Plain holder of seven package-private strings, with no methods or logic.
 */
package oncc.packages.google_analytics;

public class FaReveiceObject {
    String strAction;
    String strEvent;
    String strLabel;
    String strGaScreenName;
    String strUrchinTag;
    String strUrchinContent;
    String strTitle;
}
