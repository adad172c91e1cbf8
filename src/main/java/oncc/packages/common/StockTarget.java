/*
 * Holds the geometry of a triangle marker as public floats: a horizontal centre, top and bottom Y
 * positions, and the triangle's width and height.
 */
package oncc.packages.common;

public class StockTarget {
    public float centerX ;
    public float topY ;
    public float bottomY ;
    public float triangleWidth ;
    public float triangleHeight ;


    public StockTarget(float centerX, float topY, float bottomY, float triangleWidth, float triangleHeight) {
        this.centerX = centerX;
        this.topY = topY;
        this.bottomY = bottomY;
        this.triangleWidth = triangleWidth;
        this.triangleHeight = triangleHeight;
    }
}
