/*
 * Scales design-time pixel values to the device screen. pWidth and pHeight are the shorter and
 * longer screen sides, captured once when the singleton is built, so calcP does not change with
 * orientation. For example, calcP(375, 10) with a 750 short side gives 20. calcC instead reads the
 * current screen width on every call; both truncate toward zero.
 */
package oncc.packages.common;

import oncc.packages.core.App;

public class CPSize {
    private static CPSize ins;

    private double pWidth;
    private double pHeight;

    public static CPSize get() {
        if (ins == null) ins = new CPSize();
        return ins;
    }
    public int calcP(double designWidth, double designValue) {
        return (int)(pWidth() / designWidth * designValue);
    }
    public int calcC(double designWidth, double designValue) {
        return (int)(cWidth() / designWidth * designValue);
    }
    public int pWidth() {
        return (int) pWidth;
    }
    public int pHeight() {
        return (int) pHeight;
    }
    public int cWidth() { return App.getInstance().getScreenWidth(); }
    public int cHeight() { return App.getInstance().getScreenHeight(); }

    private CPSize() {
        pWidth = Math.min(App.getInstance().getScreenWidth(), App.getInstance().getScreenHeight());
        pHeight = Math.max(App.getInstance().getScreenWidth(), App.getInstance().getScreenHeight());
    }
}
