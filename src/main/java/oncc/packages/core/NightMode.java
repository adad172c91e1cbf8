/*
 * A lazily created singleton that holds the night-mode flag. Its first value comes from the app's
 * night-mode check, and setNightMode then changes only the value kept in memory.
 */
package oncc.packages.core;

public class NightMode {
    public static NightMode _ins;

    private boolean isDark;

    public static NightMode get_ins()
    {
        // The first call to get_ins also reads App's setting, so App's instance must already
        // exist.
        if(_ins == null)
            _ins = new NightMode();
        return _ins;
    }

    private NightMode()
    {
        isDark = App.getInstance().checkNightMode();
    }

    public boolean getNightMode(){
        return isDark;
    }

    public void setNightMode(boolean isDark)
    {
        this.isDark = isDark;
    }

}
