/*
 * Shows a static Facebook-like row whose content comes entirely from the layout; the only
 * behaviour is a night-mode button whose click is forwarded to the hosting context when that
 * context implements ContentFBInterface.
 */
package oncc.packages.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.viewholder.bean.ContentFbLike;

public class ContentFbLikeViewProvider extends ItemViewProvider<ContentFbLike, ContentFbLikeViewProvider.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.content_list_item_facebook_like, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, ContentFbLike item) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView likeCount;
        private ImageView night_mode_btn;

        ViewHolder(final View itemView) {
            super(itemView);
            likeCount = itemView.findViewById(R.id.likeCount);
            night_mode_btn = itemView.findViewById(R.id.night_mode_btn);
            night_mode_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is checked directly, so a wrapped context that does not itself
                    // implement the interface makes the click do nothing.
                    if (itemView.getContext() instanceof ContentFBInterface) {
                        ((ContentFBInterface) itemView.getContext()).onNightModeClick();
                    }
                }
            });
        }
    }

    /**
     * Implemented by the host screen to switch night mode when the button is tapped.
     */
    public interface ContentFBInterface {
        void onNightModeClick();
    }

}
