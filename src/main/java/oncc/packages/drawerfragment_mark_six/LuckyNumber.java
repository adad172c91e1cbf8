/*
 * An immutable row: the numbers are kept as strings so that the leading zero of values such as 01
 * survives and each can be used directly as a thumbnail key.
 */
package oncc.packages.drawerfragment_mark_six;

/**
 * Six lucky numbers of one row, as the keys of App.setMarkSixNumThumbnail ("01" to "49").
 */
public class LuckyNumber {
    private String num1;
    private String num2;
    private String num3;
    private String num4;
    private String num5;
    private String num6;

    /**
     * Stores the six values as given, with no check of range, format or duplicates.
     */
    public LuckyNumber(String num1, String num2, String num3, String num4, String num5, String num6) {
        this.num1 = num1;
        this.num2 = num2;
        this.num3 = num3;
        this.num4 = num4;
        this.num5 = num5;
        this.num6 = num6;
    }

    public String getNum1() {
        return num1;
    }

    public String getNum2() {
        return num2;
    }

    public String getNum3() {
        return num3;
    }

    public String getNum4() {
        return num4;
    }

    public String getNum5() {
        return num5;
    }

    public String getNum6() {
        return num6;
    }
}
