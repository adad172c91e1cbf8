package oncc.packages.common;

/**
 * One regex match in a text: its start and end index (end exclusive) and the matched text.
 */
public class MatcherString {
    public int start;
    public int end;
    public String text;

    public MatcherString(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }
}
