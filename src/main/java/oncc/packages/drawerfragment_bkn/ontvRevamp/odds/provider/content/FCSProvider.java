/*
 * Renders one FCS item as a fixed grid of correct-score odds. Each text view stands for one score
 * key such as "02:01", with three more cells for the "-1:-H", "-1:-D" and "-1:-A" keys and two
 * optional bottom cells. The provider inflates item_content_crs and hands each item to
 * ViewHolder.bind. bind first resets every cell to a placeholder, then walks the item's odds list
 * once and writes each odd into the cell whose key matches its combStr. A stop-sell flag on the
 * item, or an irrational flag on an odd, stops the write and leaves the placeholder, while setHOAN
 * and setAOHN fill the bottom cells and switch the bottom layout on.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fcs.FCS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fcs.Odd;

/**
 * Maps FCS items to ViewHolder rows for a multitype adapter; it keeps no state of its own, so all
 * per-row state lives in the ViewHolder.
 */
public class FCSProvider extends ItemViewProvider<FCS, FCSProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row to parent.
        return new ViewHolder(inflater.inflate(R.layout.item_content_crs, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull FCS item) {
        viewHolder.bind(item);
    }

    /**
     * Looks up every cell once at creation so bind only sets text and visibility; the holder is
     * reused across items, which is why bind resets every cell first.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each four-digit v_ field is the cell for the combStr formed from its two digit pairs,
         * e.g. v_0302 shows the odd whose combStr is "03:02"; the nil fields and their titles form
         * the optional bottom row.
         */
        private CTextView label, v_0100, v_0200, v_0201, v_0300, v_0301, v_0302, v_0400, v_0401, v_0402, v_0500, v_0501, v_0502,
                v_0000, v_0101, v_0202, v_0303, v_0001, v_0002, v_0102, v_0003, v_0103, v_0203, v_0004, v_0104, v_0204, v_0005, v_0105, v_0205,
                v_homeOther, v_drawOther, v_awayOther, v_home_nil, v_home_nil_title, v_away_nil, v_away_nil_title;
        /**
         * These two are toggled as a pair: the middle margin shows while the bottom row is hidden,
         * and it disappears once setHOAN or setAOHN shows v_bottom_layout.
         */
        private View v_bottom_margin_middle, v_bottom_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.label = itemView.findViewById(R.id.label);
            this.v_0100 = itemView.findViewById(R.id.v_0100);
            this.v_0200 = itemView.findViewById(R.id.v_0200);
            this.v_0201 = itemView.findViewById(R.id.v_0201);
            this.v_0300 = itemView.findViewById(R.id.v_0300);
            this.v_0301 = itemView.findViewById(R.id.v_0301);
            this.v_0302 = itemView.findViewById(R.id.v_0302);
            this.v_0400 = itemView.findViewById(R.id.v_0400);
            this.v_0401 = itemView.findViewById(R.id.v_0401);
            this.v_0402 = itemView.findViewById(R.id.v_0402);
            this.v_0500 = itemView.findViewById(R.id.v_0500);
            this.v_0501 = itemView.findViewById(R.id.v_0501);
            this.v_0502 = itemView.findViewById(R.id.v_0502);
            this.v_0000 = itemView.findViewById(R.id.v_0000);
            this.v_0101 = itemView.findViewById(R.id.v_0101);
            this.v_0202 = itemView.findViewById(R.id.v_0202);
            this.v_0303 = itemView.findViewById(R.id.v_0303);
            this.v_0001 = itemView.findViewById(R.id.v_0001);
            this.v_0002 = itemView.findViewById(R.id.v_0002);
            this.v_0102 = itemView.findViewById(R.id.v_0102);
            this.v_0003 = itemView.findViewById(R.id.v_0003);
            this.v_0103 = itemView.findViewById(R.id.v_0103);
            this.v_0203 = itemView.findViewById(R.id.v_0203);
            this.v_0004 = itemView.findViewById(R.id.v_0004);
            this.v_0104 = itemView.findViewById(R.id.v_0104);
            this.v_0204 = itemView.findViewById(R.id.v_0204);
            this.v_0005 = itemView.findViewById(R.id.v_0005);
            this.v_0105 = itemView.findViewById(R.id.v_0105);
            this.v_0205 = itemView.findViewById(R.id.v_0205);
            this.v_homeOther = itemView.findViewById(R.id.v_homeOther);
            this.v_drawOther = itemView.findViewById(R.id.v_drawOther);
            this.v_awayOther = itemView.findViewById(R.id.v_awayOther);
            this.v_home_nil = itemView.findViewById(R.id.v_home_nil);
            this.v_home_nil_title = itemView.findViewById(R.id.v_home_nil_title);
            this.v_away_nil = itemView.findViewById(R.id.v_away_nil);
            this.v_away_nil_title = itemView.findViewById(R.id.v_away_nil_title);
            this.v_bottom_margin_middle = itemView.findViewById(R.id.v_bottom_margin_middle);
            this.v_bottom_layout = itemView.findViewById(R.id.v_bottom_layout);
        }

        /**
         * Every if in the loop is tested against every odd, so a later entry with the same combStr
         * overwrites an earlier one in its cell.
         */
        void bind(FCS item) {
            label.setText("半場波膽");

            // Read once per item; when it is "true" in any case, no odd is written anywhere, so
            // the grid keeps its placeholders and the bottom row stays hidden.
            boolean displayFinalStopSell = StringManager.optString(item.getDisplayFinalStopSell()).equalsIgnoreCase("true");
            // SH and AH hold the raw OHN and OAN odds, which skip optString and so may be null;
            // they start empty so a missing entry is never applied.
            String SH = "", AH = "";
            // OHN / OAN are only used when no HOAN / AOHN entry was found
            boolean hasHOAN = false, hasAOHN = false;

            // Resets every cell because this holder may still show a previous item's values; any
            // cell with no matching odd keeps this text.
            v_0100.setText("- - -");
            v_0200.setText("- - -");
            v_0201.setText("- - -");
            v_0300.setText("- - -");
            v_0301.setText("- - -");
            v_0302.setText("- - -");
            v_0400.setText("- - -");
            v_0401.setText("- - -");
            v_0402.setText("- - -");
            v_0500.setText("- - -");
            v_0501.setText("- - -");
            v_0502.setText("- - -");
            v_0000.setText("- - -");
            v_0101.setText("- - -");
            v_0202.setText("- - -");
            v_0303.setText("- - -");
            v_0001.setText("- - -");
            v_0002.setText("- - -");
            v_0102.setText("- - -");
            v_0003.setText("- - -");
            v_0103.setText("- - -");
            v_0203.setText("- - -");
            v_0004.setText("- - -");
            v_0104.setText("- - -");
            v_0204.setText("- - -");
            v_0005.setText("- - -");
            v_0105.setText("- - -");
            v_0205.setText("- - -");
            v_homeOther.setText("- - -");
            v_drawOther.setText("- - -");
            v_awayOther.setText("- - -");
            v_home_nil_title.setText("-");
            v_away_nil_title.setText("-");
            v_home_nil.setText("- - -");
            v_away_nil.setText("- - -");

            // Restores the default layout with the bottom row hidden; the row reappears only if
            // this bind calls setHOAN or setAOHN.
            v_bottom_margin_middle.setVisibility(View.VISIBLE);
            v_bottom_layout.setVisibility(View.GONE);

            // A null odds list ends the bind here, leaving the reset grid and the hidden bottom
            // row in place.
            if (null == item.getOdds()) return;
            for (Odd odd : item.getOdds()) {
                String combStr = StringManager.optString(odd.getCombStr());
                String odds = StringManager.optString(odd.getOdds());
                // An odd flagged irrational is skipped just like a stop-sold item, so its cell
                // keeps the placeholder.
                boolean irrational = StringManager.optString(odd.getIrrationalFlag()).equalsIgnoreCase("true");

                // Keys are matched in full, ignoring case only, so a key such as "1:00" fills no
                // cell.
                if (combStr.equalsIgnoreCase("01:00") && !displayFinalStopSell && !irrational) v_0100.setText(odds);

                if (combStr.equalsIgnoreCase("02:00") && !displayFinalStopSell && !irrational) v_0200.setText(odds);

                if (combStr.equalsIgnoreCase("02:01") && !displayFinalStopSell && !irrational) v_0201.setText(odds);

                if (combStr.equalsIgnoreCase("03:00") && !displayFinalStopSell && !irrational) v_0300.setText(odds);

                if (combStr.equalsIgnoreCase("03:01") && !displayFinalStopSell && !irrational) v_0301.setText(odds);

                if (combStr.equalsIgnoreCase("03:02") && !displayFinalStopSell && !irrational) v_0302.setText(odds);

                if (combStr.equalsIgnoreCase("04:00") && !displayFinalStopSell && !irrational) v_0400.setText(odds);

                if (combStr.equalsIgnoreCase("04:01") && !displayFinalStopSell && !irrational) v_0401.setText(odds);

                if (combStr.equalsIgnoreCase("04:02") && !displayFinalStopSell && !irrational) v_0402.setText(odds);

                if (combStr.equalsIgnoreCase("05:00") && !displayFinalStopSell && !irrational) v_0500.setText(odds);

                if (combStr.equalsIgnoreCase("05:01") && !displayFinalStopSell && !irrational) v_0501.setText(odds);

                if (combStr.equalsIgnoreCase("05:02") && !displayFinalStopSell && !irrational) v_0502.setText(odds);

                // The "-1:-H", "-1:-D" and "-1:-A" keys feed the home, draw and away other-score
                // cells in place of a numbered cell.
                if (combStr.equalsIgnoreCase("-1:-H") && !displayFinalStopSell && !irrational) v_homeOther.setText(odds);

                if (combStr.equalsIgnoreCase("00:00") && !displayFinalStopSell && !irrational) v_0000.setText(odds);

                if (combStr.equalsIgnoreCase("01:01") && !displayFinalStopSell && !irrational) v_0101.setText(odds);

                if (combStr.equalsIgnoreCase("02:02") && !displayFinalStopSell && !irrational) v_0202.setText(odds);

                if (combStr.equalsIgnoreCase("03:03") && !displayFinalStopSell && !irrational) v_0303.setText(odds);

                if (combStr.equalsIgnoreCase("-1:-D") && !displayFinalStopSell && !irrational) v_drawOther.setText(odds);

                if (combStr.equalsIgnoreCase("00:01") && !displayFinalStopSell && !irrational) v_0001.setText(odds);

                if (combStr.equalsIgnoreCase("00:02") && !displayFinalStopSell && !irrational) v_0002.setText(odds);

                if (combStr.equalsIgnoreCase("01:02") && !displayFinalStopSell && !irrational) v_0102.setText(odds);

                if (combStr.equalsIgnoreCase("00:03") && !displayFinalStopSell && !irrational) v_0003.setText(odds);

                if (combStr.equalsIgnoreCase("01:03") && !displayFinalStopSell && !irrational) v_0103.setText(odds);

                if (combStr.equalsIgnoreCase("02:03") && !displayFinalStopSell && !irrational) v_0203.setText(odds);

                if (combStr.equalsIgnoreCase("00:04") && !displayFinalStopSell && !irrational) v_0004.setText(odds);

                if (combStr.equalsIgnoreCase("01:04") && !displayFinalStopSell && !irrational) v_0104.setText(odds);

                if (combStr.equalsIgnoreCase("02:04") && !displayFinalStopSell && !irrational) v_0204.setText(odds);

                if (combStr.equalsIgnoreCase("00:05") && !displayFinalStopSell && !irrational) v_0005.setText(odds);

                if (combStr.equalsIgnoreCase("01:05") && !displayFinalStopSell && !irrational) v_0105.setText(odds);

                if (combStr.equalsIgnoreCase("02:05") && !displayFinalStopSell && !irrational) v_0205.setText(odds);

                if (combStr.equalsIgnoreCase("-1:-A") && !displayFinalStopSell && !irrational) v_awayOther.setText(odds);

                // OHN and OAN are only remembered here; writing them now would let list order
                // decide whether they or a HOAN or AOHN entry end up in the bottom cells.
                if (combStr.equalsIgnoreCase("OHN") && !displayFinalStopSell && !irrational) SH = odd.getOdds();

                if (combStr.equalsIgnoreCase("OAN") && !displayFinalStopSell && !irrational) AH = odd.getOdds();

                // A HOAN entry fills the home bottom cell at once and sets hasHOAN, which blocks
                // the deferred OHN value after the loop.
                if (combStr.equalsIgnoreCase("HOAN") && !displayFinalStopSell && !irrational) {
                    setHOAN(odd.getOdds());
                    hasHOAN = true;
                }

                if (combStr.equalsIgnoreCase("AOHN") && !displayFinalStopSell && !irrational) {
                    setAOHN(odd.getOdds());
                    hasAOHN = true;
                }
            }

            // Example: for the odds [HOAN 5.0, OHN 4.5], hasHOAN is set, so SH is ignored and the
            // cell keeps 5.0; with only OHN 4.5, setHOAN("4.5") runs here. TextUtils.isEmpty
            // treats a null SH as empty.
            if (!TextUtils.isEmpty(SH) && !hasHOAN) setHOAN(SH);
            if (!TextUtils.isEmpty(AH) && !hasAOHN) setAOHN(AH);
        }

        /**
         * Fills the home bottom cell, passing "- - -" to StringManager.optString as the fallback,
         * and shows the bottom row; the title is set only here, so it stays "-" when no home value
         * arrives.
         */
        void setHOAN(String odd) {
            v_home_nil_title.setText(App.getInstance().translate("主其他\n(客無入球)"));
            v_home_nil.setText(StringManager.optString(odd, "- - -"));
            // Calling either setter is enough to show the bottom row; the reset at the start of
            // bind is what hides it again for the next item.
            v_bottom_margin_middle.setVisibility(View.GONE);
            v_bottom_layout.setVisibility(View.VISIBLE);
        }

        /**
         * Mirrors setHOAN for the away bottom cell; both set the same visibility, so calling one
         * or both gives the same layout.
         */
        void setAOHN(String odd) {
            v_away_nil_title.setText(App.getInstance().translate("客其他\n(主無入球)"));
            v_away_nil.setText(StringManager.optString(odd, "- - -"));
            v_bottom_margin_middle.setVisibility(View.GONE);
            v_bottom_layout.setVisibility(View.VISIBLE);
        }
    }
}
