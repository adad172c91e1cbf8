/*
 * An empty base type that KeywordData and KeywordSpaceData extend.
 */
package oncc.packages.drawerfragment_search.data;

public class KeywordBaseData {
    public KeywordBaseData() {

    }
}
