/*
 * Provides a MarkSixRetry row with a translated title and a retry image button. Taps on the button
 * are reported to the RetryClickListener given at construction. onCreateViewHolder sizes the icon
 * strip and the button once per holder. onBindViewHolder sets the title and picks the button image
 * through getRetryButton, which reads the current language setting.
 */
package oncc.packages.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.viewholder.bean.MarkSixRetry;

public class MarkSixRetryProvider extends ItemViewProvider<MarkSixRetry, MarkSixRetryProvider.ViewHolder> {

    /**
     * One listener is shared by every holder this provider creates. Each tap calls it without any
     * item data, so the callback cannot tell which row was tapped.
     */
    private RetryClickListener listener;
    public MarkSixRetryProvider(RetryClickListener listener){
        this.listener = listener;
    }
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.mark_six_lucky_number, null);
        ViewHolder holder = new ViewHolder(view);
        holder.icon_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.icon_container.getLayoutParams().height = App.getInstance().calcPx(1080, 100);
        holder.retryBtn.getLayoutParams().width = App.getInstance().calcPx(1080, 250);
        holder.retryBtn.getLayoutParams().height = App.getInstance().calcPx(1080, 100);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder vh, MarkSixRetry data) {
        vh.title.setText(App.getInstance().translate(vh.itemView.getContext().getString(R.string.lucky_number_string)));
        // The image is chosen again on every bind, so a language change shows the next time the
        // row is bound.
        vh.retryBtn.setImageDrawable(ContextCompat.getDrawable(vh.itemView.getContext(), getRetryButton()));
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView retryBtn;
        private RelativeLayout icon_container;
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            retryBtn = itemView.findViewById(R.id.retry_btn);
            icon_container = itemView.findViewById(R.id.icon_container);
            // The click handler is attached once, in the constructor rather than in
            // onBindViewHolder, so rebinding never stacks extra handlers.
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnRetryClick();
                }
            });
        }
    }
    /**
     * Only the language decides the result. When OnccLanguage.isZhHk() is true, every country
     * branch returns marksix_retry; otherwise every branch returns marksix_retry_cn. The "cn" and
     * "tw" country checks compare case-insensitively.
     */
    public int getRetryButton() {
        if (OnccLanguage.isZhHk()) {
            if (OnccChannel.getCountry().equalsIgnoreCase("cn")) {
                return R.drawable.marksix_retry;
            } else if(OnccChannel.getCountry().equalsIgnoreCase("tw")) {
                return R.drawable.marksix_retry;
            } else {
                return R.drawable.marksix_retry;
            }
        } else {
            if (OnccChannel.getCountry().equalsIgnoreCase("cn")) {
                return R.drawable.marksix_retry_cn;
            } else if(OnccChannel.getCountry().equalsIgnoreCase("tw")) {
                return R.drawable.marksix_retry_cn;
            } else {
                return R.drawable.marksix_retry_cn;
            }
        }
    }
    /**
     * Called on the UI thread from the retry button's click handler, once per tap.
     */
    public interface RetryClickListener {
        void OnRetryClick();
    }
}
