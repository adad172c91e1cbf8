/*
 * Renders a commentary title item as two bold lines whose size comes from a stored preference plus
 * later adjustments. onBindViewHolder runs the item content through contentTitleHandler to get a
 * comma-joined title_author string and a title. A title_author of three parts becomes a "first -
 * second third" line whose colours depend on the section code, and a single part becomes one
 * coloured line. The title entry fills the lower text view. setTextSize changes the size used by
 * later binds.
 */
package oncc.packages.viewholder;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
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
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.viewholder.bean.ContentTitle;

public class ContentCommTitleViewProvider extends ItemViewProvider<ContentTitle, ContentCommTitleViewProvider.ViewHolder> {

    /**
     * Read from preferences once per provider instance, with 22 sp as the default; setTextSize
     * then adjusts it.
     */
    private int txtSize = PrefManager_commit.getInt("TextSize", 22);

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.content_list_item_comm_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ContentTitle item) {
        CharSequence htmlTitle="";
        String[] sectionSplit = SectionCodeMap.getCtNamePair(item.getSectionCode()).split(",");
        sectionSplit[1].equalsIgnoreCase("entertainment");

        String sectionCode = item.getSectionCode();
        ArrayList<String> arrayList = contentTitleHandler(item.getContent());
        // title_author has three parts only when the third segment held exactly one space. No
        // space gives two parts and more spaces give four or more, and neither case matches a
        // branch, so the upper line is set to empty text.
        String[] title = arrayList.get(0).split(",");

        if(title.length==3) {
            SpannableString countryNameText = new SpannableString(App.getInstance().getHtmlTextWithTranslate(title[0]));
            SpannableString titleText = new SpannableString(App.getInstance().getHtmlTextWithTranslate(title[1]));
            SpannableString authorNameText = new SpannableString(App.getInstance().getHtmlTextWithTranslate(title[2]));


            // Sections 4411 and 5411 colour the first part cnTheme, and 832 colours it odnTheme.
            // Any other section code leaves all three parts unstyled but still joins them.
            if(sectionCode.equals("4411") || sectionCode.equals("5411")){
                countryNameText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.cnTheme)),0,countryNameText.length(),0);
                titleText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.general_black_txt)),0,titleText.length(),0);
                // The last part is drawn at 90% size in the padding colour.
                authorNameText.setSpan(new RelativeSizeSpan(0.9f), 0, authorNameText.length(), 0);
                authorNameText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.comm_padding_color)),0,authorNameText.length(),0);
            }else if(sectionCode.equals("832")){
                countryNameText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.odnTheme)),0,countryNameText.length(),0);
                titleText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.general_black_txt)),0,titleText.length(),0);
                authorNameText.setSpan(new RelativeSizeSpan(0.9f), 0, authorNameText.length(), 0);
                authorNameText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.comm_padding_color)),0,authorNameText.length(),0);
            }

            // TextUtils.concat keeps each part's spans in the joined text.
            htmlTitle = TextUtils.concat(countryNameText," - ",titleText," ",authorNameText);
         } else if (title.length==1) {
            SpannableString titleText = new SpannableString(App.getInstance().getHtmlTextWithTranslate(title[0]));
            // A single part is always coloured odnTheme, whatever the section code.
            titleText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.odnTheme)), 0, titleText.length(), 0);
            htmlTitle = (TextUtils.concat(titleText));
        }

        holder.title_author.setText(htmlTitle);
        // Size in sp is applied on every bind, so a changed txtSize shows up as rows are rebound.
        holder.title_author.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        holder.title_author.setTypeface(Typeface.DEFAULT_BOLD);

        // The lower line is empty when the content had no separator.
        holder.title.setText(App.getInstance().getHtmlTextWithTranslate(arrayList.get(1)));
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        holder.title.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Adds a delta instead of setting a value, e.g. 22 then +2 then −4 gives 20. Rows already on
     * screen keep their old size until they are rebound.
     */
    public void setTextSize(int value) {
        txtSize += value;
    }


    /**
     * Splits on a full-width colon (either form) or a hyphen. For example, "A：B-C D" gives ["A",
     * "B", "C D"], which becomes title_author = "A,C,D" and title = "B". Content with no separator is all
     * title_author, with an empty title.
     */
    public ArrayList<String> contentTitleHandler(String content){
        ArrayList<String> titleHandler = new ArrayList<>();
        // The pattern matches either full-width colon form or an ASCII hyphen. String.split drops
        // trailing empty strings, so content ending in a separator yields fewer parts, and empty
        // content gives one empty part.
        String[] split = content.split("︰|：|\\-");
        String title_author = "";
        String title = "";

        if(split.length>2){  // joins the first and third parts with commas, spaces in the third part become commas
            title_author = split[0]+","+split[2].replace(" ",",");
            // A fourth or later segment is dropped, e.g. "A：B-C-D" loses "D".
            title = split[1];
        }else{
            title_author = split[0];
            title = split.length > 1 ? split[1] : "";
        }
        titleHandler.add(title_author);
        titleHandler.add(title);

        return titleHandler;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title_author;
        private TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title_author = itemView.findViewById(R.id.title_author);
            title = itemView.findViewById(R.id.title);
        }
    }
}
