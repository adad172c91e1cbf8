package oncc.packages.epaper.model;

/**
 * Spacer item with a fixed height in dp.
 */
public class PaddingCell {
    
    /**
     * Kept in dp; no pixel conversion happens in this class.
     */
    private int heightDp;
    
    public PaddingCell(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightDp() {
        return heightDp;
    }

    public void setHeightDp(int heightDp) {
        this.heightDp = heightDp;
    }

}
