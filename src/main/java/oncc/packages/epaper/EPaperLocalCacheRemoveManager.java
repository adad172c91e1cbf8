/*
 * Trims the e-paper image cache once it grows past a configured size. The shared manager's
 * clearCache checks the configured limit. removeTaskIfNeeded then lists the files directly under
 * two cache directories and sums their sizes. If the total reaches the limit, it deletes files
 * oldest first until the total drops to the configured after-remove size. The isProcessing flag
 * makes later calls return at once while a run is in progress, and every exit path of
 * removeTaskIfNeeded clears it.
 */
package oncc.packages.epaper;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import oncc.packages.epaper.imageloader.FileCache;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.util.AppUtils;

public class EPaperLocalCacheRemoveManager {
    /**
     * Set by clearCache before trimming starts and cleared by removeTaskIfNeeded on each return,
     * including after an exception.
     */
    private boolean isProcessing = false;

    private static EPaperLocalCacheRemoveManager instance;

    public static EPaperLocalCacheRemoveManager getInstance() {
        if (instance == null) {
            instance = new EPaperLocalCacheRemoveManager();
        }
        return instance;
    }

    public synchronized void clearCache() {
        if (isProcessing) {
            return;
        }
        // When no config is loaded the limit is 0, so the flag stays false and nothing is removed.
        if (EPaperLocalCacheRemoveManager.getEpaperConfigLocalCacheSize() > 0) {
            isProcessing = true;
            removeTaskIfNeeded();
        }
    }

    void removeTaskIfNeeded() {
        try {
            FileCache fileCache = new FileCache();
            final File cacheDir1 = fileCache.getCacheDir("odn/");
            final File cacheDir2 = fileCache.getCacheDir("");
            ArrayList<File> files = new ArrayList<>();
            long totalFileSize = 0;

            if (cacheDir1 != null && cacheDir1.exists() && cacheDir1.listFiles() != null) {
                for (File f : cacheDir1.listFiles()) {
                    if (f != null && !TextUtils.isEmpty(f.getName())) {
                        files.add(f);
                        totalFileSize += f.length();
                    }
                }
            }
            if (cacheDir2 != null && cacheDir2.exists() && cacheDir2.listFiles() != null) {
                for (File f : cacheDir2.listFiles()) {
                    if (f != null && !TextUtils.isEmpty(f.getName())) {
                        files.add(f);
                        totalFileSize += f.length();
                    }
                }
            }

            // For example, a 50 MB limit with 40 MB of files returns here without deleting
            // anything.
            if (totalFileSize < EPaperLocalCacheRemoveManager.getEpaperConfigLocalCacheSize()) {
                isProcessing = false;
                return;
            }
            if (AppUtils.isValidList(files)) {
                // oldest files first, so they are removed first
                Collections.sort(files, (f1, f2) -> {
                    if (f1.lastModified() == f2.lastModified()) {
                        return 0;
                    } else if (f1.lastModified() > f2.lastModified()) {
                        return 1;
                    } else {
                        return -1;
                    }
                });
            }

            for (File f : files) {
                // For example, with a 30 MB target and 60 MB of files, the oldest files go until
                // the total is at most 30 MB. A delete that fails leaves the total unchanged, and
                // the loop moves to the next file.
                if (totalFileSize <= EPaperLocalCacheRemoveManager.getEpaperAfterRemoveCacheSize()) {
                    break;
                }
                try {
                    long size = f.length();
                    if (f.delete()) {
                        totalFileSize -= size;
                    }
                } catch (Exception e) {
                }
            }

            isProcessing = false;
        } catch (Exception e) {
            isProcessing = false;
        }
    }

    static int getEpaperConfigLocalCacheSize() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getEpaperConfig() != null) {
            // Converts the configured megabytes to bytes, so 100 MB becomes 104857600.
            return BasicConfigIns.getConfig().getEpaperConfig().getEpaperLocalCacheSizeMb() * 1024 * 1024;
        } else {
            return 0;
        }
    }

    static int getEpaperAfterRemoveCacheSize() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getEpaperConfig() != null) {
            // The same conversion is applied to the after-remove size, which is the target the
            // deletion loop stops at.
            return BasicConfigIns.getConfig().getEpaperConfig().getEpaperAfterRemoveCacheSizeMb() * 1024 * 1024;
        } else {
            return 0;
        }
    }

}
