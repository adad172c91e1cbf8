/*
 * Maps one paragraph object of a print-edition article through Gson; the SerializedName
 * annotations tie each field to its JSON key, so renaming a field leaves parsing intact.
 */
package oncc.packages.jsondata.odncontent;

import com.google.gson.annotations.SerializedName;

/**
 * One paragraph of a print-edition article: its HTML content and optional titles.
 */
public class OdnArticleContent {
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("paraTitle")
    private String paraTitle;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getParaTitle() {
        return paraTitle;
    }
}
