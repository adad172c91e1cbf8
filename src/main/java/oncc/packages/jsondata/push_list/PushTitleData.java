/*
 * Model pairing a region string with an array of PushTitle entries; it adds no annotations or
 * checks, and toString shows the array in its default Java form.
 */
package oncc.packages.jsondata.push_list;

public class PushTitleData {
    private String region;

    private PushTitle[] pushTitle;

    public String getRegion ()
    {
        return region;
    }

    public void setRegion (String region)
    {
        this.region = region;
    }

    public PushTitle[] getPushTitle ()
    {
        return pushTitle;
    }

    public void setPushTitle (PushTitle[] pushTitle)
    {
        this.pushTitle = pushTitle;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [region = "+region+", pushTitle = "+pushTitle+"]";
    }
}
