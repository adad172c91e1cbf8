package oncc.packages.jsondata.mark_six;

/**
 * One draw of the fallback history (marksixHistory.js), already formatted by the server:
 * drawInfo such as "第028期03月05日" and drawNumbers as comma-separated balls.
 */
public class MarkSixLastTenResultData {
    private String drawInfo;
    private String drawNumbers;

    public String getDrawInfo() {
        return drawInfo;
    }

    public String getDrawNumbers() {
        return drawNumbers;
    }
}
