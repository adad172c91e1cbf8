/*
 * A serializable value that links a publication code and date to an alternative display date, and
 * renders that date in the same Chinese year-month-day-weekday form as Issue.
 */
package oncc.packages.epaper.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * IssueExtra provide extra information of an issue
 * Currently it provide 
 *      displayed date of an issue
 */
public class IssueExtra implements Serializable {

    private String pubCode;
    private String pubDate;
    private String displayDate; 

    public IssueExtra(String pubCode, String pubDate, String displayDate) {
        this.pubCode = pubCode;
        this.pubDate = pubDate;
        this.displayDate = displayDate;
    }

    public String getPubCode() {
        return this.pubCode;
    }

    public String getPubDate() {
        return this.pubDate;
    }

    public String getDisplayDate() {
        return this.displayDate;
    }

    /**
     * Returns null for a missing or short display date and for any exception, such as parseInt
     * failing on non-digits. "12340506" gives "1234年5月6日(w)", with w taken from Model.
     */
    public String getFormattedDisplayDate() {
        try  {
            if (this.displayDate == null || this.displayDate.length() < 8) {
                return null;
            }
            
            int year = Integer.parseInt(this.displayDate.substring(0,4)),
                month = Integer.parseInt(this.displayDate.substring(4,6)),
                day = Integer.parseInt(this.displayDate.substring(6, 8));
            String weekDay = Model.getDayOfWeek(this.displayDate);
            return String.format(Locale.CHINESE, "%d年%d月%d日(%s)", year, month, day, weekDay);
        }catch(Exception e) {
            return null;
        }
    }
}
