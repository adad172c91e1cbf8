// Stand-in for GiraffeCompressor (not served, rx 1 API): a video "compressor" that copies the input file to the
// output path and reports a Result; no re-encoding, the bit rate is kept only.
package giraffecompressor;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * In this stub ready() copies the input file byte for byte, and bitRate, the init context and the
 * create type change nothing, unlike the library, which re-encodes the video at the given bit
 * rate.
 */
public class GiraffeCompressor {
    public static final String TYPE_MEDIACODEC = "media_codec";

    private String input;
    private String output;
    private int bitRate;
    private int index;

    public static void init(Context context) {
    }

    public static GiraffeCompressor create() {
        return create(TYPE_MEDIACODEC);
    }

    public static GiraffeCompressor create(String type) {
        return new GiraffeCompressor();
    }

    public GiraffeCompressor input(String input) {
        this.input = input;
        return this;
    }

    public GiraffeCompressor output(String output) {
        this.output = output;
        return this;
    }

    public GiraffeCompressor bitRate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public GiraffeCompressor index(int index) {
        this.index = index;
        return this;
    }

    /** Copies on the io scheduler when subscribed; emits one Result or the error. */
    public Observable<Result> ready() {
        return Observable.fromCallable(() -> {
            long start = System.currentTimeMillis();
            File out = new File(output);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (InputStream in = new FileInputStream(input); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            }
            return new Result(index, output, System.currentTimeMillis() - start);
        }).subscribeOn(Schedulers.io());
    }

    public static class Result {
        private final int indexOfMediaItem;
        private final String output;
        private final long costTime;

        Result(int indexOfMediaItem, String output, long costTime) {
            this.indexOfMediaItem = indexOfMediaItem;
            this.output = output;
            this.costTime = costTime;
        }

        public int getIndexOfMediaItem() {
            return indexOfMediaItem;
        }

        public String getOutput() {
            return output;
        }

        public long getCostTime() {
            return costTime;
        }
    }
}
