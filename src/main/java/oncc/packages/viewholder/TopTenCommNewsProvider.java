/*
 * Binds comment rows in a top-ten list. Each bind copies the global night mode into the shared
 * ThemeManager and stores the item's nation on the holder, then lays the row out in one of two
 * ways chosen by the item's section. For sections matching 832, 4411 or 5411, the title is split
 * so that its leading part joins the author and author title in a line formatted by
 * CommTextManager; other sections show only the title in the theme colour. Articles that DimSet
 * reports as dim get the dim text colour instead. Taps report the stored nation and adapter
 * position through TopTenCommItemClickInterface.
 */
package oncc.packages.viewholder;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CommTextManager;
import oncc.packages.common.OnOneClickDelegate;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DimSet;
import oncc.packages.core.NightMode;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.bean.TopTenNewsComm;

/**
 * TopTenNewsComm
 */
public class TopTenCommNewsProvider extends ItemViewProvider<TopTenNewsComm, TopTenCommNewsProvider.ViewHolder> {

    private TopTenCommItemClickInterface listener;
    /**
     * This ThemeManager is shared with the caller, and its night flag is overwritten at the start
     * of each bind.
     */
    private ThemeManager _themeManager;
    /**
     * The section of the hosting screen, passed to CommTextManager together with each item's own
     * section.
     */
    private String themeSection;

    public TopTenCommNewsProvider(ThemeManager themeManager, TopTenCommItemClickInterface listener, String section) {
        this.listener = listener;
        this._themeManager = themeManager;
        themeSection = section;
    }

    /**
     * Copies the current global night mode into the theme manager, so colours follow a mode change
     * once rows are rebound.
     */
    public void setIsNight() {
        _themeManager.set_isNightMode(NightMode.get_ins().getNightMode());
    }
    @NonNull
    @Override
    protected TopTenCommNewsProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.content_list_item_topten_comm, parent, false);
        return new TopTenCommNewsProvider.ViewHolder(contentView);
    }

    public interface TopTenCommItemClickInterface {
        void topTenCommItemClicked(String nation, int position);
    }

    @Override
    protected void onBindViewHolder(@NonNull TopTenCommNewsProvider.ViewHolder holder, @NonNull TopTenNewsComm topTenNewsComm) {
        setIsNight();
        // Stored on the holder because the click listener set in the holder's constructor reads it
        // when the row is tapped.
        holder.nation = topTenNewsComm.getNation();
        SpannableString ssTitle ;
        if (null != topTenNewsComm.getAuthorTitle() && !topTenNewsComm.getAuthorTitle().isEmpty()) {
            ssTitle = new SpannableString(App.getInstance().getHtmlTextWithTranslate(topTenNewsComm.getAuthorTitle()));
        } else {
            ssTitle = new SpannableString("");
        }
        SpannableString ssAuth ;
        if (null != topTenNewsComm.getAuthor() && !topTenNewsComm.getAuthor().isEmpty()) {
            ssAuth = new SpannableString(App.getInstance().getHtmlTextWithTranslate(topTenNewsComm.getAuthor()));
        } else {
            ssAuth = new SpannableString("");
        }
        SpannableString  ssPipe = new SpannableString("-");
        String section = topTenNewsComm.getSection();
        // Built on every bind from the night mode, the related article's dim state and both
        // section values, so the colours and author formatting it returns match the current item.
        CommTextManager commTextManager = new CommTextManager(false,
                                                                _themeManager.get_isNightMode(),
                                                                DimSet.isDim(topTenNewsComm.getRelatedArticle().getArticleId()),
                                                                themeSection,
                                                                section);
        // matches needs the whole section string to equal one of the three values, so a section
        // such as 8320 falls to the else branch.
        if (section.matches("(832|4411|5411)")) { //上網言論
            // The title is split at ︰, ： or a hyphen: for A：B the prefix A goes into the author
            // line and B becomes the title. With no separator the whole title is used, and with
            // several separators only the second piece is shown.
            String[] titleArray = topTenNewsComm.getTitle().split("[︰：-]"); //拆解content []
            //建複合字串
            ArrayList<String> authorArray = new ArrayList<>();
            //append title array
            authorArray.add(titleArray[0]);
            //append '-'
            authorArray.add((topTenNewsComm.getAuthorTitle() != null && !topTenNewsComm.getAuthorTitle().isEmpty()) ? " - " : "" );
            //append author
            authorArray.add((topTenNewsComm.getAuthor()!= null && !topTenNewsComm.getAuthor().isEmpty()) ?  topTenNewsComm.getAuthor() : "");
            // The four parts are the prefix, a " - " separator present only when there is an
            // author title, the author, and the author title with a leading space; with author X
            // and author title Y this gives [prefix, " - ", X, " Y"].
            authorArray.add((topTenNewsComm.getAuthorTitle() != null && !topTenNewsComm.getAuthorTitle().isEmpty()) ? " " + topTenNewsComm.getAuthorTitle() : "");
            //set title
            holder.title.setText(App.getInstance().getHtmlTextWithTranslate(titleArray.length > 1 ? titleArray[1] : topTenNewsComm.getTitle()));
            // Set visible again because the other branch hides this view on holders that may be
            // recycled into this branch.
            holder.authorTitle.setVisibility(View.VISIBLE);
            holder.authorTitle.setText(commTextManager.formatCommAuthor(authorArray).getFormattedSs());

            holder.title.setTextColor(commTextManager.getTitleTextColor());
            // For dim articles both colours set just above are replaced by the dim text colour.
            if (DimSet.isDim(topTenNewsComm.getRelatedArticle().getArticleId())) {
                holder.authorTitle.setTextColor(ContextCompat.
                    getColor(holder.itemView.getContext(),
                            R.color.dim_text_color));
                holder.title.setTextColor(ContextCompat.
                    getColor(holder.itemView.getContext(),
                            R.color.dim_text_color));
            } else {
                holder.authorTitle.setText(commTextManager.formatCommAuthor(authorArray).getFormattedSs());
                holder.title.setTextColor(commTextManager.getTitleTextColor());
            }

        }  else {
            // In non-comment sections the author line is hidden, and the title uses the theme
            // colour unless the article is dim.
            holder.authorTitle.setVisibility(View.GONE);
            holder.title.setText(App.getInstance().getHtmlTextWithTranslate(topTenNewsComm.getTitle()));
            holder.title.setTextColor(_themeManager.getThemeColor());
            if (DimSet.isDim(topTenNewsComm.getRelatedArticle().getArticleId())) {
                holder.title.setTextColor(ContextCompat.
                    getColor(holder.itemView.getContext(),
                            R.color.dim_text_color));
            } else {
                holder.title.setTextColor(_themeManager.getThemeColor());
            }
        }


    }

    /**
     * The click listener is attached once here and reads nation and getAdapterPosition at tap
     * time, so it stays correct after the holder is rebound to another item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView authorTitle;
        private TextView title;
        private String nation;

        ViewHolder(View itemView) {
            super(itemView);
            authorTitle = itemView.findViewById(R.id.authorTitle);
            title = itemView.findViewById(R.id.Title);

            // The OnOneClickDelegate wrapper is used when isEnableOneClick reports true and a
            // plain listener otherwise; both send the nation through AppUtils.nullToEmpty together
            // with the adapter position.
            if (OnOneClickDelegate.isEnableOneClick()) {
                new OnOneClickDelegate(itemView).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.topTenCommItemClicked(AppUtils.nullToEmpty(nation), getAdapterPosition());
                        }
                    });
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.topTenCommItemClicked(AppUtils.nullToEmpty(nation), getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
