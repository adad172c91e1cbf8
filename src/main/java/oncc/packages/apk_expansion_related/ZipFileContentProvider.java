/*
 * Content provider that serves the extracted expansion files through the APEZProvider base under
 * one fixed authority.
 */
package oncc.packages.apk_expansion_related;

import android.net.Uri;

import oncc.packages.apk_expansion_related.zipfile.APEZProvider;

/**
 * 為解壓縮後的檔案,提供了存取的Provider
 * 呼叫者能透過ZipFileContentProvider.ASSET_URI + "/[Expension File Dest Path]" 的方式取得相關的URI
 * 例如: content://com.news.on.apk.expansion/mailer.php
 */

public class ZipFileContentProvider extends APEZProvider {
    private final static String AUTHORITY       = "com.news.on.apk.expansion";
    private final static String CONTENT_PREFIX  = "content://";
    /**
     * Callers append a relative path to this base URI; getAuthority gives the same authority to
     * the base class.
     */
    public final static Uri ASSET_URI           = Uri.parse(ZipFileContentProvider.CONTENT_PREFIX + ZipFileContentProvider.AUTHORITY);

    @Override
    public String getAuthority() {
        return AUTHORITY;
    }
}
