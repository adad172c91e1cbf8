/*
 * Builds a content URI on the external whitelist provider that names this app's authority and the
 * pack identifier, then reads the integer "result" column of the first row. isPackageInstalled
 * separately reports whether a package exists and is enabled.
 */
package oncc.packages.sticker.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp's whitelist provider whether a pack served by StickerContentProvider is already
 * added. The answer is false when WhatsApp or its provider is missing.
 */
public class WhitelistCheck {
    private static final String WHATSAPP_WHITELIST_AUTHORITY = "com.whatsapp.provider.sticker_whitelist_check";

    public static boolean isWhitelisted(Context context, String identifier) {
        try {
            // Resolving the authority first avoids querying a provider that is not installed.
            if (context.getPackageManager().resolveContentProvider(WHATSAPP_WHITELIST_AUTHORITY, PackageManager.GET_META_DATA) == null)
                return false;
            Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(WHATSAPP_WHITELIST_AUTHORITY)
                    .appendPath("is_whitelisted")
                    .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                    .appendQueryParameter("identifier", identifier).build();
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null)
                return false;
            try {
                // True only when a first row exists and its result equals 1; a missing result
                // column throws and is caught below.
                return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // Any exception from the lookup or query reads as not whitelisted.
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            // A package that is installed but disabled counts as not installed.
            return applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
