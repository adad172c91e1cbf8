/*
 * A KeywordBaseData subtype that carries only a height value.
 */
package oncc.packages.drawerfragment_search.data;

public class KeywordSpaceData extends KeywordBaseData {
    public KeywordSpaceData(int height) {
        this.height = height;
    }

    public int height;
}
