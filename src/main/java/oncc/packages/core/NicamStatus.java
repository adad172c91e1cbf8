/*
 * Holds a process-wide Cantonese flag. It is read once from the stored language when the class
 * loads, and callers can override it later.
 */
package oncc.packages.core;

import oncc.packages.storage.OnccLanguage;

public class NicamStatus
{
    private static boolean isCantonese = OnccLanguage.isZhHk();

    public static boolean isCantonese()
    {
        return isCantonese;
    }

    public static void setIsCantonese(boolean isCantonese)
    {
        NicamStatus.isCantonese = isCantonese;
    }
}
