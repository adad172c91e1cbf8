package oncc.packages.drawerfragment_mystery.data;

/**
 * PurplePlace12Grid ,顯示地盤的12格
 * <p>
 */

public class PurplePlace12Grid {
    /**
     * Place12 的第幾個Index
     */
    public int row;

    /**
     * left, top, right, bottom
     */
    public int[] paddingSet;


    /**
     * The varargs array is stored as is, with no length check. An array passed directly is shared
     * with the caller.
     */
    public PurplePlace12Grid(int row, int... padding) {
        this.row = row;
        this.paddingSet = padding;
    }
}
