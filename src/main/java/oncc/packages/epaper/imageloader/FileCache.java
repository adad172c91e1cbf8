package oncc.packages.epaper.imageloader;

import java.io.File;
import java.io.IOException;

import oncc.packages.epaper.ILLog;
import oncc.packages.epaper.model.Model;
import oncc.packages.log.CLog;

/**
 * FileCache category two folders to store all cache files:
 * one of them is for newspaper files, and the other is for subs files.
 */
public class FileCache {

    private static final String TAG = "FileCache";

    private int fileCount = 0;

    private static String CACHE_FOLDER = "tmp/caches/";

    private File cacheDir_odn;
    private File cacheDir_spe;

    public FileCache() {
        cacheDir_odn = new File(Model.getStorageFilesDir(), "/" + CACHE_FOLDER +"odn/");
        if (!cacheDir_odn.exists()) {
            cacheDir_odn.mkdirs();
        }
        cacheDir_spe = new File(Model.getStorageFilesDir(), "/" + CACHE_FOLDER +"spe/");
        if (!cacheDir_spe.exists()) {
            cacheDir_spe.mkdirs();
        }
    }

    public String hashedFileName(String uri) {
        if (uri == null) {
            return "";
        }
        // http 地址只用第三个 '/' 之后的路径部分计算 hash
        if (uri.toLowerCase().startsWith("http://")) {
            char[] strArr = uri.toCharArray();
            int slashCnt = 0;
            int i;
            for (i = 0; i < strArr.length; i++) {
                if (strArr[i] == '/') {
                    slashCnt ++;
                }
                if (slashCnt == 3) {
                    break;
                }
            }
            uri = uri.substring(i);
        }
        return String.valueOf(uri.hashCode());
    }

    public boolean cacheExists(String uri) {
        return new File(getCacheDir(uri), hashedFileName(uri)).exists();
    }

    public String cachedFilePath(String uri) {
        CLog.d(TAG, "cache file url: " + uri);

        // Returns a path relative to the storage files directory, in the same folder that
        // getCacheDir picks for the URL.
        if (uri.contains("odn/")) {
            return CACHE_FOLDER + "odn/" + hashedFileName(uri);
        }
        return CACHE_FOLDER + "spe/" + hashedFileName(uri);
    }

    public File getFile(String uri) {
        if (uri.startsWith("file://")) {
            ILLog.d("image in file dir", "number " + fileCount);
            uri = uri.substring("file://".length());

            fileCount ++;
            return new File(uri);
        } else {
            String filename = hashedFileName(uri);

            File file = new File(getCacheDir(uri), filename);
            // A missing cache file is created empty. After getFile, exists() and cacheExists are
            // therefore true before anything has been written, and callers must tell an empty file
            // from a filled one.
            if (!file.exists()) {
                if (!file.getParentFile().exists())
                    file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file;
        }
    }

    public boolean cacheFile(File src, String uri) {
        if (!getCacheDir(uri).exists()) {
            getCacheDir(uri).mkdirs();
        }
        // Moves src into the cache under the hashed name. The result is false when the rename
        // fails, and src then stays where it was.
        return src.renameTo(new File(getCacheDir(uri), hashedFileName(uri)));
    }

    /**
     * Deletes only the files directly inside the two folders; the folders themselves are kept.
     */
    public void clear() {
        File[] files = cacheDir_odn.listFiles();
        if (files != null) {
            for (File f :files) {
                f.delete();
            }
        }
        files = cacheDir_spe.listFiles();
        if (files != null) {
            for (File f :files) {
                f.delete();
            }
        }
    }

    public void remove(String url) {
        String filename = hashedFileName(url);

        File file = new File(getCacheDir(url), filename);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns the odn cache directory for urls containing "odn/", otherwise the spe one.
     *
     * @param url
     * @return null if url is null
     */
    public File getCacheDir(String url) {
        if (url == null) return null;
        if (url.contains("odn/")) {
            return  cacheDir_odn;
        } else {
            return cacheDir_spe;
        }
    }

    public String getCacheDirPath(String url) {
        // Here "odn/" is matched ignoring case, while getCacheDir matches it exactly.
        if (url.toLowerCase().contains("odn/")) {
            return  cacheDir_odn.getPath();
        } else
            return cacheDir_spe.getPath();
    }
}
