/*
 * Binds RankingData rows to the item_race_ranking layout. It sets the placing text and a placing
 * badge, then the horse number, horse name, jockey, stable and odds. Every text cell gets a
 * background colour picked from the row's highlight flag, so rows alternate in colour.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.provider;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean.RankingData;

public class RankingDataProvider extends ItemViewProvider<RankingData, RankingDataProvider.ViewHolder> {
    /**
     * Maps the placings "1" to "4" to badge drawables. Keys are exact strings, so "01" or " 1"
     * would not match.
     */
    private HashMap<String, Integer> resMap;

    public RankingDataProvider() {
        resMap = new HashMap<>();
        resMap.put("1", R.drawable.race_rank_no1);
        resMap.put("2", R.drawable.race_rank_no2);
        resMap.put("3", R.drawable.race_rank_no3);
        resMap.put("4", R.drawable.race_rank_no4);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_race_ranking, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RankingData rankingData) {
        holder.rank.setText(rankingData.getOrderE());
        // Blank padding rows have an empty placing, so they get the empty drawable and show no
        // badge.
        holder.rankImage.setImageResource(getResId(rankingData.getOrderE()));
        holder.hrNo.setText(rankingData.getHrno());
        holder.hrName.setText(rankingData.getHrnameC());
        holder.jockey.setText(rankingData.getJockey());
        holder.stable.setText(rankingData.getStable());
        holder.odds.setText(rankingData.getOdds());
        // The badge image keeps its own background. Only the six text cells follow the highlight
        // flag.
        updateBackground(rankingData.isHighlight(), holder.rank);
        updateBackground(rankingData.isHighlight(), holder.hrNo);
        updateBackground(rankingData.isHighlight(), holder.hrName);
        updateBackground(rankingData.isHighlight(), holder.jockey);
        updateBackground(rankingData.isHighlight(), holder.stable);
        updateBackground(rankingData.isHighlight(), holder.odds);
    }

    /**
     * Highlighted rows get #fdebd7 and the others get #fbfbfb, matching the pool rows.
     */
    private void updateBackground(boolean isOdd, TextView textView) {
        textView.setBackgroundColor(Color.parseColor(isOdd ? "#fdebd7" : "#fbfbfb"));
    }

    /**
     * Any placing outside "1" to "4", such as "5" or "", falls back to R.drawable.empty, so every
     * row gets a valid image resource.
     */
    private int getResId(String orderNo) {
        if (resMap.containsKey(orderNo)) return resMap.get(orderNo);
        else return R.drawable.empty;
    }

    /**
     * Looks up all seven views once per inflated row, so rebinding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView rank;
        private ImageView rankImage;
        private TextView hrNo;
        private TextView hrName;
        private TextView jockey;
        private TextView stable;
        private TextView odds;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.rank);
            rankImage = itemView.findViewById(R.id.rankImage);
            hrNo = itemView.findViewById(R.id.hrNo);
            hrName = itemView.findViewById(R.id.hrName);
            jockey = itemView.findViewById(R.id.jockey);
            stable = itemView.findViewById(R.id.stable);
            odds = itemView.findViewById(R.id.odds);
        }
    }
}
