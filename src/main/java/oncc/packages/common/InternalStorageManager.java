/*
 * Reports the free bytes in the app's internal files directory and compares them with the
 * configured minimum, which is given in megabytes.
 */
package oncc.packages.common;

import java.io.File;

import oncc.packages.core.App;
import oncc.packages.instance.BasicConfigIns;

public class InternalStorageManager {
    /**
     * get Available memory size
     */
    public static long getAvailableInternalMemorySize() {
        try {
            File file = new File(App.getInstance().getFilesDir().getAbsolutePath());
            return file.getFreeSpace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure is reported as zero free bytes, which fails the check in
        // hasSufficientStorage whenever the configured minimum is zero or more.
        return 0;
    }

    /**
     * check sufficient size or not
     */
    public static boolean hasSufficientStorage()
        throws Exception {

        long size = getAvailableInternalMemorySize();

        // Megabytes become bytes by multiplying by 1048576 (1024 × 1024); the free size must be
        // strictly greater, so an exactly equal size fails.
        return (size > BasicConfigIns.getConfig().getStorageConfig()
            .getSufficientStorageInMb() * 1048576);
    }
}
