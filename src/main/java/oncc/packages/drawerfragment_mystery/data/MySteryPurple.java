/*
 * A mutable state holder: every setter stores its value unchecked, so the -1 sentinel and any
 * out-of-range number pass through, and readers must test for -1 themselves.
 */
package oncc.packages.drawerfragment_mystery.data;

import java.util.Date;

/**
 * State of the ziwei input cell: gender and the picked birth date and hour (month 1-12, am/pm 1
 * or 2, hour 1-12). -1 marks values not set yet; maxHour 24 means no hour limit.
 */
public class MySteryPurple {
    private boolean male;
    private int startYear = -1;
    private int startMonth = -1;
    private int startDayOfMonth = -1;
    /**
     * startAmPm and startHour together give the hour: 1 or 2 from the first, 1 to 12 from the
     * second.
     */
    private int startAmPm = -1;
    private int startHour = -1;
    /**
     * minDate and maxDate also use -1 to mean unset, as does textSize below.
     */
    private long minDate = -1;
    private long maxDate = -1;
    /**
     * Unlike the other fields, its default is a real value, so it never reads as unset.
     */
    private int maxHour = 24;
    private float textSize = -1;
    /**
     * Null until setServerTimeDate is called; the getter returns the same Date object, so changing
     * that object changes this state.
     */
    private Date serverTimeDate;

    public boolean getMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getStartDayOfMonth() {
        return startDayOfMonth;
    }

    public void setStartDayOfMonth(int startDayOfMonth) {
        this.startDayOfMonth = startDayOfMonth;
    }

    public int getStartAmPm() {
        return startAmPm;
    }

    public void setStartAmPm(int startAmPm) {
        this.startAmPm = startAmPm;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public long getMinDate() {
        return minDate;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public long getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    public int getMaxHour() {
        return maxHour;
    }

    public void setMaxHour(int maxHour) {
        this.maxHour = maxHour;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public Date getServerTimeDate() {
        return serverTimeDate;
    }

    public void setServerTimeDate(Date serverTimeDate) {
        this.serverTimeDate = serverTimeDate;
    }
}
