/*
 * Read-only style record for a video section: the title font, the section name, and colours for
 * the background, the title in normal, dim and playing states, the date, separators and ad
 * separators. Values are kept as given, with no parsing here, and stay null without setters.
 */
package oncc.packages.jsondata.config.basic_config;

public class VideoStyle {
    String titleFont;
    String section;
    String bgColor;
    String titleColor;
    String titleDimColor;
    String titlePlayingColor;
    String dateColor;
    String seperatorColor;
    String adSeperatorColor;

    public String getSection() {
        return section;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getDateColor() {
        return dateColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTitleDimColor() {
        return titleDimColor;
    }

    public String getTitlePlayingColor() {
        return titlePlayingColor;
    }

    public String getSeperatorColor() {
        return seperatorColor;
    }

    public String getAdSeperatorColor() {
        return adSeperatorColor;
    }

    public String getTitleFont() {
        return titleFont;
    }

}
