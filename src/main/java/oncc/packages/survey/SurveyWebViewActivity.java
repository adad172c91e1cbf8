/*
 * Runs a survey page in a web view and turns the page's "survey:" links into native actions.
 * onCreate reads the survey id and language from the intent, binds the views and calls
 * setSurveyContent, which builds the survey URL, installs a client that intercepts those links and
 * loads the page. The link handler either closes the activity, shows a dialog, or hides the web
 * view behind a finish panel and sets isFinish. The isFinish flag is shared with onBackPressed and
 * the close button, which then also return to the launcher.
 */
package oncc.packages.survey;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import oncc.packages.R;
import oncc.packages.common.WebViewHelper;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusWebView;
import oncc.packages.frontpage.AppTrackerActivity;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.log.CLog;

public class SurveyWebViewActivity extends AppTrackerActivity implements View.OnClickListener
{
    /**
     * sid comes from the "sid" extra and goes into the URL unchecked, so a missing extra is
     * concatenated as the text "null".
     */
    private String sid, parentSid, country;
    private String pagelink = "index2.html";
    private CusWebView survey_webView;
    private RelativeLayout finishPage_container, webView_container;
    private ImageView closeBtn;
    private TextView btn_back_oncc, finishText;
    private String audioChannel = "ZH";
    /**
     * Set once the under-18 panel (type 2) or the finish panel (type 3) is shown; from then on,
     * back and close also open the launcher.
     */
    private boolean isFinish = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_webview_page);
        sid = getIntent().getStringExtra("sid");
        try
        {
            // The extra replaces the "ZH" default only when present, so a missing extra and an
            // exception during the lookup both leave "ZH".
            if (getIntent().getStringExtra("audioChannel") != null)
            {
                audioChannel = getIntent().getStringExtra("audioChannel");
            }
        }
        catch (Exception e)
        {
            audioChannel = "ZH";
        }
        finishPage_container = this.findViewById(R.id.finishPage_container);
        webView_container = this.findViewById(R.id.webView_container);
        closeBtn = this.findViewById(R.id.close_btn);
        closeBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(this);
        btn_back_oncc = this.findViewById(R.id.btn_back_oncc);
        finishText = this.findViewById(R.id.finishText);
        survey_webView = this.findViewById(R.id.survey_webview);
        survey_webView.setVisibility(View.VISIBLE);
        finishPage_container.setVisibility(View.GONE);
        btn_back_oncc.setOnClickListener(this);

        setSurveyContent();
        survey_webView.getSettings().setSupportZoom(false);
        survey_webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }


    public void setSurveyContent()
    {

        String updd = App.getInstance().getUPDD();
        // Builds, for example, domain +
        // "index2.html?pub=hk&device=android&uuid=<updd>&surveyID=<sid>&lang=ZH&androidview&nosound=1".
        final String content = IpConfigIns.getConfig().getSurveyMcUrlDomain() + pagelink + "?pub=hk&device=android&uuid="+updd+"&surveyID=" + sid +"&lang="+audioChannel+"&androidview&nosound=1";

        WebViewHelper.setWebViewSetting(survey_webView);
        survey_webView.setWebChromeClient(new WebViewHelper.CusWebChromeClient());
        survey_webView.setWebViewClient(new WebViewHelper.CusWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            // The survey page reports its state through "survey:/type=N" links
            @Override
            public boolean handleUrlRedirect(WebView view, String url) {
                // Accepts either separator after "survey:". Other URLs return false, and every
                // survey URL returns true, including numbers without a case, such as 4, which
                // change nothing.
                if(url.indexOf("survey:\\") < 0 && url.indexOf("survey:/") < 0) {
                    return false;
                }
                else {
                    CLog.d("abcd", "surveytype"+url);
                    // Strips both prefixes and parses the remainder. For example, "survey:/type=3"
                    // becomes "3" and reaches case 3.
                    switch (Integer.parseInt(url.replace("survey:\\type=","").replace("survey:/type=", "")))
                    {
                        case 1:
                            beforeback();
                            finish();
                            break;
                        case 2:
                            survey_webView.setVisibility(View.GONE);
                            // Only the under-18 panel shows the close button; after type 3 it
                            // stays hidden, so the user leaves with back or btn_back_oncc.
                            closeBtn.setVisibility(View.VISIBLE);
                            finishPage_container.setVisibility(View.VISIBLE);
                            finishText.setText(R.string.survey_under18_text);
                            isFinish = true;
                            break;
                        case 3:
                            beforeback();
                            survey_webView.setVisibility(View.GONE);
                            finishPage_container.setVisibility(View.VISIBLE);
                            finishText.setText(R.string.survey_finish_text);
                            isFinish = true;
                            break;
                        case 5:
                            showDialog("請選擇答案");
                            break;
                        case 6:
                            showDialog("請選擇年齡");
                            break;
                    }
                }
                return true;
            }
        });
        survey_webView.loadUrl(content);
    }
    @Override
    public void onBackPressed()
    {
        if(isFinish)
        {
            finish();
            App.getInstance().toLauncher(this);
        }
        else
        {
            finish();
        }
    }
    /**
     * Halts the survey page. Type 1 calls it before finishing, and type 3 calls it before swapping
     * in the finish panel.
     */
    public void beforeback()
    {
        survey_webView.stopLoading();
        survey_webView.loadUrl("");
    }
    /**
     * Shows an informational alert with a fixed title, used for the validation prompts of types 5
     * and 6. Its OK button only dismisses it.
     */
    public void showDialog(String message)
    {
        new AlertDialog.Builder(this)
                .setTitle("東方問卷調查")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        // btn_back_oncc always goes to the launcher, whatever isFinish holds.
        if (id == R.id.btn_back_oncc)
        {
            finish();
            App.getInstance().toLauncher(this);
        }
        else if (id == R.id.close_btn)
        {
            if(isFinish)
            {
                finish();
                App.getInstance().toLauncher(this);
            }
            else
            {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().setInitTPOpened(false);
    }
}
