/*
 * Shows a String item as one centred, full-width TextView row. The view is built in code with 12
 * dp padding on every side. Each bind displays the string after it passes through App.translate
 * and attaches the single click listener given at construction, so every row of this type runs the
 * same action whatever its text.
 */
package oncc.packages.epaper.provider;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.core.App;

/**
 * The shelf's last row: the user-guide link text; a tap runs the given listener.
 */
public class EPaperUserGuideProvider extends ItemViewProvider<String, EPaperUserGuideProvider.ViewHolder> {
    private final android.view.View.OnClickListener onClickListener;

    public EPaperUserGuideProvider(android.view.View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        int padding = App.getInstance().dpToPx(12);
        textView.setPadding(padding, padding, padding, padding);
        // RecyclerView layout params are set here because the TextView is the item view itself,
        // with no wrapping layout.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String text) {
        // What appears on screen is translate's result for the item string.
        holder.text.setText(App.getInstance().translate(text));
        holder.text.setOnClickListener(onClickListener);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        ViewHolder(TextView itemView) {
            super(itemView);
            // The item view is the TextView itself, so the holder keeps a typed reference to it.
            text = itemView;
        }
    }
}
