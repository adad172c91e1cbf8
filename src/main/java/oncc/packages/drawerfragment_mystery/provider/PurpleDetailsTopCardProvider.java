/*
 * Builds the card for one Place12: background and place images chosen through
 * PurpleMappingManager, a ten-year range, an age line, up to twelve star names, and an AlphaView
 * whose alpha sets the card at the current position apart. The card is 0.8 of
 * PurpleUtil.getPurpleFrameWidth wide. The owner reports the current position through
 * setCurrentVisiblePosition; the ten-year text size is measured once and cached on the provider,
 * while the fitted age line is cached on each Place12.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.AlphaView;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.PurpleMapping;
import oncc.packages.jsondata.mystery.Place12;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.PurpleMappingManager;
import oncc.packages.util.PurpleUtil;

public class PurpleDetailsTopCardProvider extends ItemViewProvider<Place12,
        PurpleDetailsTopCardProvider.ViewHolder> {

  /**
   * Alpha given to the AlphaView of every card except the one at currentVisiblePosition, which
   * gets 0.
   */
  public static float ALPHA = 0.4f;
  /**
   * Read only inside setAlpha, so a new value reaches a card only when setAlpha runs for it again,
   * as it does at the end of bindData.
   */
  int currentVisiblePosition;
  /**
   * -1 means not yet measured; the first setTextSize fills it, and all holders of this provider
   * reuse the value afterwards.
   */
  float textSizeTenYearInDp = -1;

  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                          @NonNull ViewGroup viewGroup) {
    return new ViewHolder(layoutInflater.inflate(R.layout.cell_purple_details_top_card,
            viewGroup, false));
  }

  @Override
  protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Place12 place12) {
    viewHolder.bindData(place12);
  }

  public void setCurrentVisiblePosition(int currentVisiblePosition) {
    this.currentVisiblePosition = currentVisiblePosition;
  }

  class ViewHolder extends BaseViewHolder<Place12> {
    ImageView imgBackground;
    ImageView imgPlace;
    TextView tvTenYear;
    TextView tvPlaceAge;
    AlphaView alphaView;
    ArrayList<TextView> tvStars = new ArrayList<>();
    /**
     * Twelve ids, so a card shows at most twelve stars; tvStars keeps this order, which
     * setStarName relies on.
     */
    int[] tvStarIds = {R.id.tvStar1, R.id.tvStar2, R.id.tvStar3, R.id.tvStar4, R.id.tvStar5,
            R.id.tvStar6, R.id.tvStar7, R.id.tvStar8, R.id.tvStar9, R.id.tvStar10, R.id.tvStar11, R.id.tvStar12};

    public ViewHolder(@NonNull View itemView) {
      super(itemView);

      imgBackground = itemView.findViewById(R.id.imgBackground);
      imgPlace = itemView.findViewById(R.id.imgPlace);
      tvTenYear = itemView.findViewById(R.id.tvTenYear);
      tvPlaceAge = itemView.findViewById(R.id.tvPlaceAge);
      alphaView = itemView.findViewById(R.id.alphaView);
      for (int id : tvStarIds) {
        TextView tvStar = itemView.findViewById(id);
        tvStars.add(tvStar);
      }
    }

    boolean isLargeHD() {
      DisplayMetrics displayMetrics = App.getInstance().getResources().getDisplayMetrics();
      float dpi = displayMetrics.density;
      return (dpi >= 3.5f);
    }

    float getTenYearTextSize() {
      // Measures the format filled with "110" and "120" instead of real item values, so one size
      // serves every card.
      String tenYear = String.format(App.getInstance().getString(R.string.purple_ten_year),
              "110", "120");
      tenYear = App.getInstance().translate(tenYear);

      int textSize = isLargeHD() ? 22 : 20;

      try {

        float textWidth = App.getTextWidth(tvTenYear, tenYear, App.getInstance().dpToPx(textSize));
        float containerWidth = this.getContainerWidth() - 2 * getDimen(R.dimen.purple_details_top_card_paddingLeft)
                - App.getInstance().dpToPx(5.0);
        // container < text  -> 最坏情况
        int count = 1;
        // Shrinks by 1 dp per pass while the text is wider than the inner width (card minus both
        // side paddings minus 5 dp); count starts at 1, so at most 9 passes, e.g. 22 can fall to
        // 13 and 20 to 11. An exception keeps the size reached so far.
        while (containerWidth < textWidth && count < 10) {
          textSize -= 1;
          textWidth = App.getTextWidth(tvTenYear, tenYear, App.getInstance().dpToPx(textSize));

          count++;
        }

      } catch (Exception ignored) {
      }

      return textSize;
    }

    float getPlaceAgeTextSize() {
      // Screens 360 dp wide or narrower take the small dimension; the value is in pixels, hence
      // COMPLEX_UNIT_PX in setTextSize.
      boolean small = AppUtils.convertPixelToDp(App.getInstance().getScreenWidth(),
              App.getInstance()) <= 360;
      int sizeId = small ? R.dimen.purple_details_top_card_small_text_size :
              R.dimen.purple_details_top_card_small_text_size_hd;
      return getDimen(sizeId);
    }

    void setTextSize() {

      if (textSizeTenYearInDp == -1) {
        textSizeTenYearInDp = getTenYearTextSize();
      }

      tvTenYear.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeTenYearInDp);

      tvPlaceAge.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPlaceAgeTextSize());

      if (AppUtils.isValidList(tvStars)) {
        boolean largeHD = isLargeHD();
        for (TextView tvStar : tvStars) {
          tvStar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeHD ? 21f : 20f);
          // With a multiplier of 0 the added spacing alone sets the line height, fixing it at 22
          // dp, or 23 dp at density 3.5 and above, converted to pixels.
          tvStar.setLineSpacing(App.getInstance().dpToPx(largeHD ? 23d : 22d), 0f);
        }
      }
    }

    @Override
    public void bindData(Place12 Place12) {
      if (Place12 == null) {
        return;
      }

      itemView.getLayoutParams().width = (int) getContainerWidth();

      //set textSize
      setTextSize();

      //ten year;
      String str = String.format(App.getInstance().getString(R.string.purple_ten_year),
              Place12.getTenYearBegin(), Place12.getTenYearEnd());
      tvTenYear.setText(App.getInstance().translate(str));

      PurpleMapping mapping = PurpleMappingManager.getInstance().getMapping(Place12.getName());
      // Without a mapping the method stops after the ten-year text, leaving the images, age, stars
      // and alpha from any earlier binding.
      if (mapping == null) {
        return;
      }

      //place image
      int resId = App.getInstance().getDrawableId(OnccLanguage.isZhHk() ? mapping.getPlaceIcon()
              : mapping.getPlaceIconCn());
      if (resId != -1) {
        imgPlace.setImageResource(resId);
      }

      //image background
      int Place12BackgroundResId = App.getInstance().getDrawableId(mapping.getPlaceBg());
      if (Place12BackgroundResId != -1) { //没有匹配资源的情况
        imgBackground.setImageResource(Place12BackgroundResId);
      }

      //place age
      if (TextUtils.isEmpty(Place12.getDisplayAgeRange())) {
        setDisplayAgeRange(Place12);
      }

      tvPlaceAge.setText(Place12.getDisplayAgeRange());

      //ImageView硬件加速
      imgBackground.setLayerType(View.LAYER_TYPE_HARDWARE, null);

      setStarName(Place12.getTrimValidDisplayStars());

      setAlpha();

    }

    public void setAlpha() {
      // getAbsoluteAdapterPosition gives NO_POSITION (-1) while the holder is detached, which
      // yields ALPHA unless currentVisiblePosition is also -1.
      float alpha = getAbsoluteAdapterPosition() == currentVisiblePosition ? 0 : ALPHA;
      alphaView.setAlpha(alpha);
    }

    void setStarName(ArrayList<String> displayStars) {
      if (!AppUtils.isValidList(tvStars)) {
        return;
      }

      // An empty or null star list clears every star view, so a recycled card shows no old names.
      if (!AppUtils.isValidList(displayStars)) {
        for (TextView tvStar : tvStars) {
          if (tvStar == null) {
            continue;
          }

          tvStar.setText("");
        }
      } else {

        int position = 0;
        // position advances only for non-null views, so stars fill the existing views in order;
        // views past the list's end get empty text, and stars beyond twelve are dropped.
        for (TextView tvStar : tvStars) {
          if (tvStar == null) {
            continue;
          }

          String star;
          if (position >= 0 && position < displayStars.size()) {
            star = displayStars.get(position);
          } else {
            star = "";
          }
          tvStar.setText(App.getInstance().translate(star));
          position++;
        }
      }

    }

    float getContainerWidth() {
      return PurpleUtil.getPurpleFrameWidth() * 0.8f;
    }

    void setDisplayAgeRange(Place12 Place12) {
      if (Place12 == null) {
        return;
      }

      try {
        // The width is the card minus both side paddings; the age size is used as pixels, the same
        // unit setTextSize applies.
        int width = (int) (getContainerWidth() - 2 * getDimen(R.dimen.purple_details_top_card_paddingLeft));
        int size = (int) (getPlaceAgeTextSize());

        String str = App.getInstance().getString(R.string.purple_in_place_age);
        String data = str + Place12.getTrimAge();
        data = App.getInstance().translate(data);

        float textWidth = App.getTextWidth(tvPlaceAge, data, size);

        if (width < 0 || textWidth < 0) {
          return;
        }

        int count = 0;
        // While still too wide, each pass cuts the text at its last space and appends "...", at
        // most 7 times; "A B C" becomes "A B..." and then "A...", and the loop stops once no space
        // is left.
        while (width < textWidth && count < 7) {
          int secIndex = data.lastIndexOf(" ");
          if (secIndex < 0 || secIndex > data.length()) {
            break;
          }

          data = data.substring(0, secIndex) + "...";
          textWidth = App.getTextWidth(tvPlaceAge, data, size);
          count++;
        }

        Place12.setDisplayAgeRange(data);

      } catch (Exception ignored) {
        // On any failure the untruncated translated text is stored instead, so the cache is still
        // filled.
        String str = App.getInstance().getString(R.string.purple_in_place_age);
        String data = str + Place12.getTrimAge();
        Place12.setDisplayAgeRange(App.getInstance().translate(data));
      }

    }

    /* small tools */
    float getDimen(int id) {
      return App.getInstance().getResources().getDimension(id);
    }

  }

}
