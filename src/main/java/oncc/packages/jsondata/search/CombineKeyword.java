package oncc.packages.jsondata.search;

import java.io.Serializable;

/**
 * One hot keyword of combinedKeywords. isIgnore is not part of the JSON; the keyword repo sets it
 * when the text is in the ignore list.
 */
public class CombineKeyword implements Serializable {
    String text;
    public transient boolean isIgnore;

    public String getText() {
        return text;
    }
}
