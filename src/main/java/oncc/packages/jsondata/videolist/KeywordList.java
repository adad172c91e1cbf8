/*
 * Holds a video's keyword list for Gson; the annotation binds the JSON key keyword to this list of
 * Keyword entries.
 */
package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The keywordList element of a video.
 */
public class KeywordList {
    @SerializedName("keyword")
    @Expose
    private List<Keyword> keyword;

    public List<Keyword> getKeyword() {
        return keyword;
    }
}
