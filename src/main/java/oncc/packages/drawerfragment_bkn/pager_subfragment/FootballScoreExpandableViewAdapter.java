/*
 * Shows betting odds rows for a football match, each a title above two or three odds cells.
 * setData swaps in a new list and triggers a full rebind, and until it is called the item count is
 * zero. onBindViewHolder chooses the cell layout from the title text: two specific titles show hi,
 * middle score and lo; one title shows home and away with an hdc handicap suffix; any other title
 * shows home, draw and away. checkHandicap builds the bracketed handicap suffix from the item's
 * handicap strings, with signs from signValue.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.jsondata.football_livescore.FootBallOddListData;

public class FootballScoreExpandableViewAdapter extends RecyclerView.Adapter<FootballScoreExpandableViewAdapter.ViewHolder> {
    // internal vars
    private List<FootBallOddListData> _data;
    private Context _context;
    /**
     * Equals RecyclerView's default getItemViewType of 0, which this adapter does not override, so
     * every row is created through this case.
     */
    public final static int TYPE_THREE = 0;
    private LayoutInflater _inflater;

    public FootballScoreExpandableViewAdapter(Context context) {
        super();
        _context = context;
        _inflater = LayoutInflater.from(context);
    }


    // set/change data and refresh
    public void setData(List<FootBallOddListData> data) {
        _data = data;
        notifyDataSetChanged();
    }

    @Override
    public FootballScoreExpandableViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        switch (viewType) {
            case TYPE_THREE:
                view = _inflater.inflate(R.layout.football_odd_three, parent, false);
                return new FootballScoreExpandableViewAdapter.ViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(FootballScoreExpandableViewAdapter.ViewHolder holder, int position) {
        // A bind for a position outside the current list, or before setData, returns without
        // touching the holder.
        if (_data == null || position < 0 || position >= _data.size()) {
            return;
        }
        //if is TYPE_THREE
        FootBallOddListData item = _data.get(position);
        if (item.getType() == TYPE_THREE) {
            String title = item.getTitle();
            holder.title.setText(App.getInstance().translate(title));
            // Each branch sets midtxt visibility and the container weightSum, because a recycled
            // holder may still have the other branch's two- or three-cell layout.
            if (title.equalsIgnoreCase("入球大細")
                    || title.equalsIgnoreCase("半場入球大細")) {
                holder.midtxt.setVisibility(View.VISIBLE);
                holder.odd_container.setWeightSum(3);
                holder.lefttxt.setText(App.getInstance().translate("大 : " + item.getHi()));
                holder.midtxt.setText(App.getInstance().translate("球數 : " + item.getMiddleScore()));
                holder.righttxt.setText(App.getInstance().translate("細 : " + item.getLo()));
            } else if (title.equalsIgnoreCase("讓球")) {
                holder.lefttxt.setText(App.getInstance().translate("主 : " + item.getHome() + checkHandicap(item, "hdc", true)));
                holder.righttxt.setText(App.getInstance().translate("客 : " + item.getAway() + checkHandicap(item, "hdc", false)));

                holder.midtxt.setVisibility(View.GONE);
                holder.odd_container.setWeightSum(2);
            } else {
                holder.midtxt.setVisibility(View.VISIBLE);
                holder.odd_container.setWeightSum(3);
                // Only the item at adapter position 2 gets the hha suffix; other rows in this
                // branch show plain home and away odds.
                if (position == 2) {
                    holder.lefttxt.setText(App.getInstance().translate("主 : " + item.getHome() + checkHandicap(item, "hha", true)));
                    holder.righttxt.setText(App.getInstance().translate("客 : " + item.getAway() + checkHandicap(item, "hha", false)));
                } else {
                    holder.lefttxt.setText(App.getInstance().translate("主 : " + item.getHome()));
                    holder.righttxt.setText(App.getInstance().translate("客 : " + item.getAway()));
                }
                holder.midtxt.setText(App.getInstance().translate("和 : " + item.getDraw()));
            }

        }
    }

    /**
     * Returns a bracketed signed handicap, or an empty string. For hdc, first "0.5" and second
     * "1.0" give "[+0.5/+1.0]" for home, trimmed to "[+0.5/+1]", and "[-0.5/-1]" for away. Equal
     * values show one number, so "-1.0" twice gives "[-1]" for home. An unknown key returns an
     * empty string.
     */
    public String checkHandicap(FootBallOddListData item, String text, boolean isHome) {
        String a = "";
        switch (text) {
            case "hdc":
                double hdc1 = 0;
                double hdc2 = 0;
                try {
                    // Both values are parsed before the result is assigned, so any parse failure,
                    // including a null string, leaves the suffix empty instead of a half-built
                    // bracket.
                    hdc1 = Double.parseDouble(item.getFirstHandicap());
                    hdc2 = Double.parseDouble(item.getSecondHandicap());
                    if (isHome) {
                        if (hdc1 == hdc2)
                            a = "[" + signValue(hdc1);
                        else a = "[" + signValue(hdc1) + "/" + signValue(hdc2);
                    } else {
                        if (hdc1 == hdc2)
                            a = "[" + signValue(-hdc1);
                        else a = "[" + signValue(-hdc1) + "/" + signValue(-hdc2);
                    }

                    a += "]";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "hha":  //從客隊的角度來看 取反
                double hha = 0;
                try {
                    // Uses only the first handicap. For example, "-1.5" gives "[-1.5]" for home
                    // and "[+1.5]" for away.
                    hha = Double.parseDouble(item.getFirstHandicap());
                    if (isHome) {
                        a = "[" + signValue(hha);
                    } else {
                        a = "[" + signValue(-hha);
                    }
                    a += "]";

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
        // Removes the ".0" that Double concatenation adds to whole numbers, so "[+1.0]" becomes
        // "[+1]".
        return a.replace(".0", "").replaceAll("\\+\\-", "+");
    }

    @Override
    public int getItemCount() {
        // Returns zero until setData supplies a list.
        if (_data != null) {
            return _data.size();
        }
        return 0;
    }

    // custom view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView lefttxt;
        private TextView midtxt;
        private TextView righttxt;
        private LinearLayout odd_container;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            lefttxt = itemView.findViewById(R.id.leftText);
            midtxt = itemView.findViewById(R.id.midText);
            righttxt = itemView.findViewById(R.id.rightText);
            odd_container = itemView.findViewById(R.id.odds_container);
        }
    }

    /**
     * Zero returns "0" with no sign. This includes -0.0, which equals 0, so the away side of a
     * zero line shows "0" instead of "-0.0". Other values get an explicit sign before the absolute
     * value, for example 2.0 gives "+2.0".
     */
    public String signValue(double a) {
        if (a == 0)
            return "0";
        else if (a > 0)
            return "+" + Math.abs(a);
        else return "-" + Math.abs(a);
    }
}
