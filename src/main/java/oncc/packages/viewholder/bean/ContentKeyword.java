/*
 * Wraps an article's keyword list as a single row; the list is stored as given and returned the
 * same way.
 */
package oncc.packages.viewholder.bean;

import java.util.ArrayList;

import oncc.packages.jsondata.content.Keyword;

/**
 * Keyword tag row of an article.
 */
public class ContentKeyword {
    private ArrayList<Keyword> keywordList;

    public ContentKeyword(ArrayList<Keyword> keywordList) {
        this.keywordList = keywordList;
    }

    public ArrayList<Keyword> getKeywordList() {
        return keywordList;
    }
}
