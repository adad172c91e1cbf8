/*
 * Binds the header row for a sticker pack in a multitype RecyclerView list. Each bind fills the
 * title and a "date - size" line through the app's translation helper, picks the _tc or _sc
 * add-icon drawable pair from the language setting, and hands the icon and a loading view to
 * StickerHelper.updateAddIcon. It also passes a callback that sends a GaHandler analytics event
 * for this pack.
 */
package oncc.packages.sticker.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.sticker.bean.OnStickerPack;
import oncc.packages.sticker.helper.StickerHelper;
import oncc.packages.storage.OnccLanguage;

public class OnStickerPackHeaderProvider extends ItemViewProvider<OnStickerPack, OnStickerPackHeaderProvider.ViewHolder> {

    /**
     * Caller-supplied view shared by every header this provider binds, and passed unchanged to
     * StickerHelper.updateAddIcon on each bind.
     */
    private View nowLoading;

    public OnStickerPackHeaderProvider(View nowLoading) {
        this.nowLoading = nowLoading;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View view = inflater.inflate(R.layout.item_sticker_pack_header, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OnStickerPack onStickerPack) {
        holder.title.setText(App.getInstance().getHtmlTextWithTranslate(onStickerPack.getName()));
        String dateString = StickerHelper.formatDate(onStickerPack.getDate());
        // Formatted date, a spaced dash, then the pack's total size are joined first, and the
        // whole string goes through the translation helper once.
        holder.date.setText(App.getInstance().getHtmlTextWithTranslate(dateString + " - " + onStickerPack.getTotalSize()));
        // True unless the stored "TranlateCn" flag is "1", so the _tc pair is the default when the
        // setting was never saved.
        if (OnccLanguage.isZhHk()) {
            holder.addIcon.setImageResource(R.drawable.whatsapp_big_add_icon1_tc, R.drawable.whatsapp_big_add_icon2_tc);
        } else {
            holder.addIcon.setImageResource(R.drawable.whatsapp_big_add_icon1_sc, R.drawable.whatsapp_big_add_icon2_sc);
        }
        // The Runnable captures this bind's holder and pack, so the event path carries this pack's
        // identifier and its label carries the pack name.
        StickerHelper.updateAddIcon(holder.addIcon, nowLoading, onStickerPack, new Runnable() {
            @Override
            public void run() {
                GaHandler.gaUrchin_eventOnly(holder.addIcon.getContext(),
                        "stickers/overview/content/addbtn/" + onStickerPack.getIdentifier(),
                        "貼圖_總覽_內文_貼圖內頁下載_" + onStickerPack.getName(),
                        "Stickers Content",
                        "" + GaHandler.getGaCatLocal("內文_貼圖內頁下載"),
                        "Finish loading",
                        "主頁");
            }
        });
    }

    /**
     * Looks up the three child views once at creation, so binding only sets their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView date;
        private ToggleImageView addIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            addIcon = itemView.findViewById(R.id.addIcon);
        }

    }

}
