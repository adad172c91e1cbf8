/*
 * Bundles a list's last visible position, middle position and adapter size together with a
 * FunStarArrowIconManager, so all four can be passed as one argument. Its fields are public and
 * are set once in the constructor.
 */
package oncc.packages.jsondata.funstar;

import oncc.packages.util.FunStarArrowIconManager;

public class FunStarArrowBundle {
    public int lastVisiblePosition;
    public int middlePosition;
    public int adapterSize;
    public FunStarArrowIconManager manager;
    public FunStarArrowBundle(int lastVisiblePosition, int middlePosition, int adapterSize, FunStarArrowIconManager manager){
        this.lastVisiblePosition = lastVisiblePosition;
        this.middlePosition = middlePosition;
        this.adapterSize = adapterSize;
        this.manager = manager;
    }
}
