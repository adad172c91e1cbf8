/*
 * Draws a details row with a place line and up to two star lines, each prefixed with an inline
 * image. bindData looks the place up in PurpleMappingManager, picks traditional or simplified
 * resources by OnccLanguage.isZhHk, and builds each line through setSpan, which puts a
 * drawable-backed ImageSpan, two spaces and the translated text into the TextView. PurpleUtil
 * supplies one size for the text and another for scaling the image.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.PurpleDetailsMiddle;
import oncc.packages.drawerfragment_mystery.data.PurpleMapping;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.PurpleMappingManager;
import oncc.packages.util.PurpleUtil;

public class PurpleDetailsMiddleProvider extends ItemViewProvider<PurpleDetailsMiddle,
        PurpleDetailsMiddleProvider.ViewHolder> {

  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                          @NonNull ViewGroup viewGroup) {
    return new ViewHolder(layoutInflater.inflate(R.layout.cell_purple_details_middle,
            viewGroup, false));
  }

  @Override
  protected void onBindViewHolder(@NonNull ViewHolder viewHolder,
                                  @NonNull PurpleDetailsMiddle purpleDetailsMiddle) {
    viewHolder.bindData(purpleDetailsMiddle);
  }

  class ViewHolder extends BaseViewHolder<PurpleDetailsMiddle> {
    TextView tvPlace;
    TextView tvStar;
    TextView tvStar2;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      tvPlace = itemView.findViewById(R.id.tvPlace);
      tvStar = itemView.findViewById(R.id.tvStar);
      tvStar2 = itemView.findViewById(R.id.tvStar2);
    }

    @Override
    public void bindData(PurpleDetailsMiddle data) {
      // The mapping lookup is skipped for null data; when no mapping exists for the place nothing
      // is bound, so a recycled row keeps its old content.
      PurpleMapping purpleMapping = data == null ? null
              : PurpleMappingManager.getInstance().getMapping(data.getPlace());
      if (data == null || purpleMapping == null) {
        return;
      }

      //set textSize
      setTextSize();

      //set textSpan
      try {
        // Any exception in this block is swallowed, so a failure midway leaves the earlier lines
        // already set and the later ones as they were.
        String iconName = OnccLanguage.isZhHk() ? purpleMapping.getPlaceImageSpan() :
                purpleMapping.getPlaceImageSpanCn();
        int icon = App.getInstance().getDrawableId(iconName);
        // Only a positive id counts as a found drawable; otherwise the place text is shown without
        // an image.
        if (icon > 0) {
          setSpan(tvPlace, icon, App.getInstance().translate(data.getPlaceMsg()));
        } else {
          tvPlace.setText(App.getInstance().translate(data.getPlaceMsg()));
        }

        boolean mainEmpty = TextUtils.isEmpty(data.getMainStars());
        boolean otherEmpty = TextUtils.isEmpty(data.getOtherStars());
        // Visibility is set on every bind so that a recycled row which had stars hides a line when
        // this item's string is null or empty.
        tvStar.setVisibility(mainEmpty ? View.GONE : View.VISIBLE);
        tvStar2.setVisibility(otherEmpty ? View.GONE : View.VISIBLE);

        if (!mainEmpty) {
          int mainBg = OnccLanguage.isZhHk() ? R.drawable.p_c_b_tc : R.drawable.p_c_b_sc;
          setSpan(tvStar, mainBg, App.getInstance().translate(data.getMainStars()));
        }

        if (!otherEmpty) {
          int otherBg = OnccLanguage.isZhHk() ? R.drawable.p_c_c_tc : R.drawable.p_c_c_sc;
          setSpan(tvStar2, otherBg, App.getInstance().translate(data.getOtherStars()));
        }

      } catch (Exception ignored) {}

    }

    /**
     * Applies the shared message size in dip to all three lines; the image height in setSpan
     * follows a separate span size.
     */
    void setTextSize() {

      float textSize = PurpleUtil.getPurpleDetailsMsgTextSize();

      tvStar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
      tvStar2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
      tvPlace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

    }

    void setSpan(TextView textView, int spanImage, String content) {
      float textSize = PurpleUtil.getPurpleDetailsSpanTextSize();
      // The ImageSpan covers this placeholder from 0 to its full length, so only the drawable is
      // drawn where its characters sit.
      SpannableString span = new SpannableString("image");
      Drawable drawable = App.getInstance().getResources().getDrawable(spanImage);

      // The image is 2.5657895 times as wide as it is high; with a span text size of 20 the bounds
      // are about 51.3 by 20 dp before conversion to pixels.
      drawable.setBounds(0, 0, App.getInstance().dpToPx(textSize * 2.5657895f),
              App.getInstance().dpToPx(textSize));
      ImageSpan imageSpan = new ImageSpan(drawable);
      span.setSpan(imageSpan, 0, span.length(),
              Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      CharSequence charSequence = TextUtils.concat(span, "  ", content);
      textView.setText(charSequence);

    }


  }
}
