/*
 * Serves files unzipped from the expansion files, read-only, through a content provider whose
 * authority is supplied by a subclass. Every file request goes through getFile, which resolves the
 * URI path inside ApkExpansionHelper.getDestDirectory() and refuses anything outside that
 * directory or anything that is not a regular file. openFile opens the file, query returns its
 * name and size, getType guesses a MIME type from the extension, and all writes throw.
 */
package oncc.packages.apk_expansion_related.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

import oncc.packages.apk_expansion_related.ApkExpansionHelper;

/**
 * Read-only provider of the files unzipped from the expansion files: "content://authority/a/b.png"
 * opens ApkExpansionHelper.getDestDirectory() + "/a/b.png". Subclasses name the authority.
 */
public abstract class APEZProvider extends ContentProvider {

    public abstract String getAuthority();

    @Override
    public boolean onCreate() {
        // Nothing is prepared here; the unzip directory is read again on every request.
        return true;
    }

    /**
     * Paths that leave the unzip directory (e.g. through "..") are refused.
     */
    private File getFile(Uri uri) throws FileNotFoundException {
        try {
            // Both sides of the check use canonical paths, so ".." segments and symbolic links are
            // resolved before the comparison.
            String dir = new File(ApkExpansionHelper.getDestDirectory()).getCanonicalPath();
            // A null URI path becomes "", which resolves to the directory itself and is then
            // refused, because it does not start with dir plus a separator.
            File file = new File(dir, uri.getPath() == null ? "" : uri.getPath());
            // Adding the separator stops a sibling directory from passing: with dir "/x/out", the
            // path "/x/outside/a" fails even though it begins with "/x/out". A directory also
            // fails, because of isFile().
            if (file.getCanonicalPath().startsWith(dir + File.separator) && file.isFile()) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any refusal, and any exception caught above, ends here, so callers only ever see
        // FileNotFoundException.
        throw new FileNotFoundException(String.valueOf(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the exact mode "r" is accepted; "rw", "w" and even "rt" are refused.
        if (!"r".equals(mode)) {
            throw new FileNotFoundException("read only: " + uri);
        }
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The extension comes from the whole URI string; a missing or unknown extension falls back
        // to application/octet-stream.
        String extension = MimeTypeMap.getFileExtensionFromUrl(String.valueOf(uri));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = getFile(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        } catch (FileNotFoundException e) {
            // A missing or refused file gives a null cursor instead of an exception.
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
