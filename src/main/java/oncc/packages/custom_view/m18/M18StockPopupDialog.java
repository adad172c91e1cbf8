/*
 * A ConstraintLayout that inflates a stock quote popup, fills its fixed labels from translated
 * string resources and from ad config with built-in fallbacks, and then shows one stock's detail
 * through setStockViewData. The stock panel and the disclaimer panel share one area, and they swap
 * when the disclaimer label or the close area is tapped. Tapping the stock panel or the open-app
 * container passes the stored stock code to App and logs an analytics event. This happens only
 * once setStockViewData has stored a non-empty code. setSuccess swaps the progress view for the
 * content, and the caller decides when to call it.
 */
package oncc.packages.custom_view.m18;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.text.DecimalFormat;

import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.core.App;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.m18.GenStockDetail;

public class M18StockPopupDialog extends ConstraintLayout {

	private TextView txtStockCode;
	private TextView txtCompanyName;
	private TextView txtIndex;
	private TextView txtIndexAddReduce;
	private TextView txtIndexAddReducePercent;
	private TextView labelIndexAddReducePercentLeft;
	private TextView labelIndexAddReducePercentRight;
	private TextView labelDisclaimer;
	private TextView txtDisclaimer;
	private TextView labelOpenApp;
	private TextView labelDetail;
	private TextView labelRealtime;
	private TextView txtLastUpdate;
	private ImageView imgIndicator;
	private LinearLayout openAppContainer;
	private ConstraintLayout m18ContentContainer;
	private FrameLayout m18ProgressContainer;
	private ConstraintLayout stockContainer;
	private ConstraintLayout disclaimerContainer;
	private LinearLayout imgCloseContainer;
	private FrameLayout topContainer;
	private View lineSeparator2;
	private BannerController mBannerController;

	/**
	 * Stays empty until setStockViewData gets a non-empty code, and openM18 ignores taps while it
	 * is empty.
	 */
	private String mStockCode = "";

	public M18StockPopupDialog(Context context) {
		super(context);
		init(context);
	}

	public M18StockPopupDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public M18StockPopupDialog(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * All three constructors come here. The inflate call attaches the layout to this view, so
	 * initView's findViewById lookups only work after it.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.dialog_m18_stock, this);
		initView();
	}

	private void initView() {
		m18ContentContainer = findViewById(R.id.m18ContentContainer);
		stockContainer = findViewById(R.id.stockContainer);
		disclaimerContainer = findViewById(R.id.disclaimerContainer);
		imgCloseContainer = findViewById(R.id.imgCloseContainer);
		topContainer = findViewById(R.id.topContainer);
		m18ProgressContainer = findViewById(R.id.m18ProgressContainer);
		txtStockCode = findViewById(R.id.txtStockCode);
		txtCompanyName = findViewById(R.id.txtCompanyName);
		txtIndex = findViewById(R.id.txtIndex);
		txtIndexAddReduce = findViewById(R.id.txtIndexAddReduce);
		txtIndexAddReducePercent = findViewById(R.id.txtIndexAddReducePercent);
		labelIndexAddReducePercentLeft = findViewById(R.id.labelIndexAddReducePercentLeft);
		labelIndexAddReducePercentRight = findViewById(R.id.labelIndexAddReducePercentRight);
		labelDisclaimer = findViewById(R.id.labelDisclaimer);
		labelDisclaimer.setText(App.getInstance().translate(getResources().getString(R.string.m18_stock_disclaimer_label)));
		txtDisclaimer = findViewById(R.id.txtDisclaimer);
		// Non-empty disclaimer text from config replaces the built-in fallback. Either text goes
		// through translate before display.
		String content = BasicConfigIns.getConfig().getAdConfig().getM18StockDisclaimerContent();
		if (TextUtils.isEmpty(content)) {
			content = "港股基本報價服務(BMP)由Sample Quotes Co.所提供，僅為投資者提供基本市場信息作參考，投資者必須考慮是否需要獲取更多市場信息用作參考或決定投資策略。";
		}
		txtDisclaimer.setText(App.getInstance().translate(content));
		labelOpenApp = findViewById(R.id.labelOpenApp);
		labelOpenApp.setText(App.getInstance().translate(getResources().getString(R.string.m18_stock_open)));
		labelDetail = findViewById(R.id.labelDetail);
		labelDetail.setText(App.getInstance().translate(getResources().getString(R.string.m18_stock_watch_detail)));
		labelRealtime = findViewById(R.id.labelRealtime);
		// Index 1 of the footer label array is the realtime note, and setStockViewData reads index
		// 0 as the last-update pattern. The array must therefore hold at least two entries.
		String realtime = BasicConfigIns.getConfig().getAdConfig().getM18StockPopupFooterLabel()[1];
		if (TextUtils.isEmpty(realtime)) {
			realtime = "*以上數據為即秒報價";
		}
		labelRealtime.setText(App.getInstance().translate(realtime));
		txtLastUpdate = findViewById(R.id.txtLastUpdate);
		imgIndicator = findViewById(R.id.imgIndicator);
		openAppContainer = findViewById(R.id.imgOpenApp);
		lineSeparator2 = findViewById(R.id.lineSeparator2);
		// Starts on the stock panel. INVISIBLE rather than GONE keeps the hidden panel's space
		// reserved, so toggling does not reflow the layout.
		showStockContainer(true);
		labelDisclaimer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showStockContainer(false);
			}
		});
		imgCloseContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showStockContainer(true);
			}
		});
		stockContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openM18();
			}
		});
		openAppContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openM18();
			}
		});
	}

	/**
	 * The empty-code guard means a tap that comes before data arrives neither opens anything nor
	 * logs an event.
	 */
	private void openM18() {
		if (!TextUtils.isEmpty(mStockCode)) {
			App.getInstance().openM18Stock(mStockCode);
			logUrchinGa();
		}
	}

	private void logUrchinGa() {
		GaHandler.gaLogEventOnly(getContext(), "Money18 App Quote", "/openM18/quote", "打開Money18_搜尋股票", "進入Money18_搜尋股票", "Finish loading", "主頁", "");
	}

	/**
	 * Always sets the two panels to opposite states, so exactly one of them is visible after each
	 * call.
	 */
	private void showStockContainer(Boolean isShow) {
		if (isShow) {
			stockContainer.setVisibility(VISIBLE);
			disclaimerContainer.setVisibility(INVISIBLE);
		}
		else {
			stockContainer.setVisibility(INVISIBLE);
			disclaimerContainer.setVisibility(VISIBLE);
		}
	}

	/**
	 * Returns without any change if the detail is null or the code is empty. Otherwise each field
	 * group sits in its own try block, so a missing part shows "-" only for that field. The top
	 * container becomes visible at the end.
	 */
	public void setStockViewData(String stockCode, GenStockDetail stockDetail) {
		if (stockDetail == null || TextUtils.isEmpty(stockCode)) {
			return;
		}
		String msgCompanyName = App.getInstance().translate(stockDetail.getDaily().getNameChi());
		if (!TextUtils.isEmpty(msgCompanyName)) {
			setCompanyTextSize(msgCompanyName);
			txtCompanyName.setText(msgCompanyName);
		}
		if (!TextUtils.isEmpty(stockCode)) {
			mStockCode = stockCode;
			txtStockCode.setText(stockCode);
		}
		String msgLastUpdate = "";
		try {
			msgLastUpdate = stockDetail.getReal().getLtt();
			if (!TextUtils.isEmpty(msgLastUpdate)) {
				// Default pattern. "(time)" is replaced by the reformatted timestamp, which drops
				// leading zeros from month and day but keeps them on hours and minutes.
				String pattern = "最後更新：(time)";
				String stockPopupPattern = BasicConfigIns.getConfig().getAdConfig().getM18StockPopupFooterLabel()[0];
				if (!TextUtils.isEmpty(stockPopupPattern)) {
					pattern = stockPopupPattern;
				}
				msgLastUpdate = pattern.replace("(time)", CusDate.reformat(msgLastUpdate, "yyyy/MM/dd HH:mm", "yyyy/M/d HH:mm"));
				txtLastUpdate.setText(App.getInstance().translate(msgLastUpdate));
			}
		} catch (Exception e) {
			txtLastUpdate.setText("-");
		}
		// The sign of the change drives changeIndexColor before it is formatted, so the index,
		// change, percent and arrow all share one colour.
		float addReduce = 0.0f;
		try {
			addReduce = stockDetail.getCalculation().getChange();
			// change color
			changeIndexColor(addReduce);
			txtIndexAddReduce.setText(getFormattedNumber(addReduce, true));
		} catch (Exception e) {
			txtIndexAddReduce.setText("-");
		}
		try {
			float addReducePercent = stockDetail.getCalculation().getPctChange();
			// The parentheses are written only when the percent succeeds. On failure they keep
			// whatever text the layout gave them.
			txtIndexAddReducePercent.setText(getFormattedNumber(addReducePercent, true) + "%");
			labelIndexAddReducePercentLeft.setText("(");
			labelIndexAddReducePercentRight.setText(")");
		} catch (Exception e) {
			txtIndexAddReducePercent.setText("-");
		}
		try {
			// np is a string that is parsed with Float.parseFloat, so non-numeric text lands in
			// the catch and shows "-". For example, "12.5" is shown as "12.500" without a sign.
			String msgIndex = stockDetail.getReal().getNp();
			if (!TextUtils.isEmpty(msgIndex)) {
				txtIndex.setText(getFormattedNumber(Float.parseFloat(msgIndex), false));
			}
		} catch (Exception e) {
			txtIndex.setText("-");
		}
		topContainer.setVisibility(VISIBLE);
	}

	/**
	 * Measuring waits for the next layout pass, because the view's width is not final before then.
	 * The listener removes itself, so each registration runs once.
	 */
	private void setCompanyTextSize(final String msgCompanyName) {
		txtCompanyName.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int
					oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (txtCompanyName == null || stockContainer == null) {
					return;
				}
				txtCompanyName.removeOnLayoutChangeListener(this);
				if (!TextUtils.isEmpty(msgCompanyName)) {
					int txtCompanyNameWidth = txtCompanyName.getWidth();
					float txtCompanyNameWidthOfString = App.getInstance().calculateTextWidth(msgCompanyName, txtCompanyName.getTextSize());
					// Shrinks the text only when the string at the current size is wider than the
					// view. Names that fit keep their size.
					if (txtCompanyNameWidthOfString > txtCompanyNameWidth) {
						double minTextSize = 9.0;
						float maxTextSize = txtCompanyName.getTextSize();
						float size = App.getInstance().calculateTextSizeByViewWidth(msgCompanyName, txtCompanyNameWidth, maxTextSize);
						txtCompanyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						// Once the fitted size is at or below 9dp converted to pixels, long names
						// are truncated with an end ellipsis rather than shrunk further.
						if (txtCompanyName.getTextSize() <= App.getInstance().dpToPx(minTextSize)) { //ellipse
							txtCompanyName.setEllipsize(TextUtils.TruncateAt.END);
						}
						// Re-pins the name to the right of the stock code, with its top and bottom
						// aligned to the code, and stretches it to the container's right edge so
						// it gets the remaining width.
						ConstraintSet set = new ConstraintSet();
						set.clone(stockContainer);
						set.connect(R.id.txtCompanyName, ConstraintSet.RIGHT, R.id.stockContainer, ConstraintSet.RIGHT, 0);
						set.connect(R.id.txtCompanyName, ConstraintSet.BOTTOM, R.id.txtStockCode, ConstraintSet.BOTTOM, 0);
						set.connect(R.id.txtCompanyName, ConstraintSet.LEFT, R.id.txtStockCode, ConstraintSet.RIGHT, 0);
						set.connect(R.id.txtCompanyName, ConstraintSet.TOP, R.id.txtStockCode, ConstraintSet.TOP, 0);
						set.applyTo(stockContainer);
					}
				}
			}
		});
	}

	/**
	 * A zero change matches neither branch, so the colours and arrow stay as they were before.
	 */
	private void changeIndexColor(float change) {
		if (change > 0) {
			txtIndex.setTextColor(getResources().getColor(R.color.m18_stock_txt_color_raise));
			txtIndexAddReduce.setTextColor(getResources().getColor(R.color.m18_stock_txt_color_raise));
			txtIndexAddReducePercent.setTextColor(getResources().getColor(R.color.m18_stock_txt_color_raise));
			labelIndexAddReducePercentLeft.setTextColor(getResources().getColor(R.color.m18_stock_txt_color_raise));
			labelIndexAddReducePercentRight.setTextColor(getResources().getColor(R.color.m18_stock_txt_color_raise));
			imgIndicator.setImageDrawable(getResources().getDrawable(R.drawable.arrow_green_up));
		} else if (change < 0) {
			txtIndex.setTextColor(getResources().getColor(R.color.m18_stock_txt_color_drop));
			txtIndexAddReduce.setTextColor(getResources().getColor(R.color.m18_stock_txt_color_drop));
			txtIndexAddReducePercent.setTextColor(getResources().getColor(R.color.m18_stock_txt_color_drop));
			labelIndexAddReducePercentLeft.setTextColor(getResources().getColor(R.color.m18_stock_txt_color_drop));
			labelIndexAddReducePercentRight.setTextColor(getResources().getColor(R.color.m18_stock_txt_color_drop));
			imgIndicator.setImageDrawable(getResources().getDrawable(R.drawable.arrow_red_down));
		}
	}

	/**
	 * The "0.000" pattern always gives three decimals. Only positive signed values get "+", and
	 * DecimalFormat supplies the minus. For example, 1.5 becomes "+1.500", -0.25 becomes "-0.250",
	 * and 0 becomes "0.000".
	 */
	private String getFormattedNumber(float number, boolean isSigned) {
		String sign = "";
		if (isSigned && number > 0) {
			sign = "+";
		}
		DecimalFormat decimalFormat = new DecimalFormat("0.000");
		return sign + decimalFormat.format(number);
	}

	/**
	 * Switches from loading to loaded. GONE frees the progress container's space for the content.
	 */
	public void setSuccess() {
		m18ContentContainer.setVisibility(View.VISIBLE);
		m18ProgressContainer.setVisibility(View.GONE);
	}

	/**
	 * GONE rather than INVISIBLE, so the separator stops taking up space in the layout.
	 */
	public void hideLineSeparator2() {
		lineSeparator2.setVisibility(View.GONE);
	}
}
