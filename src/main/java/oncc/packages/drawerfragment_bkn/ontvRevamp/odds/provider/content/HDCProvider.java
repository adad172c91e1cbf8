/*
 * Binds an HDC item into a row with a fixed label, a home label and an away label that each carry
 * a formatted condition, and the two matching odds. bind scans the odds for the entries whose
 * handicap is "H" or "A" and takes each side's condition and value from its entry. It formats the
 * conditions with OddsHelper.formatConditionNumbers and puts placeholders wherever a side has no
 * entry or stop-sell is on.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.OddsHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hdc.HDC;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hdc.Odd;

public class HDCProvider extends ItemViewProvider<HDC, HDCProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_content_hdc, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HDC hdc) {
        viewHolder.bind(hdc);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CTextView label, homeLabel, awayLabel, homeValue, awayValue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            homeLabel = itemView.findViewById(R.id.homeName);
            awayLabel = itemView.findViewById(R.id.awayName);
            homeValue = itemView.findViewById(R.id.homeValue);
            awayValue = itemView.findViewById(R.id.awayValue);
        }

        void bind(HDC hdc) {
            label.setText("讓球");
            boolean isDisplayFinalStopSell = StringManager.optString(hdc.getDisplayFinalStopSell()).equalsIgnoreCase("true");
            // With null odds, both sides show as having no matching odd.
            if (null != hdc.getOdds()) {
                Odd homeOdd = null, awayOdd = null;
                // Handicap is matched ignoring case, and null handicaps are skipped. If several
                // entries share a side, the last one in the list wins.
                for (Odd odd : hdc.getOdds()) {
                    if (null != odd.getHandicap() && odd.getHandicap().equalsIgnoreCase("H"))
                        homeOdd = odd;
                    if (null != odd.getHandicap() && odd.getHandicap().equalsIgnoreCase("A"))
                        awayOdd = odd;
                }
                // A side with no entry gets an empty condition, which still goes through the
                // formatter, so the label keeps its bracketed form.
                String homeCon = (null == homeOdd ? "" : StringManager.optString(homeOdd.getCondition())),
                        awayCon = (null == awayOdd ? "" : StringManager.optString(awayOdd.getCondition()));
                // Stop-sell blanks only the odds values; the conditions in the labels are still
                // shown.
                String homeOddVal = (null == homeOdd || isDisplayFinalStopSell) ? "- - -" : StringManager.optString(homeOdd.getOdds(), "- - -"),
                        awayOddVal = (null == awayOdd || isDisplayFinalStopSell) ? "- - -" : StringManager.optString(awayOdd.getOdds(), "- - -");

                // The last flag differs, false for home and true for away, so OddsHelper formats
                // the two sides differently; the middle flag is true for both.
                homeLabel.setText(String.format("主隊勝[%s]", OddsHelper.formatConditionNumbers(homeCon, true, false)));
                awayLabel.setText(String.format("客隊勝[%s]", OddsHelper.formatConditionNumbers(awayCon, true, true)));

                homeValue.setText(homeOddVal);
                awayValue.setText(awayOddVal);
            } else {
                // With null odds, both labels are built from an empty condition with the same
                // flags as above, matching the no-entry case.
                homeLabel.setText(String.format("主隊勝[%s]", OddsHelper.formatConditionNumbers("", true, false)));
                awayLabel.setText(String.format("客隊勝[%s]", OddsHelper.formatConditionNumbers("", true, true)));
                homeValue.setText("- - -");
                awayValue.setText("- - -");
            }
        }
    }
}
