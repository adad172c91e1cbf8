/*
 * Binds the Subsection rows under a newspaper section, using the item_epaper_section layout and
 * its title view. Each bind sets the subsection title and sends taps to an
 * EPaperSubsectionListener given at construction. Apart from the listener type, the code matches
 * the magazine subsection provider.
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
import oncc.packages.epaper.model.Subsection;

/**
 * One subsection of a newspaper section per row, showing its title; a tap goes to the listener.
 */
public class EPaperSubsectionProvider extends ItemViewProvider<Subsection, EPaperSubsectionProvider.ViewHolder> {
    /**
     * Receives the Subsection whose row was tapped.
     */
    public interface EPaperSubsectionListener {
        void onItemClicked(Subsection item);
    }

    private final EPaperSubsectionListener listener;

    public EPaperSubsectionProvider(EPaperSubsectionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the row.
        return new ViewHolder(inflater.inflate(R.layout.item_epaper_section, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Subsection section) {
        holder.title.setText(section.getTitle());
        // Set again on each bind, because recycled holders must point at the subsection they
        // currently show.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(section));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // Resolved once per holder and reused on every bind.
            title = itemView.findViewById(R.id.phonesectionitem_title);
        }
    }
}
