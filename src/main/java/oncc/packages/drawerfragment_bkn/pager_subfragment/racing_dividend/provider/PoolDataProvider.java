/*
 * Binds PoolData rows to the item_race_pool layout. It shows the pool name only on the first row
 * of a group, then the winning horse number and a formatted dividend. All three cells get a
 * background colour picked from the row's highlight flag.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.provider;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean.PoolData;

public class PoolDataProvider extends ItemViewProvider<PoolData, PoolDataProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_race_pool, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PoolData poolData) {
        // Rows after the first of a group leave the pool cell blank, so each group shows its name
        // once.
        holder.pool.setText(poolData.isSamePoolAsBefore() ? "" : poolData.getPoolName());
        holder.hrNo.setText(poolData.getWinHrno());
        holder.dividendText.setText(formatDividend(poolData.getDividendText()));
        updateBackground(poolData.isHighLight(), holder.pool);
        updateBackground(poolData.isHighLight(), holder.hrNo);
        updateBackground(poolData.isHighLight(), holder.dividendText);
    }

    /**
     * Highlighted rows get #fdebd7 and the others get #fbfbfb, which gives the alternating bands.
     */
    private void updateBackground(boolean isOdd, TextView textView) {
        textView.setBackgroundColor(Color.parseColor(isOdd ? "#fdebd7" : "#fbfbfb"));
    }

    /**
     * Numeric text gets thousands grouping and two decimals, so "1234.5" becomes "1,234.50" and
     * "0.5" becomes ".50". Text that does not parse, including null, is returned unchanged because
     * the exception is swallowed.
     */
    private String formatDividend(String dividendText) {
        String returnString = dividendText;
        try {
            double doubleValue = Double.parseDouble(dividendText);
            DecimalFormat decimalFormat = new DecimalFormat("#,###.00");
            returnString = decimalFormat.format(doubleValue);
        } catch (Exception e) {
        }
        return returnString;
    }

    /**
     * Looks up the three cells once per inflated view, so rebinding avoids repeated findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView pool, hrNo, dividendText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pool = itemView.findViewById(R.id.pool);
            hrNo = itemView.findViewById(R.id.hrNo);
            dividendText = itemView.findViewById(R.id.dividendText);
        }
    }
}
