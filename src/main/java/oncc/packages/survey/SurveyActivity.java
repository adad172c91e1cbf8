/*
 * Shows a survey's first page. It fetches a detail list by the push key from a list domain chosen
 * by country, then keeps the first entry's survey id and its two audio-channel content paths. It
 * then fetches the content for the selected channel from the content domain. The content JSON sets
 * the question count and the toggle's visibility, and is sent to a Compose view model as screen
 * data; the raw JSON is kept for the voice screen. Both requests share one subscription field, so
 * starting either cancels a pending one, and every finish goes through the App launcher hook
 * first.
 */
package oncc.packages.survey;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import oncc.packages.R;
import oncc.packages.amazon.receiver.NotificationId;
import oncc.packages.compose.model.SurveyScreenUiEvent;
import oncc.packages.compose.model.survey.SurveyScreenData;
import oncc.packages.compose.viewModel.SurveyScreenViewModel;
import oncc.packages.core.App;
import oncc.packages.core.AppTracker;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.frontpage.AppTrackerActivity;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.config.IpConfig;
import oncc.packages.jsondata.survey.ShowSurveyDetail;
import oncc.packages.jsondata.survey.SurveyContent;
import oncc.packages.jsondata.survey.SurveyDetail;
import oncc.packages.retrofit_api.API_Survey;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SurveyActivity extends AppTrackerActivity implements View.OnClickListener, DomainListener {
    /**
     * Number of questions in the last loaded content; it stays 0 until content arrives, which
     * keeps the voice button inactive.
     */
    private int question_number = 0;
    private TextView total_question;
    private ImageView survey_voice_btn;
    private ImageView survey_mc_btn;
    private ImageView survey_back_btn;
    private String parentSid;
    private String sid;
    private String country;
    /**
     * Starts as ZH to match the toggle's unchecked state; only the toggle listener changes it
     * afterwards.
     */
    private String audioChannel = "ZH";
    private ToggleButton toggleBtn;
    private ImageView closeBtn;
    private String contentLink = "";
    /**
     * Raw JSON of the last content response, passed unchanged to the voice screen; null until the
     * first content arrives.
     */
    private String contentJsonString;
    private AudioLink audioLink = new AudioLink();
    /**
     * Shared by the detail and content requests; each load method unsubscribes the previous one
     * before assigning a new one.
     */
    private Subscription _subscription;
    private boolean _subscriptionLock;
    /**
     * Set on the first pause, so onResume resets the tracker only before this instance has ever
     * been paused.
     */
    private boolean hasPaused = false;
    /**
     * Becomes true once the detail is parsed; the toggle listener checks it so it does not request
     * content before the links exist.
     */
    private boolean detailLoaded = false;
    private SurveyScreenViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_first_page);

        // When launched from a notification carrying "nid", that pushed notification entry is
        // removed.
        if (getIntent().getExtras().containsKey("nid")) {
            NotificationId.getInstance().removePushByNid(getIntent().getExtras().getInt("nid"));
        }

        App.getInstance().gaAppIsOpening(this);

        total_question = findViewById(R.id.total_question);
        survey_mc_btn = findViewById(R.id.survey_mc_button);
        survey_voice_btn = findViewById(R.id.survey_voice_button);
        survey_back_btn = findViewById(R.id.survey_back_button);
        toggleBtn = findViewById(R.id.toggleBtn);
        closeBtn = findViewById(R.id.close_btn);


        // parentSid and country must be set before loadSurveyDetail, because getListDomain reads
        // both while the request is being built.
        parentSid = getIntent().getStringExtra("pushkey");
        country = getIntent().getStringExtra("country");
        loadSurveyDetail();


        survey_voice_btn.setOnClickListener(this);
        survey_back_btn.setOnClickListener(this);
        survey_mc_btn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        toggleBtn.setOnCheckedChangeListener(changeAudioChannel);
        viewModel = new ViewModelProvider(this).get(SurveyScreenViewModel.class);
        // Connects view model events to the Compose container that shows the multiple-choice
        // survey.
        SurveyScreenHelper.handleViewModelEvent(this, viewModel, (ComposeView) findViewById(R.id.surveyContainer));

    }

    /**
     * First request: looks up the survey detail for parentSid, and on success chains into
     * loadSurveyContent for the current channel.
     */
    public void loadSurveyDetail() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // The domain is resolved when this is called; the network work runs on the io scheduler
        // and the callbacks run on the main thread.
        Observable<String> _API_SurveyDetail = RetrofitManager
                .getRetrofit(getListDomain())
                .create(API_Survey.class)
                .getSurveyDetail(parentSid, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());


        _subscription = new RxSubHandler().subscribe(_API_SurveyDetail, new CusSubscriber<String>() {
            @Override
            public void onNext(String s) {
                try {
                    Gson gson = new Gson();
                    // The response is parsed as an array and only its first entry is used; an
                    // empty array throws inside this try and ends the activity.
                    ShowSurveyDetail[] showSurveyDetail = gson.fromJson(s, ShowSurveyDetail[].class);

                    sid = showSurveyDetail[0].getSurveyId();
                    audioLink.ZHLink = showSurveyDetail[0].getZhPath();
                    audioLink.CNLink = showSurveyDetail[0].getCnPath();
                    detailLoaded = true;


                    // Uses audioChannel as it stands now, so a toggle flipped before the detail
                    // arrived still decides which link is loaded.
                    if (audioChannel.equalsIgnoreCase("ZH")) {
                        contentLink = audioLink.ZHLink;
                    } else if (audioChannel.equalsIgnoreCase("CN")) {
                        contentLink = audioLink.CNLink;
                    }
                    loadSurveyContent(contentLink);

                } catch (Exception ex) {
                    // Any parse or index failure closes the screen rather than showing an empty
                    // survey.
                    SurveyActivity.this.finish();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void tryOnError(Throwable throwable) {
                SurveyActivity.this.finish();
            }
        });

    }

    /**
     * Second request: fetches the survey JSON from the given path, shows the progress bar, and
     * hides it on completion or error.
     */
    public void loadSurveyContent(String contentLink) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        final ViewGroup progress_bar = findViewById(R.id.progress_bar);
        progress_bar.setVisibility(View.VISIBLE);
        Observable<String> _API_SurveyContent = RetrofitManager
                .getRetrofit(getContentDomain())
                .create(API_Survey.class)
                .getSurveyContent(contentLink, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(_API_SurveyContent, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void tryOnError(Throwable throwable) {
                progress_bar.setVisibility(View.GONE);
            }

            @Override

            public void onNext(String contentJsonString) {
                SurveyActivity.this.contentJsonString = contentJsonString;
                Gson gson = new Gson();
                SurveyContent surveyContent = gson.fromJson(SurveyActivity.this.contentJsonString, SurveyContent.class);

                SurveyDetail[] surveyDetails = surveyContent.getSurveyDetail();

                // Any entry with a missing or empty CN audio hides the toggle and stops the loop.
                // For entries [A(CN "x"), B(CN "")], A makes it visible and B hides it. An empty
                // array leaves the visibility unchanged.
                for (int i = 0; i < surveyDetails.length; i++) {
                    if (surveyDetails[i].getAudioCN() == null || surveyDetails[i].getAudioCN().isEmpty()) {
                        toggleBtn.setVisibility(View.GONE);
                        break;
                    } else {
                        toggleBtn.setVisibility(View.VISIBLE);
                    }
                }


                // The count comes from the question array length; with 5 questions the label reads
                // "共5條問題".
                question_number = surveyContent.getQuestion().length;
                setTotal_question();

                // Passing the toggle's checked state keeps the screen data on the same channel as
                // the loaded content.
                SurveyScreenData data = SurveyScreenHelper.Companion.createSurveyScreenData(
                        surveyContent,
                        SurveyActivity.this.toggleBtn.isChecked()
                );
                viewModel.emitEvent(new SurveyScreenUiEvent.SetSurveyScreenData(data));

            }
        });
    }

    public void setTotal_question() {
        total_question.setText("共" + question_number + "條問題");

    }


    @Override
    protected void onResume() {
        // Resets the tracker only on the first resume after creation; later resumes, which follow
        // a pause, skip it.
        if (!hasPaused) {
            AppTracker.getInstance().reset();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hasPaused = true;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.survey_mc_button:
                // Asks the view model to show the multiple-choice survey screen.
                viewModel.emitEvent(SurveyScreenUiEvent.DisplaySurveyScreen.INSTANCE);
                break;
            case R.id.survey_voice_button:
                // Only opens the audio prompt once content with at least one question has loaded.
                if (question_number > 0) {
                    new AlertDialog.Builder(this)
                            .setTitle("東方問卷調查")
                            .setMessage("提示: 以下內容有語音廣播 , 請確定聲音已經開啟")
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The voice screen receives the raw JSON, the current channel
                                    // and the survey id from the detail response.
                                    Intent intent = new Intent(SurveyActivity.this, SurveyVoiceActivity.class);
                                    intent.putExtra("json", contentJsonString);
                                    intent.putExtra("audioChannel", audioChannel);
                                    intent.putExtra("sid", sid);
                                    startActivity(intent);
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .show();
                }
                break;
            case R.id.survey_back_button:
                this.finish();
                break;
            case R.id.close_btn:
                this.finish();
                break;
        }
    }

    /**
     * Unchecked selects the ZH channel and checked selects CN. The survey content is reloaded each
     * time once the detail has arrived, and audioChannel must stay paired with its link.
     */
    CompoundButton.OnCheckedChangeListener changeAudioChannel = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                audioChannel = "ZH";
                contentLink = audioLink.ZHLink;
            } else {
                audioChannel = "CN";
                contentLink = audioLink.CNLink;
            }
            // Before the detail arrives the links are null; the chosen channel is kept and applied
            // by the detail callback instead.
            if (!detailLoaded) {
                return;
            }
            loadSurveyContent(contentLink);
        }

    };

    /**
     * The requests in this screen use only the list and content domains, so the remaining
     * DomainListener methods return null.
     */
    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return null;
    }

    @Override
    public String getArticleVideoDomain() {
        return null;
    }

    @Override
    public String getListDomain() {
        IpConfig configContent = IpConfigIns.getConfig();
        // Fall back to the country prefix of the push key
        if (this.country == null || this.country.isEmpty()) {
            // With parentSid "hk123" and no country extra, country becomes "hk".
            this.country = parentSid.substring(0, 2);
        }
        // Only "hk", in any case, maps to the survey map domain; any other country yields an empty
        // string.
        if (this.country.equalsIgnoreCase("hk")) {
            return configContent.getHkSurveyMapDomain();
        } else {
            return "";
        }
    }

    @Override
    public String getContentDomain() {
        IpConfig configContent = IpConfigIns.getConfig();
        // The content domain comes from the config and does not depend on the country.
        return configContent.getSurveyTelFormDomain();
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    public String getEmojiPhotoDomain() {
        return null;
    }

    @Override
    public String getVideoThumbnailDomain() {
        return null;
    }

    @Override
    public String getImageDomain() {
        return null;
    }

    @Override
    public String getVideoDomain() {
        return null;
    }

    @Override
    public String getEmojiCountDomain() {
        return null;
    }

    @Override
    public String getHitCountDomain() {
        return null;
    }

    @Override
    public String getArticle360Domain() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request so its callbacks do not run against a destroyed activity.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        App.getInstance().setInitTPOpened(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Finishes explicitly when the survey container is not visible, and also when the
            // lookup throws.
            if (findViewById(R.id.surveyContainer).getVisibility() != View.VISIBLE) {
                this.finish();
            }
        } catch (Exception n) {
            this.finish();
        }
    }

    /**
     * Override finish() action of Activity
     */
    @Override
    public void finish() {
        // Runs the launcher hook before the real finish, on every path that closes this screen,
        // including the error callbacks.
        App.getInstance().toLauncher(this);
        super.finish();
    }

    /**
     * Holds the ZH and CN content paths from the first detail entry; both are null until the
     * detail loads.
     */
    public class AudioLink {
        String ZHLink;
        String CNLink;

    }
}
