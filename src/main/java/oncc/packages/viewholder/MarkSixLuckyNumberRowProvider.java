/*
 * Renders a row of six number-ball images for each MarkSixLuckyNumberRow, with row backgrounds
 * that alternate by position. onCreateViewHolder sizes the icon container to the screen width and
 * gets its height and side padding from calcPx on a 1080 base. onBindViewHolder fetches the
 * number-to-drawable map from App on every bind and stores it in the field. It then loads each
 * ball through GlideLoader with an empty placeholder and picks the background from the row's
 * position parity.
 */
package oncc.packages.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.viewholder.bean.MarkSixLuckyNumberRow;

public class MarkSixLuckyNumberRowProvider extends ItemViewProvider<MarkSixLuckyNumberRow, MarkSixLuckyNumberRowProvider.ViewHolder> {
    HashMap<String, Integer> numberBallMap = null;

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The row is inflated without a parent, but icon_container's layout params come from its
        // own parent in the layout, so they exist and can be changed here.
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.mark_six_lucky_number_row, null));
        viewHolder.icon_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        // Height and both side paddings are passed to calcPx as measures against the same 1080
        // base.
        viewHolder.icon_container.getLayoutParams().height = App.getInstance().calcPx(1080.0, 135.0);
        viewHolder.icon_container.setPadding(App.getInstance().calcPx(1080.0, 25.0), 0, App.getInstance().calcPx(1080.0, 25.0), 0);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MarkSixLuckyNumberRow item) {
        // The map is fetched again on every bind. Each ball's drawable is looked up by the value
        // getNum1 to getNum6 return, and a number not in the map gives null to loadThumbnail.
        numberBallMap = App.getInstance().setMarkSixNumThumbnail();

        int position = item.getPosition();


        GlideLoader.loadThumbnail(holder.icon1, numberBallMap.get(item.getLuckyNumber().getNum1()), R.drawable.empty);
        GlideLoader.loadThumbnail(holder.icon2, numberBallMap.get(item.getLuckyNumber().getNum2()),  R.drawable.empty);
        GlideLoader.loadThumbnail(holder.icon3, numberBallMap.get(item.getLuckyNumber().getNum3()),  R.drawable.empty);
        GlideLoader.loadThumbnail(holder.icon4, numberBallMap.get(item.getLuckyNumber().getNum4()),  R.drawable.empty);
        GlideLoader.loadThumbnail(holder.icon5, numberBallMap.get(item.getLuckyNumber().getNum5()),  R.drawable.empty);
        GlideLoader.loadThumbnail(holder.icon6, numberBallMap.get(item.getLuckyNumber().getNum6()),  R.drawable.empty);

        // Odd positions get the dark background and even ones white, e.g. 0 white, 1 dark, 2
        // white. A negative position gives a remainder of -1, matches neither branch, and keeps
        // the old background.
        if ((position % 2) == 1) {
            holder.container.setBackgroundColor(
                    ContextCompat.getColor(holder.itemView.getContext(), R.color.markSixItem_dark_background));
        } else if ((position % 2) == 0) {
            holder.container.setBackgroundColor(Color.WHITE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public LinearLayout icon_container;
        public ImageView icon1;
        public ImageView icon2;
        public ImageView icon3;
        public ImageView icon4;
        public ImageView icon5;
        public ImageView icon6;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            icon_container = itemView.findViewById(R.id.icon_container);
            icon1 = itemView.findViewById(R.id.icon1);
            icon2 = itemView.findViewById(R.id.icon2);
            icon3 = itemView.findViewById(R.id.icon3);
            icon4 = itemView.findViewById(R.id.icon4);
            icon5 = itemView.findViewById(R.id.icon5);
            icon6 = itemView.findViewById(R.id.icon6);
        }
    }
}
