/*
 * Holds what one date picker dialog needs: the theme flag, the min and max limits, and a start
 * date whose month counts from 1, not from 0.
 */
package oncc.packages.drawerfragment_search.data;

public class DatePickerBundle {

    public DatePickerBundle(boolean isOdn, long mMinDate, long mMaxDate, int mYear, int mMonthOfYear, int mDayOfMonth) {

        this.isOdn = isOdn;
        this.minDate = mMinDate;

        this.maxDate = mMaxDate;

        this.year = mYear;
        this.monthOfYear = mMonthOfYear;
        this.dayOfMonth = mDayOfMonth;
    }

    public boolean isOdn;
    public long minDate;
    public long maxDate;
    public int year;
    public int monthOfYear;
    public int dayOfMonth;
}
