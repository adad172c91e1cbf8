/*
 * Loads images into ImageViews through Glide, using static entry points that differ in source (URL
 * string or drawable resource), placeholder handling, animation, corner rounding and how the
 * result is sized or cropped. Each Glide entry point first checks shouldIgnore on the view's or
 * caller's context, and every entry point switches the view to a hardware layer before loading.
 * Most URL-based requests pass the string through AppUtils.nullToEmpty and App.formatUrl, cache
 * the decoded resource on disk, and add a signature from App that is dropped for URLs carrying a
 * query string. The private loadImage path decodes a Bitmap and, in a custom target, downsizes it
 * with getScaledBitmap and crops it with getCroppedBitmap. The thumbnail paths instead rely on the
 * TopCrop transformation or on Glide's own options.
 */
package oncc.packages.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.BitmapCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;

import java.security.MessageDigest;

import oncc.packages.R;
import oncc.packages.common.BitmapManager;
import oncc.packages.util.AppUtils;

/**
 * Holds only static methods and nested types; nothing is kept between calls apart from what the
 * App singleton supplies (URL formatting, signature, screen width, dp conversion).
 */
public class GlideLoader {

    /**
     * Picks the view's layer type: a hardware layer when enable is true, a software layer
     * otherwise; every loader in this class passes true.
     */
    public static void setHardwareAcceleration(ImageView view, boolean enable) {
        if (enable) { // FOT HW ACCELERATED
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            return;
        }

        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // FOT SW RENDERING
    }

    /**
     * Here width and height only define the aspect ratio to crop to; in BY_RATIO mode the view's
     * layout params are left untouched.
     */
    public static void loadImageStaticByRatio(Context context, String url, ImageView view, int placeHolder, int width, int height, ImagePosition imagePosition) {
        loadImage(context, url, view, placeHolder, width, height, imagePosition, LoadType.BY_RATIO, false);
    }

    /**
     * The 0 passed as height is never used, because BY_WIDTH derives the height from the bitmap's
     * own ratio; LEFT makes any crop keep the top-left corner.
     */
    public static void loadImageDynamicByWidth(Context context, String url, ImageView view, int placeHolder, int width) {
        loadImage(context, url, view, placeHolder, width, 0, ImagePosition.LEFT, LoadType.BY_WIDTH, false);
    }

    /**
     * loadType decides how the target size is found, and hasSignature adds App's Glide signature
     * to the cache key; both public callers pass false. The placeholder also serves as the error
     * image.
     */
    private static void loadImage(Context context, String url, ImageView imageView, int placeHolder, int width, int height, ImagePosition imagePosition, LoadType loadType, boolean hasSignature) {
        // Skips loading when there is no view, or the context is null or a finishing Activity.
        if (imageView == null || shouldIgnore(context)) {
            return;
        }

        setHardwareAcceleration(imageView, true);

        // Decoding as Bitmap rather than Drawable lets setResource below measure, scale and crop
        // raw pixels before display.
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap()
                .load(App.getInstance().formatUrl(AppUtils.nullToEmpty(url)))
                .placeholder(placeHolder)
                .error(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transition(new BitmapTransitionOptions().transition(android.R.anim.fade_in));

        if (hasSignature) {
            builder.signature(new ObjectKey(App.getInstance().getGlideSignature()));
        }

        // The custom target overrides setResource so each decoded bitmap is resized and cropped
        // here instead of being handed straight to the view.
        builder.into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap bitmap) {
                if (imageView != null && bitmap != null) {

                    int targetWidth;
                    int targetHeight;

                    if (loadType == LoadType.BY_RATIO) {
                        targetWidth = width;
                        targetHeight = height;
                    } else if (loadType == LoadType.BY_EXCAT_SIZE) {
                        targetWidth = width;
                        targetHeight = height;
                        // Writing layout params takes effect on the view's next layout pass, and
                        // getLayoutParams must not be null, so the view needs params before the
                        // bitmap arrives.
                        imageView.getLayoutParams().width = targetWidth;
                        imageView.getLayoutParams().height = targetHeight;
                    } else if (loadType == LoadType.BY_WIDTH) {
                        targetWidth = width;
                        double ratio = (double) bitmap.getWidth() / bitmap.getHeight(); // W / H
                        targetHeight = (int) (targetWidth / ratio);
                        imageView.getLayoutParams().width = targetWidth;
                        imageView.getLayoutParams().height = targetHeight;
                    } else if (loadType == LoadType.BY_HEIGHT) {
                        targetHeight = height;
                        double ratio = (double) bitmap.getWidth() / bitmap.getHeight(); // W / H
                        targetWidth = (int) (ratio * targetHeight);
                        imageView.getLayoutParams().width = targetWidth;
                        imageView.getLayoutParams().height = targetHeight;
                    } else {
                        // BY_DEFAULT keeps the bitmap's own size, so the expected ratio matches
                        // the bitmap and normally nothing is cropped.
                        targetWidth = bitmap.getWidth();
                        targetHeight = bitmap.getHeight();
                    }

                    boolean needScaling;

                    // tempW and tempH track the bitmap's working size through the scale and crop
                    // steps; the crop rectangle is taken from them.
                    double tempW = bitmap.getWidth();
                    double tempH = bitmap.getHeight();

                    // keep both sides within 4096 px, preserving the aspect ratio
                    if (tempW > 4096 || tempH > 4096) {
                        needScaling = true;
                        // Example: 8192x2048 becomes 4096x1024 here. Both branches can run in
                        // turn: 5000x10000 becomes 4096x8192 here, then 2048x4096 in the next
                        // branch.
                        if (tempW > 4096) {
                            tempH *= (4096 / tempW);
                            tempW = 4096;
                        }
                        if (tempH > 4096) {
                            tempW *= (4096 / tempH);
                            tempH = 4096;
                        }
                    } else {
                        needScaling = false;
                    }

                    if (needScaling) {
                        // Casting to int truncates, so the scaled bitmap can be a pixel smaller
                        // than the exact ratio would give.
                        bitmap = getScaledBitmap(bitmap, (int) tempW, (int) tempH);
                    }

                    boolean needCropping = false;

                    // From here on only the target's ratio matters: the crop cuts the bitmap to
                    // this shape but never scales it to targetWidth by targetHeight pixels.
                    final double expectedAspectRatio = (double) targetWidth / targetHeight;

                    // check bitmap ratio is bigger than target ratio
                    if (tempW / tempH > expectedAspectRatio) {
                        // crop width
                        needCropping = true;
                        // Example: a 1200x800 bitmap (ratio 1.5) for a 300x300 target (ratio 1.0)
                        // gives tempW = 800 * 1.0 = 800, so an 800x800 region is kept.
                        tempW = tempH * expectedAspectRatio;
                    }

                    if (tempW / tempH < expectedAspectRatio) {
                        // crop height
                        needCropping = true;
                        // Example: an 800x1200 bitmap for a 300x300 target gives tempH = 800.
                        // After a width cut the two ratios are normally equal, so this branch then
                        // does not fire.
                        tempH = tempW / expectedAspectRatio;
                    }

                    if (needCropping) {
                        // imagePosition picks which part of the bitmap the crop keeps.
                        bitmap = getCroppedBitmap(bitmap, (int) tempW, (int) tempH, imagePosition);
                    }

                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }


    //Remember to register permission for internet connection in AndroidMainfest
    //<uses-permission android:name="android.permission.INTERNET"/> <!--for connect to internet-->
    public static void loadThumbnail(ImageView imageView, String url, int placeHolder, int placeHolderError) {
        // Uses separate placeholder and error images; non-GIF images go through TopCrop, and the
        // result fades in.
        if (imageView == null || shouldIgnore(imageView.getContext())) {
            return;
        }
        boolean isGif = false;
        url = AppUtils.nullToEmpty(url);

        setHardwareAcceleration(imageView, true);

        // The pattern matches ".gif" in any letter case anywhere in the string, so "a.GIF?x=1"
        // counts as a GIF and skips TopCrop. The test runs on the URL before formatUrl.
        if (url.matches("(.*?)(\\.)(?i)(gif)(.*?)")) { // if the image is GIF
            isGif = true;
        }

        url = App.getInstance().formatUrl(url);

        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(url);

        if (!isGif) {
            // TopCrop scales the image to cover the view and keeps its top-left corner, cutting
            // overflow on the bottom or right.
            builder = builder.transform(new TopCrop());
        }

        // When the formatted URL has a query string ("?" followed by at least one character), the
        // signature key is the empty string and the URL alone identifies the cache entry.
        // Otherwise App's Glide signature is mixed in, and changing that value gives such URLs new
        // cache keys.
        builder = builder.placeholder(placeHolder)
                .error(placeHolderError)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // cache resized image
                .sizeMultiplier(1.0f)
                .transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in))
                .signature(new ObjectKey(url.matches("(.*)\\?(.+)") ? "" : App.getInstance().getGlideSignature()));

        builder.into(imageView);
    }

    /**
     * Same request as the four-argument loadThumbnail, except dontAnimate replaces the fade-in so
     * the image appears at once.
     */
    public static void loadThumbnailDontAnimate(ImageView imageView, String url, int placeHolder, int placeHolderError) {
        if (imageView == null || shouldIgnore(imageView.getContext())) {
            return;
        }
        boolean isGif = false;
        url = AppUtils.nullToEmpty(url);

        setHardwareAcceleration(imageView, true);

        if (url.matches("(.*?)(\\.)(?i)(gif)(.*?)")) { // if the image is GIF
            isGif = true;
        }

        url = App.getInstance().formatUrl(url);

        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(url);

        if (!isGif) {
            builder = builder.transform(new TopCrop());
        }

        builder = builder.placeholder(placeHolder)
                .error(placeHolderError)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // cache resized image
                .sizeMultiplier(1.0f)
                .dontAnimate()
                .signature(new ObjectKey(url.matches("(.*)\\?(.+)") ? "" : App.getInstance().getGlideSignature()));

        builder.into(imageView);
    }

    /**
     * dontTransform leaves the decoded image uncropped and untransformed; the placeholder also
     * serves as the error image.
     */
    public static void loadImageOriginalSize(ImageView imageView, String url, int placeHolder) {
        if (imageView == null || shouldIgnore(imageView.getContext())) {
            return;
        }

        url = AppUtils.nullToEmpty(url);

        setHardwareAcceleration(imageView, true);

        url = App.getInstance().formatUrl(url);

        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(url);

        builder = builder.placeholder(placeHolder)
                .error(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // cache resized image
                .dontTransform()
                .sizeMultiplier(1.0f)
                .transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in))
                .signature(new ObjectKey(url.matches("(.*)\\?(.+)") ? "" : App.getInstance().getGlideSignature()));

        builder.into(imageView);
    }

    //Remember to register permission for internet connection in AndroidMainfest
    //<uses-permission android:name="android.permission.INTERNET"/> <!--for connect to internet-->
    public static void loadThumbnail(ImageView imageView, String url, int placeHolderError, boolean doTopCrop) {
        // doTopCrop makes TopCrop optional for non-GIF images; one resource serves as both
        // placeholder and error image.
        if (imageView == null || shouldIgnore(imageView.getContext())) {
            return;
        }

        boolean isGif = false;
        url = AppUtils.nullToEmpty(url);

        setHardwareAcceleration(imageView, true);

        if (url.matches("(.*?)(\\.)(?i)(gif)(.*?)")) { // if the image is GIF
            isGif = true;
        }

        url = App.getInstance().formatUrl(url);

        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(url);

        if (!isGif) {
            if (doTopCrop) {
                builder = builder.transform(new TopCrop());
            }
        }

        builder = builder.placeholder(placeHolderError)
                .error(placeHolderError)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // cache resized image
                .sizeMultiplier(1.0f)
                .transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in))
                .signature(new ObjectKey(url.matches("(.*)\\?(.+)") ? "" : App.getInstance().getGlideSignature()));

        builder.into(imageView);
    }

    /**
     * Same as the four-argument variant, plus a RequestListener on the request. Options are
     * gathered in a RequestOptions object and applied before the optional TopCrop.
     */
    public static void loadThumbnail(ImageView imageView, String url, int placeHolderError, boolean doTopCrop, RequestListener imageLoaderListener) {
        if (imageView == null || shouldIgnore(imageView.getContext())) {
            return;
        }

        boolean isGif = false;
        url = AppUtils.nullToEmpty(url);

        setHardwareAcceleration(imageView, true);

        if (url.matches("(.*?)(\\.)(?i)(gif)(.*?)")) { // if the image is GIF
            isGif = true;
        }

        url = App.getInstance().formatUrl(url);

        RequestOptions options = new RequestOptions()
                .placeholder(placeHolderError)
                .error(placeHolderError)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // cache resized image
                .sizeMultiplier(1.0f)
                .signature(new ObjectKey(url.matches("(.*)\\?(.+)") ? "" : App.getInstance().getGlideSignature()));

        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .asDrawable()
                .load(url)
                .apply(options)
                .transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in));

        if (!isGif) {
            if (doTopCrop) {
                builder = builder.transform(new TopCrop());
            }
        }

        builder
                .listener(imageLoaderListener)
                .into(imageView);

    }

    /**
     * Defaults doTopCrop to true.
     */
    public static void loadThumbnail(ImageView imageView, String url, int placeHolderError) {
        loadThumbnail(imageView, url, placeHolderError, true);
    }

    /**
     * Callback receiving the Drawable right after it has been set on the view.
     */
    public interface OnResourceReadyListener {
        public void onResourceReady(Drawable resource);
    }

    /**
     * Loads without a transformation. The custom target sets the drawable on the view and then
     * notifies readyListener, which may be null.
     */
    public static void loadThumbnail_dynamicSize(ImageView imageView, String url, int placeHolder, OnResourceReadyListener readyListener) {
        if (imageView == null || shouldIgnore(imageView.getContext())) {
            return;
        }

        url = AppUtils.nullToEmpty(url);

        setHardwareAcceleration(imageView, true);

        url = App.getInstance().formatUrl(url);

        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeHolder)
                .error(placeHolder)
                .sizeMultiplier(1.0f)
                .transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in))
                .signature(new ObjectKey(url.matches("(.*)\\?(.+)") ? "" : App.getInstance().getGlideSignature()));

        builder.into(new ImageViewTarget<Drawable>(imageView) {
            @Override
            protected void setResource(Drawable resource) {
                if (imageView != null) {
                    imageView.setImageDrawable(resource);
                }
                if (readyListener != null) {
                    readyListener.onResourceReady(resource);
                }
            }
        });
    }

    /**
     * Differs from loadThumbnail_dynamicSize only in sizing: override asks Glide for screen width
     * by 1 pixel instead of the view's measured size, and no sizeMultiplier is set.
     */
    public static void loadThumbnail_dynamicSizeRevamp(ImageView imageView, String url, int placeHolder, OnResourceReadyListener readyListener) {
        if (imageView == null || shouldIgnore(imageView.getContext())) {
            return;
        }

        url = AppUtils.nullToEmpty(url);

        setHardwareAcceleration(imageView, true);

        url = App.getInstance().formatUrl(url);

        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeHolder)
                .error(placeHolder)
                .override(App.getInstance().getScreenWidth(), 1)
                .transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in))
                .signature(new ObjectKey(url.matches("(.*)\\?(.+)") ? "" : App.getInstance().getGlideSignature()));

        builder.into(new ImageViewTarget<Drawable>(imageView) {
            @Override
            protected void setResource(Drawable resource) {
                if (imageView != null) {
                    imageView.setImageDrawable(resource);
                }
                if (readyListener != null) {
                    readyListener.onResourceReady(resource);
                }
            }
        });
    }

    /**
     * Loads a local drawable resource with disk caching off. The signature is the app_version
     * string resource, so cached copies are keyed per app version. Any exception while building or
     * starting the request is swallowed.
     */
    public static void loadThumbnail(ImageView imageView, int drawableRes, int placeHolder) {
        if (imageView == null || shouldIgnore(imageView.getContext())) {
            return;
        }

        setHardwareAcceleration(imageView, true);

        try {
            RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                    .load(drawableRes)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .sizeMultiplier(1.0f)
                    .dontAnimate()
                    .signature(new ObjectKey("" + App.getInstance().getString(R.string.app_version)));

            builder.into(imageView);

        } catch (Exception e) {
        }
    }

    /**
     * Decodes the resource as an animated GIF with Glide's default options; any exception is
     * swallowed and nothing is loaded.
     */
    public static void loadThumbnailAsGif(ImageView imageView, int drawableRes) {
        try {
            if (imageView != null && !shouldIgnore(imageView.getContext())) {

                setHardwareAcceleration(imageView, true);
                Glide.with(imageView.getContext()).asGif().load(drawableRes).into(imageView);
            }
        } catch (Exception e) {
        }
    }


    /**
     * The default radius of 30 is in dp; the four-argument overload converts it to pixels.
     */
    public static void loadThumbnail_Rounded(ImageView imageView, String url, int placeHolderError) {
        int DEFAULT_CORNER_RADIUS = 30;
        loadThumbnail_Rounded(imageView, url, placeHolderError, DEFAULT_CORNER_RADIUS);
    }


    /**
     * Decodes a Bitmap center-cropped to the view, then wraps it in a RoundedBitmapDrawable so the
     * corners are rounded at draw time. No signature or disk cache strategy is set, so Glide's
     * defaults apply. Exceptions are printed and otherwise ignored.
     */
    public static void loadThumbnail_Rounded(ImageView imageView, String url, int placeHolderError, int radius) {
        if (imageView == null || shouldIgnore(imageView.getContext())) {
            return;
        }
        url = AppUtils.nullToEmpty(url);

        setHardwareAcceleration(imageView, true);

        try {
            url = App.getInstance().formatUrl(url);

            RequestBuilder<Bitmap> builder = Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(url)
                    .placeholder(placeHolderError)
                    .error(placeHolderError)
                    .sizeMultiplier(1.0f)
                    .dontAnimate()
                    .centerCrop();

            builder.into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    if (imageView != null && resource != null) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(imageView.getContext().getResources(), resource);
                        // dpToPx turns the dp radius into pixels, so the corners keep the same
                        // physical size across screen densities.
                        circularBitmapDrawable.setCornerRadius(App.getInstance().dpToPx(radius));
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same default radius as the URL variant.
     */
    public static void loadThumbnail_Rounded(ImageView imageView, int drawableRes, int placeHolderError) {
        int DEFAULT_CORNER_RADIUS = 30;
        loadThumbnail_Rounded(imageView, drawableRes, placeHolderError, DEFAULT_CORNER_RADIUS);
    }

    /**
     * Same rounding path as the URL variant, fed from a drawable resource, so nullToEmpty and
     * formatUrl are not involved.
     */
    public static void loadThumbnail_Rounded(ImageView imageView, int drawableRes, int placeHolderError, int radius) {
        if (imageView == null || shouldIgnore(imageView.getContext())) {
            return;
        }

        setHardwareAcceleration(imageView, true);

        try {
            RequestBuilder<Bitmap> builder = Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(drawableRes)
                    .placeholder(placeHolderError)
                    .error(placeHolderError)
                    .sizeMultiplier(1.0f)
                    .dontAnimate()
                    .centerCrop();

            builder.into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    if (imageView != null && resource != null) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(imageView.getContext().getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(App.getInstance().dpToPx(radius));
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface BitmapListener {
        void onLoaded(Bitmap bitmap);
    }

    /**
     * Runs synchronously: the bitmap comes from BitmapManager.getBitmap565 on the calling thread,
     * not through Glide, and shouldIgnore is not consulted. listener is called without a null
     * check, so callers must pass one.
     */
    public static void load565Bitmap(ImageView imageView, int drawableId, BitmapListener listener) {
        if (imageView == null) {
            return;
        }

        setHardwareAcceleration(imageView, true);

        Bitmap bitmap = BitmapManager.getBitmap565(drawableId);
        imageView.setImageBitmap(bitmap);
        listener.onLoaded(bitmap);
    }

    /**
     * Same as the three-argument overload, without a callback.
     */
    public static void load565Bitmap(ImageView imageView, int drawableId) {
        if (imageView == null) {
            return;
        }

        setHardwareAcceleration(imageView, true);
        imageView.setImageBitmap(BitmapManager.getBitmap565(drawableId));
    }

    /**
     * Selects how loadImage's target derives its target size; each value has a branch in
     * setResource.
     */
    private enum LoadType {
        BY_EXCAT_SIZE, BY_RATIO, BY_WIDTH, BY_HEIGHT, BY_DEFAULT
    }

    /**
     * Which part of an oversized bitmap getCroppedBitmap keeps; LEFT and TOP both keep the
     * top-left corner.
     */
    public enum ImagePosition {
        CENTER, LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * A Glide transformation like center crop but anchored at the top-left: the source is scaled
     * to cover outWidth by outHeight, and the overflow on the right or bottom is cut.
     */
    public static class TopCrop extends BitmapTransformation {

        /**
         * Its bytes are what updateDiskCacheKey adds to the disk cache key, so changing it gives
         * every TopCrop result a new key.
         */
        private static final String ID = "TopCrop.com.bumptech.glide.load.resource.bitmap";

        private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

        TopCrop() {
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap source = toTransform;

            Bitmap.Config config =
                    toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
            // pool.get supplies a bitmap of the output size, reused or newly allocated, for
            // topCrop to draw into.
            Bitmap toReuse = pool.get(outWidth, outHeight, config);
            Bitmap transformed = topCrop(toReuse, source, outWidth, outHeight);

            // When topCrop returns the source unchanged (sizes already match), the unused pool
            // bitmap goes back to the pool if it is mutable and smaller than the pool's maximum
            // size; otherwise it is recycled.
            if ((toReuse != null) && (toReuse != transformed)
                    && (toReuse.isMutable()
                    && (BitmapCompat.getAllocationByteCount(toReuse) < pool.getMaxSize()))) {
                pool.put(toReuse);
            } else if (toReuse != null && toReuse != transformed) {
                toReuse.recycle();
            }

            return transformed;
        }

        /**
         * Example: a 100x200 source for a 100x100 output fails the width test (100*100 > 100*200
         * is false), so scale = 100/100 = 1 and the lower 100 rows fall off the canvas. A 200x100
         * source passes it, scale = 100/100 = 1, and the right half is cut.
         */
        Bitmap topCrop(Bitmap recycled, Bitmap toCrop, int width, int height) {
            if (toCrop == null) {
                return null;
            } else if (toCrop.getWidth() == width && toCrop.getHeight() == height) {
                return toCrop;
            }
            final float scale;
            Matrix m = new Matrix();
            // Compares aspect ratios by cross-multiplying instead of dividing. It is true when the
            // source is wider than the output; then the height sets the scale, so the height fits
            // exactly and the width overflows.
            if (toCrop.getWidth() * height > width * toCrop.getHeight()) {
                scale = (float) height / (float) toCrop.getHeight();
            } else {
                scale = (float) width / (float) toCrop.getWidth();
            }

            // scale only, anchored at the top-left corner
            m.setScale(scale, scale);
            // Zero translation keeps the scaled image's top-left at the canvas origin, which makes
            // this a top crop rather than a center crop.
            m.postTranslate(0, 0);

            final Bitmap result;
            if (recycled != null) {
                result = recycled;
            } else {
                // Only reached when no reusable bitmap was supplied.
                result = Bitmap.createBitmap(width, height, getSafeConfig(toCrop));
            }

            // We don't add or remove alpha, so keep the alpha setting of the Bitmap we were given.
            TransformationUtils.setAlpha(toCrop, result);
            // Drawing through the matrix onto a width x height canvas clips everything outside it;
            // filtering and dithering smooth the scaled pixels.
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(toCrop, m, paint);
            return result;
        }

        private Bitmap.Config getSafeConfig(Bitmap bitmap) {
            return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        }

        /**
         * All TopCrop instances are interchangeable, so equals and hashCode depend only on the
         * type; Glide compares transformations this way when building memory cache keys.
         */
        @Override
        public boolean equals(Object o) {
            return o != null && o instanceof TopCrop;
        }

        @Override
        public int hashCode() {
            // Constant for every instance, matching the type-only equals.
            return 693478812;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
        }
    }


    /**
     * Cuts a width x height region out of bitmap. startX and startY default to 0, which is what
     * LEFT and TOP use. Example with CENTER: 1200x800 cut to 800x800 gives startX = 200 and startY
     * = 0.
     */
    private static Bitmap getCroppedBitmap(Bitmap bitmap, int width, int height, ImagePosition imagePosition) {
        try {
            int startX = 0;
            int startY = 0;

            if (imagePosition == ImagePosition.CENTER) {
                if (bitmap.getWidth() > width) {
                    startX = (int) ((bitmap.getWidth() - width) / 2.0);
                }
                if (bitmap.getHeight() > height) {
                    startY = (int) ((bitmap.getHeight() - height) / 2.0);
                }
            }
            // RIGHT and BOTTOM push the region to the far edge: 1200x800 cut to 800 wide under
            // RIGHT starts at x = 400.
            if (imagePosition == ImagePosition.RIGHT && bitmap.getWidth() > width) {
                startX = bitmap.getWidth() - width;
            }
            if (imagePosition == ImagePosition.BOTTOM && bitmap.getHeight() > height) {
                startY = bitmap.getHeight() - height;
            }

            // Bitmap.createBitmap rejects zero sizes, so each side is at least 1 pixel.
            int safeWidth = Math.max(1, width);
            int safeHeight = Math.max(1, height);

            int safeStartX = startX;
            int safeStartY = startY;

            // If the region falls outside the bitmap or creation fails, the exception is swallowed
            // and the input bitmap is returned unchanged.
            bitmap = Bitmap.createBitmap(bitmap, safeStartX, safeStartY, safeWidth, safeHeight);
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Scales each axis separately to exactly width x height, with filtering off. Callers keep the
     * aspect ratio by passing matching sizes.
     */
    private static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        int realWidth = bitmap.getWidth();
        int realHeight = bitmap.getHeight();

        float scaleWidth = (float) width / realWidth;
        float scaleHeight = (float) height / realHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, realWidth, realHeight, matrix, false);
    }

    /**
     * Returns true for a null context or an Activity that is finishing; any other context, such as
     * an application context, is never ignored.
     */
    public static boolean shouldIgnore(Context context) {
        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing();
        }

        return false;
    }

}
