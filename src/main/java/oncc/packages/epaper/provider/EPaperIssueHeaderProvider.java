/*
 * Renders an e-paper issue header row with a title and a clear-data button, picking the button
 * image by the header's isOdn flag and by whether OnccLanguage reports zh-HK. Each bind builds a
 * confirmation AlertDialog, stores it in the holder and wires the button to show it. Only the
 * dialog's confirm button calls the listener's onClearButtonClicked, passing the header's isOdn
 * flag.
 */
package oncc.packages.epaper.provider;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.epaper.model.IssueHeader;
import oncc.packages.storage.OnccLanguage;

public class EPaperIssueHeaderProvider extends ItemViewProvider<IssueHeader, EPaperIssueHeaderProvider.ViewHolder> {

    public interface IssueHeaderListener {
        void onClearButtonClicked(boolean isOdn);
    }

    /**
     * May be null; the confirm handler checks it before calling.
     */
    private IssueHeaderListener listener;

    public EPaperIssueHeaderProvider(IssueHeaderListener listener) {
        this.listener = listener;
    }

    @Override
    protected @NonNull ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_epaper_issue_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull IssueHeader header) {
        Context context = holder.itemView.getContext();
        holder.textView.setText(header.getTitle());
        // Four images cover the two isOdn cases times two language variants; any language that is
        // not zh-HK gets the sc image.
        if (header.isOdn()) {
            if (OnccLanguage.isZhHk()) {
                holder.clearButton.setImageResource(R.drawable.btn_delete_data_odn_tc);
            } else {
                holder.clearButton.setImageResource(R.drawable.btn_delete_data_odn_sc);
            }
        } else {
            if (OnccLanguage.isZhHk()) {
                holder.clearButton.setImageResource(R.drawable.btn_delete_data_spe_tc);
            } else {
                holder.clearButton.setImageResource(R.drawable.btn_delete_data_spe_sc);
            }
        }
        // A fresh dialog is built on every bind, replacing the holder's previous one, so a
        // recycled row never confirms for the header it showed before; the confirm handler
        // captures this bind's header.
        holder.alertDialog = new AlertDialog.Builder(context)
                .setTitle(App.getInstance()
                        .translate(context.getString(R.string.alert_epaper_delete_data)))
                .setPositiveButton(App.getInstance().translate(context.getString(R.string.alert_confirm)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onClearButtonClicked(header.isOdn());
                                }
                                // The dialog is dismissed after the listener call, whether or not
                                // a listener is set.
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(App.getInstance().translate(context.getString(R.string.alert_cancel)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the dialog stored at the latest bind, read through the holder when the
                // button is clicked.
                holder.alertDialog.show();
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView clearButton;
        /**
         * Set only in onBindViewHolder, so the click handler depends on a bind having run first.
         */
        private AlertDialog alertDialog;

        private ViewHolder(final View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            clearButton = itemView.findViewById(R.id.clear_button);
        }
    }
}
