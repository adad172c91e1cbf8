/*
 * Builds and fills the list row that shows a titled weather description. The view holder looks up
 * four child views once, creation sizes the two divider views from the screen width, and binding
 * sets the translated title and the translated HTML description of each CurrentWeatherDescription
 * item.
 */
package oncc.packages.viewholder.WeatherViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.viewholder.bean.Weather.CurrentWeatherDescription;

public class CurrentWeatherDescriptionViewProvider extends ItemViewProvider<CurrentWeatherDescription,CurrentWeatherDescriptionViewProvider.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.weather_forecast_item_description,null));
        // Both dividers span the screen width minus calcPx(1080,50) on each side, with height
        // calcPx(1080,2). They are sized once at creation because the size does not depend on the
        // item.
        holder.padding.getLayoutParams().width = App.getInstance().getScreenWidth() - App.getInstance().calcPx(1080,50)*2;
        holder.padding.getLayoutParams().height = App.getInstance().calcPx(1080,2);

        holder.bottom_padding.getLayoutParams().width = App.getInstance().getScreenWidth() - App.getInstance().calcPx(1080,50)*2;
        holder.bottom_padding.getLayoutParams().height = App.getInstance().calcPx(1080,2);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CurrentWeatherDescription item) {
        holder.title.setText(App.getInstance().translate(holder.itemView.getContext().getString(R.string.weather_description_title)));
        // The description goes through getHtmlTextWithTranslate, so it is treated as HTML and
        // translated rather than set as plain text.
        holder.description.setText(App.getInstance().getHtmlTextWithTranslate(item.getDescription()));
    }



    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView description;
        private View padding;
        private View bottom_padding;
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            padding = itemView.findViewById(R.id.padding);
            bottom_padding = itemView.findViewById(R.id.bottom_padding);
        }
    }
}
