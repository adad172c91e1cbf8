package oncc.packages.amazon.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.amazon.AWSLocalStorage;
import oncc.packages.common.PushManager;
import oncc.packages.core.App;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.push.PushPopUpEvent;
import oncc.packages.log.CLog;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Receives FCM token refreshes and data messages. It turns each data message into a notification
 * whose tap opens FrontPageActivity, with the push type and ids in the extras.
 */
public class OnccFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "aws";
    private AWSLocalStorage _awsStorage;
    private NotificationManagerCompat managerCompat;
    private Date _now;
    private String _receiveTime;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        saveToken(token);
    }

    private void saveToken(String data) {
        CLog.d(TAG, "saveToken(.) token > " + data);
        try {
            // A null or empty token leaves the stored token and the flags untouched.
            if(data != null && !data.isEmpty()) {
                // the token is stored as it is
                AWSLocalStorage local = new AWSLocalStorage(getApplicationContext());
                String currentToken = local.getString("gcmToken", "");
                // The comparison ignores case. On the first token the stored default "" always
                // differs, so the change flag and create time are set. The token is stored again
                // even when unchanged.
                if(!currentToken.equalsIgnoreCase(data)){
                    PrefManager_commit.putBoolean("isTokenChanged", true);
                    PrefManager_commit.putString("KEY_TOKEN_CREATE_TIME", App.getInstance().getTimeStampSecond());
                    App.getInstance().logFileTokenChange(data);
                }
                local.putString("gcmToken", data);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        CLog.d(TAG, "OnccFirebaseMessagingService : onMessageReceived()");

        PushManager.init(App.getInstance());
        try {
            Map<String, String> data = message.getData();
            // check if it has data ?
            if (data != null && data.size() > 0) {
                CLog.d(TAG, "data : " + data);
                // These fields are reset for every message and must be set before awsOnReceive
                // runs, since it reads _awsStorage and the notification step passes managerCompat
                // and _receiveTime on to the delegate.
                _awsStorage = new AWSLocalStorage(getApplicationContext());
                _now = new Date();
                managerCompat = NotificationManagerCompat.from(App.getInstance());
                // Cancelling first clears any notification still shown under this id, so the new
                // one does not merge into it.
                int _notificationId = NotificationId.getInstance().getIdAndRemoveMostOld();
                CLog.d(TAG, "_notificationId : " + _notificationId);
                // clear old notification if set same ID
                managerCompat.cancel(_notificationId);
                // format date 24 hour
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                // 24-hour clock in the device time zone, for example "23:05". It is taken once per
                // message and handed to the delegate.
                _receiveTime = simpleDateFormat.format(_now);
                // set flag for push
                Context _context = getApplicationContext();
                // Set for every data message, even when awsOnReceive later returns without showing
                // a notification.
                PrefManager_commit.putBoolean("KEY_OPEN_APP_FROM_PUSH",true);
                awsOnReceive(_context, data, _notificationId);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void awsOnReceive(Context context, Map<String, String> datas, int nID) {

        if (datas != null) {
            JSONObject recvObject = new JSONObject(datas);
            String story = "";
            String pid = "";
            String surveyPushKey = "";
            String liveVideoId = "";
            String videoId = "";
            String keywords = "";
            String zoneA = "";
            String zoneB = "";
            String zoneC = "";
            String txtColour = "";
            String sound = "";
            String photo = "";
            String file360 = "";
            boolean has360;
            String video = "";
            boolean hasVideo;
            boolean hasImage;
            boolean isSoundDefault;

            // the intent will send to start app after user tap push message
            Intent intent;

            try {
                // "default" holds the push data as a JSON string
                JSONObject dataObject = new JSONObject(recvObject.getString("default"));
                // get content description key of text field from json
                story = dataObject.optString("content");
                // get content id to see which news is pushing
                pid = dataObject.optString("p");
                // survey
                surveyPushKey = dataObject.optString("s");
                // live video
                liveVideoId = dataObject.optString("t");
                // on tv video
                videoId = dataObject.optString("v");
                // get sound to see if under nightmute?
                sound = dataObject.optString("sound");
                // get photo description url to see real image url
                photo = dataObject.optString("photo");
                // get video to see if it is video clip but not photo
                video = dataObject.optString("video");
                // see if it is 360 mode
                file360 = dataObject.optString("file360");
                // for keywords
                keywords = dataObject.optString("keywords");
                // for zoneA, zoneB, zoneC
                zoneA = dataObject.optString("zoneA");
                zoneB = dataObject.optString("zoneB");
                zoneC = dataObject.optString("zoneC");
                // for txtColour
                txtColour = dataObject.optString("txtColour");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // check is video or picture?
            boolean is_no_pid = pid.isEmpty();
            boolean is_no_surveyPushKey = surveyPushKey.isEmpty();
            boolean is_no_liveVideoId = liveVideoId.isEmpty();
            boolean is_no_videoId = videoId.isEmpty();
            // Only the text "true", in any case, turns on 360 mode. Any other value leaves it off.
            if (!file360.isEmpty() && file360.equalsIgnoreCase("true")) {
                has360 = true;
            } else {
                has360 = false;
            }
            // check if it has image?
            if (!photo.isEmpty()) {
                hasImage = true;
            } else {
                hasImage = false;
            }
            // check to see is a video or image?
            if (!video.isEmpty()) {
                hasVideo = video.equalsIgnoreCase("true");
            } else {
                hasVideo = !videoId.isEmpty();
            }

            isSoundDefault = sound.equalsIgnoreCase("default");

            // Night mute applies only when the payload asks for the default sound. It is treated
            // as on when the "nightmute" preference was never stored.
            if (isSoundDefault) {
                // nightmute is on by default
                if (_awsStorage.getBoolean("nightmute", true)) {
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    // mute between 23:00 and 8:59
                    if (hour >= 23 || hour <= 8) {
                        isSoundDefault = false;
                    }
                }
            }

            // if user is running the app the popup would be show
            boolean isPopUp = _awsStorage.getBoolean("popup",false);
            boolean isAppRunning = PrefManager_commit.getBoolean("foreground",false);
            boolean isShowingOpenAd = PrefManager_commit.getBoolean("PREF_IS_SHOWING_OPEN_AD",false);
            // The popup event goes out in addition to the notification, not instead of it. It is
            // skipped while the open ad is showing even if the app is in the foreground.
            if (isPopUp && isAppRunning && !isShowingOpenAd) {
                try {
                    eventBusPopupMessage(story, pid, surveyPushKey, liveVideoId, videoId, keywords, zoneA, zoneB, zoneC, nID);
                } catch (Exception ignored) {
                }
            }

            // Routing priority is news id, then survey key, then live video id, then on-TV video
            // id. A payload carrying both "p" and "v" opens as news. With none of them no
            // notification is built, though the popup event above may already have been posted.
            if (!is_no_pid) {
                intent = getNewsIntent(context, story, pid, keywords, zoneA, zoneB, zoneC, nID);
            } else if (!is_no_surveyPushKey){
                intent = getSurveyIntent(context, story, surveyPushKey, nID);
            } else if (!is_no_liveVideoId){
                intent = getLiveVideoIntent(context, story, liveVideoId, keywords, zoneA, zoneB, zoneC, nID);
            } else if (!is_no_videoId){
                intent = getOntvVideoIntent(context, story, videoId, keywords, zoneA, zoneB, zoneC, nID);
            } else {
                return;
            }
            prepareNotification(context, intent, story, isSoundDefault, hasVideo, hasImage, has360, photo, nID, txtColour);
        }
    }

    private Intent getLiveVideoIntent(Context context, String story, String vid, String keywords, String zoneA, String zoneB, String zoneC, int nID) {
        // the intent will send to start app after user tap push message
        Intent intent = new Intent();
        intent.setClass(context, FrontPageActivity.class);
        // clear the activities above FrontPageActivity if it is already in the task
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // pass data to intent as a normal app trigged by notification
        bundle.putString("content", story);
        // The live video id travels under the "pid" key, the same key news uses. Only "pushType"
        // tells the two apart.
        bundle.putString("pid", vid);
        // keywords cater for multiple keywords
        bundle.putString("keywords", keywords);
        // zoneA
        bundle.putString("zoneA", zoneA);
        // zoneB
        bundle.putString("zoneB", zoneB);
        // zoneC
        bundle.putString("zoneC", zoneC);
        // to see if touch is from notification
        bundle.putInt("nid", nID);
        // Push type
        bundle.putString("pushType", "live_video");
        intent.putExtras(bundle);
        return intent;
    }

    private Intent getNewsIntent(Context context, String story, String pid, String keywords, String zoneA, String zoneB, String zoneC, int nID) {
        // the intent will send to start app after user tap push message
        Intent intent = new Intent();
        intent.setClass(context, FrontPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // pass data to intent as a normal app trigged by notification
        bundle.putString("content", story);
        bundle.putString("pid", pid);
        // keywords cater for multiple keywords
        bundle.putString("keywords", keywords);
        // zoneA
        bundle.putString("zoneA", zoneA);
        // zoneB
        bundle.putString("zoneB", zoneB);
        // zoneC
        bundle.putString("zoneC", zoneC);
        // nid to see if touch is from notification
        bundle.putInt("nid", nID);
        // Push type
        bundle.putString("pushType", "content_news");
        intent.putExtras(bundle);
        return intent;
    }

    private Intent getSurveyIntent(Context context, String story, String pushKey, int nID) {
        // the intent will send to start app after user tap push message
        Intent intent = new Intent();
        intent.setClass(context, FrontPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // pass data to intent as a normal app trigged by notification
        // pushKey to see which survey is pushing
        bundle.putString("pushkey", pushKey);
        // to see if touch is from notification
        bundle.putInt("nid", nID);
        // Push type
        bundle.putString("pushType", "survey");
        intent.putExtras(bundle);
        return intent;
    }

    private Intent getOntvVideoIntent(Context context, String story, String vid, String keywords, String zoneA, String zoneB, String zoneC, int nID) {
        // the intent will send to start app after user tap push message
        Intent intent = new Intent();
        intent.setClass(context, FrontPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // pass data to intent as a normal app trigged by notification
        bundle.putString("vid", vid);
        // keywords cater for multiple keywords
        bundle.putString("keywords", keywords);
        // zoneA
        bundle.putString("zoneA", zoneA);
        // zoneB
        bundle.putString("zoneB", zoneB);
        // zoneC
        bundle.putString("zoneC", zoneC);
        // to see if touch is from notification
        bundle.putInt("nid", nID);
        // Push type
        bundle.putString("pushType", "ontv_video");
        intent.putExtras(bundle);
        return intent;
    }

    private void eventBusPopupMessage(String story, String pid, String pushKey, String liveId, String videoId, String keywords, String zoneA, String zoneB, String zoneC, int nid) {
        // prepare the data for generate popup delegate
        Bundle bundle = new Bundle();
        bundle.putString("content", story);
        // news ID
        bundle.putString("pid", pid);
        bundle.putString("keywords", keywords);
        bundle.putString("zoneA",zoneA);
        bundle.putString("zoneB",zoneB);
        bundle.putString("zoneC",zoneC);
        // Push Survey Key
        if(pushKey!=null && !pushKey.isEmpty())
            bundle.putString("pushkey", pushKey);
        // Live Video Id
        if(liveId!=null && !liveId.isEmpty())
            bundle.putString("liveId", liveId);
        // On TV video
        if(videoId!=null && !videoId.isEmpty())
            bundle.putString("vid", videoId);
        bundle.putInt("nid", nid);

        // Stored as a decimal string, for example id 7 becomes "7".
        PrefManager_commit.putString("notification_id", nid + "");
        // create eventbus for user in foreground
        EventBus.getDefault().post(new PushPopUpEvent(bundle));
    }

    private void prepareNotification(Context context, Intent intent, String story, boolean isSoundDefault, boolean hasVideo, boolean hasImage, boolean has360, String photo, int nID, String txtColour) {
        // means PendingIntent will replace if used same flag
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // Using nID as the request code gives each notification its own PendingIntent.
        // FLAG_UPDATE_CURRENT means a reused id replaces the extras of the earlier intent rather
        // than keeping the old ones.
        PendingIntent pIntent = PendingIntent.getActivity(context.getApplicationContext(), nID, intent, AppUtils.getPendingIntentFlag(flag));

        // as long as the notification is not muted, use default vibrate and sound
        // Android Oreo, we should setup new channel to manage the Sound and Vibrate. The
        // ONCC chose the channelONCC as the new channel.
        NotificationCompat.Builder builder;
        // On Android O and later the channel decides sound and vibration, so muting relies on the
        // separate "channelONCC_mute" channel. setDefaults only takes effect on older versions.
        if(isSoundDefault){
            builder = new NotificationCompat.Builder(App.getInstance(), "channelONCC");
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        } else {
            builder = new NotificationCompat.Builder(App.getInstance(), "channelONCC_mute");
            builder.setDefaults(0);
        }
        builder.setColor(Color.parseColor("#ef7e25"));
        // since Android 5.0, we need to use icon without colourful but transparent background
        builder.setSmallIcon(R.drawable.oncc_push_icon);
        // large icon of notification
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.hkicon));

        // app name is used as content title
        builder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        // this story would be display in notification icon
        builder.setContentText(story);
        builder.setWhen(System.currentTimeMillis());
        // after tap notification icon, remove from notification list
        builder.setAutoCancel(true);
        builder.setContentIntent(pIntent);
        // new DeleteIntent for dismissed
        PendingIntent dismissedIntent = createOnDismissedIntent(context, nID);
        builder.setDeleteIntent(dismissedIntent);
        // set notification group if Build.VERSION.SDK_INT >= N
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BasicConfigIns.getConfig().getAwsConfig().getPush_separate_group()) {
            // A group key taken from the current milliseconds puts each notification in its own
            // group, so the system does not bundle them. This only happens when the config flag is
            // on.
            builder.setGroup(Long.toString(System.currentTimeMillis()));
        }
        // Setting the priority to heads-up.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        new OnccFirebaseDelegate(managerCompat, _receiveTime).startImageNotificationTask(
                context, builder, story,photo, hasImage, hasVideo, has360, nID, txtColour);
    }

    /**
     * Create intent to handle on dismissed of the notification
     * Tracking of onclick event is handled through the attached intent
     * but not onDismissed event
     *
     * @param context is the context of the application
     * @param nID is the notification Id
     * @return pending intent to handle onDismissed event when the notification is dismissed
     */
    private PendingIntent createOnDismissedIntent(Context context, int nID) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("notificationId", nID);
        // Same request code as the content intent, but a broadcast to another component, so the
        // two PendingIntents do not replace each other.
        return PendingIntent.getBroadcast(context.getApplicationContext(), nID, intent, AppUtils.getPendingIntentFlag(0));
    }
}
