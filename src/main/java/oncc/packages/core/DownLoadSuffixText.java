/*
 * Builds the text for sharing an article and opens the system share chooser with it. The shared
 * text is the title, a blank line, the link-adjusted html and a per-section suffix. That text goes
 * through the app's translate step, and full-width spaces are turned into two plain spaces. When
 * the app reports a first time, the suffix table is downloaded, saved and parsed from JSON;
 * otherwise, or if that download fails, a locally built table is used.
 */
package oncc.packages.core;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.HashMap;

import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.ShareSuffixConfigIns;
import oncc.packages.jsondata.config.ShareSuffixConfig;
import oncc.packages.retrofit_api.API_config;

import retrofit2.Retrofit;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownLoadSuffixText {

    private Context _context;
    private String title;
    private String html;
    private String sectionCode;
    private Subscription _subscriptionConfig;
    private Intent intent;

    public DownLoadSuffixText(Context context, String title, String html, String sectionCode) {
        this._context = context;
        this.title = title;
        // The html passes through modifyLink once here, so both share paths use the adjusted text.
        this.html = App.getInstance().modifyLink(html);
        this.sectionCode = sectionCode;
    }

    public void ShareSuffixInit() {
        // The first-time flag is set before the request starts, so later calls take the local path
        // even when this download fails.
        if (App.getInstance().isFirstTime()) {
            App.getInstance().setIsFirstTime();
            downloadShareMap();
        } else {
            getLocalShareSuffix();
        }
    }

    private void downloadShareMap() {
        // Cancels a request from this object that is still running before starting a new one.
        if (_subscriptionConfig != null) {
            _subscriptionConfig.unsubscribe();
            _subscriptionConfig = null;
        }

        Retrofit retrofit = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getShareSuffixDomain());
        API_config configService = retrofit.create(API_config.class);

        // The request runs on an io thread and results arrive on the main thread, where
        // startActivity is called.
        Observable<String> observable = configService.getSuffixText(App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscriptionConfig = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {

            @Override
            public void tryOnError(Throwable throwable) {
                // On failure the share still happens, using the local suffix table.
                getLocalShareSuffix();
            }

            @Override
            public void onNext(String string) {
                ShareSuffixConfigIns.saveConfig(string);

                Gson gson = new Gson();
                // The raw text was saved above and is then parsed here as a JSON array of
                // ShareSuffixConfig.
                ShareSuffixConfig[] arraySuffixConfig = gson.fromJson(string, ShareSuffixConfig[].class);

                HashMap<String, String> map = App.getInstance().getShareSuffixMap(arraySuffixConfig);

                String suffixText = "";
                // A missing or empty suffix for the section leaves suffixText empty, so nothing is
                // appended.
                if (map.get(sectionCode) != null && !map.get(sectionCode).isEmpty()) {
                    suffixText = map.get(sectionCode);
                }

                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Example: title T, html H and suffix A<br>B give T, a blank line, then HA, then B
                // on a new line; the suffix follows the html with no separator.
                String 收費段落 = title + "\n\n" + html + suffixText.replace("<br>", "\n");
                String 分享内容 = App.getInstance().translate(收費段落).replace("\u3000", "  ");

                intent.putExtra(Intent.EXTRA_TEXT, 分享内容);

                _context.startActivity(Intent.createChooser(intent, App.getInstance().translate(title.replace("\u3000", "  "))));

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    private void getLocalShareSuffix() {
        // Builds the map with no downloaded array, unlike the download path.
        HashMap<String, String> map = App.getInstance().getShareSuffixMap(null);

        String suffixText = "";

        if (map.get(sectionCode) != null && !map.get(sectionCode).isEmpty()) {
            suffixText = map.get(sectionCode);
        }

        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String 收費段落 = title + "\n\n" + html + suffixText.replace("<br>", "\n");
        String 分享内容 = App.getInstance().translate(收費段落).replace("\u3000", "  ");

        intent.putExtra(Intent.EXTRA_TEXT, 分享内容);

        _context.startActivity(Intent.createChooser(intent, App.getInstance().translate(title.replace("\u3000", "  "))));
    }

}
