/*
 * Renders a BlessResultTextTopic as a topic text and a message text, both optionally sized by one
 * dp value given to the provider. Holders are inflated from cell_bless_result_text_topic and
 * filled by bindData on each bind.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.BlessResultTextTopic;

public class BlessResultTextTopicProvider extends ItemViewProvider<BlessResultTextTopic, BlessResultTextTopicProvider.ViewHolder> {
    /**
     * Zero keeps the layout's own sizes; otherwise the value sets both views in dp.
     */
    float textSizeInDp;

    public BlessResultTextTopicProvider(float textSizeInDp) {
        this.textSizeInDp = textSizeInDp;
    }


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.cell_bless_result_text_topic, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, BlessResultTextTopic blessAgain) {
        holder.bindData(blessAgain);
    }


    class ViewHolder extends BaseViewHolder<BlessResultTextTopic> {
        TextView tvTopic;
        TextView tvMsg;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTopic = itemView.findViewById(R.id.tvTopic);
            tvMsg = itemView.findViewById(R.id.tvMsg);
        }

        @Override
        public void bindData(BlessResultTextTopic resultTextTopic) {
            // A null item leaves the recycled holder's previous texts and sizes untouched.
            if (resultTextTopic == null) {
                return;
            }

            // For example, a provider built with 14 makes the topic and the message both 14 dp;
            // one built with 0 changes neither.
            setTextSize();
            tvTopic.setText(resultTextTopic.getTopic());
            tvMsg.setText(resultTextTopic.getMsg());
        }

        void setTextSize() {
            // Only an exact 0 counts as unset.
            if (textSizeInDp == 0) {
                return;
            }
            tvTopic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp);
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp);
        }
    }


}
