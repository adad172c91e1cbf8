/*
 * Read-only record for one advertisement in a focus block: id, order, name, photo path and a start
 * and end date, all kept as strings. Only getPhotoPath goes through AppUtils.nullToEmpty; the
 * other getters can return null.
 */
package oncc.packages.jsondata.football_livescore;

import oncc.packages.util.AppUtils;

public class FtbFocusAds
{
    String id;
    String adOrder;
    String adName;
    String photoPath;
    String startDate;
    String endDate;

    public String getId()
    {
        return id;
    }

    public String getAdOrder()
    {
        return adOrder;
    }

    public String getAdName()
    {
        return adName;
    }

    public String getPhotoPath()
    {
        return AppUtils.nullToEmpty(photoPath);
    }

    public String getStartDate()
    {
        return startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }
}
