/*
 * Scales the drawable to cover the view and pins it to the top. setFrame rebuilds the image matrix
 * from the new bounds on every frame change, before the base class applies them. With no drawable,
 * the frame is set unchanged.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCropImageView extends AppCompatImageView {
    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }
        Matrix matrix = getImageMatrix();
        // With view 1080×600 and drawable 540×600, the factors are 2 and 1, so the scale is 2 and
        // 600px are cropped from the bottom. With a 1200×600 drawable, the scale is 1 and a shift
        // of -60 centres it.
        float scaleFactorWidth = (float) (r - l) / (float) getDrawable().getIntrinsicWidth();
        float scaleFactorHeight = (float) (b - t) / (float) getDrawable().getIntrinsicHeight();

        // 較大放大率：保證畫面至少有一軸填滿容器（高或寬其一會出現裁切）
        float scaleFactor = (scaleFactorWidth > scaleFactorHeight) ? scaleFactorWidth : scaleFactorHeight;
        // setScale replaces the whole matrix, so repeated calls do not accumulate.
        matrix.setScale(scaleFactor, scaleFactor, 0, 0);

        // 以高度放大率為準時：水平置中；否則水平置左；垂直都貼頂
        if (scaleFactor == scaleFactorHeight)
            matrix.postTranslate(-((getDrawable().getIntrinsicWidth() * scaleFactor - (r - l)) / 2), 0);

        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}
