/*
 * Renders a content-report row: each bind copies the global night-mode flag into the shared
 * ThemeManager, loads three fixed app icons, then picks the row background and report images from
 * the section code, night mode and language. The provider itself is the single click listener for
 * the three icons and the hotline area, and it dispatches on view id to open a messaging app or
 * the phone dialer. Night styling is used only for sections 832, 4411 and 5411. Every other
 * section gets the white day assets.
 */
package oncc.packages.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.NightMode;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.viewholder.bean.ContentReport;

public class ContentReportViewProvider extends ItemViewProvider<ContentReport, ContentReportViewProvider.ViewHolder> implements View.OnClickListener {
    /**
     * Shared with other parts of the app: setIsNight writes its night flag and setReport reads it,
     * so setIsNight must run first on each bind.
     */
    private ThemeManager _themeManager;

    public ContentReportViewProvider(ThemeManager themeManager){
        _themeManager = themeManager;
    }

    public void setIsNight() {
        _themeManager.set_isNightMode(NightMode.get_ins().getNightMode());
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.content_list_item_report, parent, false);
        return new ContentReportViewProvider.ViewHolder(view);
    }

    /**
     * Shows the empty drawable until the resource is loaded, so a recycled row does not briefly
     * keep a previous image.
     */
    public void loadImage(ImageView iv, int img) {
        GlideLoader.loadThumbnail(iv, img, R.drawable.empty);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ContentReport item) {
        // Runs before setReport so that isNightMode reflects the current global setting, not the
        // value from an earlier bind.
        setIsNight();
        loadImage(holder.wechat, R.drawable.wechat);
        loadImage(holder.whatsapp, R.drawable.report_whatapp);
        loadImage(holder.line, R.drawable.line);

        try {
            // A failure here leaves the row's background and report images as they were, but the
            // click listeners below are still attached.
            setReport(holder, item);
        } catch (java.lang.Exception e) {

        }

        // All four views share this provider as their listener, and onClick tells them apart by
        // view id.
        holder.wechat.setOnClickListener(this);
        holder.whatsapp.setOnClickListener(this);
        holder.line.setOnClickListener(this);
        holder.hotline_container.setOnClickListener(this);
    }


    /**
     * String.matches needs the whole code to match, so "832" gets night assets at night but "8321"
     * or " 832" falls to the day branch. Within each branch, isZhHk chooses between the plain and
     * the "cn" variants of the hotline and open-app images.
     */
    void setReport(ViewHolder holder, ContentReport item){
        if(item.getSection().matches("(832|4411|5411)")){
            if (_themeManager.isNightMode()){
                holder.container.setBackgroundColor(Color.BLACK);
                loadImage(holder.contentreport_icon, R.drawable.content_report_01b);
                loadImage(holder.contentreport_app_hotline, R.drawable.content_report_04b);
                if (OnccLanguage.isZhHk()) {
                    loadImage(holder.contentreport_hotline, R.drawable.content_report_02b);
                    loadImage(holder.openApp, R.drawable.content_report_03b);
                } else {
                    loadImage(holder.contentreport_hotline, R.drawable.content_report_02b_cn);
                    loadImage(holder.openApp, R.drawable.content_report_03b_cn);
                }
            }else{
                holder.container.setBackgroundColor(Color.WHITE);
                loadImage(holder.contentreport_icon, R.drawable.content_report_01);
                loadImage(holder.contentreport_app_hotline, R.drawable.content_report_04);
                if (OnccLanguage.isZhHk()) {
                    loadImage(holder.contentreport_hotline, R.drawable.content_report_02);
                    loadImage(holder.openApp, R.drawable.content_report_03);
                } else {
                    loadImage(holder.contentreport_hotline, R.drawable.content_report_02cn);
                    loadImage(holder.openApp, R.drawable.content_report_03cn);
                }
            }
        }else{
            holder.container.setBackgroundColor(Color.WHITE);
            loadImage(holder.contentreport_icon, R.drawable.content_report_01);
            loadImage(holder.contentreport_app_hotline, R.drawable.content_report_04);
            if (OnccLanguage.isZhHk()) {
                loadImage(holder.contentreport_hotline, R.drawable.content_report_02);
                loadImage(holder.openApp, R.drawable.content_report_03);
            } else {
                loadImage(holder.contentreport_hotline, R.drawable.content_report_02cn);
                loadImage(holder.openApp, R.drawable.content_report_03cn);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Any other view id falls through the switch and does nothing.
            switch (v.getId()) {
                case R.id.whatsapp_icon:
                    // openApp gets the package id of the messaging app to launch, and any
                    // exception it throws is caught and printed below.
                    App.getInstance().openApp("com.whatsapp");
                    break;
                case R.id.wechat_icon:
                    App.getInstance().openApp("com.tencent.mm");
                    break;
                case R.id.line_icon:
                    App.getInstance().openApp("jp.naver.line.android");
                    break;
                case R.id.hotline_container:
                    Intent intent = new Intent();
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    intent.setAction(Intent.ACTION_DIAL);
                    // The activity is started from App.getInstance() rather than an Activity, and
                    // starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + "+85255501234"));
                    App.getInstance().startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Looks up every child view once when the row is created, so binds only update the views that
     * are already found.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ImageView  contentreport_icon, contentreport_app_hotline, contentreport_hotline, wechat, whatsapp, line, openApp;
        private FrameLayout hotline_container, openApp_container;

        public ViewHolder(View view){
            super(view);
            whatsapp = view.findViewById(R.id.whatsapp_icon);
            wechat = view.findViewById(R.id.wechat_icon);
            line = view.findViewById(R.id.line_icon);
            hotline_container = view.findViewById(R.id.hotline_container);
            openApp_container = view.findViewById(R.id.openApp_container);
            contentreport_hotline = view.findViewById(R.id.contentreport_hotline);
            contentreport_icon = view.findViewById(R.id.contentreport_icon);
            contentreport_app_hotline = view.findViewById(R.id.contentreport_app_hotline);
            openApp = view.findViewById(R.id.open_app);
            container = view.findViewById(R.id.container);
        }

    }
}
