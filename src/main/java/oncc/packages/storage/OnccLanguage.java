/*
 * Stores the language choice as the string flag "TranlateCn", where "1" means not ZhHk and ZhHk is
 * the default. setZhHk also updates the Cantonese flag in NicamStatus.
 */
package oncc.packages.storage;

import oncc.packages.core.NicamStatus;

public class OnccLanguage {

    public static boolean isZhHk() {
        return !PrefManager_commit.getString("TranlateCn", "0").equalsIgnoreCase("1");
    }

    public static void setZhHk(boolean isZhHk) {
        PrefManager_commit.putString("TranlateCn", isZhHk ? "0" : "1");
        NicamStatus.setIsCantonese(isZhHk);
    }

}
