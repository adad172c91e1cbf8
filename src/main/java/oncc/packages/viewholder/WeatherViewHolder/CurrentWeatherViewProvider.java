/*
 * Renders the current-weather header row of the weather list. Creation inflates the layout and
 * fixes container sizes and text padding from the screen width and calcPx values, since these do
 * not vary per item. Binding turns the item's yyyyMMdd date into a month-day string plus a weekday
 * label and builds styled temperature and humidity texts. It also loads the background image and
 * each condition icon from the configured weather image domain through GlideLoader. The icon row
 * is rebuilt from scratch on every bind.
 */
package oncc.packages.viewholder.WeatherViewHolder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.spannable.SpannableManager;
import oncc.packages.custom_view.spannable.SpansStatus;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.viewholder.bean.Weather.CurrentWeather;

public class CurrentWeatherViewProvider extends ItemViewProvider<CurrentWeather,CurrentWeatherViewProvider.ViewHolder> {
    private DomainListener domainListener;
    public CurrentWeatherViewProvider(DomainListener domainListener) {
        this.domainListener = domainListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {

        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.weather_forecast_item_current,null));
        // This top padding is applied below to the temperature and humidity texts. It is set once
        // here, so recycled rows keep it.
        int temperature_padding_top = App.getInstance().calcPx(1080,25);
        int humidity_padding_top = App.getInstance().calcPx(1080,10);
        holder.container.getLayoutParams().width = App.getInstance().getScreenWidth();
        // The outer container's height uses the same calcPx(1080,820) that bind gives the
        // background image, so the image and the row share one height.
        holder.container.getLayoutParams().height = App.getInstance().calcPx(1080,820);

        holder.location_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.location_container.getLayoutParams().height = App.getInstance().calcPx(1080,150);

        holder.temperature_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.temperature_container.getLayoutParams().height = App.getInstance().calcPx(1080,180);

        holder.humidity_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.humidity_container.getLayoutParams().height = App.getInstance().calcPx(1080,130);

        holder.icon_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.icon_container.getLayoutParams().height = App.getInstance().calcPx(1080,138);

        holder.temperature.setPadding(0,temperature_padding_top,0,0);
        holder.humidity.setPadding(0,humidity_padding_top,0,0);

        holder.date_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.date_container.getLayoutParams().height = App.getInstance().calcPx(1080,170);

        holder.date.getLayoutParams().width = App.getInstance().calcPx(1080,542);
        holder.date.getLayoutParams().height = App.getInstance().calcPx(1080,92);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CurrentWeather item) {
        //日期获取
        String date = App.getInstance().modifyDate_weather("yyyyMMdd","M月d日", item.getDate());

        // This stays 0 if the date cannot be parsed. That value is outside Calendar's DAY_OF_WEEK
        // range of 1 (Sunday) to 7 (Saturday), and weather_mappingDateOfWeek then receives 0.
        int dayOfWeek = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        try {
            // The text is parsed as eight digits, year, month and day. The Date is put on a
            // Calendar only to read its weekday.
            Date todayDate=simpleDateFormat.parse(item.getDate());
            Calendar cal = Calendar.getInstance();  //获取当前时间
            cal.setTime(todayDate);  //设置时间为解析出的日期
            dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        }catch (Exception e){
            e.printStackTrace();
        }

        // A tab separates the month-day text from the weekday label before the whole string is
        // translated.
        String date_str = date+"\t"+App.getInstance().weather_mappingDateOfWeek(dayOfWeek);

        //容器设置
        holder.weather_background.getLayoutParams().width = App.getInstance().getScreenWidth();
        holder.weather_background.getLayoutParams().height = App.getInstance().calcPx(1080,820);

        //設定背景
        String weatherDomain = IpConfigIns.getConfig().getMarkSixWeatherImageDomain();
        // The URL is the configured domain string joined directly with the item's image path, with
        // no separator added.
        GlideLoader.loadThumbnail(holder.weather_background,weatherDomain+item.getImage(),R.drawable.empty);


        holder.date.setText(App.getInstance().translate(date_str));
        holder.location.setText(App.getInstance().translate("香港"));

        // Texts are translated before the spans are set, so the span offsets below apply to the
        // translated strings.
        String temperatureText = App.getInstance().translate("溫度\t" + item.getTemperature() + "℃");
        String humidityText = App.getInstance().translate("濕度\t" + item.getHumidity() + "%");

        SpannableManager temperatureSpannableManager = new SpannableManager(temperatureText);
        SpannableManager humiditySpannableManager = new SpannableManager(humidityText);

        // Two span ranges cover the whole text. Characters 0 to 2 get size 0.5f, and characters 2
        // to the end get a second status with no size set. For 溫度, a tab, 28 and ℃, the
        // untranslated text has 6 characters, so the second range is 2 to 6.
        holder.temperature.setText(temperatureSpannableManager.setSpansStatus(new SpansStatus().setStart(0).setEnd(2).setSize(0.5f)
                ,new SpansStatus().setStart(2).setEnd(temperatureText.length()))
                .getFormattedSs());

        holder.humidity.setText(humiditySpannableManager.setSpansStatus(new SpansStatus().setStart(0).setEnd(2).setSize(0.5f)
                ,new SpansStatus().setStart(2).setEnd(humidityText.length()))
                .getFormattedSs());

        //天氣圖標設定
        int icon_size = item.getIcon().length;
        int margin_right = App.getInstance().calcPx(320,8);
        // The weight sum is at least 6. With 3 icons each cell takes 1/6 of the row and half the
        // row stays empty; with 8 icons each cell takes 1/8.
        holder.icon_container.setWeightSum(Math.max(6,icon_size));
        // Recycled holders still hold the icon cells from their previous item, so those cells are
        // removed first; otherwise cells would pile up on each bind.
        holder.icon_container.removeAllViews();
        for (int i=0;i<icon_size;i++){
            // Width 0 with weight 1 lets the weight sum set each cell's share.
            LinearLayout.LayoutParams layout_param_weight = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams image_param = new RelativeLayout.LayoutParams(App.getInstance().calcPx(1080,138)
                    ,App.getInstance().calcPx(1080,138));
            RelativeLayout layout = new RelativeLayout(holder.itemView.getContext());

            layout_param_weight.gravity = Gravity.LEFT;
            layout.setLayoutParams(layout_param_weight);

            ImageView image = new ImageView(holder.itemView.getContext());
            image.setLayoutParams(image_param);
            layout.addView(image);
            holder.icon_container.addView(layout);

            // Margins and weight are set on the params object the cell holds after being added.
            // Every cell gets a left margin of calcPx(320,8), and only the last cell also gets the
            // same right margin.
            LinearLayout.LayoutParams linear_param = (LinearLayout.LayoutParams) layout.getLayoutParams();
            if(i == icon_size-1){
                linear_param.setMargins(margin_right,0,margin_right,0);
            }else{
                linear_param.setMargins(margin_right,0,0,0);
            }
            linear_param.weight = 1;

            // Each icon URL is the weather domain joined with the icon path at the same index of
            // the item's icon array.
            GlideLoader.loadThumbnail(image,weatherDomain+item.getIcon()[i],R.drawable.empty);
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView weather_background;
        private TextView date;
        private FrameLayout date_container;

        private TextView temperature;
        private TextView humidity;

        private LinearLayout icon_container;

        private FrameLayout location_container;
        private RelativeLayout temperature_container;
        private RelativeLayout humidity_container;
        private TextView location;

        private FrameLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            weather_background = itemView.findViewById(R.id.weather_background);
            date =itemView.findViewById(R.id.date);
            date_container = itemView.findViewById(R.id.date_container);
            temperature = itemView.findViewById(R.id.temperature);
            humidity = itemView.findViewById(R.id.humidity);
            icon_container = itemView.findViewById(R.id.icon_container);

            location_container = itemView.findViewById(R.id.location_container);
            temperature_container = itemView.findViewById(R.id.temperature_container);
            humidity_container = itemView.findViewById(R.id.humidity_container);

            location = itemView.findViewById(R.id.location);
            container = itemView.findViewById(R.id.container);
        }
    }
}
