/*
 * Works out where this app's main and patch expansion (OBB) archives live, how much space they
 * need, and unpacks them. Both archives are described by the static expansionFiles table, which is
 * built from string resources when the class loads. unzipObbFiles first wipes the extraction
 * folder, then unpacks main and then patch into it through ZipHelper. Archive paths are the app's
 * OBB folder plus a name built from the two templates. The clear methods delete folders
 * recursively and log failures rather than throw them.
 */
package oncc.packages.apk_expansion_related;

import android.content.Context;

import java.io.File;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.log.CLog;

public class ApkExpansionHelper {

    /**
     * Read once at class load, so App.getInstance() must already be set up before this class is
     * first touched.
     */
    private static Context                      appContext                  = App.getInstance().getApplicationContext();

    // main.[version].[package-name].obb
    private static String                       mainExpansionNameTemplate   = "main.%s.%s.obb";

    // patch.[version].[package-name].obb
    private static String                       patchExpansionNameTemplate  = "patch.%s.%s.obb";

    /**
     * Index 0 is the main archive and index 1 the patch; unzipObbFiles relies on that order.
     * Version and size are parsed from string resources here, so a non-numeric resource makes
     * class initialization fail.
     */
    private static final ApkExpansionFile[]     expansionFiles              =
            {
                    new ApkExpansionFile(true, Integer.parseInt(App.getInstance().getApplicationContext().getString(R.string.apk_main_expansion_version)),
                            Long.parseLong(App.getInstance().getApplicationContext().getString(R.string.apk_main_expansion_size))),
                    new ApkExpansionFile(false, Integer.parseInt(App.getInstance().getApplicationContext().getString(R.string.apk_patch_expansion_version)),
                            Long.parseLong(App.getInstance().getApplicationContext().getString(R.string.apk_patch_expansion_size)))
            };

    /**
     * 取得當前版本APK需要額外下載的檔案總空間
     * @return 檔案的大小,如果有檔案不需要下載則不計算它所佔的空間,固定填-1即可
     */
    public static long getTotalSizeOfObbFiles() {
        long totalSize              = 0;
        // Example: a main size of 5000 and a patch size of -1 give 5000, because the -1 entry is
        // left out.
        for (ApkExpansionFile file : expansionFiles) {
            // 如果檔案大小不為負數, 代表需要被下載
            if (file.fileSize >= 0) {
                totalSize += file.fileSize;
            }
        }

        return totalSize;
    }

    /**
     * 取得總OBB檔案的空間大小,同getTotalSizeOfObbFiles(),但單位為MB
     * @return MB值
     */
    public static double getMbSizeOfObbFiles() {
        // Example: 3,145,728 bytes gives 3.0; the division is done in double, so any part below
        // one MB is kept.
        long mbSize = getTotalSizeOfObbFiles();
        // A total of 0 means nothing needs downloading, and 0 is returned without dividing.
        return mbSize <= 0
                ? 0
                : mbSize / 1024.0 / 1024.0;
    }

    /**
     * 將Main Expansion & Patch Expansion都解壓縮到指定的Obb目錄
     */
    public static void unzipObbFiles() {
        CLog.d("apk-expansion", "ApkExpansionHelper unzipObbFiles()");

        // Wiping first keeps files from an earlier extraction from mixing with the new ones.
        clearObbDestDirectory();

        // An archive is unpacked only when both its version and its size are positive, so a size
        // of -1 skips it. A failure is printed and does not stop the patch step.
        if (expansionFiles != null && expansionFiles.length > 0 &&
                expansionFiles[0].fileVersion > 0 &&
                expansionFiles[0].fileSize > 0) {
            try {
                ZipHelper.unzip(new File(getMainExpansionPath(expansionFiles[0].fileVersion)), getDestDirectory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (expansionFiles != null && expansionFiles.length > 1 &&
                expansionFiles[1].fileVersion > 0 &&
                expansionFiles[1].fileSize > 0) {
            try {
                // The patch goes into the same folder after main, so an entry with the same path
                // replaces the one from main.
                ZipHelper.unzip(new File(getPatchExpansionPath(expansionFiles[1].fileVersion)), getDestDirectory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: versionCode 12 gives main.12.<package name>.obb.
     */
    static String getMainExpansionName(int versionCode) {
        return String.format(mainExpansionNameTemplate,
                String.valueOf(versionCode),
                appContext.getPackageName());
    }

    static String getMainExpansionPath(int versionCode) {
        return String.format("%s%s%s", getObbDirectory(), File.separatorChar, getMainExpansionName(versionCode));
    }

    static String getPatchExpansionName(int versionCode) {
        return String.format(patchExpansionNameTemplate,
                String.valueOf(versionCode),
                appContext.getPackageName());
    }

    static String getPatchExpansionPath(int versionCode) {
        return String.format("%s%s%s", getObbDirectory(), File.separatorChar, getPatchExpansionName(versionCode));
    }

    /**
     * @return 取得OBB儲存的資料夾
     */
    static String getObbDirectory() {
        return appContext.getObbDir().getAbsolutePath();
    }

    /**
     * @return 取得OBB目標解壓縮資料夾
     */
    public static String getDestDirectory() {
        // This extraction target sits under the app's external files folder, apart from the OBB
        // folder that holds the source archives.
        return appContext.getExternalFilesDir(null).getAbsolutePath() + "/assets/obb";
    }

    /**
     * 刪除OBB目標解壓縮資料夾
     */
    public static void clearObbDestDirectory() {
        CLog.d("apk-expansion", "clearObbTargetDirectory()");

        try {
            String obbDirStr = getDestDirectory();
            File obbDir = new File(obbDirStr);
            // The result of the delete is ignored here; ZipHelper.unzip recreates the folder.
            deleteRecursively(obbDir);
        } catch (Exception e) {
            CLog.d("apk-expansion", "clearObbTargetDirectory() throw exception > " + e.getMessage());
        }
    }

    /**
     * 刪除OBB空間
     */
    public static void clearObbDirectory() {
        try {
            String obbDir = getObbDirectory();
            File dirToDelete = new File(obbDir);
            // This removes the downloaded archives and the OBB folder itself.
            if (!deleteRecursively(dirToDelete)) {
                CLog.d("apk-expansion", "clearObbDirectory() could not delete " + obbDir);
            }
        } catch (Exception e) {
            CLog.d("apk-expansion", "clearObbDirectory() throw exception > " + e.getMessage());
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty folder. listFiles
     * returns null for a plain file, which ends the recursion. Only the result for the top file is
     * returned, so a failed child shows up as the top delete failing.
     */
    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

}
