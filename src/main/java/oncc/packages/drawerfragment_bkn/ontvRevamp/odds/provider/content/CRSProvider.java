/*
 * Binds one CRS item into a fixed grid of text cells, one per combination string such as "03:01",
 * plus three "other" cells and two optional bottom cells. The multitype adapter calls
 * onCreateViewHolder to inflate item_content_crs and cache every cell, then calls onBindViewHolder
 * for each item, which hands it to ViewHolder.bind. bind first resets every cell to a placeholder.
 * It then walks the item's odds list and writes each odd into the cell whose key matches its
 * combStr, unless the item is stop-sell or the odd is flagged irrational. The two bottom cells are
 * filled only through setHOAN and setAOHN, which also swap the middle spacer for the bottom
 * layout.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.crs.CRS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.crs.Odd;

public class CRSProvider extends ItemViewProvider<CRS, CRSProvider.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the returned view itself; the
        // ViewHolder constructor then caches every cell lookup so bind does no findViewById work.
        return new ViewHolder(inflater.inflate(R.layout.item_content_crs, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CRS item) {
        holder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CTextView label;
        /**
         * Each v_HHAA field shows the odd whose combStr is "HH:AA"; for example v_0302 receives
         * the entry with combStr "03:02".
         */
        private CTextView v_0100;
        private CTextView v_0200;
        private CTextView v_0201;
        private CTextView v_0300;
        private CTextView v_0301;
        private CTextView v_0302;
        private CTextView v_0400;
        private CTextView v_0401;
        private CTextView v_0402;
        private CTextView v_0500;
        private CTextView v_0501;
        private CTextView v_0502;
        private CTextView v_0000;
        private CTextView v_0101;
        private CTextView v_0202;
        private CTextView v_0303;
        private CTextView v_0001;
        private CTextView v_0002;
        private CTextView v_0102;
        private CTextView v_0003;
        private CTextView v_0103;
        private CTextView v_0203;
        private CTextView v_0004;
        private CTextView v_0104;
        private CTextView v_0204;
        private CTextView v_0005;
        private CTextView v_0105;
        private CTextView v_0205;
        /**
         * These three show the entries keyed "-1:-H", "-1:-D" and "-1:-A" respectively.
         */
        private CTextView v_homeOther;
        private CTextView v_drawOther;
        private CTextView v_awayOther;
        /**
         * The nil cells and their titles change only in setHOAN and setAOHN; bind otherwise leaves
         * them at their placeholders.
         */
        private CTextView v_home_nil;
        private CTextView v_home_nil_title;
        private CTextView v_away_nil;
        private CTextView v_away_nil_title;
        /**
         * After bind exactly one of these two is visible: the middle spacer by default, or the
         * bottom layout once setHOAN or setAOHN has run.
         */
        private View v_bottom_margin_middle;
        private View v_bottom_layout;


        public ViewHolder(View itemView) {
            super(itemView);
            // Every id must exist in item_content_crs; a missing one leaves its field null, and
            // bind would then throw on its setText call.
            label = itemView.findViewById(R.id.label);
            v_0100 = itemView.findViewById(R.id.v_0100);
            v_0200 = itemView.findViewById(R.id.v_0200);
            v_0201 = itemView.findViewById(R.id.v_0201);
            v_0300 = itemView.findViewById(R.id.v_0300);
            v_0301 = itemView.findViewById(R.id.v_0301);
            v_0302 = itemView.findViewById(R.id.v_0302);
            v_0400 = itemView.findViewById(R.id.v_0400);
            v_0401 = itemView.findViewById(R.id.v_0401);
            v_0402 = itemView.findViewById(R.id.v_0402);
            v_0500 = itemView.findViewById(R.id.v_0500);
            v_0501 = itemView.findViewById(R.id.v_0501);
            v_0502 = itemView.findViewById(R.id.v_0502);
            v_0000 = itemView.findViewById(R.id.v_0000);
            v_0101 = itemView.findViewById(R.id.v_0101);
            v_0202 = itemView.findViewById(R.id.v_0202);
            v_0303 = itemView.findViewById(R.id.v_0303);
            v_0001 = itemView.findViewById(R.id.v_0001);
            v_0002 = itemView.findViewById(R.id.v_0002);
            v_0102 = itemView.findViewById(R.id.v_0102);
            v_0003 = itemView.findViewById(R.id.v_0003);
            v_0103 = itemView.findViewById(R.id.v_0103);
            v_0203 = itemView.findViewById(R.id.v_0203);
            v_0004 = itemView.findViewById(R.id.v_0004);
            v_0104 = itemView.findViewById(R.id.v_0104);
            v_0204 = itemView.findViewById(R.id.v_0204);
            v_0005 = itemView.findViewById(R.id.v_0005);
            v_0105 = itemView.findViewById(R.id.v_0105);
            v_0205 = itemView.findViewById(R.id.v_0205);
            v_homeOther = itemView.findViewById(R.id.v_homeOther);
            v_drawOther = itemView.findViewById(R.id.v_drawOther);
            v_awayOther = itemView.findViewById(R.id.v_awayOther);
            v_home_nil = itemView.findViewById(R.id.v_home_nil);
            v_home_nil_title = itemView.findViewById(R.id.v_home_nil_title);
            v_away_nil = itemView.findViewById(R.id.v_away_nil);
            v_away_nil_title = itemView.findViewById(R.id.v_away_nil_title);
            v_bottom_margin_middle = itemView.findViewById(R.id.v_bottom_margin_middle);
            v_bottom_layout = itemView.findViewById(R.id.v_bottom_layout);
        }

        void bind(CRS item) {
            label.setText("波膽");
            // Stop-sell is read once per item and compared ignoring case, so "TRUE" also blocks
            // every odd below.
            boolean equalsStop = StringManager.optString(item.getDisplayFinalStopSell()).equalsIgnoreCase("true");

            // Every cell is reset on each bind because the holder is recycled across items;
            // without this, a cell the new item does not supply would keep the previous item's
            // odds.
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
            // Titles reset to a single dash while values use "- - -"; setHOAN and setAOHN replace
            // both for their side.
            v_home_nil_title.setText("-");
            v_away_nil_title.setText("-");
            v_home_nil.setText("- - -");
            v_away_nil.setText("- - -");
            // The spacer is the default and the bottom layout stays hidden unless a nil odd is
            // applied below.
            v_bottom_margin_middle.setVisibility(View.VISIBLE);
            v_bottom_layout.setVisibility(View.GONE);

            // With a null odds list the item keeps only the placeholders set above.
            if (item.getOdds() != null) {
                // OHN and OAN values are held here as fallbacks, and the flags record whether a
                // direct HOAN or AOHN entry was already applied, so a direct entry wins whatever
                // its position in the list.
                String HOAN_value = "";
                String AOHN_value = "";
                boolean setFromHOAN = false;
                boolean setFromAOHN = false;
                for (Odd odd : item.getOdds()) {
                    // comStr is the lookup key and odds is the display text; every key check
                    // repeats the stop-sell and irrational tests, so a blocked odd leaves its cell
                    // at the placeholder.
                    final String comStr = StringManager.optString(odd.getCombStr());
                    final String odds = StringManager.optString(odd.getOdds());
                    final boolean irrationalFlag = StringManager.optString(odd.getIrrationalFlag()).equalsIgnoreCase("true");

                    // These are independent ifs rather than else-ifs; the keys are distinct, so at
                    // most one matches per odd. A duplicate combStr later in the list overwrites
                    // the earlier text: entries "03:01"→"21" and then "03:01"→"26" leave v_0301
                    // showing "26".
                    if (comStr.equalsIgnoreCase("01:00") && !equalsStop && !irrationalFlag) v_0100.setText(odds);
                    if (comStr.equalsIgnoreCase("02:00") && !equalsStop && !irrationalFlag) v_0200.setText(odds);
                    if (comStr.equalsIgnoreCase("02:01") && !equalsStop && !irrationalFlag) v_0201.setText(odds);
                    if (comStr.equalsIgnoreCase("03:00") && !equalsStop && !irrationalFlag) v_0300.setText(odds);
                    if (comStr.equalsIgnoreCase("03:01") && !equalsStop && !irrationalFlag) v_0301.setText(odds);
                    if (comStr.equalsIgnoreCase("03:02") && !equalsStop && !irrationalFlag) v_0302.setText(odds);
                    if (comStr.equalsIgnoreCase("04:00") && !equalsStop && !irrationalFlag) v_0400.setText(odds);
                    if (comStr.equalsIgnoreCase("04:01") && !equalsStop && !irrationalFlag) v_0401.setText(odds);
                    if (comStr.equalsIgnoreCase("04:02") && !equalsStop && !irrationalFlag) v_0402.setText(odds);
                    if (comStr.equalsIgnoreCase("05:00") && !equalsStop && !irrationalFlag) v_0500.setText(odds);
                    if (comStr.equalsIgnoreCase("05:01") && !equalsStop && !irrationalFlag) v_0501.setText(odds);
                    if (comStr.equalsIgnoreCase("05:02") && !equalsStop && !irrationalFlag) v_0502.setText(odds);
                    if (comStr.equalsIgnoreCase("-1:-H") && !equalsStop && !irrationalFlag) v_homeOther.setText(odds);
                    if (comStr.equalsIgnoreCase("00:00") && !equalsStop && !irrationalFlag) v_0000.setText(odds);
                    if (comStr.equalsIgnoreCase("01:01") && !equalsStop && !irrationalFlag) v_0101.setText(odds);
                    if (comStr.equalsIgnoreCase("02:02") && !equalsStop && !irrationalFlag) v_0202.setText(odds);
                    if (comStr.equalsIgnoreCase("03:03") && !equalsStop && !irrationalFlag) v_0303.setText(odds);
                    if (comStr.equalsIgnoreCase("-1:-D") && !equalsStop && !irrationalFlag) v_drawOther.setText(odds);
                    if (comStr.equalsIgnoreCase("00:01") && !equalsStop && !irrationalFlag) v_0001.setText(odds);
                    if (comStr.equalsIgnoreCase("00:02") && !equalsStop && !irrationalFlag) v_0002.setText(odds);
                    if (comStr.equalsIgnoreCase("01:02") && !equalsStop && !irrationalFlag) v_0102.setText(odds);
                    if (comStr.equalsIgnoreCase("00:03") && !equalsStop && !irrationalFlag) v_0003.setText(odds);
                    if (comStr.equalsIgnoreCase("01:03") && !equalsStop && !irrationalFlag) v_0103.setText(odds);
                    if (comStr.equalsIgnoreCase("02:03") && !equalsStop && !irrationalFlag) v_0203.setText(odds);
                    if (comStr.equalsIgnoreCase("00:04") && !equalsStop && !irrationalFlag) v_0004.setText(odds);
                    if (comStr.equalsIgnoreCase("01:04") && !equalsStop && !irrationalFlag) v_0104.setText(odds);
                    if (comStr.equalsIgnoreCase("02:04") && !equalsStop && !irrationalFlag) v_0204.setText(odds);
                    if (comStr.equalsIgnoreCase("00:05") && !equalsStop && !irrationalFlag) v_0005.setText(odds);
                    if (comStr.equalsIgnoreCase("01:05") && !equalsStop && !irrationalFlag) v_0105.setText(odds);
                    if (comStr.equalsIgnoreCase("02:05") && !equalsStop && !irrationalFlag) v_0205.setText(odds);
                    if (comStr.equalsIgnoreCase("-1:-A") && !equalsStop && !irrationalFlag) v_awayOther.setText(odds);
                    // Raw getOdds() values are stored here rather than the optString result. The
                    // TextUtils.isEmpty check after the loop treats null and empty alike, and the
                    // last OHN or OAN entry in the list wins.
                    if (comStr.equalsIgnoreCase("OHN") && !equalsStop && !irrationalFlag) HOAN_value = odd.getOdds();
                    if (comStr.equalsIgnoreCase("OAN") && !equalsStop && !irrationalFlag) AOHN_value = odd.getOdds();
                    // A direct HOAN entry is shown immediately, and its flag stops the OHN
                    // fallback from overwriting it.
                    if (comStr.equalsIgnoreCase("HOAN") && !equalsStop && !irrationalFlag) {
                        setHOAN(odd.getOdds());
                        setFromHOAN = true;
                    }
                    if (comStr.equalsIgnoreCase("AOHN") && !equalsStop && !irrationalFlag) {
                        setAOHN(odd.getOdds());
                        setFromAOHN = true;
                    }
                }
                // Example: if the odds hold only OHN "8.5", setFromHOAN stays false and
                // setHOAN("8.5") runs here; if a HOAN "9.0" entry is also present, v_home_nil
                // keeps "9.0".
                if (!TextUtils.isEmpty(HOAN_value) && !setFromHOAN) setHOAN(HOAN_value);
                if (!TextUtils.isEmpty(AOHN_value) && !setFromAOHN) setAOHN(AOHN_value);
            }


        }

        /**
         * Fills the home-side bottom cell: the title goes through App's translate, the value is
         * passed with "- - -" as the fallback, and then the spacer is swapped for the bottom
         * layout.
         */
        void setHOAN(String odds) {
            v_home_nil_title.setText(App.getInstance().translate("主其他\n(客無入球)"));
            v_home_nil.setText(StringManager.optString(odds, "- - -"));
            v_bottom_margin_middle.setVisibility(View.GONE);
            v_bottom_layout.setVisibility(View.VISIBLE);
        }

        /**
         * Mirrors setHOAN for the away side. Either call alone makes the bottom layout visible,
         * leaving the other side's title at "-" and its value at "- - -".
         */
        void setAOHN(String odds) {
            v_away_nil_title.setText(App.getInstance().translate("客其他\n(主無入球)"));
            v_away_nil.setText(StringManager.optString(odds, "- - -"));
            v_bottom_margin_middle.setVisibility(View.GONE);
            v_bottom_layout.setVisibility(View.VISIBLE);
        }
    }
}
