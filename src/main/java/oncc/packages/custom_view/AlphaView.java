/*
 * Draws one bitmap shared by every instance, tinted white and faded by the view's own alpha. The
 * first instance to run init builds the bitmap: it decodes a drawable, scales it to a size taken
 * from PurpleUtil's frame width, and copies it to ALPHA_8. Each onDraw then copies getAlpha into
 * the paint, so changing the view's alpha fades only this drawn shape.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import oncc.packages.R;
import oncc.packages.util.PurpleUtil;

public class AlphaView extends View {
    public AlphaView(Context context) {
        super(context);
        init();
    }
    public AlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public AlphaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public AlphaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Only the first instance, or the first one after clearBitmap, pays for decoding and scaling.
     * Later instances reuse the static bitmap.
     */
    void init() {
        setLayerType(LAYER_TYPE_HARDWARE, this.getPaint());
        if (globalBitmap == null)
            globalBitmap = createBitmap();
    }

    Paint mPaint;
    Paint getPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(0xFFFFFFFF);
        }

        return mPaint;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Returning true means the framework leaves alpha to this view, which applies it through the
     * paint in onDraw.
     */
    @Override
    protected boolean onSetAlpha(int alpha) {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float a = getAlpha();
        // Maps alpha 0..1 to 0..255: 0.5 gives 127 and 1.0 gives 255. Any value outside that range
        // gives 0, which draws nothing visible.
        int alpha = (a >= 0 && a <= 1) ? (int)(a * 0xFF) : 0x00;
        this.getPaint().setAlpha(alpha);
        // An ALPHA_8 bitmap holds only coverage, so the paint's white colour fills the shape.
        if (globalBitmap != null)
            canvas.drawBitmap(globalBitmap, 0 ,0.0f, this.getPaint());
    }

    /**
     * Static, so it lives on after any single view and is shared by all of them. clearBitmap makes
     * the next init rebuild it.
     */
    public static Bitmap globalBitmap = null;
    public static void clearBitmap() {
        globalBitmap = null;
    }
    Bitmap createBitmap() {
        try {
            Bitmap baseImage = BitmapFactory.decodeResource(getResources(), R.drawable.p_c_zone_bg1);
            float renderWidth = PurpleUtil.getPurpleFrameWidth() * 0.8f;
            // A frame width of 1000 gives a render width of 800 and a height of about 488.
            float renderHeight = renderWidth * 0.6103896f;

            Bitmap image = Bitmap.createScaledBitmap(baseImage, (int)renderWidth, (int)renderHeight, false);
            return image.copy(Bitmap.Config.ALPHA_8, true);
        }catch(Exception e) {
            // Any failure leaves the bitmap null, so onDraw draws nothing.
            return null;
        }
    }


}
