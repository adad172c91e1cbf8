/*
 * Shows an EPaperDownloadDateMessage as one list row: the provider inflates the cell layout and
 * hands each item to its ViewHolder, which runs the message text through the app's translate call
 * and puts the result into a single TextView.
 */
package oncc.packages.epaper.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.epaper.model.EPaperDownloadDateMessage;

public class EPaperDownloadDateMessageProvider extends ItemViewProvider<EPaperDownloadDateMessage, EPaperDownloadDateMessageProvider.ViewHolder> {

    @Override
    protected @NonNull ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.cell_epaper_download_date_message, parent, false));
    }


    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull EPaperDownloadDateMessage message) {
        holder.bindData(message);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage;

        /**
         * Looks up the TextView once at creation, so each rebind only sets text.
         */
        private ViewHolder(final View itemView) {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tvMessage);
        }

        public void bindData(EPaperDownloadDateMessage data) {
            // A null item returns early, leaving whatever text a recycled row last showed.
            if (data == null) {
                return;
            }
            tvMessage.setText(App.getInstance().translate(data.getMessage()));
        }
    }
}
