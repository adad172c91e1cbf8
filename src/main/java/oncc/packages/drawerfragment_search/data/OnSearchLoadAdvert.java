/*
 * Carries two plain int heights: the bottom bar's and the parent's.
 */
package oncc.packages.drawerfragment_search.data;

public class OnSearchLoadAdvert {
    public OnSearchLoadAdvert(int bottomBarHeight, int parentHeight) {
        this.bottomBarHeight = bottomBarHeight;
        this.parentHeight = parentHeight;
    }

    public int bottomBarHeight;
    public int parentHeight;
}
