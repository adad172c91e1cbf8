/*
 * Loads an image URL as a bitmap with Glide for a RecyclerView row. The result is dropped if the
 * row has been bound to another adapter position while loading. If a callback is given, it
 * receives the bitmap; otherwise the bitmap goes into the ImageView. The method returns this so
 * calls can be chained.
 */
package oncc.packages.custom_view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import oncc.packages.core.App;

public class GlideLoaderRecycler {

    /**
     * Both values are captured when the loader is built and compared when the bitmap arrives.
     */
    RecyclerView.ViewHolder holder;
    int adapterPosition;
    public GlideLoaderRecycler(RecyclerView.ViewHolder holder ,int adapterPosition){
        this.holder = holder;
        this.adapterPosition = adapterPosition;
    }

    public GlideLoaderRecycler loadThumbnail_dynamicSizeBitmap(
            ImageView imageView,
            String url,
            OnBitmapResourece bitmapResourece){

        // Clears the image at once so a recycled view does not show the previous row's picture
        // while the load runs.
        imageView.setImageBitmap(null);
        ((RequestBuilder) ((RequestBuilder) Glide.with(App.getInstance())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .sizeMultiplier(1.0f))
                .into(new BitmapImageViewTarget(imageView){
                    @Override
                    protected void setResource(Bitmap resource) {
                        try{
                            if(resource==null)return;
                            // skip if the holder has been rebound to another position
                            if(GlideLoaderRecycler.this.holder.getBindingAdapterPosition() != adapterPosition)return;

                            imageView.setImageBitmap(null);
                            // With a callback, the view stays cleared and the callback decides
                            // what to do with the bitmap.
                            if(bitmapResourece != null)bitmapResourece.onResourceReady(resource);
                            else super.setResource(resource);
                       }
                        catch(Exception excp){
                        }
                    }
                });
        return this;
    }



    /**
     * Receives the loaded bitmap in place of the default setting of it into the ImageView.
     */
    public interface OnBitmapResourece {
        void onResourceReady(Bitmap bitmap);
    }

}
