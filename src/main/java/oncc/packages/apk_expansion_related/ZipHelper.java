/*
 * Extracts a ZIP archive into a folder entry by entry, streaming each file's bytes from a
 * ZipInputStream to disk. createDirectoryIfNeeded makes the target folder and each file's parent
 * folders before anything is written. Entries whose resolved path falls outside the target are
 * skipped.
 */
package oncc.packages.apk_expansion_related;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {

    /**
     * 解壓縮一個ZIP檔案到指定的資料夾中
     * @param file          要解壓縮的檔案
     * @param dstDir        解壓縮出來的目的資料夾,必須為已存在的路徑
     *                      (若路徑不存在則會自動建立)
     */
    public static void unzip(File file, String dstDir) throws Exception
    {
        createDirectoryIfNeeded(dstDir);

        ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
        ZipEntry item;
        try {

        while ((item = zis.getNextEntry()) != null)
        {
            String pathToCreate = item.getName();

            // 若要處理的項目為資料夾,則忽略掉複製動作
            if (item.isDirectory()) {
                // 拿掉結尾"/"字元,安全性檢查
                String dirName = pathToCreate.substring(0, pathToCreate.length() - 1);
                File dirFileToCreate = new File(dstDir, dirName);
                // 檢查目的地路徑是否有效
                if (dirFileToCreate.getCanonicalPath().startsWith(dstDir)) {
                    dirFileToCreate.mkdirs();
                }
            } else {
                File fileTowrite = new File(dstDir, pathToCreate);
                // The canonical path resolves any ".." parts, so an entry that would land outside
                // dstDir fails this prefix test and is not written.
                if (fileTowrite.getCanonicalPath().startsWith(dstDir)) {
                    // Parent folders are made here because a file entry may come before its folder
                    // entry, or without one.
                    createDirectoryIfNeeded(fileTowrite.getParent());

                    fileTowrite.createNewFile();

                    FileOutputStream fos = new FileOutputStream(fileTowrite);
                    try {
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies only one entry.
                    while ((length = zis.read(buffer)) != -1)
                    {
                        fos.write(buffer, 0, length);
                        fos.flush();
                    }
                    } finally {
                    fos.close();
                    }
                }
            }
        }

        } finally {
        zis.close();
        }
    }

    /**
     * 檢查指定的目錄是否存在,若不存在,則自動建立
     * @param dir   要查的資料夾的絕對路徑
     * @return      已存在的資料夾路徑(即傳入的dir)
     */
    static String createDirectoryIfNeeded(String dir) {
        File file = new File(dir);
        // dir is returned even when mkdirs fails; a missing folder then shows up later as a write
        // error.
        if (file.exists() && file.isDirectory())
            return dir;
        file.mkdirs();
        return dir;
    }

}
