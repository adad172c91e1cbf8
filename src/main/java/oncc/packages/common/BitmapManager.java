package oncc.packages.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

import oncc.packages.core.App;

public class BitmapManager {

    /**
     * Decodes a raw resource as RGB_565, which uses two bytes per pixel and no alpha, half the
     * memory of ARGB_8888. The purgeable flags are deprecated hints that newer Android ignores.
     */
    public static Bitmap getBitmap565(int id) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig=Bitmap.Config.RGB_565;
        try {
            opt.inPurgeable = true;
            opt.inInputShareable = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        InputStream is = App.getInstance().getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales bm to the given size and recycles bm unless bm itself is returned, so the caller must
     * not use bm afterwards except as the result. For
     * example, 200x100 to 100x100 scales by 0.5 horizontally and 1.0 vertically, with filtering
     * off.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        if (resizedBitmap != bm) {
            bm.recycle();
        }
        return resizedBitmap;
    }

}
