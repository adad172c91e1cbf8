/*
 * Splits a data count into whole groups of dotSize and a leftover. Both methods return 0 instead
 * of throwing when dotSize is zero.
 */
package oncc.packages.jsondata.funstar;

public class DotBundle {
    public int dataSize;
    public int dotSize;
    public DotBundle(int dataSize, int dotSize){
        this.dataSize = dataSize;
        this.dotSize = dotSize;
    }

    /**
     * With dataSize 7 and dotSize 3 this returns 1; a dotSize of 0 raises ArithmeticException,
     * which is caught and turned into 0.
     */
    public int getRemainder(){
        try {
            return dataSize % dotSize;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * With dataSize 7 and dotSize 3 this returns 2; a zero dotSize likewise yields 0 rather than
     * an exception.
     */
    public int getQuotient(){
        try {
            return dataSize / dotSize;
        } catch (Exception e) {
            return 0;
        }
    }
}
