package oncc.packages.epaper.imageloader;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by URL, least recently used first; when their byte size passes the limit (default a
 * quarter of the app's max memory) the oldest are dropped.
 */
public class MemoryCache {

    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    private long size = 0;
    private long limit = Runtime.getRuntime().maxMemory() / 4;

    public void setLimit(long newLimit) {
        limit = newLimit;
        checkSize();
    }

    public synchronized Bitmap get(String id) {
        return cache.get(id);
    }

    public synchronized void put(String id, Bitmap bitmap) {
        Bitmap old = cache.put(id, bitmap);
        if (old != null) size -= old.getByteCount();
        size += bitmap.getByteCount();
        checkSize();
    }

    private synchronized void checkSize() {
        Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
        while (size > limit && iter.hasNext()) {
            size -= iter.next().getValue().getByteCount();
            iter.remove();
        }
    }

    public synchronized void clear() {
        cache.clear();
        size = 0;
    }
}
