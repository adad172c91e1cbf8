/*
 * Renders the top card of a bless result: a title, two labels, a statement and a status, with
 * backgrounds chosen by the result's BlessType. Binding may first rewrite the item's title so that
 * a title wider than the usable screen width breaks at its spaces, then applies optional dp sizes,
 * then fills the views. One textSizeInDp from the constructor drives every size, and 0 keeps the
 * layout's sizes.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.BlessResultTop;
import oncc.packages.drawerfragment_mystery.data.BlessType;

public class BlessResultTopProvider extends ItemViewProvider<BlessResultTop, BlessResultTopProvider.ViewHolder> {
    float textSizeInDp;

    public BlessResultTopProvider(float textSizeInDp) {
        this.textSizeInDp = textSizeInDp;
    }


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.cell_bless_result_top, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, BlessResultTop blessAgain) {
        holder.bindData(blessAgain);
    }


    class ViewHolder extends BaseViewHolder<BlessResultTop> {
        TextView tvTitle;
        TextView tvChimLabel;
        TextView tvChim;
        TextView tvSinLabel;
        TextView tvChimStatus;
        View loChimStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvChimLabel = itemView.findViewById(R.id.tvChimLabel);
            tvChim = itemView.findViewById(R.id.tvChim);
            tvSinLabel = itemView.findViewById(R.id.tvSinLabel);
            tvChimStatus = itemView.findViewById(R.id.tvChimStatus);
            loChimStatus = itemView.findViewById(R.id.loChimStatus);
        }

        @Override
        public void bindData(BlessResultTop top) {
            if (top == null) {
                return;
            }

            // Must run before tvTitle.setText below, because it may replace the title stored in
            // the item.
            setTitleText(top);
            setTextSize();

            // The status block is hidden only for LUI results.
            loChimStatus.setVisibility(top.getType() == BlessType.LUI ? View.GONE : View.VISIBLE);
            tvTitle.setBackgroundResource(getDrawableId(top.getType()));
            tvTitle.setText(top.getTitle());

            App app = App.getInstance();
            tvChimLabel.setBackgroundResource(getDrawableId(top.getType()));
            // Label strings come from resources and pass through App.translate before display.
            tvChimLabel.setText(app.translate(app.getString(R.string.bless_chim_label)));
            tvSinLabel.setBackgroundResource(getDrawableId(top.getType()));
            tvSinLabel.setText(app.translate(app.getString(R.string.bless_sin_label)));

            tvChim.setText(top.getChimStatement());
            tvChimStatus.setText(top.getChimStatus());
        }

        void setTitleText(BlessResultTop top) {
            // Skipped for empty titles and when the item reports its title as already measured.
            if (top == null || TextUtils.isEmpty(top.getTitle()) || top.isMeasureTitle()) {
                return;
            }

            Resources res = App.getInstance().getResources();
            float paddingW = res.getDimension(R.dimen.bless_bg_padding_left) + res.getDimension(R.dimen.bless_bg_padding_right);
            float paddingW2 = res.getDimension(R.dimen.bless_bg_inner_padding_left) + res.getDimension(R.dimen.bless_bg_inner_padding_right);
            float paddingW3 = App.getInstance().getResources().getDimension(R.dimen.bless_top_label_margin) * 2;
            // Usable width is the screen width minus both outer paddings, both inner paddings and
            // the label margin on each side.
            float limitW = App.getInstance().getScreenWidth() - paddingW - paddingW2 - paddingW3;  // screen width - padding
            // Measuring size is 2 dp above the configured size, or 21 dp when unset; for example,
            // 18 gives 20 dp converted to pixels.
            float textSize = App.getInstance().dpToPx(textSizeInDp == 0 ? 21.0 : textSizeInDp + 2);
            String text = top.getTitle();

            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            float textWidth = bounds.width();

            // The change is written back into the item, so a later bind of the same item reads the
            // already split title; a too-wide title with two spaces becomes three lines.
            if (textWidth > limitW) {
                // Replace space to newline character
                top.setTitle(text.replace(" ", "\n"));
            }
        }

        void setTextSize() {
            if (textSizeInDp == 0) {
                return;
            }
            // The title and both labels use 1 dp above the setting, the statement 2 and the status
            // 8; for example, 18 gives 19, 20 and 26 dp.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp + 1);
            tvChimLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp + 1);
            tvSinLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp + 1);
            tvChim.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp + 2);
            tvChimStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp + 8);
            tvChimStatus.setLineSpacing(App.getInstance().dpToPx(textSizeInDp + 16), 0);
        }

        int getDrawableId(BlessType type) {
            // WONG, CHE and SKY have their own label backgrounds; LUI and any other value,
            // including null, fall back to the lui one.
            if (type == BlessType.WONG) {
                return R.drawable.round_bless_wong_label;
            } else if (type == BlessType.CHE) {
                return R.drawable.round_bless_che_label;
            } else if (type == BlessType.SKY) {
                return R.drawable.round_bless_sky_label;
            } else {
                return R.drawable.round_bless_lui_label;
            }
        }

    }


}
