/*
 * Binds an HHA item into the same layout as the plain three-way row, adding a label for each side.
 * bind picks the entries whose handicap is "H", "D" or "A" and takes the home and away conditions
 * and all three odds values. It writes the labels from the conditions as signed numbers through
 * OddsHelper.formatNum, then writes the values last. The label writing sits in a try block, so a
 * failure there still lets the values be written.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.OddsHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hha.HHA;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hha.Odd;

public class HHAProvider extends ItemViewProvider<HHA, HHAProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // This reuses item_content_had, so that layout must hold the homeLabel, drawLabel and
        // awayLabel ids as well as the ids that HADProvider reads.
        return new ViewHolder(layoutInflater.inflate(R.layout.item_content_had, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HHA hha) {
        viewHolder.bind(hha);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CTextView label;
        private CTextView homeLabel, drawLabel, awayLabel;
        private CTextView homeValue, drawValue, awayValue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);

            homeLabel = itemView.findViewById(R.id.homeLabel);
            drawLabel = itemView.findViewById(R.id.drawLabel);
            awayLabel = itemView.findViewById(R.id.awayLabel);

            homeValue = itemView.findViewById(R.id.homeValue);
            drawValue = itemView.findViewById(R.id.drawValue);
            awayValue = itemView.findViewById(R.id.awayValue);
        }

        void bind(HHA hha) {
            label.setText("讓球主客和");
            boolean isDisplayFinalStopSell = StringManager.optString(hha.getDisplayFinalStopSell()).equalsIgnoreCase("true");
            Odd homeOdd = null, drawOdd = null, awayOdd = null;
            List<Odd> odds = hha.getOdds();
            // These defaults cover null odds with empty conditions and "- - -" values, so the
            // views below are always written, even for a recycled holder.
            String homeCon = "", awayCon = "";
            String homeOddVal = "- - -", drawOddVal = "- - -", awayOddVal = "- - -";
            if (null != odds) {
                for (Odd odd : hha.getOdds()) {
                    // The handicap passes through optString before the case-insensitive match.
                    // When several entries share a side, the last one wins.
                    String handicap = StringManager.optString(odd.getHandicap());
                    if (handicap.equalsIgnoreCase("H"))
                        homeOdd = odd;
                    if (handicap.equalsIgnoreCase("D"))
                        drawOdd = odd;
                    if (handicap.equalsIgnoreCase("A"))
                        awayOdd = odd;
                }
                homeCon = (null == homeOdd ? "" : StringManager.optString(homeOdd.getCondition()));
                String drawCon = (null == drawOdd ? "" : StringManager.optString(drawOdd.getCondition()));
                awayCon = (null == awayOdd ? "" : StringManager.optString(awayOdd.getCondition()));

                homeOddVal = (null == homeOdd || isDisplayFinalStopSell) ? "- - -" : StringManager.optString(homeOdd.getOdds(), "- - -");
                drawOddVal = (null == drawOdd || isDisplayFinalStopSell) ? "- - -" : StringManager.optString(drawOdd.getOdds(), "- - -");
                awayOddVal = (null == awayOdd || isDisplayFinalStopSell) ? "- - -" : StringManager.optString(awayOdd.getOdds(), "- - -");
            }
            try {
                drawLabel.setText("和");

                // The condition is parsed with optDouble, and the second argument of formatNum is
                // true only for values above zero; for example, "1.5" gives 1.5 and true.
                double homeConValue = StringManager.optDouble(homeCon);
                homeLabel.setText(String.format("主隊勝[%s]", OddsHelper.formatNum(homeConValue, homeConValue > 0)));

                // The away value is negated before formatting, so an away condition of "-1.5"
                // becomes 1.5 and is passed with true, while "1.5" becomes -1.5 and is passed with
                // false.
                double awayConValue = -StringManager.optDouble(awayCon);
                awayLabel.setText(String.format("客隊勝[%s]", OddsHelper.formatNum(awayConValue, awayConValue > 0)));

            } catch (Exception ignored) {
            }

            // If a call in the try block throws, the labels after it keep their earlier text, but
            // the three values below are still written.
            homeValue.setText(homeOddVal);
            drawValue.setText(drawOddVal);
            awayValue.setText(awayOddVal);
        }
    }
}
