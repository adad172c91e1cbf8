/*
 * Places an ad view that the ContentLREC item already holds into the row's empty_container and
 * colors it for the theme. On a full bind it marks the item attached, applies the stored text size
 * and the section's colors, detaches the ad view from any old parent and adds it to this row. When
 * AppUtils reports refresh control on and the item is still attached, the view stays where it is
 * and only its colors are refreshed for sections 832, 4411 and 5411.
 */
package oncc.packages.viewholder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.NightMode;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.bean.ContentLREC;

public class ContentLRECViewProvider extends ItemViewProvider<ContentLREC, ContentLRECViewProvider.ViewHolder> {

    /**
     * Starts from the saved "TextSize" preference, or 22 if unset; setTxtSize overrides it, and it
     * is applied in sp at the next full bind.
     */
    private int adTextSize = PrefManager_commit.getInt("TextSize", 22);
    private ThemeManager _themeManager;
    /**
     * Overwritten by every bind, so it holds the ad view of the item bound last.
     */
    private View rootView;

    public ContentLRECViewProvider(ThemeManager themeManager) {
        _themeManager = themeManager;
    }

    public void setTxtSize(int adTextSize) {
        this.adTextSize = adTextSize;
    }

    private void setIsNight() {
        _themeManager.set_isNightMode(NightMode.get_ins().getNightMode());
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.empty_container, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ContentLREC contentLREC) {
        rootView = contentLREC.getRootView();
        if (rootView != null) {
            TextView textAdView = rootView.findViewById(R.id.textAdView);

            // re-attach the ad view unless refresh control is on and it is still attached
            if (AppUtils.isControlContentLRECRefresh() == false || contentLREC.isDetachFromWindow()) {
                // Clearing the flag makes later binds skip this block while refresh control stays
                // on, until the item is flagged detached again.
                contentLREC.setDetachFromWindow(false);
                setIsNight();
                // set text size
                if (textAdView != null) {
                    textAdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, adTextSize);
                }

                // Only the three section codes follow ThemeManager's night flag, which setIsNight
                // refreshed just above; other sections stay white with black text.
                if ((AppUtils.nullToEmpty(contentLREC.getSectionCode()).matches("(832|4411|5411)"))) {
                    if (_themeManager.isNightMode()) {
                        holder.empty_container.setBackgroundColor(Color.BLACK);
                        if (textAdView != null) {
                            textAdView.setTextColor(Color.WHITE);
                        }
                    } else {
                        holder.empty_container.setBackgroundColor(Color.WHITE);
                        if (textAdView != null) {
                            textAdView.setTextColor(Color.BLACK);
                        }
                    }
                } else {
                    holder.empty_container.setBackgroundColor(Color.WHITE);
                    if (textAdView != null) {
                        textAdView.setTextColor(Color.BLACK);
                    }
                }

                // Clearing first drops any ad a recycled holder still shows.
                holder.empty_container.removeAllViews();
                if (rootView != null) {
                    try {
                        // A view can have only one parent and addView throws if it already has
                        // one, so the ad is removed from wherever it was attached before.
                        ViewGroup parent = (ViewGroup) rootView.getParent();
                        if (parent != null) {
                            parent.removeView(rootView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.empty_container.addView(rootView);
                }
            } else {
                // Here the night flag is read straight from NightMode, and sections outside the
                // three codes keep their current colors.
                if ((AppUtils.nullToEmpty(contentLREC.getSectionCode()).matches("(832|4411|5411)"))) {
                    holder.empty_container.setBackgroundColor(NightMode.get_ins().getNightMode() ? Color.BLACK : Color.WHITE);
                    if (textAdView != null) {
                        textAdView.setTextColor(NightMode.get_ins().getNightMode() ? Color.WHITE : Color.BLACK);
                    }
                }
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout empty_container;

        ViewHolder(View itemView) {
            super(itemView);
            empty_container = itemView.findViewById(R.id.empty_container);
        }
    }
}
