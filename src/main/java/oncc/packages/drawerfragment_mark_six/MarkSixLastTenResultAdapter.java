/*
 * Feeds a RecyclerView of recent draw results that mixes two kinds of row, chosen by each
 * LastTenData's getType. Title rows show translated text, and result rows show a draw-info line
 * and up to seven number-ball images. One ViewHolder class serves both layouts, so fields whose
 * ids the inflated layout lacks are null for that kind. Result rows are sized once at creation,
 * shaded by position when bound, and get their images from a number-to-drawable map fetched lazily
 * once per adapter. setData must supply the list before any rows appear; until then the count is
 * zero.
 */
package oncc.packages.drawerfragment_mark_six;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.jsondata.mark_six.LastTenData;

public class MarkSixLastTenResultAdapter extends RecyclerView.Adapter<MarkSixLastTenResultAdapter.ViewHolder> {

    /**
     * These values must match what LastTenData.getType returns, since getItemViewType passes that
     * value straight through as the view type.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_RESULT = 1;

    private Context _context;
    private LayoutInflater _inflater;
    private ArrayList<LastTenData> _data;
    /**
     * Caches the result of App.setMarkSixNumThumbnail; getMarkSixNumBall fills it on first use,
     * and it is kept for the adapter's life.
     */
    private HashMap<String,Integer> marksix_numball;

    /**
     * No list is set here, so _data stays null, which getItemCount and getItemViewType treat as an
     * empty list.
     */
    public MarkSixLastTenResultAdapter(Context context) {
        this._context = context;
        _inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<LastTenData> data) {
        _data = data;
        notifyDataSetChanged();
    }

    @Override
    public MarkSixLastTenResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new ViewHolder(_inflater.inflate(R.layout.mark_six_last_ten_title, null));
                break;
            case TYPE_RESULT:
                holder = new ViewHolder(_inflater.inflate(R.layout.mark_six_last_ten_result_item, null));
                // Sizing is done at creation only, so a recycled holder keeps these values. The
                // row spans the screen width with a height of calcPx(1080, 210), and each of the
                // seven balls is a square of calcPx(1080, 135).
                holder.container.getLayoutParams().width = App.getInstance().getScreenWidth();
                holder.container.getLayoutParams().height = App.getInstance().calcPx(1080, 210);
                holder.num1.getLayoutParams().width = App.getInstance().calcPx(1080, 135);
                holder.num1.getLayoutParams().height = App.getInstance().calcPx(1080, 135);
                holder.num2.getLayoutParams().width = App.getInstance().calcPx(1080, 135);
                holder.num2.getLayoutParams().height = App.getInstance().calcPx(1080, 135);
                holder.num3.getLayoutParams().width = App.getInstance().calcPx(1080, 135);
                holder.num3.getLayoutParams().height = App.getInstance().calcPx(1080, 135);
                holder.num4.getLayoutParams().width = App.getInstance().calcPx(1080, 135);
                holder.num4.getLayoutParams().height = App.getInstance().calcPx(1080, 135);
                holder.num5.getLayoutParams().width = App.getInstance().calcPx(1080, 135);
                holder.num5.getLayoutParams().height = App.getInstance().calcPx(1080, 135);
                holder.num6.getLayoutParams().width = App.getInstance().calcPx(1080, 135);
                holder.num6.getLayoutParams().height = App.getInstance().calcPx(1080, 135);
                holder.num7.getLayoutParams().width = App.getInstance().calcPx(1080, 135);
                holder.num7.getLayoutParams().height = App.getInstance().calcPx(1080, 135);
                holder.icon_add2.getLayoutParams().width = App.getInstance().calcPx(1080, 0);
                holder.icon_add2.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MarkSixLastTenResultAdapter.ViewHolder holder, int position) {
        // The type is read again from the item; it agrees with the holder's layout because
        // getItemViewType returned the same value for this position.
        int viewtype = _data.get(position).getType();
        switch(viewtype) {
            case TYPE_TITLE:
                holder.title.setText(App.getInstance().translate(_data.get(position).getTitle()));
                break;

            case TYPE_RESULT:
                try {
                    // Odd positions get the dark background and even ones white, counted over the
                    // whole list including title rows. For example, a title at 0 makes the result
                    // row at 1 dark and the one at 2 white. The colour is set on every bind
                    // because holders are recycled across positions.
                    if (position % 2 == 1) {
                        holder.container.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.markSixItem_dark_background));
                    } else if (position % 2 == 0) {
                        holder.container.setBackgroundColor(Color.WHITE);
                    }

                    ImageView[] ivs = new ImageView[]{
                            holder.num1,
                            holder.num2,
                            holder.num3,
                            holder.num4,
                            holder.num5,
                            holder.num6,
                            holder.num7
                    };

                    HashMap<String, Integer> marksix_numball = getMarkSixNumBall();

                    holder.date.setText(App.getInstance().getHtmlTextWithTranslate(_data.get(position).getDrawInfo()));

                    // The draw numbers arrive as one comma-separated string, and the i-th piece
                    // fills the i-th ball. For example, "3,15,22" splits into three keys that fill
                    // num1 to num3, while num4 to num7 keep whatever a recycled holder showed
                    // before.
                    String[] num = _data.get(position).getDrawNumbers().split(",");

                    // ivs holds seven views. An eighth piece throws
                    // ArrayIndexOutOfBoundsException, which the catch below logs after the
                    // first seven are loaded.
                    for (int i = 0; i < num.length; i++) {
                        // A piece with no map entry is skipped, which leaves that ball's earlier
                        // image in place.
                        if (marksix_numball != null && marksix_numball.get(num[i]) != null) {
                            GlideLoader.loadThumbnail(ivs[i], marksix_numball.get(num[i]), R.drawable.empty);
                        }
                    }
                }catch (Exception e){
                    // Any failure while binding a result row is logged with its position instead
                    // of crashing, so the row may show partly bound content.
                    Log.e("MarkSixLastTenResult", "Failed to bind result row at position " + position, e);
                }

                break;
            default:

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Before setData the superclass default type is used, but getItemCount reports zero then,
        // so no row is requested.
        if (_data != null) {
            return _data.get(position).getType();
        }else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        if (_data != null) {
            return _data.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView date;
        private ImageView num1;
        private ImageView num2;
        private ImageView num3;
        private ImageView num4;
        private ImageView num5;
        private ImageView num6;
        private ImageView num7;
        private ImageView icon_add2;
        private LinearLayout container;
        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            num1 = itemView.findViewById(R.id.num1);
            num2 = itemView.findViewById(R.id.num2);
            num3 = itemView.findViewById(R.id.num3);
            num4 = itemView.findViewById(R.id.num4);
            num5 = itemView.findViewById(R.id.num5);
            num6 = itemView.findViewById(R.id.num6);
            num7 = itemView.findViewById(R.id.num7);
            icon_add2 = itemView.findViewById(R.id.icon_add2);
            container = itemView.findViewById(R.id.container);
            title = itemView.findViewById(R.id.title);
        }

    }

    /**
     * Fetches the map from App only on the first call; after that, every bind reuses the same
     * cached map.
     */
    HashMap<String,Integer> getMarkSixNumBall() {
        if (marksix_numball == null) {
            marksix_numball = App.getInstance().setMarkSixNumThumbnail();
        }
        return marksix_numball;
    }
}
