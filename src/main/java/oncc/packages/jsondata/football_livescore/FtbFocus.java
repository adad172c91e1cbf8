/*
 * Holds one focus promotion block: a name, an on/off status, two pairs of start and end dates,
 * photo paths, and lists of focus matches and focus ads. Only the advStatus and photo-path getters
 * go through AppUtils.nullToEmpty. The name, status, dates and lists are returned as stored and
 * can be null.
 */
package oncc.packages.jsondata.football_livescore;

import java.util.ArrayList;

import oncc.packages.util.AppUtils;

public class FtbFocus
{
    String advName;
    String status;
    String startDate;
    String endDate;
    String startDate2;
    String endDate2;
    ArrayList<FtbFocusMatch> ftbFocusMatchs;
    ArrayList<FtbFocusAds> ftbFocusAds;
    String advStatus;
    String traPhotoPath;
    String simPhotoPath;

    public String getAdvName()
    {
        return advName;
    }

    public String getStatus()
    {
        return status;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public String getStartDate2()
    {
        return startDate2;
    }

    public String getEndDate2()
    {
        return endDate2;
    }

    public String getAdvStatus()
    {
        return AppUtils.nullToEmpty(advStatus);
    }

    public String getTraPhotoPath()
    {
        return AppUtils.nullToEmpty(traPhotoPath);
    }

    public String getSimPhotoPath()
    {
        return AppUtils.nullToEmpty(simPhotoPath);
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's data.
     */
    public ArrayList<FtbFocusMatch> getFtbFocusMatchs()
    {
        return ftbFocusMatchs;
    }

    public ArrayList<FtbFocusAds> getFtbFocusAds()
    {
        return ftbFocusAds;
    }

    /**
     * True only when status equals "on" ignoring case, so "ON" and "On" both count. status is
     * passed through AppUtils.nullToEmpty before the comparison, unlike getStatus.
     */
    public boolean isEnable()
    {
        return AppUtils.nullToEmpty(status).equalsIgnoreCase("on") ? true : false;
    }
}
