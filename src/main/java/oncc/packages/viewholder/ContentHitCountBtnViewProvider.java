/*
 * Draws a two-part tab button above a content list and reports which tab the user picks.
 * onBindViewHolder copies the item's three flags into provider fields and shows both tap areas
 * only when hit counts exist alongside related news or top-ten items. getKey then turns the flags
 * into a key, getImage turns the key into a drawable base name, and getDrawableId resolves that
 * name for the current language. Taps on the holder's two containers flip the shared
 * isFocusHitCount flag, which picks the image at the next bind.
 */
package oncc.packages.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.viewholder.bean.ContentHitCountBtn;

public class ContentHitCountBtnViewProvider extends ItemViewProvider<ContentHitCountBtn, ContentHitCountBtnViewProvider.ViewHolder> {

    private HitCountBtnListener _listener;
    /**
     * Shared by every holder this provider binds. It is true after the hit-count area was tapped
     * and false after the related area was tapped, and starts on the related side.
     */
    private boolean isFocusHitCount = false;

    /**
     * Copied from the last bound item so getKey can read them without an argument; each bind
     * overwrites them.
     */
    private boolean hasHitCount;
    private boolean hasRelated;
    private boolean hasTopTen;

    /**
     * Holds the mapping entry found by the last getImage call, or null when the key had no entry.
     */
    private Pair imagePaire;

    /**
     * These callbacks fire only when a tap moves focus to the other tab, never on a repeat tap of
     * the active one.
     */
    public interface HitCountBtnListener {
        public void setHitCountList();

        public void setRelatedNewsList();
    }

    public ContentHitCountBtnViewProvider(HitCountBtnListener listener) {
        _listener = listener;
    }

    @NonNull
    @Override
    protected ContentHitCountBtnViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.content_hitcount_btn_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ContentHitCountBtnViewProvider.ViewHolder holder, @NonNull ContentHitCountBtn contentHitCountBtn) {
        hasRelated = contentHitCountBtn.is_hasRelatedNews();
        hasTopTen = contentHitCountBtn.is_hasTopTen();
        hasHitCount = contentHitCountBtn.is_hasHitCount();
        // Both areas show or hide together: they need hit counts plus either related news or top
        // ten. Example: related true, top ten false and hit count false hides both.
        if ((contentHitCountBtn.is_hasRelatedNews() && contentHitCountBtn.is_hasHitCount())
                || contentHitCountBtn.is_hasTopTen() && contentHitCountBtn.is_hasHitCount()) {
            holder.relatedContainer.setVisibility(View.VISIBLE);
            holder.hitCountContainer.setVisibility(View.VISIBLE);
        } else {
            holder.relatedContainer.setVisibility(View.GONE);
            holder.hitCountContainer.setVisibility(View.GONE);
        }

        // getDrawableId yields 0 when no drawable has the built name, since getIdentifier returns
        // 0 for a miss; R.drawable.empty is passed as the placeholder.
        String imageName = getImage(getKey());
        GlideLoader.loadThumbnail(holder.buttonImage, getDrawableId(imageName), R.drawable.empty);
    }

    /**
     * Maps the stored flags to a mapping key, with top ten taking precedence over related. Traces:
     * top ten plus hit count gives "O&H"; top ten plus related without hit count gives "onlyO";
     * related plus hit count without top ten gives "R&H"; top ten alone, or no flag set, falls
     * through to the final return.
     */
    public String getKey() {
        if (hasTopTen) {
            if (hasHitCount) {
                return "O&H";
            } else if (hasRelated && !hasHitCount) {
                return "onlyO";
            } else if (!hasRelated && hasHitCount) {
                return "onlyH";
            }
        } else {
            if (hasRelated && hasHitCount) {
                return "R&H";
            } else if (hasRelated && !hasHitCount) {
                return "onlyR";
            } else if (!hasRelated && hasHitCount) {
                return "onlyH";
            }
        }
        return "";
    }


    /**
     * Appends "tc" when OnccLanguage.isZhHk() is true and "sc" otherwise, then looks the name up
     * among the app's drawables. Example: "cnt_tabbtn_high_" in zh-HK looks up cnt_tabbtn_high_tc.
     */
    public int getDrawableId(String name) {
        String fullName = name + (OnccLanguage.isZhHk() ? "tc" : "sc");
        return App.getInstance().getResources().getIdentifier(fullName, "drawable", App.getInstance().getPackageName());
    }

    /**
     * The map is rebuilt on each call. A pair's first name is used while isFocusHitCount is false
     * and its second while it is true; single-tab keys map both to one name, and a key with no
     * entry returns an empty name.
     */
    public String getImage(String key) {
        Map<String, Pair<String, String>> mapping = new HashMap<>();
        mapping.put("onlyH", new Pair<>("cnt_tabbtn_high_", "cnt_tabbtn_high_"));
        mapping.put("onlyR", new Pair<>("cnt_tabbtn_relat_", "cnt_tabbtn_relat_"));
        mapping.put("onlyO", new Pair<>("cnt_tabbtn_on_onews_", "cnt_tabbtn_on_onews_"));
        mapping.put("O&H", new Pair<>("cnt_tabbtn_on_onews_off_high_", "cnt_tabbtn_on_high_off_onews_"));
        mapping.put("R&H", new Pair<>("cnt_tabbtn_on_relat_off_high_", "cnt_tabbtn_on_high_off_relat_"));
        imagePaire = mapping.get(key);
        if (imagePaire == null) {
            return "";
        }
        return isFocusHitCount ?  mapping.get(key).second : mapping.get(key).first;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView buttonImage;

        private FrameLayout hitCountContainer;
        private FrameLayout relatedContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            relatedContainer = itemView.findViewById(R.id.relatedContainer);
            hitCountContainer = itemView.findViewById(R.id.hitCountContainer);
            buttonImage = itemView.findViewById(R.id.buttonImage);

            // Both areas share this holder as listener; onClick tells them apart by view id.
            hitCountContainer.setOnClickListener(this);
            relatedContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hitCountContainer:
                    // This guard makes a repeat tap on the area that already has focus do nothing.
                    if (!isFocusHitCount) {
                        _listener.setHitCountList();
                        isFocusHitCount = true;
                    }
                    break;
                case R.id.relatedContainer:
                    if (isFocusHitCount) {
                        _listener.setRelatedNewsList();
                        isFocusHitCount = false;
                    }
                    break;
            }
        }
    }

}
