/*
 * Holds four icon strings for the on and off states of a left arrow and a right arrow. All four
 * are set together through the constructor.
 */
package oncc.packages.jsondata.funstar;

public class FunStarArrowIcon {
    public String leftIconOn;
    public String leftIconOff;
    public String rightIconOn;
    public String rightIconOff;

    public FunStarArrowIcon(String leftIconOn, String leftIconOff, String rightIconOn, String rightIconOff){
        this.leftIconOn = leftIconOn;
        this.leftIconOff = leftIconOff;
        this.rightIconOn = rightIconOn;
        this.rightIconOff = rightIconOff;
    }
}
