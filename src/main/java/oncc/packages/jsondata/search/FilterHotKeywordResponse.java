/*
 * Serializable Gson model for keyword filtering settings: one HotKeyword under add_keywords, one
 * under ignore_keywords, and a list of CombineKeyword entries under combinedKeywords. Each
 * HotKeyword decides through its own isEnable whether it applies, while this class only stores the
 * three parts. Any of them stays null when its key is absent from the JSON.
 */
package oncc.packages.jsondata.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterHotKeywordResponse implements Serializable {
    @SerializedName("add_keywords")
    HotKeyword addKeyword;
    @SerializedName("ignore_keywords")
    HotKeyword ignoreKeyword;
    @SerializedName("combinedKeywords")
    ArrayList<CombineKeyword> combinedKeywords;

    public HotKeyword getAddKeyword() {
        return addKeyword;
    }

    public void setAddKeyword(HotKeyword addKeyword) {
        this.addKeyword = addKeyword;
    }

    public HotKeyword getIgnoreKeyword() {
        return ignoreKeyword;
    }

    public void setIgnoreKeyword(HotKeyword ignoreKeyword) {
        this.ignoreKeyword = ignoreKeyword;
    }

    public ArrayList<CombineKeyword> getCombinedKeywords() {
        return combinedKeywords;
    }

    public void setCombinedKeywords(ArrayList<CombineKeyword> combinedKeywords) {
        this.combinedKeywords = combinedKeywords;
    }
}
