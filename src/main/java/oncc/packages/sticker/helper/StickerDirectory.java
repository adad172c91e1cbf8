/*
 * Keeps the local record of installed sticker packs as contents.json in the app's private
 * StickerDir directory. updateContentStickerPacks creates the file if missing, reads and parses
 * it, replaces any pack with the same identifier, rewrites its image paths to bare file names,
 * saves it and tells the sticker content provider to refresh. The content provider reads the file
 * through getContentsJsonInputStream. All file access is static and synchronized on the class, so
 * reads and writes never interleave.
 */
package oncc.packages.sticker.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import oncc.packages.sticker.bean.OnSticker;
import oncc.packages.sticker.bean.OnStickerItem;
import oncc.packages.sticker.bean.OnStickerPack;

public class StickerDirectory {
    public static File getStickerDir(Context context) {
        return context.getDir("StickerDir", Context.MODE_PRIVATE);
    }

    private static synchronized void createContentsIfNeeded(Context context) {
        // The default document seeds the file only when it is newly created; an existing file is
        // left untouched.
        String path = getStickerDir(context) + "/contents.json";
        File f = new File(path);

        try {
            if (!f.exists())
                if (f.createNewFile()) {
                    FileWriter fileWriter = new FileWriter(f);
                    fileWriter.write(getDefaultJsonString());
                    fileWriter.flush();
                    fileWriter.close();
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole file as text, or null on any I/O failure, which makes
     * updateContentStickerPacks give up.
     */
    private static synchronized String readContentsJsonString(Context context) {
        String path = getStickerDir(context) + "/contents.json";
        File f = new File(path);
        try {
            FileReader fileReader = new FileReader(f);
            StringBuilder content = new StringBuilder();
            char[] buffer = new char[1024];
            int n = 0;
            // read returns -1 at end of file, which ends the loop.
            while ((n = fileReader.read(buffer)) > 0) {
                content.append(buffer, 0, n);
            }
            fileReader.close();
            return content.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static synchronized void writeContentsJsonString(Context context, String json) {
        String path = getStickerDir(context) + "/contents.json";
        File f = new File(path);

        try {
            if (!f.exists())
                if (!f.createNewFile())
                    return;
            FileWriter fileWriter = new FileWriter(f);
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void updateContentStickerPacks(Context context, OnStickerPack onStickerPack) {

        createContentsIfNeeded(context);

        String jsonString = readContentsJsonString(context);
        if (jsonString == null)
            return;

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        OnStickerItem onStickerItem = gson.fromJson(jsonString, OnStickerItem.class);
        // An unparsable, empty or pack-less file is replaced in memory by the default document, so
        // the list below is never null.
        if (onStickerItem == null || onStickerItem.getStickerPacks() == null)
            onStickerItem = gson.fromJson(getDefaultJsonString(), OnStickerItem.class);
        List<OnStickerPack> onStickerPackList = onStickerItem.getStickerPacks();

        // Identifiers are compared without case, so re-adding a pack replaces its old entry
        // instead of duplicating it.
        for (Iterator<OnStickerPack> it = onStickerPackList.iterator(); it.hasNext(); ) {
            OnStickerPack temp = it.next();
            if (temp.getIdentifier().equalsIgnoreCase(onStickerPack.getIdentifier())) {
                it.remove();
            }
        }

        //create deepcopy
        onStickerPack = gson.fromJson(gson.toJson(onStickerPack), OnStickerPack.class);
        onStickerPack.setTrayImageFile(formatPathToFileName(onStickerPack.getTrayImageFile(), ".png"));

        for (OnSticker onSticker : onStickerPack.getStickers()) {
            onSticker.setImageFile(formatPathToFileName(onSticker.getImageFile(), ".webp"));
        }
        onStickerPackList.add(onStickerPack);

        writeContentsJsonString(context, gson.toJson(onStickerItem));

        // The provider is told through its call method with a named action after the write
        // completes.
        context.getContentResolver().call(StickerContentProvider.AUTHORITY_URI, "onSticker_assets_refresh", null, null);
    }

    private static String getDefaultJsonString() {
        return "{\n" +
                "  \"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.news.on\",\n" +
                "  \"ios_app_store_link\": \"https://itunes.apple.com/hk/app/%E6%9D%B1%E7%B6%B2-%E6%9D%B1%E6%96%B9%E6%97%A5%E5%A0%B1/id349812998?mt=8\",\n" +
                "  \"sticker_packs\": []\n" +
                "}";
    }

    private static String formatPathToFileName(String path, String sufix) {
        try {
            String[] segments = path.split("/");
            // Keeps the last path segment, drops any query, cuts at the first dot and adds the
            // suffix: "packs/a/tray.png?v=2" gives "tray" and so "tray.png". A null path throws
            // and yields an empty string.
            return segments[segments.length - 1].split("\\?")[0].split("\\.")[0] + sufix;
        } catch (Exception ex) {
            return "";
        }
    }

    public static synchronized InputStream getContentsJsonInputStream(Context context) throws FileNotFoundException {
        // Ensures the file exists first, so opening it only fails if creation failed.
        createContentsIfNeeded(context);
        return new FileInputStream(getStickerDir(context) + "/contents.json");
    }
}
