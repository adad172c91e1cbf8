/*
 * Renders one article body block: fixed top and bottom border images and up to two paragraphs.
 * Each paragraph has its bare URLs wrapped as HTML links before it goes through App's translating
 * HTML converter. The text size follows FontSizeManager minus 2; the second paragraph is hidden
 * when empty. The URL handling is a regex replace followed by two clean-up replaces, and the order
 * of these three steps matters.
 */
package oncc.packages.drawerfragment_luxury.ViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.FontSizeManager;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.OnccTextMovement;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryContentContent;

public class LuxuryContentContentViewProvider extends ItemViewProvider<LuxuryContentContent, LuxuryContentContentViewProvider.ViewHolder> {
    /**
     * Two points below the app font size. Every bind recomputes it from FontSizeManager, so a
     * value given through setTextSize holds only until the next bind.
     */
    public int txtSize = FontSizeManager.getInstance().getFontSize() - 2;

    @NonNull
    @Override
    protected LuxuryContentContentViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.luxury_cate_list_item_content, parent, false);
        return new LuxuryContentContentViewProvider.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull LuxuryContentContentViewProvider.ViewHolder holder, @NonNull LuxuryContentContent item) {
        txtSize = FontSizeManager.getInstance().getFontSize() - 2;

        holder.content_content_topborder.setImageResource(R.drawable.luxe_sub_t1);
        holder.content_content_bottomborder.setImageResource(R.drawable.luxe_sub_t2);

        // A new OnccTextMovement is made on each bind for both paragraphs, before the linked HTML
        // text is set.
        holder.content_content_para1.setMovementMethod(new OnccTextMovement(holder.itemView.getContext()));
        holder.content_content_para2.setMovementMethod(new OnccTextMovement(holder.itemView.getContext()));

        String contentpara1 = item.getContentpara1();
        String contentpara2 = item.getContentpara2();

        // Both paragraphs go through StringManager.optString before the regex work, so the String
        // calls below get a value.
        contentpara1 = StringManager.optString(contentpara1);
        contentpara2 = StringManager.optString(contentpara2);

        // Wrap URLs in links; those that already carry a scheme get the doubled prefix removed
        String urlPattern = "((?:https?|ftps?)://[\\w/%.-]+)|(www.[\\w/%.-]+)";
        String linkedPara1 = contentpara1.replaceAll(urlPattern, "<a href='http://$0'>$0</a>");
        linkedPara1 = linkedPara1.replace("http://http", "http").replaceAll("href='http://(ftps?://)", "href='$1");
        String linkedPara2 = contentpara2.replaceAll(urlPattern, "<a href='http://$0'>$0</a>");
        linkedPara2 = linkedPara2.replace("http://http", "http").replaceAll("href='http://(ftps?://)", "href='$1");

        holder.content_content_para1.setText(App.getInstance().getHtmlTextWithTranslate(linkedPara1));
        holder.content_content_para1.setTextSize(txtSize);
        // An empty input has no URL to match and stays empty, so the second paragraph is hidden.
        // The first paragraph is always shown.
        if (linkedPara2.isEmpty()) {
            holder.content_content_para2.setVisibility(View.GONE);
        } else {
            holder.content_content_para2.setVisibility(View.VISIBLE);
            holder.content_content_para2.setText(App.getInstance().getHtmlTextWithTranslate(linkedPara2));
            holder.content_content_para2.setTextSize(txtSize);
        }
    }

    /**
     * Applies the same offset of minus 2 as the default, so callers pass the plain app font size.
     */
    public void setTextSize(int txtSize) {
        this.txtSize = txtSize - 2;
    }

    public int getTxtSize() {
        return txtSize;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView content_content_topborder;
        private ImageView content_content_bottomborder;
        private TextView content_content_para1;
        private TextView content_content_para2;

        ViewHolder(View itemView) {
            super(itemView);

            content_content_topborder = itemView.findViewById(R.id.content_content_topborder);
            content_content_bottomborder = itemView.findViewById(R.id.content_content_bottomborder);
            content_content_para1 = itemView.findViewById(R.id.content_para1);
            content_content_para2 = itemView.findViewById(R.id.content_para2);
        }
    }
}
