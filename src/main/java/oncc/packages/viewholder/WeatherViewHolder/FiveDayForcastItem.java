/*
 * Renders one day of a five-day forecast list. Creation sizes the icons, divider and containers
 * from the screen width and calcPx values. Binding shows the section title only on the item at
 * position 0 and fills the translated date, description, temperature range and humidity range. It
 * also loads the local humidity and temperature icons, plus a remote weather image, through
 * GlideLoader. After the row is laid out, a posted task makes the date padding as tall as the
 * taller of the left and right containers.
 */
package oncc.packages.viewholder.WeatherViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.viewholder.bean.Weather.FiveDayForecast;

public class FiveDayForcastItem extends ItemViewProvider<FiveDayForecast,FiveDayForcastItem.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.five_day_forecast_item,null));
        holder.icon.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.icon.getLayoutParams().height = App.getInstance().calcPx(1080,120);

        holder.container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;


        holder.weather_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.weather_container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The divider spans the screen width minus calcPx(1080,50) on each side, as in the
        // description row.
        holder.bottom_padding.getLayoutParams().width = App.getInstance().getScreenWidth() - App.getInstance().calcPx(1080,50)*2;
        holder.bottom_padding.getLayoutParams().height = App.getInstance().calcPx(1080,2);

        holder.humidity_icon.getLayoutParams().width = App.getInstance().calcPx(1080,75);
        holder.humidity_icon.getLayoutParams().height = App.getInstance().calcPx(1080,75);

        holder.temperature_icon.getLayoutParams().width = App.getInstance().calcPx(1080,75);
        holder.temperature_icon.getLayoutParams().height = App.getInstance().calcPx(1080,75);

        holder.icon.getLayoutParams().width = App.getInstance().calcPx(1080,106);
        holder.icon.getLayoutParams().height = App.getInstance().calcPx(1080,106);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, FiveDayForecast item) {
        //顯示Title
        if(item.getPosition() == 0){
            holder.title.setVisibility(View.VISIBLE);
        }else{
            holder.title.setVisibility(View.GONE);
        }

        //日期
        String date = App.getInstance().modifyDate_weather("yyyyMMdd","M月d日\n(E)", item.getDate());

        //Icons
        GlideLoader.loadThumbnail(holder.humidity_icon,R.drawable.weather_humidity_icon,R.drawable.empty);
        GlideLoader.loadThumbnail(holder.temperature_icon,R.drawable.weather_temperature_icon,R.drawable.empty);

        holder.date.setText(App.getInstance().translate(date));
        List<String> icons = new ArrayList<>();

        //描述
        holder.description.setText(App.getInstance().getHtmlTextWithTranslate(item.getDescription()));

        // Ranges are built low then high. For example, 24 and 29 give 24℃ 至 29℃, and humidity 70
        // and 90 give 70 -90%, before translation.
        holder.temperature.setText(App.getInstance().translate(item.getLowTemperature()+"℃ 至 "+item.getHighTemperature()+"℃"));
        holder.humidity.setText(App.getInstance().translate(item.getLowHumidity()+" -"+item.getHighHumidity()+"%"));

        holder.title.setText(App.getInstance().translate(holder.itemView.getContext().getString(R.string.weather_five_day_title)));

        //圖標
        String weatherDomain = IpConfigIns.getConfig().getMarkSixWeatherImageDomain();
        GlideLoader.loadThumbnail(holder.icon,weatherDomain+item.getImage(),R.drawable.empty);
        // The left and right container heights may not reflect this item's content until layout
        // has run. The measurement is therefore deferred by posting to the item view's queue.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The padding takes the larger of the two heights (180 and 240 give 240), and
                    // requestLayout makes the new height take effect.
                    holder.date_padding.getLayoutParams().height = Math.max(holder.left_container.getHeight(),holder.right_container.getHeight());
                    holder.date_padding.requestLayout();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView date;

        private TextView humidity;
        private TextView temperature;

        private TextView description;

        private ImageView icon;

        private ImageView humidity_icon;
        private ImageView temperature_icon;

        private LinearLayout weather_container;
        private View date_padding;
        private View bottom_padding;
        private FrameLayout container;

        private ViewGroup left_container;

        private ViewGroup right_container;


        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            humidity = itemView.findViewById(R.id.humidity);
            temperature = itemView.findViewById(R.id.temperature);
            description = itemView.findViewById(R.id.description);
            icon = itemView.findViewById(R.id.icon);
            humidity_icon = itemView.findViewById(R.id.humidity_icon);
            temperature_icon = itemView.findViewById(R.id.temperature_icon);
            weather_container = itemView.findViewById(R.id.weather_container);
            date_padding = itemView.findViewById(R.id.date_padding);
            bottom_padding = itemView.findViewById(R.id.bottom_padding);
            container = itemView.findViewById(R.id.container);
            left_container = itemView.findViewById(R.id.left_container);
            right_container = itemView.findViewById(R.id.right_container);

        }
    }
}
