/*
 * Callbacks for a report page being viewed and a report action succeeding.
 */
package oncc.packages.drawerfragment_setting;

interface ReportStatisticInterface {
    void onReportPageViewed();
    void onReportActionSuccess();
}
