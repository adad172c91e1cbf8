/*
 * Renders the date row of an article in a multitype RecyclerView list. The holder is inflated and
 * its timezone badge sized once; each bind then sets the badge, the Facebook share button, the
 * view count and a reformatted date. modifyDate chooses its input and output patterns from the
 * second comma-separated part of the section's name pair. A share click passes the item's link
 * through fbShareAction into a Facebook share dialog.
 */
package oncc.packages.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.ContextHelper;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.viewholder.bean.ContentDate;

public class ContentDateViewProvider extends ItemViewProvider<ContentDate, ContentDateViewProvider.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.content_list_item_date, parent, false));
        // Both sides are sized once per holder, passing the reference width 1080 with each design
        // size (254 wide, 47 high) to calcPx, so binds never touch the badge size.
        viewHolder.hk_timezone.getLayoutParams().width = App.getInstance().calcPx(1080, 254);
        viewHolder.hk_timezone.getLayoutParams().height = App.getInstance().calcPx(1080, 47);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, ContentDate item) {
        // getRawOffset is in milliseconds and excludes daylight saving, so dividing by 1000 gives
        // seconds; 28800 seconds is eight hours, so the badge shows only when the device's
        // standard offset is not UTC+8.
        if (TimeZone.getDefault().getRawOffset() / 1000 != 28800) {
            holder.hk_timezone.setVisibility(View.VISIBLE);
        } else {
            holder.hk_timezone.setVisibility(View.GONE);
        }
        // The badge image follows the app language even when the badge is hidden, so it is already
        // correct if visibility changes on a later bind.
        if (OnccLanguage.isZhHk())
            holder.hk_timezone.setImageResource(R.drawable.hk_timezone_ts);
        else
            holder.hk_timezone.setImageResource(R.drawable.hk_timezone_sc);

        final String fbShareLink = item.getFbShareLink();
        // A null or empty link hides the button; a recycled holder may still carry an older
        // listener, but a GONE view receives no clicks.
        if (fbShareLink == null || fbShareLink.isEmpty()) {
            holder.shareButton.setVisibility(View.GONE);
        } else {
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setOnClickListener(v -> fbShareAction(holder, fbShareLink));
        }
        holder.date.setText(App.getInstance().getHtmlTextWithTranslate(modifyDate(item.getContent(), item.getSectionCode())));
        // The text is cleared as well as hidden so a recycled row never keeps a previous item's
        // count.
        final boolean isEmpty = TextUtils.isEmpty(item.getViewCountStr());
        holder.tvOdnViewCount.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        holder.tvOdnViewCount.setText(isEmpty ? "" : item.getViewCountStr());
    }

    /**
     * Parse failures, a null date or a pair string with no second part all throw inside the try,
     * so the result is an empty string and the date row shows blank text.
     */
    public String modifyDate(String date, String sectionCode) {
        String parsedDate = "";
        SimpleDateFormat inputSdf;
        SimpleDateFormat outputSdf;
        String[] sectionCodeArr = SectionCodeMap.getCtNamePair(sectionCode).split(",");
        try {
            // "odn" dates carry no time and are formatted as month and day with the weekday;
            // "racing" and every other section keep hours and minutes, differing only in whether
            // the input uses dashes.
            if (sectionCodeArr[1].equalsIgnoreCase("odn")) {
                inputSdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                outputSdf = new SimpleDateFormat("M月d日 (E)", Locale.CHINESE);
            } else if (sectionCodeArr[1].equalsIgnoreCase("racing")) {
                inputSdf = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.CHINESE);
                outputSdf = new SimpleDateFormat("M月d日 (E) HH:mm", Locale.CHINESE);
            } else {
                inputSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
                outputSdf = new SimpleDateFormat("M月d日 (E) HH:mm", Locale.CHINESE);
            }
            parsedDate = outputSdf.format(inputSdf.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The locale data may render the weekday with 星期, 周 or 週 in front, so all three prefixes
        // are stripped, leaving only the day name inside the brackets.
        parsedDate = parsedDate.replaceAll("星期|周|週", "");
        return parsedDate;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private ImageView hk_timezone, shareButton;
        private TextView tvOdnViewCount;

        private ViewHolder(View itemView) {
            super(itemView);
            date         = itemView.findViewById(R.id.txt_ContentDate);
            hk_timezone  = itemView.findViewById(R.id.hk_timezone);
            shareButton  = itemView.findViewById(R.id.shareButton);
            tvOdnViewCount  = itemView.findViewById(R.id.tvOdnViewCount);
        }
    }

    /**
     * Nothing happens when no Activity can be found behind the item view. The link is rewritten
     * through modifyLink before parsing, and AUTOMATIC mode lets the Facebook SDK choose how the
     * dialog is shown.
     */
    private void fbShareAction(ViewHolder holder, String fbShareLink) {
        Activity activity = ContextHelper.getActivityFromView(holder.itemView);
        if (activity != null) {
            final String fbShareLinkTwcName = App.getInstance().modifyLink(fbShareLink);
            ShareDialog shareDialog = new ShareDialog(activity);
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(fbShareLinkTwcName)).build();
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
    }

}
