package oncc.packages.jsondata.push_list;

/**
 * One toolbar marquee title with its background colour (e.g. "#cc0000").
 */
public class PushTitle {
    private String title;

    private String bgColor;

    public String getTitle ()
    {
        return title;
    }

    public String getBgColor ()
    {
        return bgColor;
    }
}
