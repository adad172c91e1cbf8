/*
 * Holds one weather entry as four strings (a key image, day and night images and a description),
 * read and written only through plain getters and setters that do no checking.
 */
package oncc.packages.jsondata.weather;

public class WeatherMapping
{
    private String nightImage;

    private String keyImage;

    private String description;

    private String dayImage;

    public String getNightImage ()
    {
        return nightImage;
    }

    public void setNightImage (String nightImage)
    {
        this.nightImage = nightImage;
    }

    public String getKeyImage ()
    {
        return keyImage;
    }

    public void setKeyImage (String keyImage)
    {
        this.keyImage = keyImage;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public String getDayImage ()
    {
        return dayImage;
    }

    public void setDayImage (String dayImage)
    {
        this.dayImage = dayImage;
    }

    /**
     * Each field is inlined as it stands, so a null field prints as the text null rather than
     * throwing.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [nightImage = "+nightImage+", keyImage = "+keyImage+", description = "+description+", dayImage = "+dayImage+"]";
    }
}
