/*
 * Runs a keypad-driven voice survey: the survey JSON from the intent is parsed into detail prompts
 * and questions, whose audio is streamed from the configured survey domain, and digit taps are
 * taken as answers. A question index that starts at -1 and an invalid-input counter drive the
 * flow. Detail 0 is the intro and leads into question 0. Each valid digit is appended to a
 * StringBuilder and moves to the next question, while invalid digits or 15-second silences replay
 * detail 3 until the counter runs out. setFinishPage ends the survey: it stops the timer, swaps
 * the views, sends the answers as query parameters and plays the closing prompt for its result
 * code.
 */
package oncc.packages.survey;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.frontpage.AppTrackerActivity;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.config.IpConfig;
import oncc.packages.jsondata.survey.Answers;
import oncc.packages.jsondata.survey.Question;
import oncc.packages.jsondata.survey.SurveyContent;
import oncc.packages.jsondata.survey.SurveyDetail;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.ApiCommon;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 詢問問卷頁
 */

public class SurveyVoiceActivity extends AppTrackerActivity implements View.OnClickListener{

    /**
     * Plays only the short key-press tone, which is loaded in onCreate and played on every keypad
     * tap.
     */
    private SoundPool soundPool;
    private int soundId;
    /**
     * Holds the prompt that is playing now. Each prompt gets a fresh player, and the old one is
     * released first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set once setFinishPage has run. After that, back and close also send the user to the
     * launcher.
     */
    private boolean isFinish = false;

    private boolean isOnClick;
    /**
     * "ZH" or "CN" picks which audio field StringToGson reads from each detail and question. Any
     * other value leaves the audio paths null.
     */
    private String audioChannel;
    /**
     * One character per recorded answer, in order. postData turns "12" into "(Q1=1,Q2=2)".
     */
    private StringBuilder stringBuilder;
    /**
     * Filled in StringToGson with the intro audio followed by each question's audio, in question
     * order.
     */
    private ArrayList<String> playList;//播放列表
    private Subscription _subscription;
    private TextView btn_back_oncc,finishText;
    private RelativeLayout finishPage_container;//結束頁
    private RelativeLayout content_container;//內容頁
    private RelativeLayout header_container;//設置頁
    private RelativeLayout numPad_container; //數字盤
    private ImageView num1,num2,num3,num4 ,num5, num6,num7,num8,num9,num0;
    private ImageView repeat_btn,closeBtn;
    private String sid;
    /**
     * Indexed by position. 0 is the intro, 3 is the retry guide, and setFinishPage plays the index
     * equal to its result code (1, 2 or 4).
     */
    private ArrayList<SurveyDetailData> surveyDetailDatasList;
    private ArrayList<SurveyQuestion> surveyQuestionsList;

    /**
     * -1 until the intro ends or a key is pressed, then an index into surveyQuestionsList. It
     * reaches size() after the last answer.
     */
    private int questionNumber;//當前目標題號
    private int directionNumber;//當前的引導
    /**
     * Counts wrong keys and timer expiries for the current question and is reset to 0 on each
     * advance. Passing the limit ends the survey with result 4.
     */
    private int invalidCount = 0;//do not have response
    /**
     * Created lazily by checkPlaySoundOption and used only to schedule the 15-second timer.
     */
    private Handler handler; //延時15秒
    /**
     * Cleared by setFinishPage so that a timer already queued does nothing.
     */
    private boolean mIsRunning ;
    /**
     * Checked by the timer, which may still fire after the activity is gone.
     */
    private boolean isDestroyed = false;

    /**
     * Order matters here: the lists must be filled from JSON before the first playSound call reads
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_voice_page);

        //init basic
        surveyDetailDatasList = new ArrayList<>();
        surveyQuestionsList = new ArrayList<>();
        playList = new ArrayList<>();
        // Only a default; the "audioChannel" extra read just below replaces it.
        audioChannel = "ZH";

        //init data
        String json = getIntent().getStringExtra("json");
        audioChannel = getIntent().getStringExtra("audioChannel"); //收audio 播放那個聲道
        // Fills surveyDetailDatasList, surveyQuestionsList, playList and sid before any view or
        // sound work.
        StringToGson(json);

        //init var
        stringBuilder = new StringBuilder();
        // -1 marks the intro stage. CheckClickAction and checkPlaySoundOption both treat it as
        // "question 0 not started".
        questionNumber = -1;
        directionNumber = 0 ;

        //init view
        content_container = findViewById(R.id.content_container);
        finishPage_container = findViewById(R.id.finishPage_container);
        numPad_container = findViewById(R.id.numPad_container);

        // The numpad is as wide as the screen and 5/7 of that tall. For example, 1080 px gives
        // (1080/7)*5 = 154*5 = 770 px, using integer division.
        numPad_container.getLayoutParams().width = App.getInstance().getScreenWidth();
        numPad_container.getLayoutParams().height = (App.getInstance().getScreenWidth() / 7)*5;

        content_container.setVisibility(View.VISIBLE);
        finishPage_container.setVisibility(View.GONE);

        btn_back_oncc = findViewById(R.id.btn_back_oncc);
        finishText= findViewById(R.id.finishText);
        closeBtn = findViewById(R.id.close_btn);
        num1 = findViewById(R.id.num1);
        num2 = findViewById(R.id.num2);
        num3 = findViewById(R.id.num3);
        num4 = findViewById(R.id.num4);
        num5 = findViewById(R.id.num5);
        num6 = findViewById(R.id.num6);
        num7 = findViewById(R.id.num7);
        num8 = findViewById(R.id.num8);
        num9 = findViewById(R.id.num9);
        num0 = findViewById(R.id.num0);
        repeat_btn = findViewById(R.id.num_repeat);
        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        num5.setOnClickListener(this);
        num6.setOnClickListener(this);
        num7.setOnClickListener(this);
        num8.setOnClickListener(this);
        num9.setOnClickListener(this);
        num0.setOnClickListener(this);
        repeat_btn.setOnClickListener(this);
        btn_back_oncc.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        //init sound
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
        soundId = soundPool.load(this,R.raw.tone1,1);

        //開始播放引導
        playSound("detail", directionNumber);
    }

    /**
     * Releases both audio objects. The flag is set so a queued timer run finds the page destroyed.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        isDestroyed = true;

        if(mediaPlayer !=null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if(soundPool != null) {
            soundPool.release();
        }
        // Clears App's InitTPOpened flag as the page goes away.
        App.getInstance().setInitTPOpened(false);
    }

    /**
     * Pauses the current prompt; nothing in this class resumes it.
     */
    @Override
    protected  void onPause(){
        super.onPause();
        if(mediaPlayer !=null)
            mediaPlayer.pause();
    }

    @Override
    public void onBackPressed() {
        // Once the finish page is showing, back also opens the launcher. Before that it only
        // closes this page.
        if(isFinish){
            finish();
            App.getInstance().toLauncher(SurveyVoiceActivity.this);
        }else{
            finish();
        }
    }

    /**
     * Builds the URL from the survey domain plus the relative audio path, passes it through
     * App.formatUrl, then prepares asynchronously and starts when ready. "detail" indexes
     * surveyDetailDatasList and "question" indexes surveyQuestionsList. Only completion of detail
     * 0 or detail 3 calls checkPlaySoundOption, so question prompts and closing prompts never arm
     * the timer themselves.
     */
    private  void playSound(String detailOrquestion, final int playNumber){
        String filePath = null;

        //step 1 判斷要播放那一種類型
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();

        // With no detail data it returns after creating an idle player, so nothing plays.
        if(surveyDetailDatasList ==null || surveyDetailDatasList.size() <= 0) return;

        if(detailOrquestion.equalsIgnoreCase("detail")){
            filePath = surveyDetailDatasList.get(playNumber).detailAudio;
        }

        if(detailOrquestion.equalsIgnoreCase("question")){
            filePath = surveyQuestionsList.get(playNumber).questionAudio;
        }

        //step2 播放
        final StringBuilder data = new StringBuilder();
        // Any failure in configuration, URL or setDataSource is only printed. The prepared
        // listener is then never set, so no timer is armed.
        try{
            IpConfig ipConfig = IpConfigIns.getConfig();
            data.append(ipConfig.getSurveyTelFormDomain());
            data.append(filePath);
            String path = App.getInstance().formatUrl(data.toString());

            mediaPlayer.setDataSource(SurveyVoiceActivity.this, Uri.parse(path));
            mediaPlayer.prepareAsync();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Started here because prepareAsync returns before the stream is ready.
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            //check current play audio is finish
                            mediaPlayer.stop();
                            mediaPlayer.release();

                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                            //判斷播放的是題目還是按鍵引導
                            boolean isQuestionPage = false;
                            // Only the intro counts as the question page: its end advances to
                            // question 0. The end of detail 3 just rearms the timer.
                            if(detailOrquestion.equalsIgnoreCase("detail") && playNumber == 0){
                                isQuestionPage = true;
                            }

                            if(detailOrquestion.equalsIgnoreCase("detail") && (playNumber ==3 || playNumber == 0)) {
                                checkPlaySoundOption(isQuestionPage); //假如是按鍵引導或者第一次也要呼叫
                            }
                        }
                    });
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With isQuestionPage set, moves questionNumber from -1 to 0 and plays question 0. While
     * invalidCount is under 3 it then (re)schedules the timer 15 s out. Removing callbacks first
     * keeps at most one timer pending. For example, invalidCount 2 rearms the timer but 3 does
     * not.
     */
    private void checkPlaySoundOption(boolean isQuestionPage){
        if(isQuestionPage) {
            questionNumber ++;
            invalidCount = 0 ; // reload when is new repleat
            playSound("question", questionNumber);
        }

        if(invalidCount <3) {
            // play direction timeout
            if (handler != null) {
                handler.removeCallbacks(timer);

                mIsRunning = true;
                handler.postDelayed(timer, 15 * 1000);
            } else {
                mIsRunning = true;
                handler = new Handler();
                handler.postDelayed(timer, 15 * 1000);
            }
        }
    }
    /**
     * Fires 15 s after arming, and only acts while running, not destroyed and with a player
     * present. If nothing is playing, invalidCount 0 or 1 replays detail 3, whose completion
     * rearms the timer, and 2 ends the survey with result 4. Trace: count 0 → guide, count 1 →
     * guide, count 2 → finish, count 3.
     */
    private  Runnable timer = new Runnable() {
        @Override
        public void run() {
            if(mIsRunning && !isDestroyed && mediaPlayer !=null ){
                if(!mediaPlayer.isPlaying()){
                    if(invalidCount < 2){
                        directionNumber = 3;
                        playSound("detail", directionNumber);
                    }else{
                        directionNumber = 4;
                        setFinishPage(directionNumber);
                    }
                }

                // Incremented whenever the guard passes, even if audio was still playing and
                // nothing was replayed.
                invalidCount += 1; //增加無效輸入
            }
        }
    };

    /**
     * Gson maps the JSON onto SurveyContent. A null or empty string gives null, and the lists then
     * stay empty. Priorities go through Integer.parseInt, and a NumberFormatException from
     * non-numeric text is not caught here.
     */
    private void StringToGson(String json){
        Gson gson = new Gson();
        SurveyContent surveyContent = gson.fromJson(json, SurveyContent.class);

        if(surveyContent != null){

            //init sid
            sid = surveyContent.getSurveyId();

            SurveyDetail[] surveyDetails = surveyContent.getSurveyDetail();
            for(int i= 0 ,sizeI = surveyDetails.length ; i < sizeI ; i++){
                SurveyDetailData surveyDetailData = new SurveyDetailData();
                surveyDetailData.key = surveyDetails[i].getKey();
                surveyDetailData.type = surveyDetails[i].getType();
                surveyDetailData.proirity = Integer.parseInt(surveyDetails[i].getPriority());

                if(audioChannel.equalsIgnoreCase("ZH")){
                    surveyDetailData.detailAudio = surveyDetails[i].getAudioZH();
                }else if(audioChannel.equalsIgnoreCase("CN")){
                    surveyDetailData.detailAudio = surveyDetails[i].getAudioCN();
                }

                surveyDetailDatasList.add(surveyDetailData);
            }

            Question[] question =surveyContent.getQuestion();
            for(int i= 0 ,sizeI = question.length ; i < sizeI ; i++){
                SurveyQuestion surveyQuestion = new SurveyQuestion();
                surveyQuestion.title = question[i].getTitle();

                if(audioChannel.equalsIgnoreCase("ZH")){
                    surveyQuestion.questionAudio = question[i].getVideoZH();
                }else if(audioChannel.equalsIgnoreCase("CN")){
                    surveyQuestion.questionAudio = question[i].getVideoCN();
                }

                // Answer priorities are kept in JSON order. checkvaildinput uses the first and
                // last as the range bounds, so that order decides which keys are valid.
                ArrayList<Integer> surveyAnswer = new ArrayList<>();
                Answers[] answers = question[i].getAnswers();
                for(int j = 0 , sizeJ = answers.length; j<sizeJ ; j++){
                    surveyAnswer.add(Integer.parseInt(answers[j].getPriority()));
                }

                surveyQuestion.surveyAnswer = surveyAnswer;

                surveyQuestionsList.add(surveyQuestion);
            }

            //add to play list
            playList.add(surveyDetailDatasList.get(0).detailAudio);
            for(int i = 0 , sizeList = surveyQuestionsList.size(); i<sizeList ; i++){
                playList.add(surveyQuestionsList.get(i).questionAudio);
            }
        }
    }

    /**
     * Valid means start <= number <= end, taken from the first and last list entries. For example,
     * [1,2] accepts 1 and 2, while 0 or 3 fail and bump invalidCount as a side effect. An empty
     * list makes get(0) throw, and onClick's catch only prints it.
     */
    private boolean checkvaildinput(ArrayList<Integer> list, int number){
        boolean result = false;

        int start = list.get(0);
        int end = list.get(list.size()-1);

        if(number >= start && number <= end ){
            result = true;
            return result;
        }

        if(number >= start && number <= end ){
            result = true;
            return result;
        }

        invalidCount++;
        return result;
    }

    /**
     * 檢查輸入動作
     * @param number 當輸入的目強按件
     * @throws Exception
     */
    private void CheckClickAction(int number,boolean isRepeat) throws Exception {
        // Every key, digits and repeat alike, first stops the current prompt by releasing the
        // player, so its completion listener never fires.
        ArrayList<Integer> answers =  new ArrayList<Integer>();
        boolean isStartQuestion = false ;

        //step1 某一題播放到一半時，假如有輸入點擊就停止

        if(mediaPlayer !=null){
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if(!isRepeat){

            // Repeat is signalled with -2, so it never reaches the digit logic.
            if(number <= -2) return; //假如﹣2   或者-1 或 15秒 不會進入這一個事件
            boolean isVailInput = true;
            // At -1 there is no question to check against, so the press stays valid by default.
            if(questionNumber >= 0) {
                answers.addAll(surveyQuestionsList.get(questionNumber).surveyAnswer); //初始[-1] 不能addall會出錯
                isVailInput = checkvaildinput(answers,number);
            }


            //start play
            if(questionNumber == -1){
                ++questionNumber;
                invalidCount = 0 ; // reload when is new repleat
                playSound("question", questionNumber);
                isStartQuestion = true;
            }

            // isStartQuestion stops the press that just started question 0 from also being judged
            // as its answer.
            if(questionNumber ==0 && !isStartQuestion){

                if(!isVailInput){ //如果輸入無效
                    // Third strike rule: the first and second wrong keys (count 1, 2) replay the
                    // guide, and the third (count 3) ends with result 4. Timer expiries add to the
                    // same count.
                    if(invalidCount > 2){
                        setFinishPage(4);
                    }else{
                        playSound("detail", 3);
                    }
                }else{
                    //check 判斷年齡
                    if (number == 2) {
                        stringBuilder.append(String.valueOf(number));//record answer
                        setFinishPage(1);
                    }

                    if (number == 1) {
                        stringBuilder.append(String.valueOf(number));//record answer
                        ++questionNumber;
                        invalidCount = 0 ; // reload when is new repleat
                        playSound("question", questionNumber);
                    }
                }

            }else if (questionNumber > 0 && questionNumber < surveyQuestionsList.size()){

                if(isVailInput){
                    //record answer
                    stringBuilder.append(String.valueOf(number));

                    //play question
                    ++questionNumber;
                    invalidCount = 0 ; // reload when is new repleat
                    if(questionNumber >= surveyQuestionsList.size()){
                        setFinishPage(2);
                    }else{
                        playSound("question", questionNumber);
                    }

                }else{
                    if(mediaPlayer !=null){
                        mediaPlayer.release();
                    }

                    if(invalidCount > 2) {
                        setFinishPage(4);
                    }else {
                        playSound("detail", 3);
                    }
                }

            }else if (questionNumber > 0 && questionNumber >= surveyQuestionsList.size()) {

                if (isVailInput) {
                    setFinishPage(2);
                } else {
                    if(invalidCount > 2){
                        setFinishPage(4);
                    }else{
                        playSound("detail", 3);
                    }
                }
            }

        }else{

            //when click repeat method
            if(number != -2) return; //不是repeat btn

            if(mediaPlayer !=null){
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if(questionNumber == -1) { //first to play directino
                playSound("detail", 0);
            }else if(questionNumber > -1) { //repeat mode
                playSound("question", questionNumber);
            }
        }
    }

    /**
     * 當結束後發送數據到後台
     */
    private void postData(){
        // With no recorded answers, nothing is sent.
        if(stringBuilder == null || stringBuilder.toString().length() == 0 ){
            CLog.d("survey-debug","SurveyVoiceActivity stringBuilder == null || stringBuilder.toString().length() == 0 ");
            return;
        }

        String UPDD = App.getInstance().getUPDD();
        String originAnswerStr = stringBuilder.toString();

        CLog.d("survey-debug", "SurveyVoiceActivity originAnswerStr >> "+originAnswerStr);

        String targetAnswerStr = "";
        int length = stringBuilder.toString().length();
        String[] items = new String[length] ;

        // Each character is one answer, since answers are single digits. For example, "123"
        // becomes "(Q1=1,Q2=2,Q3=3)" and "1" becomes "(Q1=1)".
        for(int i = 0 ; i<length ; i++){
            items[i] = originAnswerStr.substring(i,i+1); //給予答案

            if(i == 0){

                if(length == 1){ //如果答案只有一個數字
                    targetAnswerStr = targetAnswerStr+"(Q" + (i+1) + "="+items[i]+")";
                }else{ //超出一個數字
                    targetAnswerStr = targetAnswerStr+"(Q" + (i+1) + "="+items[i];
                }
            }else if(i == length-1){
                targetAnswerStr = targetAnswerStr+",Q" + (i+1) + "=" +items[i]+")";
            }else{
                targetAnswerStr = targetAnswerStr+",Q" + (i+1) + "=" +items[i];
            }
        }

        try {
            // The fixed suffix is URL-encoded as UTF-8 and appended to the sid field itself.
            String encodeStr = URLEncoder.encode("_範例問卷調查測試", "UTF-8");
            sid += encodeStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        IpConfig ipConfig = IpConfigIns.getConfig();
        // Placeholders are filled with plain String.replace. Only the sid suffix is encoded; the
        // user id and the answer string go in as they are.
        String path = ipConfig.getSurveyTelFormDomain()+"img/__utm.gif?userid={userid}&os={os}&soical={soical}&surveyid={surveyid}&ans={ans}";
        String url = path
                .replace("{userid}", UPDD)
                .replace("{os}", "android")
                .replace("{soical}", "push")
                .replace("{surveyid}", sid)
                .replace("{ans}", targetAnswerStr);

        CLog.d("survey-debug","SurveyVoiceActivity targetAnswerStr >> "+targetAnswerStr);

        //sent to data
        ApiCommon _service = RetrofitManager.getRetrofit(AppConstant.CommonDomain.DOMAIN_DUMMY).create(ApiCommon.class);
        Observable observable = _service.downloadString(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                CLog.d("surveye", e.toString());
            }

            @Override
            public void onNext(String s) {
                CLog.d("survey", s);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * 設番目前頁為結束頁
     * @param result 原因 1: 十八歳下 2: 問卷完成 4: 輸入錯誤
     */
    private void setFinishPage(int result){
        // Result codes double as detail indices for the closing prompt. The timer is stopped first
        // so it cannot replay the guide over the closing prompt or finish a second time.
        if(handler !=null) {
            mIsRunning = false;
            handler.removeCallbacks(timer);
        }
        isFinish = true ;

        //Set View
        content_container.setVisibility(View.GONE);
        finishPage_container.setVisibility(View.VISIBLE);

        //Set text
        if(result == 1) finishText.setText(R.string.survey_under18_text);
        if(result == 4) finishText.setText(R.string.survey_error_text);
        if(result == 2) finishText.setText(R.string.survey_finish_text);

        // Sends the answers before the closing prompt starts, each time this method runs.
        postData();

        //play sound
        if(mediaPlayer !=null){
            mediaPlayer.release();
            mediaPlayer = null;
            playSound("detail", result);
        }else{
            playSound("detail", result);
        }
    }

    /**
     * Each key plays the tone and then calls CheckClickAction with its digit; repeat passes -2
     * with isRepeat true. btn_back_oncc always goes to the launcher, while close does so only
     * after the finish page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_btn:
                if(isFinish){
                    finish();
                    App.getInstance().toLauncher(SurveyVoiceActivity.this);
                }else{
                    finish();
                }
                return;
            case R.id.btn_back_oncc:
                finish();
                App.getInstance().toLauncher(SurveyVoiceActivity.this);
                return;

            case R.id.num_repeat:
                soundPool.play(soundId, 1, 1, 0, 0, 1); //按鍵音效

                //doing count action
                try {
                    CheckClickAction(-2,true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case R.id.num0:
                soundPool.play(soundId, 1, 1, 0, 0, 1); //按鍵音效
                //doing count action
                try {
                    CheckClickAction(0,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case R.id.num1:
                soundPool.play(soundId, 1, 1, 0, 0, 1); //按鍵音效

                //doing count action
                try {
                    CheckClickAction(1,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.num2:
                soundPool.play(soundId, 1, 1, 0, 0, 1); //按鍵音效

                //doing count action
                try {
                    CheckClickAction(2,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.num3:
                soundPool.play(soundId, 1, 1, 0, 0, 1); //按鍵音效

                //doing count action
                try {
                    CheckClickAction(3,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.num4:
                soundPool.play(soundId, 1, 1, 0, 0, 1); //按鍵音效

                //doing count action
                try {
                    CheckClickAction(4,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.num5:
                soundPool.play(soundId, 1, 1, 0, 0, 1); //按鍵音效

                //doing count action
                try {
                    CheckClickAction(5,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.num6:
                soundPool.play(soundId, 1, 1, 0, 0, 1); //按鍵音效

                //doing count action
                try {
                    CheckClickAction(6,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.num7:
                soundPool.play(soundId, 1, 1, 0, 0, 1); //按鍵音效

                //doing count action
                try {
                    CheckClickAction(7,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.num8:
                soundPool.play(soundId, 1, 1, 0, 0, 1); //按鍵音效

                //doing count action
                try {
                    CheckClickAction(8,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.num9:
                soundPool.play(soundId, 1, 1, 0, 0, 1); //按鍵音效

                //doing count action
                try {
                    CheckClickAction(9,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                return;
        }

    }


    /**
     *
     * 關於Survey資料物件
     */
    public class SurveyDetailData{
        /**
         * One detail prompt per entry, filled by StringToGson. playSound reads only detailAudio.
         */
        String type;
        String detailAudio;
        String key;
        int proirity;
    }

    /**
     * One question: its prompt audio and its answer priorities, whose first and last values bound
     * the valid keys.
     */
    public class SurveyQuestion{
        String title;
        String questionAudio;
        ArrayList<Integer> surveyAnswer = new ArrayList<>();
    }

}
