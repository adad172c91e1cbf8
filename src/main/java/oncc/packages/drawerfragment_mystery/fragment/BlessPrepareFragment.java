/*
 * Shows the ready page for one bless type and turns a button press or a phone shake into a random
 * draw. On start it fetches the type's feed in the background and stores the reply in the matching
 * per-type config holder. It then sizes the logo, message and buttons from containerHeight,
 * measuring the view first when that height is 0. goBlessing starts a loading animation, and two
 * seconds later goBlessResult vibrates, picks a random stored Chim and asks the parent
 * BlessMainFragment to show a BlessResultFragment. isBlessing blocks repeat draws during the wait,
 * and isDestroyed stops the delayed step once the fragment is gone.
 */
package oncc.packages.drawerfragment_mystery.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.seismic.ShakeDetector;

import java.util.Random;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_mystery.data.BlessType;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.CheConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.LuiConfigIns;
import oncc.packages.instance.SkyConfigIns;
import oncc.packages.instance.WongConfigIns;
import oncc.packages.jsondata.mystery.Chim;
import oncc.packages.retrofit_api.API_Mystery;
import oncc.packages.storage.OnccLanguage;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BlessPrepareFragment extends Fragment {

    ImageView imgLoading;
    /**
     * Set by goBlessing and cleared when the delayed step runs, so presses or shakes during the
     * two-second wait start no second draw.
     */
    boolean isBlessing = false;
    /**
     * Set in onDestroy; the posted result runnable checks it because it can still fire after the
     * fragment is gone.
     */
    boolean isDestroyed = false;
    BlessType type;
    /**
     * Available height; 0 means unknown, and setContentOnLayoutChange then fills it with the
     * view's measured pixel height.
     */
    float containerHeight;
    /**
     * Current feed request; fetchResult cancels any older one before starting another.
     */
    Subscription sub;
    ShakeDetector shakeDetector;
    /**
     * Message text size chosen in setContent; it stays 0 until layout has run, and getTextSizeInDp
     * then hands the result page 14.
     */
    float textSizeInDp;

    /**
     * Sets the fields directly and also copies them into the arguments, because only the arguments
     * survive when the system recreates the fragment; onActivityCreated restores from them.
     */
    public static BlessPrepareFragment newInstance(BlessType type, float containerHeight) {
        BlessPrepareFragment fragment = new BlessPrepareFragment();
        fragment.setType(type);
        fragment.setContainerHeight(containerHeight);
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putFloat("containerHeight", containerHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bless_prepare2, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // A null type means the fields were lost on recreation, so both values come back from the
        // arguments.
        if (type == null && args != null) {
            type = (BlessType) args.getSerializable("type");
            containerHeight = args.getFloat("containerHeight");
        }
        // Starts the feed request before layout; a draw later reads whatever the holder has stored
        // by then.
        fetchResult();
        // Looked up before any draw can start, since startLoading and stopLoading skip their work
        // while it is null.
        imgLoading = getView().findViewById(R.id.imgLoading);
        // With a known height the content is laid out now; otherwise it waits for the first layout
        // pass to learn the height.
        if (containerHeight != 0) {
            setContent();
        }
        else {
            setContentOnLayoutChange();
        }

        logGAUrchin();

    }

    /**
     * Finishes a draw after a fixed 2000 ms delay posted on the view.
     */
    void goBlessResult() {
        if (getActivity() == null ||
                getView() == null) {
            return;
        }

        final long time = 2000;
        getView().postDelayed(() -> {
            // The fragment and its parent may have changed during the delay, so each one is
            // checked again before use.
            if (isDestroyed) {
                return;
            }

            if (getActivity() == null ||
                    getView() == null ||
                    getParentFragment() == null ||
                    !(getParentFragment() instanceof BlessMainFragment) ) {
                return;
            }

            try {
                // Cleared before the config check, so if no draws are stored yet the user can
                // trigger again; the vibration and loading stop happen either way.
                isBlessing = false;
                vibrate();
                stopLoading();
                Chim[] config = getConfig();
                if (config == null || config.length <= 0) {
                    return;
                }

                // The detector is stopped only when a result will be shown, so this page cannot
                // start another draw while it is being replaced.
                unregisterSensor();
                // nextInt(n) returns 0 to n-1, for example 0 to 99 for 100 entries, so every
                // stored entry is a valid pick.
                int index = new Random().nextInt(config.length);
                ((BlessMainFragment) getParentFragment()).goFragment(BlessResultFragment.newInstance(type, config[index], getTextSizeInDp()));
            }
            catch (Exception e) {
                Log.e("BlessPrepareFragment", "Failed to open bless result", e);
            }

        }, time);
    }
    /**
     * Shared entry point for the press button and the shake detector; the isBlessing check makes
     * the second of two quick triggers a no-op.
     */
    void goBlessing() {
        if (isBlessing) {
            return;
        }

        isBlessing = true;

        logGAUrchinBlessing();

        startLoading();
        goBlessResult();
    }

    /**
     * Loads the type's feed from the bless domain; nothing is requested when no domain is
     * configured or the type's holder reports a fetch in progress.
     */
    void fetchResult() {
        String domain = "";
        if (IpConfigIns.getConfig()!=null) {
            domain = IpConfigIns.getConfig().getBlessDomain();
        }

        if (TextUtils.isEmpty(domain)) {
            return;
        }

        if (isFetching()) {
            return;
        }

        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        // The request runs on the io scheduler and its reply is delivered on the main thread,
        // where saveConfig stores the raw string; errors are dropped and the holder is left as it
        // was.
        sub = RetrofitManager.getRetrofit(domain).create(API_Mystery.class)
                .getChim(getFeedName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        saveConfig(s);
                    }
                });
    }

    /**
     * Asks the holder that matches the type whether it is fetching; a null or unmatched type
     * reports false, so fetchResult goes ahead.
     */
    boolean isFetching() {
        boolean isFetching = false;

        if (type == null) {
            return isFetching;
        }

        if (type == BlessType.WONG) {
            isFetching = WongConfigIns.isFetching();
        }

        if (type == BlessType.CHE) {
            isFetching = CheConfigIns.isFetching();
        }

        if (type == BlessType.SKY) {
            isFetching = SkyConfigIns.isFetching();
        }

        if (type == BlessType.LUI) {
            isFetching = LuiConfigIns.isFetching();
        }

        return isFetching;
    }

    /**
     * Routes the raw reply to the type's holder; with a null or unmatched type the reply is
     * dropped.
     */
    void saveConfig(String s) {
        if (type == null) {
            return;
        }

        if (type == BlessType.WONG) {
            WongConfigIns.saveConfig(s);
        }

        if (type == BlessType.CHE) {
            CheConfigIns.saveConfig(s);
        }

        if (type == BlessType.SKY) {
            SkyConfigIns.saveConfig(s);
        }

        if (type == BlessType.LUI) {
            LuiConfigIns.saveConfig(s);
        }
    }
    /**
     * Returns the stored draws for the type, or null for a null or unmatched type; goBlessResult
     * treats null and empty alike and shows no result.
     */
    Chim[] getConfig() {
        if (type == null) {
            return null;
        }

        if (type == BlessType.WONG) {
            return WongConfigIns.getConfig();
        }

        if (type == BlessType.CHE) {
            return CheConfigIns.getConfig();
        }

        if (type == BlessType.SKY) {
            return SkyConfigIns.getConfig();
        }

        if (type == BlessType.LUI) {
            return LuiConfigIns.getConfig();
        }

        return null;
    }
    /**
     * A null type falls back to the WONG feed, and every type other than WONG, CHE and SKY uses
     * the LUI feed.
     */
    String getFeedName() {
        if (type == null) {
            return "chim_Wong_Tai_Sin.js";
        }

        if (type == BlessType.WONG) {
            return "chim_Wong_Tai_Sin.js";
        }

        if (type == BlessType.CHE) {
            return "chim_Che_Kung.js";
        }

        if (type == BlessType.SKY) {
            return "chim_Tin_Hau.js";
        }

        return "chim_Lui_Joe.js";
    }

    /**
     * Handles the unknown-height case: the listener removes itself on the first layout change, so
     * the height is read and setContent runs once.
     */
    void setContentOnLayoutChange() {
        if (getView() == null) {
            return;
        }

        getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                if (getActivity() == null ||
                        getView() == null) {
                    return;
                }

                getView().removeOnLayoutChangeListener(this);

                containerHeight = getView().getHeight();

                setContent();
            }
        });
    }

    /**
     * Needs a view and a known containerHeight. The logo takes 40% of the height, so 1000 gives a
     * 400-pixel logo. The message gets what remains after the shake button, its top margin, the
     * logo and the message's top and bottom padding. That remainder, in pixels, is what
     * getTextSize tries to fit.
     */
    void setContent() {

        boolean hasSensor = hasSensor();
        int imgLogoHeight = (int) (containerHeight * 0.4);

        ImageView imgLogo = getView().findViewById(R.id.imgLogo);
        imgLogo.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgLogo.getLayoutParams().height = imgLogoHeight;
        int localBlessDrawable = getBlessDrawableId();
        if (localBlessDrawable != -1) {
            imgLogo.setImageResource(localBlessDrawable);
        }

        String msg = App.getInstance().translate(getString(R.string.bless_msg));
        float textPadding2 = getTextPaddingTop() * 2;
        textSizeInDp = getTextSize(msg, (int) (
                containerHeight - App.getInstance().dpToPx(getShakeBottomHeight()) -
                        App.getInstance().getResources().getDimension(R.dimen.bless_prepare_shake_margin_top) -
                        imgLogoHeight - textPadding2));

        TextView tvMessage = getView().findViewById(R.id.tvMessage);
        tvMessage.setText(App.getInstance().translate(getString(R.string.bless_msg)));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp);
        int hPadding = App.getInstance().dpToPx(20d);
        int vPadding = (int) getTextPaddingTop();
        tvMessage.setPadding(hPadding, vPadding, hPadding, vPadding);

        TextView tvOr = getView().findViewById(R.id.tvOr);
        tvOr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp);
        // The "or" label and the shake image are hidden without an accelerometer; the press button
        // is always shown.
        if (hasSensor) {
            tvOr.setVisibility(View.VISIBLE);
        }
        else {
            tvOr.setVisibility(View.GONE);
        }

        ImageView imgPress = getView().findViewById(R.id.imgPress);
        int press = OnccLanguage.isZhHk() ? R.drawable.draw_tc : R.drawable.draw_sc;
        imgPress.setImageResource(press);
        imgPress.getLayoutParams().height = App.getInstance().dpToPx(getBottomHeight());
        imgPress.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pressing draws the same way a shake does.
        imgPress.setOnClickListener(view -> goBlessing());

        ImageView imgShake = getView().findViewById(R.id.imgShake);
        int shake = OnccLanguage.isZhHk() ? R.drawable.skake_tc : R.drawable.skake_sc;
        imgShake.setImageResource(shake);
        imgShake.getLayoutParams().height = App.getInstance().dpToPx(getShakeBottomHeight());
        imgShake.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        int hideShake = hasSensor ? View.VISIBLE : View.GONE;
        imgShake.setVisibility(hideShake);
    }

    /**
     * Message padding in pixels: 13dp normally and 20dp once containerHeight exceeds 1050.
     */
    float getTextPaddingTop() {
        double defaultDpi = 13;
        if (containerHeight > 1050) {
            defaultDpi = 20;
        }

        return App.getInstance().dpToPx(defaultDpi);
    }

    // Shrinks the text size in 2dp steps until the wrapped message fits the given height (min 12dp).
    float getTextSize(String text, float maxHeightInDp) {
        // Starting size grows with the space: 22 above 700, 18 below 450, otherwise 20. The
        // argument is compared with pixel heights below.
        float tvDpi = 20;
        if (maxHeightInDp > 700) {
            tvDpi = 22;
        }
        else if (maxHeightInDp < 450) {
            tvDpi = 18;
        }

        // At most five sizes are tried. From 22 it tries 22, 20, 18, 16 and 14, and if none fits
        // it ends at 12 without measuring it. From 18 or 20 the loop stops once it reaches 12.
        for (int i=0; i<=4; i++) {
            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.setTextSize(App.getInstance().dpToPx(tvDpi));
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            int hPadding = App.getInstance().dpToPx(80d);
            float mqHeight = App.getInstance().getResources().getDimension(R.dimen.bless_line_size);
            float mqWidth = App.getInstance().getScreenWidth() - hPadding - (mqHeight*2);
            float w = bounds.width();
            float h = bounds.height();

            // Estimates wrapping as the one-line text width divided by the usable width (screen
            // minus 80dp and two border lines), rounded up. For example, 900 px of text in 400 px
            // gives 3 lines, so the height is three line heights plus two 3dp gaps.
            int lineCount = (int) Math.ceil(w / mqWidth * 1);
            float height = h * lineCount + ((float) App.getInstance().dpToPx(3d) * (lineCount - 1));

            if (tvDpi <= 12 || height < maxHeightInDp) {
                break;
            }

            tvDpi -= 2;
        }

        return tvDpi;
    }

    /**
     * Clamps the chosen size to 14..22 for the result page; 12 becomes 14, and so does 0 before
     * layout.
     */
    float getTextSizeInDp() {
        float fontSize = textSizeInDp;
        if (fontSize < 14) {
            fontSize = 14;
        }
        else if (fontSize > 22) {
            fontSize = 22;
        }

        return fontSize;
    }

    /**
     * The shake image is 2dp taller than the press image; both values are in dp and callers
     * convert them with dpToPx.
     */
    int getShakeBottomHeight() {
        return getBottomHeight() + 2;
    }

    /**
     * Press image height in dp, stepped by containerHeight: below 1100 gives 50, below 1400 gives
     * 52, below 1600 gives 55, below 1800 gives 58, otherwise 60. For example, 1500 gives 55.
     */
    int getBottomHeight() {
        int size = 50;
        if (containerHeight < 1100) {
            size = 50;
        }
        else if (containerHeight < 1400) {
            size = 52;
        }
        else if (containerHeight < 1600) {
            size = 55;
        }
        else if (containerHeight < 1800) {
            size = 58;
        }
        else {
            size = 60;
        }
        return size;
    }

    /**
     * Returns -1 for a null or unmatched type, which setContent treats as keeping the layout's
     * logo.
     */
    int getBlessDrawableId() {
        if (type == null) {
            return -1;
        }

        if (type == BlessType.WONG) {
            return OnccLanguage.isZhHk() ? R.drawable.bless_wong_tc : R.drawable.bless_wong_sc;
        }

        if (type == BlessType.CHE) {
            return OnccLanguage.isZhHk() ? R.drawable.bless_che_tc : R.drawable.bless_che_sc;
        }

        if (type == BlessType.SKY) {
            return OnccLanguage.isZhHk() ? R.drawable.bless_sky_tc : R.drawable.bless_sky_sc;
        }

        if (type == BlessType.LUI) {
            return OnccLanguage.isZhHk() ? R.drawable.bless_lui_tc : R.drawable.bless_lui_sc;
        }

        return -1;
    }

    public void setType(BlessType type) {
        this.type = type;
    }

    public void setContainerHeight(float containerHeight) {
        this.containerHeight = containerHeight;
    }

    /**
     * Sets the language-specific frame animation as the background and starts it; skipped when
     * imgLoading has not been looked up.
     */
    void startLoading() {
        if (imgLoading == null) {
            return;
        }

        int animationRes = OnccLanguage.isZhHk() ? R.drawable.animation_bless_loading_tc : R.drawable.animation_bless_loading_sc;
        imgLoading.setBackgroundResource(animationRes);
        imgLoading.setVisibility(View.VISIBLE);

        showAnimation(true);
    }

    void stopLoading() {
        if (imgLoading == null) {
            return;
        }

        showAnimation(false);
        imgLoading.setVisibility(View.GONE);
    }

    /**
     * Acts only when the background is an AnimationDrawable; for any other background, start and
     * stop are no-ops.
     */
    void showAnimation(boolean isShow) {
        if (imgLoading == null ||
                imgLoading.getBackground() == null ||
                !(imgLoading.getBackground() instanceof AnimationDrawable)) {
            return;
        }

        AnimationDrawable frameAnimation = (AnimationDrawable) imgLoading.getBackground();
        if (isShow) {
            frameAnimation.start();
        }
        else {
            frameAnimation.stop();
        }
    }

    /**
     * Vibrates for 500 ms as the result is about to show, using VibrationEffect from API 26 on;
     * any exception, such as from a detached activity, is ignored.
     */
    void vibrate() {
        try {
            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

            boolean hasVibrator = v.hasVibrator();

            if (hasVibrator) {
                if (Build.VERSION.SDK_INT >= 26) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(500);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when an accelerometer exists; any exception, such as from a missing activity,
     * counts as no sensor.
     */
    boolean hasSensor() {
        try {
            SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the detector once, with goBlessing as its shake callback, and starts it on each
     * resume; nothing happens without an activity or an accelerometer.
     */
    void registerSensor() {
        if (getActivity() == null) {
            return;
        }

        if (!hasSensor()) {
            return;
        }

        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(() -> goBlessing());
        }

        if (shakeDetector != null) {
            SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            shakeDetector.setSensitivity(11);
            shakeDetector.start(sensorManager);
        }
    }

    void unregisterSensor() {
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
    }

    /**
     * onResume and onPause pair the start and stop of the detector, so shakes count only while
     * this page is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerSensor();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterSensor();
    }

    /**
     * Marks the fragment as gone for the pending goBlessResult runnable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * Logs one screen view once the page is ready, joining the type's prefixes from GaHandler with
     * fixed suffixes; skipped without an activity or a type.
     */
    void logGAUrchin() {
        if (getActivity() == null) {
            return;
        }

        if (type == null) {
            return;
        }

        String gaScreenName = " PopUpContent";
        gaScreenName = GaHandler.getMySteryGAScreenName(type) + gaScreenName;

        String urchinTag = "/popupcontent";
        urchinTag = GaHandler.getMySteryUrchinTag(type) + urchinTag;

        String urchinContent = "_彈出內容";
        urchinContent = GaHandler.getMySteryUrchinContent(type) + urchinContent;
        GaHandler.gaLogWithScreenName(getActivity(),
                gaScreenName,
                urchinTag,
                urchinContent,
                "彈出內容",
                "Finish loading",
                null, null);
    }

    /**
     * Logs the start of a draw in the same way, with the draw suffixes, each time goBlessing
     * passes its guard.
     */
    void logGAUrchinBlessing() {
        if (getActivity() == null) {
            return;
        }

        if (type == null) {
            return;
        }

        String gaScreenName = " AskSigning";
        gaScreenName = GaHandler.getMySteryGAScreenName(type) + gaScreenName;

        String urchinTag = "/asksigning";
        urchinTag = GaHandler.getMySteryUrchinTag(type) + urchinTag;

        String urchinContent = "_求籤中";
        urchinContent = GaHandler.getMySteryUrchinContent(type) + urchinContent;
        GaHandler.gaLogWithScreenName(getActivity(),
                gaScreenName,
                urchinTag,
                urchinContent,
                "求籤中",
                "Finish loading",
                null, null);
    }
}
