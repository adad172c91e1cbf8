/*
 * Supplies the RecyclerView row for a MarkSixNextDraw item through the multitype ItemViewProvider
 * contract. onCreateViewHolder inflates the row once per holder and sizes its containers from
 * App's screen width and calcPx. onBindViewHolder then fills the text on every bind. Label strings
 * come from resources and go through App.translate, while values read from the bean go through
 * App.getHtmlTextWithTranslate.
 */
package oncc.packages.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.viewholder.bean.MarkSixNextDraw;

public class MarkSixNextDrawProvider extends ItemViewProvider<MarkSixNextDraw, MarkSixNextDrawProvider.ViewHolder> {

  @Override
  protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    // Sizing is done here rather than in onBindViewHolder, so it runs once per created holder and
    // is kept when the holder is recycled for another item.
    View view = inflater.inflate(R.layout.mark_six_item_next_draw, null);
    ViewHolder holder = new ViewHolder(view);
    // The next-draw date row gets a fixed height. The three rows below it only get a minimum
    // height, so they can grow taller if their text wraps.
    holder.next_draw_date_container.getLayoutParams().width = App.getInstance().getScreenWidth();
    holder.next_draw_date_container.getLayoutParams().height = App.getInstance().calcPx(1080, 100);
    holder.jackpot_container.getLayoutParams().width = App.getInstance().getScreenWidth();
    holder.jackpot_container.setMinimumHeight(App.getInstance().calcPx(1080, 100));
    holder.prize_fund_container.getLayoutParams().width = App.getInstance().getScreenWidth();
    holder.prize_fund_container.setMinimumHeight(App.getInstance().calcPx(1080, 100));
    holder.stop_selling_time_container.getLayoutParams().width = App.getInstance().getScreenWidth();
    holder.stop_selling_time_container.setMinimumHeight(App.getInstance().calcPx(1080, 100));
    // result_padding is a fixed spacer strip, calcPx(1080, 28) high and as wide as the screen.
    holder.result_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
    holder.result_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 28);
    return holder;
  }

  @Override
  protected void onBindViewHolder(ViewHolder vh, MarkSixNextDraw data) {
    // The date label and the date value are joined into one string before conversion, so both pass
    // through getHtmlTextWithTranslate together. The other labels go through translate alone.
    vh.next_draw_date.setText(App.getInstance().getHtmlTextWithTranslate(vh.itemView.getContext().getString(R.string.next_draw_date_string) + data.getNext_draw_date()));
    vh.jackpot.setText(App.getInstance().translate(vh.itemView.getContext().getString(R.string.jackpot_string)));
    vh.stop_selling_time.setText(App.getInstance().translate(vh.itemView.getContext().getString(R.string.stop_selling_time_string)));
    vh.prize_fund.setText(App.getInstance().translate(vh.itemView.getContext().getString(R.string.prize_fund_string)));
    // All three value fields are written on every bind, so a recycled holder never keeps the
    // previous item's amounts or times.
    vh.jackpot_bet.setText(App.getInstance().getHtmlTextWithTranslate(data.getJackpot()));
    vh.stop_selling_time_text.setText(App.getInstance().getHtmlTextWithTranslate(data.getStop_selling_time()));
    vh.prize_fund_bet.setText(App.getInstance().getHtmlTextWithTranslate(data.getPrize_fund()));
  }

  /**
   * Looks up the row's views once, in the constructor, so binding does no findViewById calls. An
   * id absent from mark_six_item_next_draw leaves a null field, and sizing in onCreateViewHolder
   * then fails on it.
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout next_draw_date_container;
    private LinearLayout stop_selling_time_container;
    private LinearLayout jackpot_container;
    private LinearLayout prize_fund_container;
    private FrameLayout result_padding;
    private TextView next_draw_date;
    private TextView stop_selling_time;
    private TextView jackpot;
    private TextView prize_fund;
    private TextView stop_selling_time_text;
    private TextView jackpot_bet;
    private TextView prize_fund_bet;
    public ViewHolder(View itemView) {
      super(itemView);
      next_draw_date_container = itemView.findViewById(R.id.next_draw_date_container);
      stop_selling_time_container = itemView.findViewById(R.id.stop_selling_time_container);
      jackpot_container = itemView.findViewById(R.id.jackpot_container);
      prize_fund_container = itemView.findViewById(R.id.prize_fund_container);
      result_padding = itemView.findViewById(R.id.result_padding);
      next_draw_date = itemView.findViewById(R.id.next_draw_date);
      stop_selling_time = itemView.findViewById(R.id.stop_selling_time);
      jackpot = itemView.findViewById(R.id.jackpot);
      prize_fund = itemView.findViewById(R.id.prize_fund);
      stop_selling_time_text = itemView.findViewById(R.id.stop_selling_time_text);
      jackpot_bet = itemView.findViewById(R.id.jackpot_bet);
      prize_fund_bet = itemView.findViewById(R.id.prize_fund_bet);
    }
  }
}
