/*
 * Runs a report form in which the user fills four text fields, attaches up to ten photos or videos
 * from a media picker or the camera, and posts everything as one multipart request. Camera
 * captures are written to the app's external files folder and recorded with a pending manager. A
 * single-thread executor then copies each capture into a shared public album, and the item's URIs
 * are swapped to the public copy once the copy lands. Before upload, submit validates the input,
 * resolves each item to whichever copy still exists, optionally recompresses videos one at a time,
 * and downsizes images to a 1920-pixel long edge. The XML reply then decides whether the success
 * or the failure overlay is shown. mReportMediaItems, mPreviewThumbnails, cachePaths and the
 * isSubmitting and isDestroy flags are shared between the UI thread, the thumbnail thread and the
 * copy executors.
 */
package oncc.packages.drawerfragment_setting;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import giraffecompressor.GiraffeCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import oncc.packages.R;
import oncc.packages.common.InternalStorageManager;
import oncc.packages.common.StringManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.GifImageView;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.google_analytics.GaBooster;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.permission.PermissionCheckUtil;
import oncc.packages.retrofit_api.API_Report;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.BaseActivityResult;
import oncc.packages.util.FileImagePendingManager;
import oncc.packages.util.FilePendingManager;
import oncc.packages.util.FileVideoPendingManager;
import oncc.packages.util.ReportSettingDelegate;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

/**
 * The ReportStatisticInterface callbacks forward to GaBooster: a page view on attach, and a submit
 * event only after the server reply reports the report as sent.
 */
public class ReportSettingFragment extends Fragment implements ReportStatisticInterface {

  private static final String TAG = "cSettingReportFragment";
  /**
   * Long-edge cap in pixels for uploaded images. It serves both as the target of the decoder's
   * sample size and as the target of the final scale. For example, a 4000x3000 photo is decoded at
   * sample size 2 to about 2000x1500 and then scaled by 0.96 to 1920x1440.
   */
  public static final int REPORT_IMAGE_MAX_EDGE_SIZE = 1920;
  /**
   * getInputValidState rejects more than this many items, and refreshMediaItemIcon fills at most
   * this many of the preview slots. countMaxFile and doSubmit use the literal 10 instead of this
   * constant.
   */
  private static final int REPORT_MEDIA_ITEM_MAX_COUNT = 10;
  /**
   * One attachment. fileUri is the file that is measured, thumbnailed and uploaded, and it can be
   * replaced by a public copy, an internal pending copy or a compressed output. originUri is
   * handed back to the picker as a preselected item. mediaType holds ICON_TYPE_IMAGE or
   * ICON_TYPE_VIDEO, the same values the picker's MediaItem.getType() returns.
   */
  public static class ReportMediaItem {
    public Uri fileUri;
    public int mediaType;
    public Uri originUri;
  }

  /**
   * Builds missing thumbnails for every item off the UI thread. It then hands the handler a
   * message whose arg1 is THREAD_STATE_DONE and whose arg2 is 11 on success or -11 after an
   * exception; only 11 makes the handler refresh the icons.
   */
  public class HandleThumbnailsThread extends Thread {
    private Handler handler;

    HandleThumbnailsThread(Handler handler) {
      this.handler = handler;
    }

    public void run() {
      // The message is obtained before any work so that the finally block can deliver it on both
      // the success path and the failure path.
      Message msg = null;
      if(handler != null){
        msg = handler.obtainMessage();
      }
      try {
        msg.arg1 = THREAD_STATE_DONE;
        for (int i=0; i< mReportMediaItems.size(); i++) {
          ReportMediaItem item = mReportMediaItems.get(i);
          // Thumbnails are keyed by file name alone. An internal capture and its public copy share
          // a name, so they share one cached bitmap.
          String key = getThumbnailKey(item.fileUri.getPath());
          if (!mPreviewThumbnails.containsKey(key)) {
            createPreViewThumbnail(item.fileUri, item.mediaType);
          }
        }
        msg.arg2 = 11;
      } catch (Exception e) {
        CLog.e(TAG, "print exception: \n" + e.getMessage());
          if(msg != null) {
            msg.arg2 = -11;
          }
      } finally {
        // Sending from finally ensures the UI hears back even when building a thumbnail throws
        // part way through the list.
        if (handler != null&&msg != null) {
          handler.sendMessage(msg);
        }
      }


    }
  }

  /**
   * Screen size in pixels, filled by getScreenInfo before initView runs. calcPx640 and calcPx720
   * scale every layout size from screenWidth.
   */
  private float screenWidth;
  private float screenHeight;

  /**
   * Created lazily in loadTranspageIfNeeded and released in onDestroyView.
   */
  private TranspageController mTranspageController;
  //for submit mReportMediaItems
  protected ArrayList<ReportSettingPreviewIcon> mPreviewImgList;
  protected ArrayList<ReportMediaItem> mReportMediaItems;
  /**
   * Thumbnail cache keyed by getThumbnailKey (the file name). It is created in
   * startShowPreViewImage and filled by the thumbnail thread, the copy executors and
   * refreshMediaItemIcon.
   */
  private HashMap<String,Bitmap> mPreviewThumbnails;

  protected LinearLayout mPreviewImgContainer1,mPreviewImgContainer2;

  /**
   * Codes returned by getInputValidState, which checks in this order: empty content, email format,
   * item count, total size, then free space for compression. inputIsValidWithAlert maps each code
   * to an alert.
   */
  private static final int ERROR_NONE = 0;
  private static final int ERROR_CONTENT_EMPTY = 1;
  private static final int ERROR_EMAIL_FORMAT = 2;
  private static final int ERROR_MEDIA_FILE_COUNT = 3;
  private static final int ERROR_MEDIA_FILE_SIZE = 4;
  private static final int ERROR_NO_DISK_SPACE_FOR_COMPRESSION = 5;

  /**
   * Request codes for the startActivityForResult path taken when the registered launchers are
   * null. The gallery codes only choose the queried column in getRealPathFromURI.
   */
  private static final int REQUEST_MEDIA = 1100;
  private static final int CAMERA_PHOTO_REQUEST = 1101;
  private static final int CAMERA_VIDEO_REQUEST = 1102;

  private static final int GALLERY_PHOTO_REQUEST = 1104;
  private static final int GALLERY_VIDEO_REQUEST = 1105;

  private static final int ICON_TYPE_IMAGE = 1;
  private static final int ICON_TYPE_VIDEO = 2;

  /**
   * Formatted with App.getTimeStamp() to name each camera capture inside getMediaFolderPath().
   */
  private static final String TEMP_IMAGE_FILENAME = "oncc_report_%s.jpg";
  private static final String TEMP_VIDEO_FILENAME = "oncc_report_%s.mp4";

  /**
   * Set just before each camera launch and read back in requestCameraResult or requestVideoResult.
   * A newer launch overwrites the path of an earlier one.
   */
  private String tempImagePath;
  private String tempVideoPath;

  private List<MediaItem> mMediaSelectedList = new ArrayList<>();


  /**
   * The action to retry once a legacy runtime permission request comes back fully granted.
   * onRequestPermissionsResult runs it once and then clears it.
   */
  protected Runnable actionBeforePermissionRequest = null;

  /**
   * Subfolders created under the public Pictures and Movies directories for the shared copies of
   * camera captures.
   */
  private static final String SHARE_ALBUM_DIR_NAME = "onccReportAlbum";
  private static final String SHARE_MOVIE_DIR_NAME = "onccReportMovie";
  /**
   * Drawables matched by index with changeImageViewIds in initView, so both arrays must keep the
   * same order and length (15). This set is used when OnccLanguage.isZhHk() holds.
   */
  int[] allImageViewRes_tnhk = {R.drawable.report_ireport_bg,
      R.drawable.report_tn_upload_btn,
      R.drawable.report_tn_photo_btn,
      R.drawable.report_tn_video_btn,
      R.drawable.report_tn_content,
      R.drawable.report_name_icon,
      R.drawable.report_line,
      R.drawable.report_email_icon,
      R.drawable.report_line,
      R.drawable.report_phone_icon,
      R.drawable.report_line,
      R.drawable.report_tn_hotline,
      R.drawable.report_open_app_tc,
      R.drawable.report_tn_clear_btn,
      R.drawable.report_tn_submit_btn};

  /**
   * Same index layout as allImageViewRes_tnhk, used for every other language setting.
   */
  int[] allImageViewRes_snhk = {R.drawable.report_ireport_bg,
      R.drawable.report_sn_upload_btn,
      R.drawable.report_sn_photo_btn,
      R.drawable.report_sn_video_btn,
      R.drawable.report_sn_content,
      R.drawable.report_name_icon,
      R.drawable.report_line,
      R.drawable.report_email_icon,
      R.drawable.report_line,
      R.drawable.report_phone_icon,
      R.drawable.report_line,
      R.drawable.report_sn_hotline,
      R.drawable.report_open_app_sc,
      R.drawable.report_sn_clear_btn,
      R.drawable.report_sn_submit_btn};

  private int THREAD_STATE_DONE = 1;

  /**
   * The four EditText ids. Their order must match the hint array loaded in initView, because hint
   * i is taken from label_content[i].
   */
  private int[] texts = {
      R.id.setting_content,
      R.id.contactName,
      R.id.contactEmail,
      R.id.contactTel
  };

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_settingreport,container,false);
  }

  /**
   * Deletes depth-first, children before the directory itself, because File.delete fails on a
   * non-empty directory.
   */
  private void clearDirectory(File dir) {
    if (dir == null || !dir.exists()) {
      return;
    }
    File[] children = dir.listFiles();
    if (children != null) {
      for (File child : children) {
        clearDirectory(child);
      }
    }
    dir.delete();
  }

  /**
   * The setup order matters here. The media list must exist before pending copies can update it,
   * the screen size must be known before initView scales the layout, and the views must exist
   * before doClear empties them.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if(mReportMediaItems == null){
      mReportMediaItems = new ArrayList<>();
    }
    loadTranspageIfNeeded();
    // Compression is used only when the config enables it and a GiraffeCompressor instance can be
    // created. supportCompress otherwise keeps its field default.
    enableCompress = BasicConfigIns.getConfig().getReportConfig().isEnableCompress();
    if(enableCompress) {
      supportCompress = (GiraffeCompressor.create() != null);
    }
    // The tmp folder is a direct child of the media folder, so a plain mkdir is enough once the
    // parent has been created with mkdirs.
    File dir = new File(getMediaFolderPath());
    File tmp = new File(getMediaTmpPath());
    if(!dir.exists()){
      dir.mkdirs();
      CLog.i(TAG,"mkdirs "+dir.getAbsolutePath());
    }
    if(!tmp.exists()){
      tmp.mkdir();
      CLog.i(TAG,"mkdirs "+tmp.getAbsolutePath());
    }
    // Restarts the public-album copy for any capture whose earlier copy never finished, for
    // example because the fragment was destroyed mid-copy.
    copyPendingFile(FileVideoPendingManager.getInstance());
    copyPendingFile(FileImagePendingManager.getInstance());
    progressBarGone();
    getScreenInfo();
    initView();
    setOnClick();

    // The toolbar theme is CN for a "cn" channel and TW for a "tw" channel; any other value falls
    // back to HK.
    String channel = OnccChannel.getCountry();
    ThemeManager.Theme theme;
    if(channel.equalsIgnoreCase("cn")){
      theme = ThemeManager.Theme.CN;
    }else if(channel.equalsIgnoreCase("tw")){
      theme = ThemeManager.Theme.TW;
    }else{
      theme = ThemeManager.Theme.HK;
    }
    ThemeManager themeManager = new ThemeManager(theme, false);
    //set toolbar
    View toolbarView = getActivity().findViewById(R.id.custoolbar);
    if(toolbarView != null) {
      CusToolbar toolbar = (CusToolbar) toolbarView;
      toolbar.setTitle(getString(R.string.label_frag_report),themeManager);
      toolbar.setTitleVisible(true);
  }
    // Starts the form blank: the text fields are emptied, the media list is cleared and the
    // preview rows are hidden.
    doClear();
  }

  //Get Screen
  private void getScreenInfo() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    screenHeight = displayMetrics.heightPixels;
    screenWidth = displayMetrics.widthPixels;
  }

  //Initial
  private void initView() {
    /*for add pic */
    if (mPreviewImgList == null) {
      this.mPreviewImgList = new ArrayList<>();
    }
    if (mReportMediaItems == null) {
      this.mReportMediaItems = new ArrayList<>();
    }

    mPreviewImgContainer1 = getActivity().findViewById(R.id.previewImgContainer1);
    mPreviewImgContainer2 = getActivity().findViewById(R.id.previewImgContainer2);
    // The rows span the screen minus a 12/640 margin on each side, and their height is one fifth
    // of that width so the five slots come out square. On a 1080-pixel screen, the margin is 20,
    // the width is 1040 and the height is 208.
    int previewContainer1Width = (int)screenWidth - this.calcPx640(12)*2;
    mPreviewImgContainer1.getLayoutParams().width = previewContainer1Width;
    mPreviewImgContainer1.getLayoutParams().height = previewContainer1Width/5;
    mPreviewImgContainer2.getLayoutParams().width = previewContainer1Width;
    mPreviewImgContainer2.getLayoutParams().height = previewContainer1Width/5;

    // The first call fills container 1 with slots 0 to 4. The second call adds slots 5 to 9 to
    // container 2, because showPreviewForSelectedItem only acts when the slot count is 0 or 5.
    this.showPreviewForSelectedItem(this.mPreviewImgContainer1);
    this.showPreviewForSelectedItem(this.mPreviewImgContainer2);

    //Icon Position
    LinearLayout iconContainer = getView().findViewById(R.id.icon_container);
    int iconMgBottom = App.getInstance().calcPx(1080,20);
    int iconMgAll = App.getInstance().calcPx(1080,32);
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconContainer.getLayoutParams();
    params.setMargins(iconMgAll,0,0,iconMgBottom);
    iconContainer.setLayoutParams(params);

    ImageView whatsappIcon = getView().findViewById(R.id.whatsapp_icon);
    ImageView lineIcon = getView().findViewById(R.id.line_icon);
    ImageView wechatIcon = getView().findViewById(R.id.wechat_icon);
    ImageView telegramIcon = getView().findViewById(R.id.telegram_icon);
    ImageView smsIcon = getView().findViewById(R.id.sms_icon);
    whatsappIcon.getLayoutParams().width = App.getInstance().calcPx(1080,90);
    whatsappIcon.getLayoutParams().height = App.getInstance().calcPx(1080,90);
    lineIcon.getLayoutParams().width = App.getInstance().calcPx(1080,90);
    lineIcon.getLayoutParams().height = App.getInstance().calcPx(1080,90);
    wechatIcon.getLayoutParams().width = App.getInstance().calcPx(1080,90);
    wechatIcon.getLayoutParams().height = App.getInstance().calcPx(1080,90);
    telegramIcon.getLayoutParams().width = App.getInstance().calcPx(1080,90);
    telegramIcon.getLayoutParams().height = App.getInstance().calcPx(1080,90);
    smsIcon.getLayoutParams().width = App.getInstance().calcPx(1080,90);
    smsIcon.getLayoutParams().height = App.getInstance().calcPx(1080,90);

    View contentForInput = getView().findViewById(R.id.content_forinput);
    contentForInput.setPadding(calcPx640(23),0,calcPx640(23),calcPx640(58));

    // Top button size on a 720 base. On a 1080-pixel screen this is 142x180 scaled by 1.5, giving
    // 213x270.
    Point btnSize = new Point(calcPx720(142),calcPx720(180));
    getView().findViewById(R.id.topbuttonslayout).setPadding(0,calcPx640(25),0,0);
    int[] topButtonsIds = {R.id.uploadButton, R.id.photo, R.id.video};
    for(int i = 0; i < topButtonsIds.length; i++) {
      RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) getView().findViewById(topButtonsIds[i]).getLayoutParams();
      buttonParams.width = btnSize.x;
      buttonParams.height = btnSize.y;
      // Only the buttons after the first get a left gap, so the row starts flush.
      if(i!=0){
        buttonParams.leftMargin = calcPx640(30);
      }
    }
    getView().findViewById(R.id.gallery).setPadding(calcPx640(12),0,calcPx640(12),0);
    Point contentContainerSize = new Point(calcPx720(666),calcPx720(186));
    LinearLayout.LayoutParams contentContainerParams = (LinearLayout.LayoutParams)getView().findViewById(R.id.content_container).getLayoutParams();
    contentContainerParams.width = contentContainerSize.x;
    contentContainerParams.height = contentContainerSize.y;
    contentContainerParams.topMargin = calcPx640(28);
    contentContainerParams.bottomMargin = calcPx640(23);


    Point labelWH = new Point(calcPx720(56),calcPx720(79));
    int [] labelsId = {R.id.name_label,R.id.email_label,R.id.phone_label};
    for(int id : labelsId){
      View label = getView().findViewById(id);
      label.getLayoutParams().width = labelWH.x;
      label.getLayoutParams().height = labelWH.y;
    }

    View hotlineBox = getView().findViewById(R.id.hotlinebox);
    View hotlineTextView = getView().findViewById(R.id.report_hotline);
    View msgTextView = getView().findViewById(R.id.report_msg);
    LinearLayout.LayoutParams hotlineButtonParams = (LinearLayout.LayoutParams) hotlineBox.getLayoutParams();
    hotlineButtonParams.topMargin = calcPx720(48);
    hotlineButtonParams.bottomMargin = calcPx720(54);
    hotlineTextView.getLayoutParams().width = calcPx720(666);
    hotlineTextView.getLayoutParams().height = calcPx720(100);
    msgTextView.getLayoutParams().width = calcPx720(666);
    msgTextView.getLayoutParams().height = calcPx720(90);
    ((LinearLayout.LayoutParams)hotlineTextView.getLayoutParams()).weight = 0;

    View buttonsContainer = getView().findViewById(R.id.buttonsContainer);
    buttonsContainer.getLayoutParams().height = calcPx720(90);

    View openApp = getView().findViewById(R.id.report_open_app);
    LinearLayout.LayoutParams openAppParams = (LinearLayout.LayoutParams)openApp.getLayoutParams();
    openApp.getLayoutParams().width = calcPx720(666);
    openApp.getLayoutParams().height = calcPx720(36);

    View clearBtn = getView().findViewById(R.id.report_clear_btn);
    View submitBtn = getView().findViewById(R.id.report_submit_btn);
    clearBtn.getLayoutParams().width = calcPx720(330);
    clearBtn.getLayoutParams().height = calcPx720(80);

    submitBtn.getLayoutParams().width = calcPx720(330);
    submitBtn.getLayoutParams().height = calcPx720(80);

    // Hint texts come from the simplified-script array unless the language is zh-HK. Index i of
    // the array fills texts[i].
    String[] label_content;
    if (!OnccLanguage.isZhHk()) {
      label_content = getResources().getStringArray(R.array.report_setting_label_s);
    } else {
      label_content = getResources().getStringArray(R.array.report_setting_label);
    }


    for(int i = 0; i < texts.length; i++){
      EditText text = (EditText) getView().findViewById(texts[i]);
      text.setHintTextColor(Color.WHITE);
      text.setPadding(calcPx640(60),calcPx640(15),calcPx640(60),calcPx640(15));
      text.setHint(label_content[i]);
      final int index = i;
      final String[] hints = label_content;
      // The hint is hidden while a field has focus and restored from the captured array when focus
      // leaves.
      text.setOnFocusChangeListener(new OnFocusChangeListener() {
        @Override public void onFocusChange(View view, boolean b) {
          EditText v = (EditText)view;
          if(b){
            v.setHint("");
          }else{
            v.setHint(hints[index]);
          }
        }
      });
    }

    int[] changeImageViewIds = {R.id.background,
        R.id.uploadButton,
        R.id.photo,
        R.id.video,
        R.id.content_background,
        R.id.name_label,
        R.id.line1,
        R.id.email_label,
        R.id.line2,
        R.id.phone_label,
        R.id.line3,
        R.id.report_hotline,
        R.id.report_open_app,
        R.id.report_clear_btn,
        R.id.report_submit_btn
    };

    // Each view id is paired with the drawable at the same index. Glide loads it with no memory or
    // disk caching, and its transparent placeholder and error drawables leave a failed image
    // blank.
    int[] allImageViewRes = OnccLanguage.isZhHk() ? allImageViewRes_tnhk : allImageViewRes_snhk;
    for( int i = 0; i < changeImageViewIds.length; i++) {
      ImageView imageView = (ImageView) getView().findViewById(changeImageViewIds[i]);
      Glide.with(getContext())
              .load(allImageViewRes[i])
              .placeholder(new ColorDrawable(Color.TRANSPARENT))
              .error(new ColorDrawable(Color.TRANSPARENT))
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .skipMemoryCache(true)
              .fitCenter()
              .transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in))
              .into(imageView);
    }
  }

  private void setOnClick(){
    View uploadBtn = getView().findViewById(R.id.uploadButton);
    View photoBtn = getView().findViewById(R.id.photo);
    View videoBtn = getView().findViewById(R.id.video);
    View hotLineView = getView().findViewById(R.id.report_hotline);
    View clearBtn = getView().findViewById(R.id.report_clear_btn);
    View submitBtn = getView().findViewById(R.id.report_submit_btn);

    View whatsappIcon = getView().findViewById(R.id.whatsapp_icon);
    View lineIcon = getView().findViewById(R.id.line_icon);
    View wechatIcon = getView().findViewById(R.id.wechat_icon);
    View telegramIcon = getView().findViewById(R.id.telegram_icon);
    View smsIcon = getView().findViewById(R.id.sms_icon);
    // Each messaging icon passes an app package name to App.openApp.
    whatsappIcon.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        action_appIcon("com.whatsapp");
      }
    });
    lineIcon.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        action_appIcon("jp.naver.line.android");
      }
    });
    wechatIcon.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        action_appIcon("com.tencent.mm");
      }
    });
    telegramIcon.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        action_appIcon("org.telegram.messenger");
      }
    });
    // Opens the SMS composer for a fixed number. The empty catch swallows the failure when no app
    // handles the intent.
    smsIcon.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        try {
          Intent smsIntent = new Intent(Intent.ACTION_VIEW);
          smsIntent.setData(Uri.fromParts("sms", "+85255500001", null));
          startActivity(smsIntent);
        } catch (Exception e) {}

      }
    });

    // When the SDK is 34 or above, the delegate runs the user-selected visual media permission
    // flow. When AppUtils.isSdkVersion33() holds, it runs the plain multi-permission request. Both
    // paths end in startUpload, and every other case goes through the legacy storage permission
    // path.
    uploadBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if(Build.VERSION.SDK_INT>=34){
          new ReportSettingDelegate(getActivity(),getUploadPermission(),permissionResult).startReadMediaVisualUserPermission(() -> startUpload());
          return;
        }
        if(AppUtils.isSdkVersion33()){
          new ReportSettingDelegate(getActivity(),getUploadPermission(),permissionResult).startRequestPermission(() -> startUpload());
          return;
        }
        action_upload();

      }
    });

    photoBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if(AppUtils.isSdkVersion33()){
          new ReportSettingDelegate(getActivity(),getCameraPermission(),permissionResult).startRequestPermission(() -> startTakePhoto());
          return;
        }
        action_takePhoto();
      }
    });

    videoBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if(AppUtils.isSdkVersion33()){
          new ReportSettingDelegate(getActivity(),getCameraPermission(),permissionResult).startRequestPermission(() -> startTakeVideo());
          return;
        }
        action_takeVideo();
      }
    });

    hotLineView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        action_dialHotline();
      }
    });

    clearBtn.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        hideKeyboard();
        doClear();
      }
    });

    // Submitting is a one-way switch. isSubmitting stops background copies from rewriting item
    // URIs, and updateNonCompleteReportMediaUri then points each item at whichever copy still
    // exists before any compression or upload reads the files.
    submitBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        hideKeyboard();
        if(!inputIsValidWithAlert()){
          return;
        }
        isSubmitting = true;
        updateNonCompleteReportMediaUri();
        for (ReportMediaItem reportMediaItem : mReportMediaItems) {
          CLog.i(TAG,"Final reportmediaItem "+reportMediaItem.fileUri+" "+reportMediaItem.originUri);
        }
        CLog.i(TAG, "submit start");
        // GiraffeCompressor.init must run before doCompress builds compressors. doCompress
        // finishes by calling doSubmit itself, whether compression completes or fails.
        if (enableCompress&&supportCompress) {
          GiraffeCompressor.init(getActivity());
          doCompress();
        } else {
          doSubmit();
        }
      }
    });
  }

  /**
   * Shows the full-screen processing overlay with the animated loader and hides the back, confirm
   * and cancel controls. Passing a null listener still makes the container clickable, so taps do
   * not reach the form underneath. The try block keeps a detached activity or a missing view from
   * crashing the call.
   */
  private void progressBarLoading() {
    try {
      View loadingContainer = getActivity().findViewById(R.id.report_loading_container);
      ImageView bg = getActivity().findViewById(R.id.report_bg);
      GifImageView load = getActivity().findViewById(R.id.report_load);
      ImageView back = getActivity().findViewById(R.id.report_back);
      View yes = getActivity().findViewById(R.id.traffic_report_confirm);
      View no = getActivity().findViewById(R.id.traffic_report_cancel);
      bg.setImageResource(OnccLanguage.isZhHk()?R.drawable.report_loading_bg_processing_tc:R.drawable.report_loading_bg_processing_sc);
      load.setImageRes(R.drawable.report_loading_gif,R.drawable.report_loading_png);
      loadingContainer.setVisibility(View.VISIBLE);
      load.setVisibility(View.VISIBLE);
      back.setVisibility(View.GONE);
      yes.setVisibility(View.GONE);
      no.setVisibility(View.GONE);
      loadingContainer.setOnClickListener(null);
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  private void progressBarGone() {
    try {
      View loadingContainer = getActivity().findViewById(R.id.report_loading_container);
      loadingContainer.setVisibility(View.GONE);
      loadingContainer.setOnClickListener(null);
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Shows the thank-you state. Its back control hides the overlay and opens the front page with
   * the "onbkn_news" entry.
   */
  private void progressBarSuccess() {
    try {
      View loadingContainer = getActivity().findViewById(R.id.report_loading_container);
      ImageView bg = getActivity().findViewById(R.id.report_bg);
      GifImageView load = getActivity().findViewById(R.id.report_load);
      ImageView back = getActivity().findViewById(R.id.report_back);
      View yes = getActivity().findViewById(R.id.traffic_report_confirm);
      View no = getActivity().findViewById(R.id.traffic_report_cancel);
      bg.setImageResource(OnccLanguage.isZhHk()?R.drawable.report_tn_thank_you_icon:R.drawable.report_sn_thank_you_icon);
      load.setImageRes(R.drawable.report_loading_gif,R.drawable.report_loading_png);
      back.setImageResource(OnccLanguage.isZhHk()?R.drawable.report_tn_back_to_bkn:R.drawable.report_sn_back_to_bkn);
      loadingContainer.setVisibility(View.VISIBLE);
      load.setVisibility(View.GONE);
      back.setVisibility(View.VISIBLE);
      yes.setVisibility(View.GONE);
      no.setVisibility(View.GONE);
      loadingContainer.setOnClickListener(null);
      back.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View view) {
          progressBarGone();
          App.getInstance().toFrontPage(getActivity(),"onbkn_news",App.getInstance().getFrontPageAction(null));
        }
      });
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Shows the failure state. Its back control only hides the overlay, so the form and its
   * attachments stay for another try.
   */
  private void progressBarFail() {
    try {
      View loadingContainer = getActivity().findViewById(R.id.report_loading_container);
      ImageView bg = getActivity().findViewById(R.id.report_bg);
      GifImageView load = getActivity().findViewById(R.id.report_load);
      ImageView back = getActivity().findViewById(R.id.report_back);
      View yes = getActivity().findViewById(R.id.traffic_report_confirm);
      View no = getActivity().findViewById(R.id.traffic_report_cancel);
      bg.setImageResource(OnccLanguage.isZhHk()?R.drawable.report_loading_bg_fail_tc:R.drawable.report_loading_bg_fail_sc);
      load.setImageRes(R.drawable.report_loading_gif,R.drawable.report_loading_png);
      back.setImageResource(OnccLanguage.isZhHk()?R.drawable.report_tn_back:R.drawable.report_sn_back);
      loadingContainer.setVisibility(View.VISIBLE);
      load.setVisibility(View.GONE);
      back.setVisibility(View.VISIBLE);
      yes.setVisibility(View.GONE);
      no.setVisibility(View.GONE);
      loadingContainer.setOnClickListener(null);
      back.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View view) {
          progressBarGone();
        }
      });
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Formats with no fraction digits using DecimalFormat's default half-even rounding, so 2.5 gives
   * "2" and 3.5 gives "4".
   */
  private String getValue(double i) {
    DecimalFormat df = new DecimalFormat("#");
    df.setMaximumFractionDigits(0);
    return df.format(i);
  }

  private void hideKeyboard() {
    App.getInstance().hideKeyboard(getActivity());
  }

  /**
   * Decides whether the candidate may join the list and adds it only when it passes. The sizes of
   * the existing items plus the candidate are summed in bytes. For example, with a 50 MB limit,
   * items totalling 45 MB plus an 8 MB candidate give 53.0 MB, which shows the over-size alert and
   * leaves the list unchanged. Both alerts can appear for one candidate.
   */
  private boolean filesAreValidWithAlert(ReportMediaItem item) {
    ArrayList<ReportMediaItem> copy = new ArrayList<>();
    copy.addAll(mReportMediaItems);
    copy.add(item);
    double fileSize = 0;
    boolean valid = true;
    for (int i=0; i<copy.size(); i++) {
      ReportMediaItem source = copy.get(i);
      File f = new File(source.fileUri.getPath());
      fileSize += f.length();
    }
    try {
      // The disk check applies only when compression will run. It triggers when the total exceeds
      // the config's plain size limit in megabytes and coe times the byte total exceeds the
      // available internal storage.
      if (enableCompress&&supportCompress) {
        double availableStorage = InternalStorageManager.getAvailableInternalMemorySize();
        double coe = BasicConfigIns.getConfig().getReportConfig().getCoe();
        if (fileSize > BasicConfigIns.getConfig().getReportConfig().getFileSizeLimitation()
            * 1048576) {
          if (coe * fileSize > availableStorage) {
            valid = false;
            showAlert(getString(R.string.report_setting_no_disk_space));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    double size = fileSize/1024f/1024f;
    if(size > getFileSizeLimitation()){
      valid = false;
      showAlert(getString(R.string.report_setting_over_size)+getFileSizeLimitation()+"M("+String.format("%.1f",size)+"M)");
    }
    if (valid) {
      mReportMediaItems.add(item);
    }
    return valid;
  }

  /**
   * Shows the alert for the state code and returns false; only ERROR_NONE returns true.
   */
  private boolean inputIsValidWithAlert(){
    int state = getInputValidState();
    switch (state) {
      case ERROR_CONTENT_EMPTY:
        showAlert(getString(R.string.report_setting_content_empty));
        return false;
      case ERROR_EMAIL_FORMAT:
        showAlert(getString(R.string.report_setting_email_format));
        return false;
      case ERROR_MEDIA_FILE_COUNT:
        showAlert(getString(R.string.report_setting_over_count));
        return false;
      // Recomputes the total in megabytes so that the alert can print the limit next to the actual
      // size, for example "...50M(53.0M)".
      case ERROR_MEDIA_FILE_SIZE:
        float size = 0;
        for (int i = 0; i < mReportMediaItems.size(); i++) {
          ReportMediaItem item = mReportMediaItems.get(i);
          File f = new File(item.fileUri.getPath());
          size += f.length() / 1024f / 1024f;
        }
        showAlert(getString(R.string.report_setting_over_size) + getFileSizeLimitation() + "M(" + String.format("%.1f", size) + "M)");
        return false;
      case ERROR_NO_DISK_SPACE_FOR_COMPRESSION:
        showAlert(getString(R.string.report_setting_no_disk_space));
        return false;
      case ERROR_NONE:
        break;
    }
    return true;
  }

  private int getInputValidState() {

    EditText contentText = getView().findViewById(R.id.setting_content);
    EditText emailText = getView().findViewById(R.id.contactEmail);
    if (contentText.getText().toString().isEmpty()) {
      return ERROR_CONTENT_EMPTY;
    }
    String email = emailText.getText().toString();
    if (!email.trim().isEmpty()) {

      if (email.contains("@")) {
        email = email.trim();
        String[] afterAt = email.split("@");
        if (afterAt.length < 2 || !afterAt[1].contains(".")) {
          return ERROR_EMAIL_FORMAT;
        } else {
          String[] afterDot = afterAt[1].split("\\.");
          if (afterDot.length < 2 || afterDot[0].isEmpty() || !afterDot[1].matches("(.*?)(?i)[a-z]+(.*?)")) {
            return ERROR_EMAIL_FORMAT;
          }
        }

      } else {
        return ERROR_EMAIL_FORMAT;
      }
    }
    if (mReportMediaItems != null&&mReportMediaItems.size()>REPORT_MEDIA_ITEM_MAX_COUNT) {
      return ERROR_MEDIA_FILE_COUNT;
    }

    // Each file contributes f.length() divided by 1024 twice. For example, a 5,242,880-byte file
    // adds 5.0 MB.
    double size = 0;
    if (mReportMediaItems != null) {
      for (int i = 0; i < mReportMediaItems.size(); i++) {
        ReportMediaItem item = mReportMediaItems.get(i);
        File f = new File(item.fileUri.getPath());
        size += f.length() / 1024f / 1024f;
      }
      if (size > getFileSizeLimitation()) {
        return ERROR_MEDIA_FILE_SIZE;
      }
    }
    // This repeats the compression disk check from filesAreValidWithAlert, converting the megabyte
    // total back to bytes before comparing.
    try {
      if (enableCompress&&supportCompress) {
        double availableStorage = InternalStorageManager.getAvailableInternalMemorySize();
        double coe = BasicConfigIns.getConfig().getReportConfig().getCoe();
        if (size * 1048576 > BasicConfigIns.getConfig().getReportConfig().getFileSizeLimitation()
            * 1048576) {
          if (size * 1048576 * coe > availableStorage) {
            return ERROR_NO_DISK_SPACE_FOR_COMPRESSION;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return ERROR_NONE;
  }

  /**
   * The limit is in megabytes, as the alert texts show. The config's support limit applies only
   * when compression is both enabled and available; otherwise the plain limit applies.
   */
  private int getFileSizeLimitation() {
    if (enableCompress) {
      if (supportCompress) {
        return BasicConfigIns.getConfig().getReportConfig().getSupportfileSizeLimitation();
      } else {
        return BasicConfigIns.getConfig().getReportConfig().getFileSizeLimitation();
      }
    } else {
      return BasicConfigIns.getConfig().getReportConfig().getFileSizeLimitation();
    }

  }

  /**
   * Holds the in-flight submit request, so that a new submit cancels the previous one before
   * starting.
   */
  private Subscription _subscription = null;

  private void doSubmit() {
    if (_subscription != null) {
      _subscription.unsubscribe();
      _subscription = null;
    }
    progressBarLoading();
    EditText content = getView().findViewById(R.id.setting_content);
    EditText email = getView().findViewById(R.id.contactEmail);
    EditText contactName = getView().findViewById(R.id.contactName);
    EditText contactTel = getView().findViewById(R.id.contactTel);

    // Each text field becomes its own multipart body, sent even when it is empty.
    RequestBody rbContent = RequestBody.create(MediaType.parse("multipart/form-data"), content.getText().toString());
    RequestBody rbEmail = RequestBody.create(MediaType.parse("multipart/form-data"), email.getText().toString());
    RequestBody rbContactName = RequestBody.create(MediaType.parse("multipart/form-data"), contactName.getText().toString());
    RequestBody rbContactTel = RequestBody.create(MediaType.parse("multipart/form-data"), contactTel.getText().toString());

    List<MultipartBody.Part> parts = new ArrayList<>();

    // The part list always has ten entries. Positions beyond the current item count hold null, so
    // media1 to media10 keep fixed positions.
    for (int i = 0; i < 10; i++) {
      if (i < mReportMediaItems.size()) {
        ReportMediaItem item = mReportMediaItems.get(i);
        File uploadFile = new File(item.fileUri.getPath());
        // Images are re-encoded through getUploadImage into a temp file. When encoding fails,
        // createTempFile returns null and the original file is uploaded instead.
        if (item.mediaType == ICON_TYPE_IMAGE) {
          File compressFile = createTempFile(getUploadImage(item.fileUri.getPath()));
          if (compressFile != null && compressFile.exists()) {
            uploadFile = compressFile;
          }
        }

        Date time = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        String[] filename = uploadFile.getName().split("\\.");
        String fileExt = "";
        if (filename.length >= 2) fileExt = filename[1];
        // The upload name has the form instance_yyyyMMdd_HHmmss.ext. The extension is the segment
        // after the first dot of the file name, so "1700_image.jpg" gives "jpg".
        String imageName = "instance_" + sdf.format(time).substring(0, 8) + "_" + sdf.format(time).substring(8, 14) + "." + fileExt;
        RequestBody formBody = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile);
        parts.add(MultipartBody.Part.createFormData("media" + (i + 1), imageName, formBody));
      } else {
        parts.add(null);
      }
    }

    // The endpoint is the configured report domain plus a path from string resources. The request
    // runs on the io scheduler and is delivered on the main thread.
    Observable<String> observable = RetrofitManager.getRetrofit(AppConstant.CommonDomain.DOMAIN_DUMMY)
            .create(API_Report.class)
            .report(IpConfigIns.getConfig().getReportDomain() + getString(R.string.reportActionPath), rbContent, rbEmail, rbContactName, rbContactTel,parts,App.getInstance().getDeviceInfo())
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
      @Override public void onCompleted() {
        CLog.i(TAG, "submit onCompleted");
      }

      @Override
      public void tryOnError(Throwable e) {
        CLog.i(TAG, "submit error " + e.getMessage());
        progressBarFail();
      }

      // The XML reply is converted to JSON and mobile.msg.isSent is read. Any parsing failure
      // leaves sent false, which shows the failure overlay.
      @Override public void onNext(String s) {
        boolean sent = false;
        try {
          XmlToJson xmlToJson = new XmlToJson.Builder(s).build();
          sent = AppUtils.getNoEmptyStringJSONObject(xmlToJson.toJson())
              .optJSONObject("mobile").optJSONObject("msg").optBoolean("isSent");
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (sent) {
          progressBarSuccess();
          // After success, the form is cleared before the analytics event fires, so the thank-you
          // overlay sits over an empty form.
          doClear();
          onReportActionSuccess();
        } else {
          progressBarFail();
        }
      }
    });
  }

  /**
   * Decodes in two passes. The first pass reads only the bounds. The second decodes with a sample
   * size aimed at 1920, in RGB_565 to halve memory per pixel. The EXIF rotation is then applied in
   * the same matrix as any remaining scale. For example, a 4000x3000 photo decodes at sample size
   * 2 to about 2000x1500 and is scaled by 0.96 to 1920x1440. The method returns null if anything
   * throws.
   */
  private ByteArrayOutputStream getUploadImage(String imagePath) {
    try {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inJustDecodeBounds = true;

      BitmapFactory.decodeFile(imagePath, opts);

      opts.inSampleSize = calculateInSampleSize(opts, REPORT_IMAGE_MAX_EDGE_SIZE, REPORT_IMAGE_MAX_EDGE_SIZE);
      opts.inJustDecodeBounds = false;
      opts.inScaled = false;
      opts.inPurgeable = true;
      opts.inInputShareable = true;
      opts.inPreferredConfig = Bitmap.Config.RGB_565;

      Bitmap decodedBitmap = BitmapFactory.decodeFile(imagePath, opts);
      WeakReference<Bitmap> bitmapTemp = new WeakReference<>(decodedBitmap);
      int intWidth = decodedBitmap.getWidth();
      int intHeight = decodedBitmap.getHeight();
      int rotation = getBitmapRotation(imagePath);

      // scale the longer edge down to REPORT_IMAGE_MAX_EDGE_SIZE
      float scale = 1f;
      boolean needResize = false;
      // For a square image over the cap, both branches match and compute the same scale.
      if (intWidth >= intHeight && intWidth > REPORT_IMAGE_MAX_EDGE_SIZE) {
        scale = (float) REPORT_IMAGE_MAX_EDGE_SIZE / intWidth;
        needResize = true;
      }
      if (intHeight >= intWidth && intHeight > REPORT_IMAGE_MAX_EDGE_SIZE) {
        scale = (float) REPORT_IMAGE_MAX_EDGE_SIZE / intHeight;
        needResize = true;
      }

      if (needResize) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postScale(scale, scale);
        if (rotation != 0) {
          matrix.postRotate(rotation);
        }
        // The scaled copy replaces the decoded bitmap, which is recycled right away to free its
        // memory before encoding.
        Bitmap scaledBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, intWidth, intHeight, matrix, true);
        WeakReference<Bitmap> scalled = new WeakReference<>(scaledBitmap);
        decodedBitmap.recycle();

        compressBitmapToOutStream(imagePath, scalled, byteArrayOutputStream);
        return byteArrayOutputStream;

      } else {
        if (rotation != 0) {
          android.graphics.Matrix matrix = new android.graphics.Matrix();
          matrix.postRotate(rotation);
          Bitmap rotatedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, intWidth, intHeight, matrix, true);
          WeakReference<Bitmap> scalled = new WeakReference<>(rotatedBitmap);
          decodedBitmap.recycle();
          compressBitmapToOutStream(imagePath, scalled, byteArrayOutputStream);
        } else {
          // With no resize and no rotation, the decoded bitmap itself is encoded and then
          // recycled.
          compressBitmapToOutStream(imagePath, bitmapTemp, byteArrayOutputStream);
        }
      }
      return byteArrayOutputStream;
    } catch (Exception e) {
      Log.i("ooo", "print exception: getUploadImage() | " + e);
      CLog.i(TAG, "getUploadImage " + e.getMessage());
      return null;
    }
  }

  /**
   * The output format follows the exact extension of the source path: "jpg" gives JPEG and "webp"
   * gives WEBP, both at quality 80, and anything else gives PNG, which ignores quality. The bitmap
   * is recycled afterwards, so callers must not reuse it.
   */
  private void compressBitmapToOutStream(String imagePath,WeakReference<Bitmap> bitmapWeakReference,ByteArrayOutputStream byteArrayOutputStream) {
    String format = imagePath.substring(imagePath.lastIndexOf(".") + 1);
    Bitmap bitmap = bitmapWeakReference.get();
    if (format.equalsIgnoreCase("jpg")) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
    } else if (format.equalsIgnoreCase("webp")) {
      bitmap.compress(Bitmap.CompressFormat.WEBP, 80, byteArrayOutputStream);
    } else {
      bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
    }
    bitmap.recycle();
    System.gc();
  }

  /**
   * Writes the bytes to a millisecond-named file in the app's external Pictures folder. The path
   * is registered in cachePaths before writing, so even a partial file is deleted on destroy. The
   * method returns null on any failure.
   */
  private File createTempFile(ByteArrayOutputStream outputStream) {
    FileOutputStream fileOutputStream = null;
    File f = null;
    try {
      f = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_image.jpg");
      addCacheFiles(f.getAbsolutePath());
      byte[] buffer = outputStream.toByteArray();
      fileOutputStream = new FileOutputStream(f);
      fileOutputStream.write(buffer);
      fileOutputStream.flush();
      fileOutputStream.close();
    } catch (Exception e) {
      CLog.i(TAG, "createTempFile e " + e.getMessage());
      f = null;
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (Exception ignored) {
        }
      }
    }

    return f;
  }

  /**
   * Empties each field, clears the media list and hides the preview rows. Thumbnails stay cached
   * by file name.
   */
  private void doClear() {
    for(int i = 0; i < texts.length; i++){
      EditText text = (EditText) getActivity().findViewById(texts[i]);
      text.clearFocus();
      text.setText("");
      mReportMediaItems.clear();
      refreshMediaItemIcon();
    }
  }

  /**
   * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is needed.
   */
  private void action_dialHotline() {
    try {
      Intent callIntent = new Intent(Intent.ACTION_DIAL);
      callIntent.setData(Uri.parse("tel:+85255500002"));
      startActivity(callIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void action_appIcon(String packageName) {
    App.getInstance().openApp(packageName);
  }

  /**
   * Returns true, after showing a toast and an alert, when ten items are already attached. Callers
   * then do not open the picker or the camera.
   */
  private boolean countMaxFile(){
    if (mReportMediaItems != null && mReportMediaItems.size() >= 10 && getActivity() != null) {
      AppUtils.showToast(getActivity(), "No more than 10", Toast.LENGTH_SHORT);
      showAlert(getString(R.string.report_setting_over_count));
      return true;
    }
    return false;
  }

  /**
   * The message, title and button texts all pass through App.translate before display.
   */
  private void showAlert(final String msg) {
    new AlertDialog.Builder(getActivity()).setPositiveButton(App.getInstance().translate(getString(R.string.btn_confirm)), null)
        .setMessage(App.getInstance().translate(msg.trim())).setTitle(App.getInstance().translate(getString(R.string.btn_error)))
        .setIcon(android.R.drawable.ic_dialog_alert).show();

  }

  /**
   * Passes every current item's originUri as preselected. The picker therefore returns the whole
   * new selection, which requestMediaResult uses to rebuild the list from scratch. The local list
   * shadows the field of the same name.
   */
  private MediaOptions buildMediaOptions() {
    List<MediaItem> mMediaSelectedList = new ArrayList<MediaItem>();
    if(mReportMediaItems != null){
      for(int i = 0; i < mReportMediaItems.size(); i++){
        if(mReportMediaItems.get(i) != null) {
          mMediaSelectedList.add(new MediaItem(mReportMediaItems.get(i).mediaType, mReportMediaItems.get(i).originUri));
        }
      }
    }
    MediaOptions.Builder builder = new MediaOptions.Builder();
    MediaOptions options = null;

    if(mMediaSelectedList.size() > 0) {
      options = builder
              .canSelectMultiPhoto(true)
              .canSelectMultiVideo(true)
              .canSelectBothPhotoVideo()
              .setMediaListSelected(mMediaSelectedList)
              .build();
    }
    else {
      options = builder
              .canSelectMultiPhoto(true)
              .canSelectMultiVideo(true)
              .canSelectBothPhotoVideo()
              .build();
    }
    return options;
  }

  /**
   * Both launchers exist only when AppUtils.isSdkVersion33() holds. When they are null, the legacy
   * startActivityForResult and runtime permission path is used.
   */
  BaseActivityResult<Intent, ActivityResult> activityResult = AppUtils.isSdkVersion33()?BaseActivityResult.registerForActivityResult(this):null;
  BaseActivityResult<String[], Map<String, Boolean>> permissionResult = AppUtils.isSdkVersion33()?BaseActivityResult.registerForMutiplePermissionResult(this):null;

  /**
   * Set when submit starts. From then on, copy tasks stop swapping item URIs and building
   * thumbnails, so the list stays fixed during upload.
   */
  boolean isSubmitting = false;
  /**
   * Opens the picker with the preselected items, the language flag and the size limit in
   * megabytes. On RESULT_OK it rebuilds the item list from the returned selection and starts a
   * thumbnail pass.
   */
  void startUpload(){
    boolean isMax = countMaxFile();
    if (getActivity() != null && !isMax) {
      Intent intent = new Intent(getActivity(), MediaPickerActivity.class);
      intent.putExtra("extra_media_options", buildMediaOptions());
      intent.putExtra("isZh", OnccLanguage.isZhHk());
      intent.putExtra("configFileSize", getFileSizeLimitation());
      if(activityResult != null){
      activityResult.launch(intent, result -> {
        if(result != null&& result.getResultCode()==Activity.RESULT_OK) {
          requestMediaResult(result.getData());
          startShowPreViewImage();
        }
      });}
    }
  }
  /**
   * On the legacy path, when storage permission is missing, this method stores itself as the retry
   * action and requests permission. onRequestPermissionsResult then calls it again once everything
   * is granted.
   */
  private void action_upload() {
    String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    if (!PermissionCheckUtil.hasPermission(permissions)){
      actionBeforePermissionRequest = new Runnable() {
        @Override
        public void run() {
          action_upload();
        }
      };
      PermissionCheckUtil.requestPermission(this, permissions);
      return;
    }
    if (countMaxFile()) return;
    MediaPickerActivity.open(this, REQUEST_MEDIA, buildMediaOptions(), OnccLanguage.isZhHk(), getFileSizeLimitation());
  }

  /**
   * Each launch gets a fresh timestamped target under the media folder. The camera receives it as
   * a FileProvider URI from getUri.
   */
  void startTakeVideo(){
    if(!countMaxFile()){
      tempVideoPath = getMediaFolderPath() + "/" + String.format(TEMP_VIDEO_FILENAME, App.getInstance().getTimeStamp());
      Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(tempVideoPath));
      if(activityResult != null){
      activityResult.launch(intent, result -> {
        if(result != null&& result.getResultCode()==Activity.RESULT_OK){
          requestVideoResult();
        startShowPreViewImage();}
      });}
    }
  }

  /**
   * Requests camera and storage permission with itself as the retry action, then starts the
   * capture for a result code.
   */
  private void action_takeVideo() {
    String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    if (!PermissionCheckUtil.hasPermission(permissions)){
      actionBeforePermissionRequest = new Runnable() {
        @Override
        public void run() {
          action_takeVideo();
        }
      };
      PermissionCheckUtil.requestPermission(this, permissions);
      return;
    }
    if (countMaxFile()) return;
    tempVideoPath = getMediaFolderPath() + "/" + String.format(TEMP_VIDEO_FILENAME, App.getInstance().getTimeStamp());
    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(tempVideoPath));
    startActivityForResult(intent, CAMERA_VIDEO_REQUEST);
  }

  /**
   * Same flow as startTakeVideo, with an image capture intent and the JPEG filename template.
   */
  void startTakePhoto() {
    if (!countMaxFile()) {
      tempImagePath = getMediaFolderPath() + "/" + String.format(TEMP_IMAGE_FILENAME, App.getInstance().getTimeStamp());
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(tempImagePath));
      if(activityResult != null){
        activityResult.launch(intent, result -> {
        if(result != null&& result.getResultCode()==Activity.RESULT_OK) { requestCameraResult();
          startShowPreViewImage(); }
        });
      }
    }
  }

  /**
   * Requests camera and storage permission with itself as the retry action, then starts the photo
   * capture for a result code.
   */
  private void action_takePhoto() {
    String[] permissions = {
      Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
      };
      if (!PermissionCheckUtil.hasPermission(permissions)){
        actionBeforePermissionRequest = new Runnable() {
          @Override
          public void run() {
            action_takePhoto();
          }
        };
        PermissionCheckUtil.requestPermission(this, permissions);
      return;
    }
    if (countMaxFile()) return;
    tempImagePath = getMediaFolderPath() + "/" + String.format(TEMP_IMAGE_FILENAME, App.getInstance().getTimeStamp());
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(tempImagePath));
    startActivityForResult(intent, CAMERA_PHOTO_REQUEST);
  }

  /**
   * Only RESULT_OK adds media, but a thumbnail pass starts even after a cancel; it rebuilds
   * whatever the list already holds.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_MEDIA:
          requestMediaResult(data);
          break;
        case CAMERA_PHOTO_REQUEST:
          requestCameraResult();
          break;
        case CAMERA_VIDEO_REQUEST:
          requestVideoResult();
          break;
      }
    }
    startShowPreViewImage();

  }
  /**
   * Runs on a copy executor after a public copy is written. The public path is recorded first,
   * even when no item matches, so updateNonCompleteReportMediaUri can still find it at submit
   * time. The matching item, found by file name, then gets both URIs switched to the public copy.
   */
  void updateSaveItem(Uri uri){
    if(uri != null){
      try {
        successPublicFilePath.add(uri.getPath());
        if (mReportMediaItems == null || mReportMediaItems.isEmpty()) return;
        if(isSubmitting||isDestroy)return;
        File saveFile = new File(uri.getPath());
        for (ReportMediaItem item:mReportMediaItems) {
          if(item != null &&item.fileUri != null) {
          File compareFile = new File(item.fileUri.getPath());
          //compare the file  and public save  path
          if (compareFile.getName().equals(saveFile.getName())) {
            CLog.i(TAG,"updateSaveItem "+item.fileUri+" "+item.originUri);
            item.fileUri = uri;
            item.originUri = uri;
            CLog.i(TAG,"AfterupdateSaveItem "+item.fileUri+" "+item.originUri);
            break;
          }}
        }
      } catch (Exception e) {
        return;
      }
    }
  }

  /**
   * Asks the media scanner to index the given paths; the completion callback only logs.
   */
  void scanFile(String[] paths,String[] mimes){
    try {
      MediaScannerConnection.scanFile(App.getInstance(), paths, mimes, new MediaScannerConnection.OnScanCompletedListener() {
        // The media-scan completion callback only logs the scanned path.
        @Override public void onScanCompleted(String s, Uri uri) {
          CLog.i(TAG, "scanFile finish " + s);
        }
      });
    }catch(Exception e){}
  }
  /**
   * Copies a captured video into Movies/onccReportMovie. On Android Q and above it reuses a
   * MediaStore row with the same relative path and display name, or inserts one, and opens it in
   * truncate mode. Below Q it writes a file in the public Movies folder. The copy reads the temp
   * file through its FileProvider URI in 1 KB chunks.
   */
  private void saveVideoToShareMovie(File tempFile) {
    if(tempFile == null || tempFile != null && !tempFile.exists()) {
      return;
    }
    File file = null;
    CLog.i(TAG, "saveVideoToShareMovie start " + tempFile.getAbsolutePath());
    try {
      String ext = getFileExtension(tempFile.getAbsolutePath());
      String name = tempFile.getName();
      OutputStream fos = null;
      Uri imageUri = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        Uri videoCollection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        imageUri = checkIfUriExistOnPublicDirectory(videoCollection, MediaStore.Video.Media.RELATIVE_PATH + "='" + Environment.DIRECTORY_MOVIES + "/" + SHARE_MOVIE_DIR_NAME + "/" + "' AND " + MediaStore.Video.Media.DISPLAY_NAME + "='" + name + "'");
        if (imageUri != null) {
          CLog.i(TAG, "isExist");
        } else {
          CLog.i(TAG, "isNotExist");
          ContentValues values = new ContentValues();
          values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + SHARE_MOVIE_DIR_NAME);
          values.put(MediaStore.Video.Media.TITLE, name);
          values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
          // ext includes its leading dot (".mp4"), so the dot is stripped to give "video/mp4".
          values.put(MediaStore.Video.Media.MIME_TYPE, "video/" + ext.replace(".", ""));
          imageUri = getActivity().getContentResolver().insert(videoCollection, values);
        }
        fos = getActivity().getContentResolver().openOutputStream(imageUri, "wt");
      } else {
        String albumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        File direct = new File(albumDir);
        if (!direct.exists()) {
          direct.mkdir();
        }
        albumDir = albumDir + "/" + SHARE_MOVIE_DIR_NAME;
        direct = new File(albumDir);
        if (!direct.exists()) {
          direct.mkdir();
        }
        file = new File(albumDir, name);
        file.createNewFile();
        fos = new FileOutputStream(file);
      }
      InputStream in = null;
      try {
        in = getActivity().getContentResolver().openInputStream(getUri(tempFile.getAbsolutePath()));
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = in.read(buf)) > 0) {
          // Leaving mid-copy keeps the temp file and its pending entry, so copyPendingFile
          // restarts the copy on the next onViewCreated.
          if(isDestroy)return;
          fos.write(buf, 0, len);
        }
        fos.flush();
      } finally {
        if (in != null) {
          in.close();
        }
        if (fos != null) {
          fos.close();
        }
      }
      // When the copy finishes during a submit or after destroy, the item keeps pointing at the
      // internal temp file, which is not deleted here.
      if (isDestroy || isSubmitting) return;
      if (imageUri != null) {
        updateSaveItem(Uri.parse(getRealPathFromURI(imageUri, CAMERA_VIDEO_REQUEST)));
      } else if (file != null) {
        updateSaveItem(Uri.fromFile(file));
      }
      // The thumbnail is built from the temp file before it is deleted. The cache key is the
      // shared file name, so the public copy reuses it.
      this.createPreViewThumbnail(Uri.fromFile(tempFile), ICON_TYPE_VIDEO);
      String tempPath = tempFile.getAbsolutePath();
      FileVideoPendingManager.getInstance().removePendingPath(tempPath);
      tempFile.delete();
      if (imageUri != null) {
        this.scanFile(new String[]{getRealPathFromURI(imageUri, CAMERA_VIDEO_REQUEST), tempPath}, new String[]{"video/" + ext, "video/" + ext});
      } else if (file != null) {
        this.scanFile(new String[]{file.getAbsolutePath(), tempPath}, new String[]{"video/" + ext, "video/" + ext});
      }
      CLog.i(TAG, "saveVideoToShareMovie finish " + tempFile.getAbsolutePath());
      return;
    } catch (Exception e) {
      CLog.i(TAG, "saveVideoToShareMovie " + e.getMessage());
    }
  }

  /**
   * Decodes the full capture, applies its EXIF rotation, and writes it as JPEG at quality 100 into
   * Pictures/onccReportAlbum, so the public copy is stored upright. It follows the same
   * MediaStore-or-file branching and the same post-copy steps as the video copy.
   */
  private void saveBitmapToShareStorage(File tempFile) {
    CLog.i(TAG, "saveBitmapToShareStorage start " + tempFile.getAbsolutePath());
    if(tempFile == null || tempFile != null && !tempFile.exists()) {
      return;
    }
    File file = null;
    try {
      String ext = getFileExtension(tempFile.getAbsolutePath());
      String name = tempFile.getName();
      OutputStream fos = null;
      Uri imageUri = null;
      Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
      int orientation = getBitmapRotation(tempFile.getAbsolutePath());
      if (orientation != 0) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(orientation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        Uri imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        imageUri = checkIfUriExistOnPublicDirectory(imageCollection, MediaStore.Images.ImageColumns.RELATIVE_PATH + "='" + Environment.DIRECTORY_PICTURES + "/" + SHARE_ALBUM_DIR_NAME + "/" + "' AND " + MediaStore.Images.Media.DISPLAY_NAME + "='" + name + "'");
        if (imageUri != null) {
          CLog.i(TAG, "isExist");
        } else {
          CLog.i(TAG, "isNotExist");
          ContentValues contentValues = new ContentValues();
          contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
          contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + ext.replace(".", ""));
          contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + SHARE_ALBUM_DIR_NAME);
          imageUri = getActivity().getContentResolver().insert(imageCollection, contentValues);
        }
        fos = getActivity().getContentResolver().openOutputStream(imageUri, "wt");
      } else {
        String albumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File direct = new File(albumDir);
        if (!direct.exists()) {
          direct.mkdir();
        }
        albumDir = albumDir + "/" + SHARE_ALBUM_DIR_NAME;
        direct = new File(albumDir);
        if (!direct.exists()) {
          direct.mkdir();
        }
        file = new File(albumDir, name);
        file.createNewFile();
        fos = new FileOutputStream(file);
      }
      if (fos != null) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
      }
      bitmap.recycle();

      // As with video, a copy that finishes during a submit or after destroy leaves the item on
      // its internal temp file.
      if (isDestroy||isSubmitting) return;
      if (imageUri != null) {
        updateSaveItem(Uri.parse(getRealPathFromURI(imageUri, CAMERA_PHOTO_REQUEST)));
      } else if (file != null) {
        updateSaveItem(Uri.fromFile(file));
      }
      CLog.i(TAG,"delete tempFile createPreViewThumbnail");
      this.createPreViewThumbnail(Uri.fromFile(tempFile), ICON_TYPE_IMAGE);
      String tempPath = tempFile.getAbsolutePath();
      FileImagePendingManager.getInstance().removePendingPath(tempPath);
      tempFile.delete();
      if (imageUri != null) {
        this.scanFile(new String[]{tempPath, getRealPathFromURI(imageUri, CAMERA_PHOTO_REQUEST)}, new String[]{"image/" + ext, "image/" + ext});
      } else if (file != null) {
        this.scanFile(new String[]{tempPath, file.getAbsolutePath()}, new String[]{"image/" + ext, "image/" + ext});
      }
      CLog.i(TAG, "saveBitmapToShareStorage finish " + tempFile.getAbsolutePath());
    } catch (Exception e) {
      CLog.i(TAG, "e " + e.getMessage());
    }
  }

  /**
   * Adds five equal-weight slots to the given row, but only when the slot count is 0 or 5; any
   * other count is ignored. Each slot's badge removes the item whose fileUri string matches the
   * slot's identifier, then refreshes every slot so the remaining items shift left.
   */
  private void showPreviewForSelectedItem(LinearLayout importNode) {

    if ((mPreviewImgList.size() == 0) || (mPreviewImgList.size() == 5)) {
      LinearLayout.LayoutParams llParams;
      ReportSettingPreviewIcon imageView;
      int countStartForAddNode = mPreviewImgList.size(),
          countEndForAddNode = countStartForAddNode + 5;

      importNode.setWeightSum(5);
      for (int index = countStartForAddNode; index < countEndForAddNode; index++) {

        imageView = new ReportSettingPreviewIcon(getActivity());
        llParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        llParams.weight = 1;
        importNode.addView(imageView, llParams);
        mPreviewImgList.add(imageView);
        final int position = index;
        imageView.mIconBadge.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            final ReportSettingPreviewIcon iconView = mPreviewImgList.get(position);
            if (iconView.isFilled()) {
              for (ReportMediaItem item:mReportMediaItems) {
                if(item.fileUri.toString().equalsIgnoreCase(iconView.mIdentifier)){
                  mReportMediaItems.remove(item);
                  break;
                }
              }
              iconView.deletePreviewImg();
            }
            refreshMediaItemIcon();
          }
        });
      }
    }
  }

  /**
   * Lazily creates the thumbnail cache and starts a new thread on every call. The result comes
   * back through handler.
   */
  public void startShowPreViewImage() {
    if(mPreviewThumbnails==null){
      mPreviewThumbnails = new HashMap<>();
    }
    mThumbnailThread = new HandleThumbnailsThread(handler);
    mThumbnailThread.start();
  }

  /**
   * Looks up the DATA column for the gallery or camera request type. If the query throws, for
   * example for a file URI or when no column was chosen, the method falls back to the URI's path.
   */
  public String getRealPathFromURI(Uri contentUri, int requestCode) {
    String returnPath = null;
    try {
      String column = "";

      switch (requestCode) {
        case CAMERA_PHOTO_REQUEST:
        case GALLERY_PHOTO_REQUEST:
          column = MediaStore.Images.Media.DATA;
          break;
        case CAMERA_VIDEO_REQUEST:
        case GALLERY_VIDEO_REQUEST:
          column = MediaStore.Video.Media.DATA;
      }

      String[] proj = {column};
      Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
      int column_index = cursor.getColumnIndexOrThrow(column);
      cursor.moveToFirst();
      returnPath = cursor.getString(column_index);
    } catch (Exception e) {
      returnPath = contentUri.getPath();
    }

    return returnPath;
  }

  private HandleThumbnailsThread mThumbnailThread;
  /**
   * Handles messages from HandleThumbnailsThread. A no-argument Handler binds to the looper of the
   * thread that constructs the fragment.
   */
  final Handler handler = new Handler() {
    public void handleMessage(Message msg) {

      /* Thumbnail thread has finished */
      if (msg.arg1 == THREAD_STATE_DONE) {
        switch (msg.arg2) {
          case 11: {
            refreshMediaItemIcon();
            break;
          }
          case -11:
            CLog.d("Error","Error");
            break;
        }
      }
    }
  };

  /**
   * Row visibility follows the item count: 0 hides both rows, 1 to 5 shows the first, and more
   * than 5 shows both. For example, with 7 items slots 0 to 6 get thumbnails, built on the spot if
   * they are missing from the cache, and slots 7 to 9 are emptied.
   */
  private void refreshMediaItemIcon() {
    try {
      LinearLayout container1 = getActivity().findViewById(R.id.previewImgContainer1);
      LinearLayout container2 = getActivity().findViewById(R.id.previewImgContainer2);
      if (mReportMediaItems.size() > 0&&mReportMediaItems.size() <= 5) {
        container1.setVisibility(View.VISIBLE);
        container2.setVisibility(View.GONE);
      } else if (mReportMediaItems.size() > 5) {
        container1.setVisibility(View.VISIBLE);
        container2.setVisibility(View.VISIBLE);
      } else {
        container1.setVisibility(View.GONE);
        container2.setVisibility(View.GONE);
      }
      for (int i = 0; i < Math.min(REPORT_MEDIA_ITEM_MAX_COUNT, mReportMediaItems.size()); i++) {
        ReportSettingPreviewIcon imageView = mPreviewImgList.get(i);
        ReportMediaItem item = mReportMediaItems.get(i);
        String key = getThumbnailKey(item.fileUri.getPath());
        Bitmap bitmap = null;
        if (mPreviewThumbnails.containsKey(key)) {
          bitmap = mPreviewThumbnails.get(key);
        } else {
          bitmap = createPreViewThumbnail(item.fileUri, item.mediaType);
        }

        BitmapDrawable ob = new BitmapDrawable(getActivity().getResources(), bitmap);
        imageView.setPreviewImgSource(ob, item.mediaType);
        imageView.mIdentifier = item.fileUri.toString();
      }
      for (int i = mReportMediaItems.size(); i < mPreviewImgList.size(); i++) {
        ReportSettingPreviewIcon imageView = mPreviewImgList.get(i);
        imageView.deletePreviewImg();
      }
    }catch(Exception e){}

  }

  /**
   * Returns the cached bitmap for the file name when there is one. Otherwise it builds a
   * thumbnail: a 100 dp square video frame on Android Q and above, a micro-kind video frame below
   * Q, or a sampled image from getBitmap. Non-null results are stored under the file name; any
   * exception returns null.
   */
  private Bitmap createPreViewThumbnail(Uri fileUri, int mediaType) {
    Bitmap ThumbImage = null;
    try {
      String key = getThumbnailKey(fileUri.getPath());
      if (mPreviewThumbnails.containsKey(key)) {
        ThumbImage = mPreviewThumbnails.get(key);
      } else {
        if (mediaType == ICON_TYPE_VIDEO) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CancellationSignal signal = new CancellationSignal();
            int dp = (int) AppUtils.convertDpToPixel(100, getActivity());
            ThumbImage = ThumbnailUtils.createVideoThumbnail(new File(fileUri.getPath()), new Size(dp, dp), signal);
          } else {
            ThumbImage = ThumbnailUtils.createVideoThumbnail(fileUri.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
          }
        }
        if (mediaType == ICON_TYPE_IMAGE) {
          ThumbImage = getBitmap(fileUri.getPath());
        }
      }
      if (ThumbImage != null) {
        synchronized (mPreviewThumbnails) {
          mPreviewThumbnails.put(key, ThumbImage);
        }
      }
    } catch (Exception e) {
      CLog.d("expection", "print " + e);
    }
    return ThumbImage;
  }

  /**
   * Samples the image toward 105/640 of the screen width and then applies the EXIF rotation. On a
   * 1080-pixel screen the target is 177, and a 4000x3000 photo gets sample size 17. BitmapFactory
   * rounds that down to the power of two 16, giving about 250x187.
   */
  public Bitmap getBitmap(String path) {
    int orientation = 0;

    orientation = getBitmapRotation(path);
    //get bitmap
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    //这里设置true,返回Bitmap为空
    bounds.inJustDecodeBounds = true;

    Bitmap bitmap = BitmapFactory.decodeFile(path, bounds);
    bounds.inJustDecodeBounds = false;
    //设置Bitmap格式为RGB_565
    bounds.inPreferredConfig = Bitmap.Config.RGB_565;
    bounds.inDither = true;
    bounds.inSampleSize = calculateInSampleSize(bounds, calcPx640(105), calcPx640(105));
    bitmap = BitmapFactory.decodeFile(path, bounds);

    if (orientation != 0) {
      android.graphics.Matrix matrix = new android.graphics.Matrix();
      matrix.postRotate(orientation);

      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    return bitmap;
  }

  /**
   * Starts from the smaller rounded ratio of height and width to the target, then raises the
   * sample size until the sampled pixel count is at most twice the target area. For example,
   * 4000x3000 against 1920: the ratios round to 2 and 2, and 12,000,000 / 4 = 3,000,000 is within
   * 7,372,800, so the result is 2.
   */
  public int calculateInSampleSize(BitmapFactory.Options bounds, int targetWidth, int targetHeight) {
    int height = bounds.outHeight;
    int width = bounds.outWidth;

    if (height <= targetHeight && width <= targetHeight) {
      return 1;
    }
    int heightRatio = Math.round((float) height / targetHeight);
    int widthRatio = Math.round((float) width / targetWidth);

    int inSampleSize = Math.min(heightRatio, widthRatio);

    float totalPixels = width * height;

    float totalReqPixelsCap = targetWidth * targetHeight * 2;

    while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
      inSampleSize++;
    }
    return inSampleSize;
  }

  /**
   * Scales a size given for a 640-pixel-wide screen to this screen, truncating. For example, 23 on
   * a 1080 screen gives 38.
   */
  public int calcPx640(int px){
    return (int)((double)screenWidth*px/640);
  }

  public int calcPx720(int px){
    return (int)((double)screenWidth*px/720);
  }
  /**
   * isResume stops the pruning in onResume from repeating until the next pause. isDestroy tells
   * the copy tasks to stop touching the fragment.
   */
  boolean isResume = false;
  boolean isDestroy = false;
  /**
   * Drops items whose files can no longer be read before the form is used again. Any exception
   * from that step is swallowed.
   */
  @Override
  public void onResume() {
    super.onResume();
    try {
      if(!isResume) {
        updateReportMediaItemsIfNotValid();
      }
      }catch(Exception e){}
    isResume = true;
  }

  @Override public void onPause() {
    super.onPause();
    isResume = false;
  }

  /**
   * A page view is logged on every attach.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    onReportPageViewed();
  }

  @Override
  public void onReportPageViewed() {
    GaBooster.reportPage_view(getActivity());
  }

  @Override
  public void onReportActionSuccess() {
    GaBooster.reportPage_submit_success(getActivity());
  }

  /**
   * Releases the transpage controller and hides the overlay so that it does not remain over a
   * recreated view.
   */
  @Override
  public void onDestroyView(){
    super.onDestroyView();
    if(mTranspageController != null) {
      mTranspageController.release();
    }
    progressBarGone();
  }


  /**
   * Creates the controller once and starts a load each time the view is created.
   */
  public void loadTranspageIfNeeded(){
    if(mTranspageController == null) {
      mTranspageController = new TranspageController(getActivity(), "onccopen");
    }
    mTranspageController.startLoadOpx("list",
      App.getInstance().getOpenAppZoneOnLeavePush(), "");
  }


  //Compress
  private boolean enableCompress = false;
  private boolean supportCompress = true;
  /**
   * Only non-image items whose files exist are queued, each encoded as "path,index". For example,
   * "/x/a.mp4,3" updates item 3, and an unparsable index falls back to 0. concatMap runs the
   * compressions one at a time in list order. Completion and error both end in doSubmit; an error
   * also sets supportCompress to false, so later checks use the plain size limit.
   */
  private void doCompress() {
    List<String> sourceList = new ArrayList<>();
    for(int i=0 ;i<mReportMediaItems.size();i++){
     ReportMediaItem  item = mReportMediaItems.get(i);
     if((item.mediaType!=ICON_TYPE_IMAGE)&&new File(item.fileUri.getPath().toString()).exists()) {
       sourceList.add(item.fileUri.getPath().toString()+","+i);
     }
    }

    Observable.from(sourceList).concatMap(new Func1<String, Observable<GiraffeCompressor.Result>>() {
      @Override public Observable<GiraffeCompressor.Result> call(String s) {
        String sourcePath = s.split(",")[0];
        int indexOfMediaItem = StringManager.optInt(s.split(",")[1],0);
        return compress(sourcePath,indexOfMediaItem);
      }
    })
        .doOnSubscribe(new Action0() {
          @Override public void call() {
            progressBarLoading();
          }
        }).observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Subscriber<GiraffeCompressor.Result>() {
          @Override public void onCompleted() {
            progressBarGone();
            doSubmit();
          }

          @Override public void onError(Throwable e) {
            progressBarGone();
            doSubmit();
            supportCompress = false;
          }

          // Points the item at the compressed output and registers that output for deletion on
          // destroy.
          @Override public void onNext(GiraffeCompressor.Result result) {
            mReportMediaItems.get(result.getIndexOfMediaItem()).fileUri = Uri.parse(result.getOutput());
            addCacheFiles(result.getOutput());
            Log.d("video compresss", String.format(
              "compress completed \ntake time:%s ms "
                  + "" + "\nout put file:%s", result.getCostTime(), result.getOutput()
            ) + "\nout file size:" + Formatter.formatFileSize(getActivity(),
              new File(result.getOutput()).length()));
          }
        });

  }

  /**
   * Writes a millisecond-named MP4 into the tmp folder at a bit rate of 1920*1080 = 2,073,600. The
   * index is carried into the result so onNext can find the item.
   */
  public Observable<GiraffeCompressor.Result> compress(String sourcePath,int indexOfMediaItem) {
    return GiraffeCompressor.create("media_codec")
        .input(sourcePath)
        .output(getMediaTmpPath() + "/" + System.currentTimeMillis()
          + ".mp4")
        .bitRate(1920 * 1080)
        .index(indexOfMediaItem)
        .ready();
  }

  /**
   * From Android N on, file URIs handed to other apps throw FileUriExposedException, so the camera
   * gets a FileProvider content URI instead. Its authority must match the provider declared in the
   * manifest. The method falls back to a file URI when the fragment is detached.
   */
  public  Uri getUri(String tempPath){
    if(getActivity() != null) {
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
        return FileProvider.getUriForFile(getActivity(), "com.news.on.provider", new File(tempPath));
      }
    }
    return Uri.fromFile(new File(tempPath));
  }
  /**
   * The stored retry action runs only when every permission was granted and the view still exists.
   * A denial toast is shown either way.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case PermissionCheckUtil.REQ_CODE:
        if (getView() != null && PermissionCheckUtil.isAllGranted(grantResults) && actionBeforePermissionRequest != null) {
          actionBeforePermissionRequest.run();
          actionBeforePermissionRequest = null;
        }
        AppUtils.showPermissionToastIfDeny(getActivity(), permissions, grantResults);
        break;
      default:
        //do nothing
        break;
    }

  }
  /**
   * Maps EXIF orientation to clockwise degrees (90, 180 or 270). Mirrored orientations, read
   * errors and a detached fragment all give 0.
   */
  public int getBitmapRotation(String filePath) {
    int degree = 0;
    if (getActivity() != null) {
      try {
        ExifInterface exifInterface = new ExifInterface(filePath);
        // Get the current orientation of the image from the exif. This will
        // give the amount of rotation we need to do to display the image
        // correctly
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
          case ExifInterface.ORIENTATION_ROTATE_90:
            degree = 90;
            break;
          case ExifInterface.ORIENTATION_ROTATE_180:
            degree = 180;
            break;
          case ExifInterface.ORIENTATION_ROTATE_270:
            degree = 270;
            break;
          default:
            break;
        }
      } catch (Exception e) {
      }
    }

    return degree;
  }
  /**
   * Returns the extension with its dot, for example ".jpg". For a path with no dot, substring(-1)
   * throws and the method returns "".
   */
  String getFileExtension(String file) {
    try {
      return file.substring(file.lastIndexOf("."));
    } catch (Exception e) {
      return "";
    }
  }
  /**
   * Paths of temporary files, such as rejected captures, re-encoded uploads and compressed videos,
   * to be deleted when the fragment is destroyed.
   */
  HashSet<String> cachePaths;
  void addCacheFiles(String str) {
    if (cachePaths == null) {
      cachePaths = new HashSet<>();
    }
    cachePaths.add(str);
  }
  /**
   * Deletes the files on a one-off thread, then posts a media scan of the same paths to the main
   * thread. Calling shutdown right after execute still lets the queued task finish.
   */
  void removeCacheFiles() {
    if (cachePaths == null) {
      return;
    }
    try {
      ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
      Handler handler = new Handler(Looper.getMainLooper());
      singleExecutor.execute(() -> {
        for (String tmp : cachePaths) {
          if (TextUtils.isEmpty(tmp)) {
            continue;
          }
          File removeFile = new File(tmp);
          if (removeFile.exists()) {
            removeFile.delete();
          }
        }
        handler.post(() -> {
          String[] files = cachePaths.toArray(new String[]{});
          String[] mimes = new String[files.length];
          for (int i = 0; i < files.length; i++) {
            mimes[i] = getFileExtension(files[i]);
          }
          scanFile(files, mimes);
        });
      });
      singleExecutor.shutdown();
    }catch(Exception e){}
  }

  /**
   * One single-thread executor per media type, so public copies of each type run one at a time in
   * capture order.
   */
  ExecutorService bitmapExecutor,videoExecutor;

  /**
   * isDestroy is set first, so a copy loop in progress stops at its next chunk. Each executor then
   * gets 100 ms before shutdownNow interrupts it.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    isDestroy = true;
    removeCacheFiles();
    shutDownExecutor(bitmapExecutor);
    shutDownExecutor(videoExecutor);
  }

  String getMediaFolderPath(){
    return App.getInstance().getExternalFilesDir(null)+"";
  }

  String getMediaTmpPath(){
    return getMediaFolderPath()+"/tmp";
  }

  /**
   * Queues the public copy and afterwards posts a RefreshLoader event on the main thread so the
   * picker can reload its media.
   */
  void saveVideoToStorageTask(File tempFile) {
    if(tempFile == null || !tempFile.exists()){
      return;}
    if (videoExecutor == null) {
      videoExecutor = Executors.newSingleThreadExecutor();
    }
    Handler handler = new Handler(Looper.getMainLooper());
    videoExecutor.execute(() -> {
      saveVideoToShareMovie(tempFile);
      if (handler != null) {
        handler.post(() -> EventBus.getDefault().post(new MediaPickerActivity.RefreshLoader()));
      }
    });
  }
  /**
   * Same as the video task, using the image executor and saveBitmapToShareStorage.
   */
  void saveBitmapToStorageTask(File tempFile) {
    if(tempFile == null || !tempFile.exists()){
      return;}
    if (bitmapExecutor == null) {
      bitmapExecutor = Executors.newSingleThreadExecutor();
    }
    Handler handler = new Handler(Looper.getMainLooper());
      bitmapExecutor.execute(() -> {

        saveBitmapToShareStorage(tempFile);
        if (handler != null) {
          handler.post(() -> EventBus.getDefault().post(new MediaPickerActivity.RefreshLoader()));
        }
      });
    }
  /**
   * shutdown is not called first, so awaitTermination waits the 100 ms and returns false;
   * shutdownNow then interrupts any running copy.
   */
  void shutDownExecutor(ExecutorService service) {
    try {
      if (service != null && !service.awaitTermination(100, TimeUnit.MILLISECONDS)) {
        service.shutdownNow();
        CLog.i(TAG,"shutdownNow");
      }
    } catch (Exception e) {
      service.shutdownNow();
      CLog.i(TAG,"shutdownNow");
    }
  }
  /**
   * Queues a public copy for each recorded path, choosing the image or video task by the manager's
   * type. Blank paths are skipped.
   */
  void copyPendingFile(FilePendingManager pendingManager) {
    if(pendingManager == null|| pendingManager != null && pendingManager.getPendingPath() == null ||
      pendingManager != null && pendingManager.getPendingPath().isEmpty()){
      return;
    }
    for (String path : pendingManager.getPendingPath()) {
      if(TextUtils.isEmpty(path))continue;
      if(pendingManager instanceof FileImagePendingManager){
        saveBitmapToStorageTask(new File(path));
      }else if(pendingManager instanceof FileVideoPendingManager){
        saveVideoToStorageTask(new File(path));
      }
    }
  }
  /**
   * Queries only the _ID column, which has the same name in the image and video collections, and
   * builds a content URI from the first matching row. It returns null when no row matches.
   */
  public static Uri checkIfUriExistOnPublicDirectory(Uri collection, String selection) {
    /*
     * Check whether the uri already exists so that no duplicate file
     * is created
     */
    Uri contentUri = null;
    /* Projection array - give the info about the objects to find */
    String[] projection = new String[] {MediaStore.Video.Media._ID};
    Cursor cursor =
      App.getInstance().getContentResolver().query(collection, projection, selection, null, null);
    /*
     * if the cursor returns no row the uri does not exist and null is
     * returned, otherwise the matching uri
     */
    if (cursor == null || cursor.getCount() <= 0) {
    } else {
      if (cursor.moveToFirst()) {
        contentUri =
          ContentUris.withAppendedId(collection, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
      }
    }
    cursor.close();
    return contentUri;
  }

  /**
   * Reduces a path to its file name, so "/a/b/x.jpg" gives "x.jpg".
   */
  String getThumbnailKey(String key){
    try{
      File file = new File(key);
      key = file.getName();
    }catch (Exception e){}
    return key;
  }

  /**
   * True when the path contains the app's media folder path, meaning the file is an internal
   * capture.
   */
  boolean isInternal(String key){
    if(TextUtils.isEmpty(key)){
      return false;
    }
    return key.contains(getMediaFolderPath());
  }
  /**
   * Runs at submit time. An internal file that no longer exists was deleted after its copy
   * finished, so the item switches to the recorded public path. After that, if a pending path with
   * the same name still exists internally, the item is pointed back at that internal file, which
   * wins over the public one.
   */
  void updateNonCompleteReportMediaUri() {
    if (mReportMediaItems == null||mReportMediaItems != null&&mReportMediaItems.size() == 0) {
      return;
    }
    for (ReportMediaItem reportMediaItem: mReportMediaItems) {
      if(reportMediaItem ==null|| reportMediaItem != null && reportMediaItem.fileUri == null){
        continue;
      }
      File file = new File(reportMediaItem.fileUri.getPath());
      if(isInternal(file.getAbsolutePath())&&!file.exists()) {
        updateToSuccessCopyPublicPath(reportMediaItem);
      }
      if (reportMediaItem.mediaType == ICON_TYPE_IMAGE) {
        updateToInternalPathWhenCopyisNotCompleted(reportMediaItem, FileImagePendingManager.getInstance().getPendingPath());
      } else if (reportMediaItem.mediaType == ICON_TYPE_VIDEO) {
        updateToInternalPathWhenCopyisNotCompleted(reportMediaItem, FileVideoPendingManager.getInstance().getPendingPath());
      }
    }
  }

  /**
   * Every public copy path passed to updateSaveItem, looked up by file name at submit and after
   * picker selection.
   */
  HashSet<String> successPublicFilePath = new HashSet<>();
  /**
   * Matches by substring, where a pending path containing the item's file name counts. Only an
   * existing internal file is used, and the first one found wins.
   */
  void updateToInternalPathWhenCopyisNotCompleted(ReportMediaItem currentItem, HashSet<String> pendingPaths) {
    if (pendingPaths == null || pendingPaths != null && pendingPaths.isEmpty() || currentItem == null|| currentItem != null&& currentItem.fileUri == null) {
      return;
    }
    try {
      File currentFile = new File(currentItem.fileUri.getPath());
      for (String path : pendingPaths) {
        if (TextUtils.isEmpty(path))continue;
        if (path.contains(currentFile.getName())) {
          File internalFile = new File(path);
          if (internalFile.exists()) {
            CLog.i(TAG,"original reportmediaItem  "+currentItem.fileUri+" "+currentItem.originUri);
            currentItem.fileUri = Uri.fromFile(internalFile);
            currentItem.originUri = Uri.fromFile(internalFile);
            CLog.i(TAG,"after reportmediaItem  "+currentItem.fileUri+" "+currentItem.originUri);
            break;
          }
        }
      }
    } catch (Exception e) {
      return;
    }
  }

  /**
   * Checks every recorded public path whose file name equals the item's; when several match, the
   * last one iterated wins.
   */
  private void updateToSuccessCopyPublicPath(ReportMediaItem reportMediaItem){
    try {
      for (String s : successPublicFilePath) {
        File currentInternalFile = new File(reportMediaItem.fileUri.getPath());
        File compareFile = new File(s);
        if (currentInternalFile.getName().equals(compareFile.getName())) {
          reportMediaItem.fileUri = Uri.parse(s);
          reportMediaItem.originUri = Uri.parse(s);
        }
      }
    }catch(Exception e){

    }
  }
  /**
   * Any existing item with the same file name makes the candidate a duplicate. If the stored item
   * is internal and the candidate is not, the stored item first takes over the candidate's URIs,
   * so the public copy replaces the internal one.
   */
  private boolean isDuplicate(ReportMediaItem item) {
    if(mReportMediaItems == null || mReportMediaItems != null && mReportMediaItems.isEmpty() ||
      item != null &&item.fileUri == null|| item == null){
      return false;
    }
    try {
      for (ReportMediaItem reportMediaItem : mReportMediaItems) {
        if(reportMediaItem ==null|| reportMediaItem != null && reportMediaItem.fileUri == null){
          continue;
        }
        File currentFile = new File(reportMediaItem.fileUri.getPath());
        File duplicatePath = new File(item.fileUri.getPath());
        if (currentFile.getName().equals(duplicatePath.getName())) {
          if(isInternal(currentFile.getAbsolutePath())&&!isInternal(duplicatePath.getAbsolutePath())){
            reportMediaItem.fileUri = item.fileUri;
            reportMediaItem.originUri = item.originUri;
          }
          return true;
        }
      }
    }catch(Exception e){}
    return false;
  }
  /**
   * Rebuilds the list from the picker's full selection. Each path comes from the MediaStore DATA
   * column, is swapped to a recorded public copy when the names match, and is added only if it is
   * not a duplicate and passes the size checks.
   */
  void requestMediaResult(Intent data){
    try {
      String filePath = "";
      mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
      if (mMediaSelectedList != null) {
        mReportMediaItems.clear();
        for (MediaItem item : mMediaSelectedList) {
          int type = item.getType();
          if (type == ICON_TYPE_IMAGE) {
            filePath = getRealPathFromURI(item.getUriOrigin(), GALLERY_PHOTO_REQUEST);
          } else if (type == ICON_TYPE_VIDEO) {
            filePath = getRealPathFromURI(item.getUriOrigin(), GALLERY_VIDEO_REQUEST);
          }
          final ReportMediaItem reportItem = new ReportMediaItem();
          reportItem.fileUri = Uri.parse(filePath);
          reportItem.mediaType = item.getType();
          reportItem.originUri = item.getUriOrigin();
          CLog.i(TAG,"REQUEST_MEDIA item "+reportItem.fileUri+" type "+item.getType());
          updateToSuccessCopyPublicPath(reportItem);
          if(!isDuplicate(reportItem)) {
            filesAreValidWithAlert(reportItem);
          }

        }
      }else{
        CLog.e("error","Error to get media, NULL");
      }
    }catch(Exception e){}

  }
  void requestCameraResult(){
    Uri uri;
    try {
      // A capture with no path or an empty file means the camera wrote nothing, so an alert is
      // shown and nothing is added.
      if(tempImagePath.isEmpty()){
        showAlert("保存相片出錯");
        return;
      }
      File mFile = new File(tempImagePath);
      if(mFile.length() == 0){
        showAlert("保存相片出錯");
        return;
      }
      uri = Uri.fromFile(mFile);
      ReportMediaItem item = new ReportMediaItem();
      item.fileUri = uri;
      item.mediaType = ICON_TYPE_IMAGE;
      item.originUri = uri;
      CLog.i(TAG,"CAMERA_PHOTO_REQUEST item"+item.fileUri+" "+item.originUri);
      // An accepted photo is recorded as pending and copied to the public album in the background.
      // A rejected one is only registered for deletion on destroy.
      if(filesAreValidWithAlert(item)) {
        FileImagePendingManager.getInstance().addPendingPath(mFile.getAbsolutePath());
        saveBitmapToStorageTask(mFile);
      }else{
        addCacheFiles(mFile.getAbsolutePath());
      }
      CLog.d("runtimesetting", "Photo:  " + item.fileUri + " // " + item.mediaType);
    }catch(Exception e){}
  }

  /**
   * Mirrors requestCameraResult for video, using the video pending manager and the video copy
   * task.
   */
  void requestVideoResult(){
    Uri uri;
    try {
      if(tempVideoPath.isEmpty()){
        showAlert("保存影片出錯");
        return;
      }
      File mFile = new File(tempVideoPath);
      if(mFile.length() == 0){
      showAlert("保存影片出錯");
      return;
    }
      uri = Uri.fromFile(mFile);
      ReportMediaItem item = new ReportMediaItem();
      item.fileUri = uri;
      item.mediaType = ICON_TYPE_VIDEO;
      item.originUri = uri;
      CLog.i(TAG,"CAMERA_VIDEO_REQUEST item"+item.fileUri+" "+item.originUri);
      if(filesAreValidWithAlert(item)) {
        FileVideoPendingManager.getInstance().addPendingPath(mFile.getAbsolutePath());
        saveVideoToStorageTask(mFile);
      }else{
        addCacheFiles(mFile.getAbsolutePath());
      }
      CLog.d("runtimesetting", "Video:  " + item.fileUri + " // " + item.mediaType);
    }catch(Exception e){

    }
  }

  String[] cameraPermission ;
  /**
   * Built once per fragment. On SDK 34 and above only CAMERA is requested; earlier versions also
   * request read access to images and video.
   */
  public String[] getCameraPermission() {
    if(cameraPermission == null){
      cameraPermission = Build.VERSION.SDK_INT>=34?
              new String[]{Manifest.permission.CAMERA}:
    new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO};
    }
    return cameraPermission;
  }
  String[] uploadPermission ;

  /**
   * Built once per fragment. On SDK 34 and above the user-selected visual media permission is
   * added to image and video read access.
   */
  public String[] getUploadPermission() {
    if(uploadPermission == null){
      uploadPermission = Build.VERSION.SDK_INT>=34?
              new String[]{Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO,
                      Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED}:
              new String[]{Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO};
    }
    return uploadPermission;
  }

  /**
   * Keeps only items whose files can still be read. When any are dropped, a thumbnail pass is
   * started before the filtered list replaces the field.
   */
  private void updateReportMediaItemsIfNotValid(){
    if(!AppUtils.isValidList(mReportMediaItems)){
      return;
    }
    ArrayList<ReportMediaItem> tmplist = new ArrayList<>();
    for (ReportMediaItem reportMediaItem:mReportMediaItems) {
      if(reportMediaItem == null){
        continue;
      }
      try{
        File file = new File(reportMediaItem.fileUri.getPath());
        if(file.canRead()){
          tmplist.add(reportMediaItem);
        }
      }catch(Exception e){}
    }
    if(tmplist.size()!=mReportMediaItems.size()){
      startShowPreViewImage();
    }
    mReportMediaItems = tmplist;
  }
}
