/*
 * Shows one gallery photo full screen with pinch zoom, a caption tagged with its position, and a
 * close button that triggers the activity's back action. onViewCreated reads the arguments and
 * builds the image URL from photoDomain, a directory chosen by section code and the thumbnail
 * path, then loads it with Glide. A global layout listener records the PhotoView's size and,
 * whenever that size changes, posts updateAttacherScale to recompute the zoom levels.
 * onDestroyView removes the listener again.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import oncc.packages.R;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.pager_subfragment.GalleryFragment;

public class ZoomImageGalleryFragment extends Fragment {

    private TextView captionTv;
    private PhotoView photothumbnail;
    private ImageView closeBtn;
    private PhotoViewAttacher attacher;
    /**
     * Width-to-height ratio of the image, compared against the view's ratio in
     * updateAttacherScale; 1 treats the image as square.
     */
    private float resourceRatio = 1;
    /**
     * Last PhotoView size seen by the layout listener; starting at 1x1 makes the first real layout
     * count as a change.
     */
    private Point size = new Point(1, 1);
    private ViewTreeObserver.OnGlobalLayoutListener observer = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeBtn = view.findViewById(R.id.closeBtn);
        captionTv = view.findViewById(R.id.caption);
        photothumbnail = view.findViewById(R.id.photothumbnail);
        attacher = new PhotoViewAttacher(photothumbnail);
        // Global layout fires on every layout pass, so the size check limits rescaling to real
        // size changes, such as 1080x1920 turning into 1920x1080.
        observer = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (photothumbnail != null &&
                        (size.x != photothumbnail.getWidth() || size.y != photothumbnail.getHeight())) {
                    size = new Point(photothumbnail.getWidth(), photothumbnail.getHeight());
                    updateAttacherScale();
                }
            }
        };
        photothumbnail.getViewTreeObserver().addOnGlobalLayoutListener(observer);

        // getArguments() and its "sectioncode" value must be non-null, or the equalsIgnoreCase
        // calls below throw.
        String thumbnail = getArguments().getString("thumbnail");
        String caption = getArguments().getString("caption");
        int totalSize = getArguments().getInt("totalSize");
        int photoIndex = getArguments().getInt("photoIndex");
        String sectionCode = getArguments().getString("sectioncode");
        String photoDomain = getArguments().getString("photoDomain");

        // Directory rules: "luxe" and "odn" get none, "news", "play" and "tips" share
        // "bknrac/bkn/", and any other code uses the first comma-separated part of its
        // SectionCodeMap pair, so a pair "abc,Name" gives "abc/bkn/".
        String dir = "";
        if (!sectionCode.equalsIgnoreCase("luxe")) {
            String pairData = SectionCodeMap.getCtNamePair(sectionCode);
            String[] temp = pairData.split(",");

            if (sectionCode.equalsIgnoreCase("news") ||
                    sectionCode.equalsIgnoreCase("play") ||
                    sectionCode.equalsIgnoreCase("tips")) {
                dir = "bknrac/bkn/";

            } else if (!sectionCode.equalsIgnoreCase("odn")) {
                dir = temp[0] + "/bkn/";
            }
        }
        // A null caption becomes empty before the counter is appended, so photoIndex 3 of
        // totalSize 10 shows " [3/10]" alone, or "Sunset [3/10]" with a caption.
        caption = caption == null ? "" : caption;
        caption += (" [" + photoIndex + "/" + totalSize + "]");

        loadImage(photoDomain + dir + thumbnail, photothumbnail, R.drawable.preload_7x5);
        captionTv.setText(App.getInstance().getHtmlTextWithTranslate(caption));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

    }

    public void loadImage(String url, ImageView image, int placeholder) {
        RequestBuilder<Bitmap> builder = Glide.with(getContext())
                .asBitmap()
                .load(App.getInstance().formatUrl(url))
                .placeholder(placeholder)
                .fitCenter()
                .error(placeholder)
                .transition(new BitmapTransitionOptions().transition(android.R.anim.fade_in));

        // The app-wide Glide signature becomes part of the cache key only for URLs without a query
        // string.
        if (!url.contains("?"))
            builder.signature(new ObjectKey(App.getInstance().getGlideSignature()));

        builder.into(new BitmapImageViewTarget(image) {
            @Override
            protected void setResource(Bitmap resource) {
                // The load can finish after the fragment is detached or its view is destroyed;
                // returning then avoids touching a gone view.
                if (getActivity() == null || getView() == null || resource == null)
                    return;

                super.setResource(resource);
                // Scaling uses the fragment root view's width and height and acts on
                // photothumbnail.
                GalleryFragment.scalePhotoView(photothumbnail, resource, getView().getWidth(), getView().getHeight());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zoom_image_gallery, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (photothumbnail != null && observer != null) {
            photothumbnail.getViewTreeObserver().removeOnGlobalLayoutListener(observer);
        }
    }

    /**
     * Posting runs the rescale after the layout pass that reported the new size.
     */
    public void updateAttacherScale() {
        if (photothumbnail != null) {
            photothumbnail.post(new Runnable() {
                @Override
                public void run() {
                    if(attacher != null) {
                        // Example: a 1920x1080 view gives displayRatio about 1.78; with
                        // resourceRatio 1 the normalizer is 1.78, so the min, mid and max levels
                        // become 1.78, 3.11 and 8.89, and the scale animates to 1.78 at point 0,0.
                        // A view no wider than the image keeps levels 1, 1.75 and 5.
                        float displayRatio = (float) size.x / size.y;
                        attacher.update();

                        if (displayRatio > resourceRatio) {
                            float ratioNormalizer = (float) displayRatio / resourceRatio;
                            float minRatio = 1 * ratioNormalizer;
                            float midRatio = 1.75f * ratioNormalizer;
                            float maxRatio = 5f * ratioNormalizer;
                            attacher.setScaleLevels(minRatio, midRatio, maxRatio);
                            attacher.setScale(minRatio, 0, 0, true);

                        } else {
                            attacher.setScaleLevels(1, 1.75f, 5f);
                            attacher.setScale(1, 0, 0, true);
                        }
                    }
                }
            });
        }
    }
}
