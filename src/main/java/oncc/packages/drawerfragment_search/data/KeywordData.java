/*
 * A titled list of keyword strings, extending KeywordBaseData.
 */
package oncc.packages.drawerfragment_search.data;

import android.text.TextUtils;

import java.util.ArrayList;

public class KeywordData extends KeywordBaseData {
    public KeywordData(String title, ArrayList<String> keywords) {
        this.title = title;
        this.keywords = keywords;
    }

    public String title;
    public ArrayList<String> keywords;

    public String getTitle() {
        // Turns a null or empty title into "", so callers never get null.
        return !TextUtils.isEmpty(title) ? title : "";
    }
}
