/*
 * Renders a MarkSixResult item as a RecyclerView row with the draw date and number, seven
 * number-ball images, and turnover and prize rows. onCreateViewHolder sizes the containers once
 * per holder from App's screen width and calcPx. onBindViewHolder fills the texts and loads one
 * ball image per slot. The ball images come from a map of number text to drawable id. App supplies
 * this map on every bind, and it is kept in the marksix_num field, which all holders of this
 * provider share.
 */
package oncc.packages.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.viewholder.bean.MarkSixResult;

public class MarkSixResultProvider extends ItemViewProvider<MarkSixResult, MarkSixResultProvider.ViewHolder> {
    /**
     * Replaced on each bind before the ball loop reads it, so a map left over from an earlier bind
     * is never used for lookups.
     */
    private HashMap<String, Integer> marksix_num;
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.mark_six_item_result, null);
        ViewHolder holder = new ViewHolder(view);
        // The result, ball and draw-number blocks get fixed heights. The four amount rows below
        // only get minimum heights, so wrapped text can make them taller.
        holder.draw_result_container.getLayoutParams().height = App.getInstance().calcPx(1080, 294);
        holder.number_ball_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.number_ball_container.getLayoutParams().height = App.getInstance().calcPx(1080, 168);
        holder.draw_result_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.draw_num_container.getLayoutParams().height = App.getInstance().calcPx(1080, 200);
        holder.draw_num_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.total_turnover_container.setMinimumHeight(App.getInstance().calcPx(1080, 100));
        holder.total_turnover_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.first_prize_container.setMinimumHeight(App.getInstance().calcPx(1080, 100));
        holder.first_prize_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.second_prize_container.setMinimumHeight(App.getInstance().calcPx(1080, 100));
        holder.second_prize_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.third_priz_container.setMinimumHeight(App.getInstance().calcPx(1080, 100));
        holder.third_priz_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.result_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.result_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 28);
        holder.icon_add.getLayoutParams().width = App.getInstance().calcPx(1080, 0);
        holder.icon_add.getLayoutParams().height = App.getInstance().calcPx(1080, 43);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder vh, MarkSixResult data) {
    // The whole bind runs in one try block. An exception thrown by any step is printed and ends
    // binding at that point, so views not yet reached keep whatever an earlier bind left in them.
    try {

      vh.title.setText(App.getInstance().translate(vh.itemView.getContext().getString(R.string.draw_results_string)));
      // The map must be fetched before the loop below, which looks up each ball's drawable by the
      // number text exactly as it was split from the draw result.
      marksix_num = App.getInstance().setMarkSixNumThumbnail();

      // Slot order follows the draw result: entry i goes to imageViews[i], so the seventh entry
      // lands in num7. The loop runs over these seven views only, so entries after the seventh are
      // never read.
      ImageView[] imageViews = {vh.num1, vh.num2, vh.num3, vh.num4, vh.num5, vh.num6, vh.num7};
      // For example, "3,15,22,31,40,48,9" splits into seven entries, one per ball; "3,15,22"
      // splits into three, and slots four to seven take the else branch below.
      String[] data_num_array = StringManager.optString(data.getDraw_result(), "").split(",");
      vh.draw_date.setText(App.getInstance().getHtmlTextWithTranslate(data.getDraw_date()));
      // getText returns a CharSequence, and the string concatenation keeps only its plain text
      // before the draw number is appended.
      vh.draw_number.setText(App.getInstance().getHtmlTextWithTranslate(vh.itemView.getContext().getText(R.string.draw_number_string) + data.getDraw_number()));
      vh.total_turnover.setText(App.getInstance().translate(vh.itemView.getContext().getString(R.string.total_turnover_string)));
      vh.first_prize.setText(App.getInstance().translate(vh.itemView.getContext().getString(R.string.first_prize_string)));
      vh.second_prize.setText(App.getInstance().translate(vh.itemView.getContext().getString(R.string.second_prize_string)));
      vh.third_prize.setText(App.getInstance().translate(vh.itemView.getContext().getString(R.string.third_prize_string)));
      vh.draw_date_title.setText(App.getInstance().translate(vh.itemView.getContext().getString(R.string.draw_date_string)));
      // Amounts from the bean are set on every bind, so a recycled row shows the current item's
      // values instead of the previous one's.
      vh.total_turnover_bet.setText(App.getInstance().getHtmlTextWithTranslate(data.getTotal_turnover()));
      vh.first_prize_bet.setText(App.getInstance().getHtmlTextWithTranslate(data.getFirst_prize()));
      vh.second_prize_bet.setText(App.getInstance().getHtmlTextWithTranslate(data.getSecond_prize()));
      vh.third_prize_bet.setText(App.getInstance().getHtmlTextWithTranslate(data.getThird_prize()));
      // Every slot is loaded on every bind, either with its number's image or with the empty ball,
      // so a recycled holder never keeps balls from a previous draw.
      for (int i = 0; i < imageViews.length; i++) {
          // Missing entries and entries for which optInt returns the -1 default show the empty
          // ball. The lookup key is the trimmed text as sent: " 7" becomes "7", which is a
          // different key from "07".
          if(i < data_num_array.length && StringManager.optInt(data_num_array[i].trim(), -1) != -1) {
              GlideLoader.loadThumbnail(imageViews[i],marksix_num.get(data_num_array[i].trim()), R.drawable.empty);
          } else {
              GlideLoader.loadThumbnail(imageViews[i], R.drawable.empty, R.drawable.empty);
          }

      }
   } catch (Exception e) {
    e.printStackTrace();
      }

  }

    /**
     * Looks up every view once, when the holder is created. onCreateViewHolder and
     * onBindViewHolder use these fields directly, so an id absent from mark_six_item_result leaves
     * a null field that fails when it is first used.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout draw_result_container;
        private LinearLayout draw_date_container;
        private LinearLayout draw_num_container;
        private LinearLayout total_turnover_container;
        private LinearLayout first_prize_container;
        private LinearLayout second_prize_container;
        private LinearLayout third_priz_container;
        private LinearLayout number_ball_container;
        private View result_padding;
        private ImageView num1;
        private ImageView num2;
        private ImageView num3;
        private ImageView num4;
        private ImageView num5;
        private ImageView num6;
        private ImageView num7;
        private ImageView icon_add;
        private TextView title;
        private TextView draw_number;
        private TextView draw_date;
        private TextView draw_date_title;
        private TextView total_turnover;
        private TextView first_prize;
        private TextView second_prize;
        private TextView third_prize;
        private TextView total_turnover_bet;
        private TextView first_prize_bet;
        private TextView second_prize_bet;
        private TextView third_prize_bet;
        ViewHolder(View itemView) {
            super(itemView);
            draw_result_container = itemView.findViewById(R.id.draw_result_container);
            draw_date_container = itemView.findViewById(R.id.draw_date_container);
            draw_num_container = itemView.findViewById(R.id.draw_num_container);
            total_turnover_container = itemView.findViewById(R.id.total_turnover_container);
            first_prize_container = itemView.findViewById(R.id.first_prize_container);
            second_prize_container = itemView.findViewById(R.id.second_prize_container);
            third_priz_container = itemView.findViewById(R.id.third_priz_container);
            number_ball_container = itemView.findViewById(R.id.number_ball_container);
            result_padding = itemView.findViewById(R.id.result_padding);
            num1 = itemView.findViewById(R.id.num1);
            num2 = itemView.findViewById(R.id.num2);
            num3 = itemView.findViewById(R.id.num3);
            num4 = itemView.findViewById(R.id.num4);
            num5 = itemView.findViewById(R.id.num5);
            num6 = itemView.findViewById(R.id.num6);
            num7 = itemView.findViewById(R.id.num7);
            icon_add = itemView.findViewById(R.id.icon_add);
            title = itemView.findViewById(R.id.title);
            draw_number = itemView.findViewById(R.id.draw_number);
            draw_date = itemView.findViewById(R.id.draw_date);
            draw_date_title = itemView.findViewById(R.id.draw_date_title);
            total_turnover = itemView.findViewById(R.id.total_turnover);
            first_prize = itemView.findViewById(R.id.first_prize);
            second_prize = itemView.findViewById(R.id.second_prize);
            third_prize = itemView.findViewById(R.id.third_prize);
            total_turnover_bet = itemView.findViewById(R.id.total_turnover_bet);
            first_prize_bet = itemView.findViewById(R.id.first_prize_bet);
            second_prize_bet = itemView.findViewById(R.id.second_prize_bet);
            third_prize_bet = itemView.findViewById(R.id.third_prize_bet);
        }
    }
}
