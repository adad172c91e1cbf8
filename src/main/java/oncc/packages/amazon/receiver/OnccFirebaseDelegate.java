/*
 * Builds and posts a push notification with custom collapsed and expanded layouts, optionally
 * showing a downloaded photo. startImageNotificationTask first checks the notification permission.
 * It then either downloads the photo through Glide on a background task or goes straight to
 * showNotification. showNotification fills both RemoteViews with the header, a receive-time line,
 * video and VR icons and the image, and lets setColor apply the orange theme. It posts under the
 * given id, using the NotificationManagerCompat and receive time passed to the constructor.
 */
package oncc.packages.amazon.receiver;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import oncc.packages.R;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.util.AppUtils;

//用來處理圖片update的View 省事的寫法...
public class OnccFirebaseDelegate {
    private NotificationManagerCompat managerCompat;
    private String _receiveTime;

    /**
     * managerCompat may be null, in which case showNotification builds the views but posts
     * nothing; receiveTime is shown before the app name on the time line.
     */
    public OnccFirebaseDelegate(
            NotificationManagerCompat managerCompat,
            String receiveTime) {

        this.managerCompat = managerCompat;
        this._receiveTime = receiveTime;
    }

    public void startImageNotificationTask(final Context context, final NotificationCompat.Builder builder, final String header, final String photo, final boolean hasPhoto, final boolean hasVideo, final boolean hasVr, final int notificationId,final String txtColour) {
        // Without permission the method returns before any download, so nothing is posted.
        if (!isPostNotificationPermissionAllow(context))return;

        if (hasPhoto) {
            new RxSubHandler().async(new RxSubHandler.AsyncCallBack() {
                // Set by the first postExecute, after which later postExecute calls do nothing;
                // once it is set, doInBackground returns null before its next attempt.
                private boolean postIsExecuted = false;

                @Override
                public void preExecute() {

                }

                @Override
                public Object doInBackground() {
                    Bitmap bm = null;
                    // Up to five attempts, with Glide's blocking get() running here in the
                    // background. Each failed attempt, the last one included, is followed by a
                    // one-second sleep, so five failures cost about five seconds plus load time.
                    for (int i = 0; i < 5; i++) {
                        //postExecute 已執行就停止
                        if (postIsExecuted) return null;
                        try {
                            bm = Glide.with(context)
                                    .asBitmap()
                                    .load(photo)
                                    .submit()
                                    .get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (bm != null) {
                            break;
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Null after five failures; the notification is then still posted, with the
                    // image area hidden.
                    return bm;
                }

                @Override
                public void postExecute(Object obj) {
                    if (!postIsExecuted) {
                        postIsExecuted = true;
                        Bitmap bm = (obj == null) ? null : (Bitmap) obj;
                        showNotification(context, builder, header, photo, hasPhoto, hasVideo, hasVr, bm, notificationId,txtColour);
                    }
                }
            });
        } else {
            // No photo: the notification is built right away with no bitmap.
            showNotification(context, builder, header, photo, hasPhoto, hasVideo, hasVr, null, notificationId,txtColour);
        }
    }


    void showNotification(
            Context context,
            NotificationCompat.Builder b,
            String header,
            String photo,
            boolean hasPhoto,
            boolean hasVideo,
            boolean hasVr,
            Bitmap bm,
            int notificationId,
            String txtColour) {
        try {
            // The collapsed layout is the dark variant when txtColour equals "blackAndwhite",
            // ignoring case; a null txtColour throws here, and the outer catch drops the whole
            // notification without notice.
            RemoteViews contentView = new RemoteViews(
                    context.getApplicationContext().getPackageName()
                    , (txtColour.equalsIgnoreCase("blackAndwhite"))
                    ? R.layout.notificationsmall2_dark : R.layout.notificationsmall2);
            b.setCustomContentView(contentView);
            contentView.setTextViewText(R.id.text, Html.fromHtml(header));
            try {
                // The time line is written only below Android 12; on later versions the view keeps
                // its layout content. The inner catch keeps a failure here from stopping the rest.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    contentView.setTextViewText(R.id.kPushTime, _receiveTime + " " + context.getString(R.string.appcase));
                }
            } catch (Exception e) {
            }

            // These visibilities are provisional: the bitmap block below sets the image container
            // again on both views, so with hasPhoto true but no bitmap the container ends up
            // hidden.
            if (hasPhoto) {
                //video icon
                contentView.setViewVisibility(R.id.PlayImage, hasVideo ? View.VISIBLE : View.GONE);
                //vr icon
                contentView.setViewVisibility(R.id.vrImage, hasVr ? View.VISIBLE : View.GONE);
            } else {
                //圖片RelativeLayout
                contentView.setViewVisibility(R.id.relativelayout, View.GONE);
                //video icon
                contentView.setViewVisibility(R.id.PlayImage, View.GONE);
            }

            // isN is true only with a bitmap, hasPhoto and a photo string containing "n.jpg"
            // anywhere; for example "a_n.jpg?x=1" matches while "a.jpg" does not. When the bitmap
            // is null or hasPhoto is false, short-circuiting skips the match, so a null photo is
            // never read.
            final boolean isN = !(bm == null || !hasPhoto || !photo.matches("(.*)n\\.jpg(.*)"));
            // With isN the expanded view uses the photo layout whatever the colour; otherwise it
            // picks dark or light by txtColour, as for the collapsed view.
            RemoteViews bigContentView = new RemoteViews(
                    context.getApplicationContext().getPackageName()
                    ,isN ? R.layout.notification_n_photo : (txtColour.equalsIgnoreCase("blackAndwhite")) ? R.layout.notification2_dark : R.layout.notification2);
            b.setCustomBigContentView(bigContentView);
            bigContentView.setTextViewText(R.id.text, Html.fromHtml(header));
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    bigContentView.setTextViewText(R.id.kPushTime, _receiveTime + " " + context.getString(R.string.appcase));
                }
            } catch (Exception e) {
            }
            if (hasPhoto) {
                //video icon
                bigContentView.setViewVisibility(R.id.PlayImage, hasVideo ? View.VISIBLE : View.GONE);
                //vr icon
                bigContentView.setViewVisibility(R.id.vrImage, hasVr ? View.VISIBLE : View.GONE);
            } else {
                //圖片RelativeLayout
                bigContentView.setViewVisibility(R.id.relativelayout, View.GONE);
                //video icon
                bigContentView.setViewVisibility(R.id.PlayImage, View.GONE);
            }

            //這裡代表圖片下載成功了要把view塞進去
            if (bm != null) {
                //設定
                contentView.setImageViewBitmap(R.id.content_image, bm);
                // From startImageNotificationTask a bitmap only comes with hasPhoto true, so here
                // the container is shown and the icons repeat the values set above.
                contentView.setViewVisibility(R.id.relativelayout, View.VISIBLE);
                //video icon
                contentView.setViewVisibility(R.id.PlayImage, (hasVideo ? View.VISIBLE : View.GONE));
                //vr icon
                contentView.setViewVisibility(R.id.vrImage, hasVr ? View.VISIBLE : View.GONE);

                //設定
                bigContentView.setImageViewBitmap(R.id.content_image, bm);
                bigContentView.setViewVisibility(R.id.relativelayout, View.VISIBLE);
                //video icon
                bigContentView.setViewVisibility(R.id.PlayImage, (hasVideo ? View.VISIBLE : View.GONE));
                //vr icon
                bigContentView.setViewVisibility(R.id.vrImage, hasVr ? View.VISIBLE : View.GONE);
            } else {
                //圖片RelativeLayout
                contentView.setViewVisibility(R.id.relativelayout, View.GONE);
                bigContentView.setViewVisibility(R.id.relativelayout, View.GONE);
            }

            //setColor
            setColor(context,contentView,bigContentView,txtColour,isN);

            //發通知
            if (managerCompat != null)
                managerCompat.notify(notificationId, b.build());

        } catch (Exception e) {

        }

    }


    /**
     * Applies the orange background and white text only when AppUtils allows custom push colours
     * and txtColour equals "orangeAndWhite", ignoring case; otherwise both views keep their layout
     * colours. setInt calls setBackgroundColor on the view by name. Exceptions are swallowed,
     * leaving whatever was set before the failure.
     */
    void setColor(Context context,RemoteViews contentView,RemoteViews bigContentView,String txtColour,boolean isN) {
        try {
            if (!AppUtils.isNotAllowPushCustomColor() && txtColour.equalsIgnoreCase("orangeAndWhite")) {
                // 底色
                contentView.setInt(R.id.bgi,"setBackgroundColor", ContextCompat.getColor(context,R.color.color_push_orange));
                // 文字顏色
                contentView.setTextColor(R.id.text, ContextCompat.getColor(context,R.color.general_white_txt));

                // 大圖模式沒有底色，需要另外處理
                if(!isN){
                    bigContentView.setInt(R.id.bgi,"setBackgroundColor", ContextCompat.getColor(context,R.color.color_push_orange));
                    bigContentView.setTextColor(R.id.text, ContextCompat.getColor(context,R.color.general_white_txt));
                }

                // Matches the Android 12 cut-off used for the time text in showNotification.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    contentView.setTextColor(R.id.kPushTime, ContextCompat.getColor(context,R.color.general_white_txt));
                    bigContentView.setTextColor(R.id.kPushTime, ContextCompat.getColor(context,R.color.general_white_txt));
                }

            }
        }catch (Exception e){ }

    }

    /**
     * Returns true when AppUtils turns the check off, true when POST_NOTIFICATIONS is granted, and
     * also true if anything throws; it returns false only when the check runs and the permission
     * is not granted.
     */
    boolean isPostNotificationPermissionAllow(Context context){
        try{
            if (!AppUtils.isCheckPostNotificationPermission()) return true;

            int permission = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS);
            return permission == android.content.pm.PackageManager.PERMISSION_GRANTED;

        }catch (Exception e){

        }

        return true;
    }
}
