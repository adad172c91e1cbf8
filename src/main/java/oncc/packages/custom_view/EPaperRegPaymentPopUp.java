/*
 * Turns this clickable ConstraintLayout into one of three e-paper prompts, rebuilt from scratch on
 * each refresh. Logged-in users get an upgrade prompt that leads to the purchase page. Guests get
 * a free-trial login prompt while isBeforeCutOffDate is true, and otherwise a login or register
 * prompt. setBeforeCutOffDate only stores the flag, so callers must call refresh afterwards to
 * change what is shown. All text sizes come from the screen width. The buttons open the membership
 * activity at a given page, the purchase page, or an external browser at a config URL.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipAmendmentActivity;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.util.AppUtils;

public class EPaperRegPaymentPopUp extends ConstraintLayout {

    /**
     * Read only by refresh; with the default false, a guest sees the login or register layout
     * until a caller sets the flag and refreshes.
     */
    private boolean isBeforeCutOffDate = false;

    public EPaperRegPaymentPopUp(Context context) {
        super(context);
        init();
    }

    public EPaperRegPaymentPopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EPaperRegPaymentPopUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EPaperRegPaymentPopUp(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    void init() {
        // A clickable view takes the touches that land on it, so taps on the popup are not passed
        // to the views behind it.
        setClickable(true);
        refresh();
    }

    public void refresh() {
        // Each layout builder inflates into this view, so without clearing first, every refresh
        // would stack another copy of the layout.
        removeAllViews();
        if (AppUtils.isLogin()) {
            initPayLayout();
        } else {
            if (isBeforeCutOffDate) {
                initFreePeriodLayout();
            } else
                initRegLayout();
        }
    }

    void initFreePeriodLayout() {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // findViewById searches this view's children.
        View layout = inflate(getContext(), R.layout.layout_epaper_reg_free_period_popup, this);
        TextView tvTitle = layout.findViewById(R.id.tvTitle);
        TextView tvTitle2 = layout.findViewById(R.id.tvTitle2);
        TextView tvLogin = layout.findViewById(R.id.tvLogin);

        // COMPLEX_UNIT_PX is used because the size getters return raw pixels, not sp.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize());
        tvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize());
        tvLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getButtonTextSize());

        tvTitle.setText(App.getInstance().translate("登入/註冊會員，"));
        SpannableString span2 = new SpannableString(App.getInstance().translate("即可免費7日觀看電子報"));
        // Colours the characters at indices 2 to 5 of the translated text; setSpan throws
        // IndexOutOfBoundsException if the translation is shorter than 6 characters.
        span2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.hkTheme)), 2, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvTitle2.setText(span2);

        tvLogin.setText(App.getInstance().translate("立即登入"));
        tvLogin.setOnClickListener(v -> {
            // Page 1 is sent as INTENT_KEY_FIRST_PAGE; the register button in the guest layout
            // sends 2.
            goMemberPage(1);
        });
    }

    void initRegLayout() {
        View layout = inflate(getContext(), R.layout.layout_epaper_reg_payment_popup, this);
        TextView tvTitle = layout.findViewById(R.id.tvTitle);
        TextView tvLogin = layout.findViewById(R.id.tvLogin);
        TextView tvTitle2 = layout.findViewById(R.id.tvTitle2);
        TextView tvMore = layout.findViewById(R.id.tvMore);
        TextView tvRegister = layout.findViewById(R.id.tvRegister);

        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize());
        tvLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getButtonTextSize());

        tvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize());
        tvMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMoreTextSize());
        tvRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, getButtonTextSize());

        SpannableString span = new SpannableString(App.getInstance().translate("若已成為尊貴會員，請登入瀏覽"));
        // Highlights characters 4 to 7; the same fixed range is used on tvTitle2, so both
        // translations need at least 8 characters.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.hkTheme)), 4, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvTitle.setText(span);

        tvLogin.setText(App.getInstance().translate("立即登入"));

        SpannableString span2 = new SpannableString(App.getInstance().translate("請先成為尊貴會員，再繼續瀏覽"));
        span2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.hkTheme)), 4, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvTitle2.setText(span2);

        tvMore.setText(App.getInstance().translate("按此了解更多"));

        tvRegister.setText(App.getInstance().translate("註冊會員及選擇付費項目"));

        tvLogin.setOnClickListener(v -> {
            goMemberPage(1);
        });
        tvRegister.setOnClickListener(v -> {
            goMemberPage(2);
        });
        // knowMoreUrl gives an empty string when the config is missing, and then the tap does
        // nothing; the isEmpty check also covers a null URL from the config.
        tvMore.setOnClickListener(v -> {
            String url = knowMoreUrl();
            if (!TextUtils.isEmpty(url)) {
                AppUtils.openChromeBrowser(url);
            }
        });
    }

    void initPayLayout() {
        View layout = inflate(getContext(), R.layout.layout_epaper_upgrade_payment_popup, this);

        TextView tvTitle = layout.findViewById(R.id.tvTitle);
        TextView tvTitle2 = layout.findViewById(R.id.tvTitle2);
        TextView tvMore = layout.findViewById(R.id.tvMore);
        TextView tvGoPayment = layout.findViewById(R.id.tvGoPayment);

        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize());
        tvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize());
        tvMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMoreTextSize());
        tvGoPayment.setTextSize(TypedValue.COMPLEX_UNIT_PX, getButtonTextSize());

        SpannableString span = new SpannableString(App.getInstance().translate("立即成為尊貴會員"));
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.hkTheme)), 4, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvTitle.setText(span);

        tvTitle2.setText(App.getInstance().translate("盡情瀏覽"));

        tvMore.setText(App.getInstance().translate("按此了解更多"));

        tvGoPayment.setText(App.getInstance().translate("選擇付費項目"));

        tvMore.setOnClickListener(v -> {
            String url = knowMoreUrl();
            if (!TextUtils.isEmpty(url)) {
                AppUtils.openChromeBrowser(url);
            }
        });
        tvGoPayment.setOnClickListener(v -> {
            // Leaves the choice of purchase screen to the AppUtils helper and passes only this
            // view's context.
            AppUtils.goEPaperPurchasePage(getContext());
        });
    }

    void goMemberPage(int firstPage) {
        if (getContext() == null) return;

        Intent it = new Intent();
        it.setClass(getContext(), MemberShipActivity.class);
        it.putExtra("INTENT_KEY_FIRST_PAGE", firstPage);
        // With CLEAR_TOP, if MemberShipActivity is already in the task, the activities above it
        // are closed instead of a new copy being stacked.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(it);
    }

    /**
     * Opens MemberShipAmendmentActivity at page 2, with the same null-context guard and CLEAR_TOP
     * flag as goMemberPage.
     */
    void goEPaperPurchasePage() {
        if (getContext() == null) return;

        Intent it = new Intent();
        it.setClass(getContext(), MemberShipAmendmentActivity.class);
        it.putExtra("INTENT_KEY_FIRST_PAGE", 2);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(it);
    }

    float getTitleTextSize() {
        // Example: a 1080 px wide screen where dpToPx(20) is 60 gives (1080 - 60) / 16 = 63.75 px;
        // the 16f divisor keeps the result a float.
        return (App.getInstance().getScreenWidth() - App.getInstance().dpToPx(20)) / 16f;
    }

    float getButtonTextSize() {
        // Continuing the example, if dpToPx(2) is 6, buttons get 57.75 px; with dpToPx(3) at 9,
        // the "more" link gets 54.75 px.
        return getTitleTextSize() - App.getInstance().dpToPx(2);
    }

    float getMoreTextSize() {
        return getTitleTextSize() - App.getInstance().dpToPx(3);
    }

    public void setBeforeCutOffDate(boolean beforeCutOffDate) {
        isBeforeCutOffDate = beforeCutOffDate;
    }

    private String knowMoreUrl() {
        // Returns an empty string, never null, when either config level is missing; a null URL
        // inside the config is still passed through.
        if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getEpaperConfig() == null)
            return "";
        return BasicConfigIns.getConfig().getEpaperConfig().getPurchaseKnowMoreUrl();
    }
}
