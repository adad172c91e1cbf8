/*
 * Holds one row of a last-ten-draws list: a draw label, the drawn numbers, a title and an int
 * type. Three static factories build rows. One carries only a title, one copies the label and
 * numbers from MarkSixLastTenResultData, and one derives the label from a MarkSixResultDataRevamp.
 */
package oncc.packages.jsondata.mark_six;

public class LastTenData {
    private String drawNumbers;
    private String drawInfo;
    private String title;
    /**
     * Defaults to 0. None of the factories sets it, so only setType changes it.
     */
    private int type;

    /**
     * Builds a title-only row: drawNumbers and drawInfo stay null and type stays 0.
     */
    public static LastTenData createLastTenData(String title) {
        LastTenData data = new LastTenData();
        data.title = title;
        return data;
    }

    public static LastTenData createLastTenData(MarkSixLastTenResultData origin) {
        LastTenData newData = new LastTenData();
        newData.drawInfo = origin.getDrawInfo();
        newData.drawNumbers = origin.getDrawNumbers();
        return newData;
    }

    /**
     * Needs a non-null raw draw date with at least three "-" parts and a draw number with at least
     * two "/" parts; otherwise split or indexing throws. The period is the second "/" part and the
     * month and day are the second and third "-" parts. For example, a draw number "X/123" gives
     * "第123期" followed by the month, "月", the day and "日".
     */
    public static LastTenData createLastTenData(MarkSixResultDataRevamp origin) {
        LastTenData newData = new LastTenData();
        String[] dateSplit = origin.getRawDrawDate().split("-");
        newData.drawInfo = String.format("第%s期%s月%s日",
                origin.getDrawNumber().split("/")[1],
                dateSplit[1], dateSplit[2]);
        newData.drawNumbers = origin.getDrawResults();
        return newData;
    }

    public LastTenData() {
    }

    public String getDrawNumbers() {
        return drawNumbers;
    }

    public void setDrawNumbers(String drawNumbers) {
        this.drawNumbers = drawNumbers;
    }

    public String getDrawInfo() {
        return drawInfo;
    }

    public void setDrawInfo(String drawInfo) {
        this.drawInfo = drawInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
