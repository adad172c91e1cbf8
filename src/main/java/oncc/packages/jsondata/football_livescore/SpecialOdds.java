package oncc.packages.jsondata.football_livescore;

/**
 * One cell of a promo match's special odds row: a title (e.g. "主勝", "大") and its value. index
 * gives the display order when the list is sorted.
 */
public class SpecialOdds {
    private String title;
    private String value;
    private int index;

    public SpecialOdds(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public SpecialOdds(String title, String value, int index) {
        this(title, value);
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
