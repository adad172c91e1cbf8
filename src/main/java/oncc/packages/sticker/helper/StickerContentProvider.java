/*
 * Answers content queries by matching each URI against four patterns: metadata for every pack or
 * for one, the sticker list of one pack, and one asset file. Queries and file opens both load
 * contents.json lazily through getOnStickerItem, which keeps the parsed result in a field guarded
 * by the provider's lock. The refresh call clears that field, so the next lookup parses the file
 * again. Packs are found by a linear scan on identifier. Insert, update and delete always throw
 * UnsupportedOperationException.
 */
package oncc.packages.sticker.helper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import oncc.packages.sticker.bean.OnSticker;
import oncc.packages.sticker.bean.OnStickerItem;
import oncc.packages.sticker.bean.OnStickerPack;

/**
 * Serves the packs in contents.json to WhatsApp: metadata (all packs or one), the stickers of a
 * pack, and the downloaded image files under StickerDir/identifier/. The parsed contents.json is
 * kept until "onSticker_assets_refresh" is called.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.news.on.stickercontentprovider";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Match codes returned by MATCHER; an unmatched URI gives NO_MATCH (-1) and falls through to
     * the error branches.
     */
    private static final int METADATA_ALL = 1, METADATA_ONE = 2, STICKERS = 3, STICKER_ASSET = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA_ALL);
        // "*" matches exactly one segment, so metadata/abc gives METADATA_ONE while metadata/a/b
        // matches nothing.
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_ONE);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        // Needs exactly two segments after stickers_asset, so openAssetFile can read indices 1 and
        // 2 without a bounds check; stickers_asset/p1/tray.png gives identifier p1 and file
        // tray.png.
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKER_ASSET);
    }

    /**
     * Order must match the Object[] built per row in query, where the thirteen values line up by
     * position.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
            "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
            "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website",
            "image_data_version", "whatsapp_will_not_cache_stickers", "animated_sticker_pack"};

    /**
     * Parsed contents.json; null means not loaded yet or cleared by the refresh call.
     */
    private OnStickerItem onStickerItem;

    @Override
    public boolean onCreate() {
        // Loads nothing here, because contents.json is read on first use.
        return true;
    }

    /**
     * Synchronized with the refresh call, so a query sees either the previous item or a fully
     * parsed and patched one.
     */
    private synchronized OnStickerItem getOnStickerItem() {
        if (onStickerItem == null) {
            // A read or parse failure is printed and swallowed; the fallbacks below then give an
            // empty item, so queries return empty cursors instead of failing.
            try (InputStream in = StickerDirectory.getContentsJsonInputStream(getContext())) {
                onStickerItem = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), OnStickerItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The empty fallback is cached as well, so a missing file is not read again until the
            // refresh call clears the field.
            if (onStickerItem == null)
                onStickerItem = new OnStickerItem();
            if (onStickerItem.getStickerPacks() == null)
                onStickerItem.setStickerPacks(new ArrayList<OnStickerPack>());
        }
        return onStickerItem;
    }

    private OnStickerPack getPack(String identifier) {
        for (OnStickerPack pack : getOnStickerItem().getStickerPacks()) {
            // Calls getIdentifier on each pack, so every pack needs a non-null identifier; with
            // duplicates the first one in list order wins.
            if (pack.getIdentifier().equals(identifier))
                return pack;
        }
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only drops the cache, and the file is reread by the next query or openAssetFile; any
        // other method name goes to the ContentProvider default.
        if ("onSticker_assets_refresh".equals(method)) {
            synchronized (this) {
                onStickerItem = null;
            }
            return null;
        }
        return super.call(method, arg, extras);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = MATCHER.match(uri);
        if (code == METADATA_ALL || code == METADATA_ONE) {
            MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
            OnStickerItem item = getOnStickerItem();
            List<OnStickerPack> packs = item.getStickerPacks();
            // For one pack the list is replaced by zero or one entries, so an unknown identifier
            // yields an empty cursor, not an exception.
            if (code == METADATA_ONE) {
                OnStickerPack pack = getPack(uri.getLastPathSegment());
                packs = new ArrayList<>();
                if (pack != null)
                    packs.add(pack);
            }
            for (OnStickerPack pack : packs) {
                // Both link columns come from the item and repeat on every row; the four publisher
                // contact columns are empty strings, the pack date fills image_data_version, and
                // both flags are 0.
                cursor.addRow(new Object[]{pack.getIdentifier(), pack.getName(), pack.getPublisher(), pack.getTrayImageFile(),
                        item.getAndroidPlayStoreLink(), item.getIosAppStoreLink(), "", "", "", "", pack.getDate(), 0, 0});
            }
            // Ties the cursor to this URI, so a notifyChange on it reaches the cursor's observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } else if (code == STICKERS) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            OnStickerPack pack = getPack(uri.getLastPathSegment());
            if (pack != null) {
                for (OnSticker onSticker : pack.getStickers()) {
                    // Emojis are joined with commas, so ["x","y"] becomes "x,y"; a null list
                    // becomes an empty string.
                    cursor.addRow(new Object[]{onSticker.getImageFile(),
                            onSticker.getEmojis() == null ? "" : TextUtils.join(",", onSticker.getEmojis())});
                }
            }
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /**
     * Only the tray image and sticker files named in contents.json for a known pack are opened.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (MATCHER.match(uri) != STICKER_ASSET)
            throw new FileNotFoundException("Unknown URI: " + uri);
        // Index 0 is the stickers_asset segment, so 1 is the pack identifier and 2 the file name.
        String identifier = segments.get(1), fileName = segments.get(2);
        OnStickerPack pack = getPack(identifier);
        // A name is served only if it equals the pack's tray image or one of its sticker image
        // names; an unknown pack leaves known false.
        boolean known = pack != null && fileName.equals(pack.getTrayImageFile());
        if (pack != null)
            for (OnSticker onSticker : pack.getStickers())
                known |= fileName.equals(onSticker.getImageFile());
        if (!known)
            throw new FileNotFoundException("Unknown sticker file: " + uri);
        // Resolves to StickerDir/identifier/fileName; if the file is not there,
        // ParcelFileDescriptor.open throws FileNotFoundException.
        File file = new File(new File(StickerDirectory.getStickerDir(getContext()), identifier), fileName);
        // Always opened read-only whatever mode was asked, with offset 0 and UNKNOWN_LENGTH so the
        // whole file is exposed.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_ALL:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_ONE:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKER_ASSET:
                // Chosen from the name alone: a name ending in .png gives image/png, and any other
                // name gives image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
