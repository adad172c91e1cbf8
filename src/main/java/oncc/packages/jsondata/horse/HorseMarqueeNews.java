package oncc.packages.jsondata.horse;

/**
 * One racing marquee entry (bknScrollingHorses.js): the text shown, the link it opens and its
 * display priority (a number as text, lower first).
 */
public class HorseMarqueeNews {
    private String description;
    private String url;
    private String priority;

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getPriority() {
        return priority;
    }
}
