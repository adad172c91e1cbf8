/*
 * Holds the view references of a large focus cell. The constructor looks up each view once; any id
 * the inflated layout lacks leaves that field null, and setDummyView checks for that. setDummyView
 * fills the dummy title from the given string and rewrites the dummy keyword's own current text.
 * Both go through App's translated HTML conversion and get the entertainment font family.
 */
package oncc.packages.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.util.FontHelper;

public class FunStarBigNewFocusViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public ImageView icon;
    public TextView date;
    public TextView title;
    /**
     * dummyTitle and dummyKeyword are written only by setDummyView.
     */
    public TextView dummyTitle;
    public TextView dummyKeyword;
    public TextView keyword;
    public ImageView nicamIcon;
    public ImageView playIcon;
    public TextView tvGallery;
    public View loGallery;
    public TextView tvViewCountSingleLine;
    public TextView tvAdLogo;
    public TextView dummyAdLogo;

    public FunStarBigNewFocusViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.thumbnail);
        icon = itemView.findViewById(R.id.icon);
        date = itemView.findViewById(R.id.date);
        title = itemView.findViewById(R.id.title);
        dummyTitle = itemView.findViewById(R.id.dummyTitle);
        dummyKeyword = itemView.findViewById(R.id.dummyKeyword);
        keyword = itemView.findViewById(R.id.keyword);
        nicamIcon = itemView.findViewById(R.id.nicamIcon);
        playIcon = itemView.findViewById(R.id.playIcon);
        tvGallery = itemView.findViewById(R.id.tvGallery);
        loGallery = itemView.findViewById(R.id.loGallery);
        tvViewCountSingleLine = itemView.findViewById(R.id.tvViewCountSingleLine);
        tvAdLogo = itemView.findViewById(R.id.tvAdLogo);
        dummyAdLogo = itemView.findViewById(R.id.dummyAdLogo);
    }

    /**
     * The keyword's source is the text the view already shows, so each call converts the previous
     * output again, while the title always starts from randString.
     */
    public void setDummyView(String randString){
        // Any exception is swallowed, so views updated before the failure keep their new text and
        // the rest stay as they were.
        try{
            if (this.dummyTitle != null) {
                this.dummyTitle.setText(App.getInstance().getHtmlTextWithTranslate(randString));
                FontHelper.setFontFamily(dummyTitle, "font_entertainment");
            }
            if (this.dummyKeyword != null) {
                String temp = this.dummyKeyword.getText().toString();
                this.dummyKeyword.setText(App.getInstance().getHtmlTextWithTranslate(temp));
                FontHelper.setFontFamily(dummyKeyword, "font_entertainment");
            }
        } catch (Exception e){

        }
    }

}
