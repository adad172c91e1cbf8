/*
 * Runs each pack download on a new thread. The thread creates the pack directory, then fetches
 * every URL in list order and streams it to a file, stopping at the first failure. A Handler bound
 * to the main looper carries the single success or failure result back to the listener.
 */
package oncc.packages.sticker.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import oncc.packages.http_request.OkHttpClientManager;

/**
 * Downloads a pack's images into dir/identifier/ on a background thread. The first URL is the tray
 * image and is saved as name.png, the rest are stickers saved as name.webp, matching the file
 * names StickerDirectory writes to contents.json. Listener calls come on the main thread.
 */
public class StickerDownloader {

    public interface DownloadListener {
        void downloadStarted();

        void downloadCompleted();

        void downloadFail();
    }

    public static void download(final String dir, final String identifier, final List<String> fileUriList, final DownloadListener listener) {
        // Called on the caller's thread before the worker starts, while completion and failure are
        // posted later.
        listener.downloadStarted();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                try {
                    File packDir = new File(dir, identifier);
                    // An existing directory is reused; if a missing one cannot be created the
                    // whole download fails.
                    if (!packDir.isDirectory() && !packDir.mkdirs())
                        throw new IOException("Cannot create " + packDir);
                    for (int i = 0; i < fileUriList.size(); i++) {
                        String url = fileUriList.get(i);
                        String[] segments = url.split("/");
                        // Keeps the last path segment, drops the query string and everything from
                        // the first dot, then adds an extension by position: ".../tray.jpg?v=2" at
                        // index 0 gives "tray.png", ".../s1.webp" at index 3 gives "s1.webp".
                        String fileName = segments[segments.length - 1].split("\\?")[0].split("\\.")[0] + (i == 0 ? ".png" : ".webp");
                        // Files already written stay on disk when a later one throws.
                        downloadFile(url, new File(packDir, fileName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                // Copied into a final local so the posted Runnable can read it.
                final boolean result = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result)
                            listener.downloadCompleted();
                        else
                            listener.downloadFail();
                    }
                });
            }
        }).start();
    }

    private static void downloadFile(String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkHttpClientManager.getClientInstance().newCall(request).execute()) {
            // A non-2xx response counts as failure, and its body is not written.
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response);
            // Copies in 8 KB chunks; FileOutputStream replaces any earlier file of the same name.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
            }
        }
    }
}
