/*
 * Shows three stock indices and a stock-number search box in a FrameLayout built from an inflated
 * layout. Every constructor runs init, which sizes views, sets labels and wires clicks. After
 * that, update is called with a JsonObject that holds one nested object per index key, and it
 * fills in the values, colours and arrows. All taps and search submissions go to
 * m18StockEntranceObserver, so they have no effect until a caller assigns it. The JsonObject
 * extension helpers turn any malformed entry into null instead of throwing.
 */
package oncc.packages.custom_view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.JsonObject
import com.smaato.sdk.core.util.TextUtils

import oncc.packages.R
import oncc.packages.core.App
import oncc.packages.storage.OnccLanguage
import oncc.packages.util.AppUtils

class StockIndexBar : FrameLayout {
    /**
     * Text colours for setStockValue: green for a positive difference, red for zero or negative.
     */
    val GREEN_COLOR = "#00A14B"
    val RED_COLOR = "#ED1C24"

    /**
     * Keys looked up in update's JsonObject; each must map to an object with "value" and
     * "difference" fields.
     */
    val HSI = "hsi"
    val HSCEI = "hscei"
    val HSTECH = "hstech"

    /**
     * Root of the inflated layout; every view lookup goes through it, so all helpers do nothing
     * while it is null.
     */
    var contentView: View? = null

    var isInit = false

    /**
     * Receives every open request from index taps, the search button and the keyboard action;
     * while null, those actions do nothing.
     */
    var m18StockEntranceObserver: TopMenu.M18StockEntranceObserver? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Inflating with this as parent attaches the layout directly. This must run before the other
     * helpers, since they all read contentView. Each index container captures its stock code once
     * here, and later clicks reuse that captured code.
     */
    fun init() {
        this.isInit = true
        contentView = inflate(getContext(), R.layout.layout_hk_news_stock_index, this)

        contentView?.findViewById<View?>(R.id.container)?.let {
            it.layoutParams = LayoutParams(
                App.getInstance().getScreenWidth(),
                App.getInstance().calcPx(1080.0, 108.0)
            )
        }

        setStockName(R.id.hsiLabel, "恒")
        setStockName(R.id.hsceiLabel, "國")
        setStockName(R.id.hsTechLabel, "科")

        val hsiCode = AppUtils.getM18IntentStockCode1()
        setClickAction(R.id.hsiViewContainer, hsiCode)
        val hsceiCode = AppUtils.getM18IntentStockCode2()
        setClickAction(R.id.hsceiViewContainer, hsceiCode)
        val hstechCode = AppUtils.getM18IntentStockCode3()
        setClickAction(R.id.hsTechViewContainer, hstechCode)

        setIndicatorWidth(R.id.hsiIndicator)
        setIndicatorWidth(R.id.hsceiIndicator)
        setIndicatorWidth(R.id.hsTechIndicator)

        setSearchView()
    }

    /**
     * A null object is ignored. Each field is parsed on its own, so a partly broken payload still
     * updates the indices that parsed.
     */
    fun update(stockIndexHJsObj: JsonObject?) {
        if (stockIndexHJsObj == null) {
            return
        }

        val hsiDiff = stockIndexHJsObj.getStockDiff(HSI)
        val hsceiDiff = stockIndexHJsObj.getStockDiff(HSCEI)
        val hstechDiff = stockIndexHJsObj.getStockDiff(HSTECH)

        val hsiValue = stockIndexHJsObj.getStockValueFormat(HSI)
        val hsceiValue = stockIndexHJsObj.getStockValueFormat(HSCEI)
        val hstechValue = stockIndexHJsObj.getStockValueFormat(HSTECH)

        // Only a complete set of six parsed values makes the bar visible.
        if (hsiDiff != null && hsiValue != null && hsceiDiff != null
            && hsceiValue != null && hstechDiff != null && hstechValue != null
        ) {
            visibility = View.VISIBLE
        }

        setStockValue(R.id.hsiValue, hsiValue, hsiDiff)
        setStockValue(R.id.hsceiValue, hsceiValue, hsceiDiff)
        setStockValue(R.id.hsTechValue, hstechValue, hstechDiff)

        setIndicatorDrawable(R.id.hsiIndicator, hsiDiff)
        setIndicatorDrawable(R.id.hsceiIndicator, hsceiDiff)
        setIndicatorDrawable(R.id.hsTechIndicator, hstechDiff)
    }

    fun setSearchView() {
        contentView?.let {
            it.findViewById<View>(R.id.m18StockSearchView)?.let {
                it.layoutParams.width = App.getInstance().calcPx(1080.0, 297.0)
                it.layoutParams.height = App.getInstance().calcPx(1080.0, 74.0)
            }
        }
        contentView?.findViewById<View>(R.id.searchViewM18Icon)?.let {
            it.layoutParams.width = App.getInstance().calcPx(1080.0, 71.0)
            it.layoutParams.height = App.getInstance().calcPx(1080.0, 59.0)
        }
        val stockNoInput = contentView?.findViewById<EditText>(R.id.searchViewStockNoInput)
        stockNoInput?.let {
            it.hint = App.getInstance().translate("即秒報價")
            // Fires on a hardware Enter key or the IME Done action, and blank input is skipped.
            // Returning false leaves the event unconsumed, so the default handling still runs.
            it.setOnEditorActionListener { textView, actionId, event ->
                if ((event?.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!it.text?.toString()?.trim().isNullOrEmpty()) {
                        m18StockEntranceObserver?.willOpenM18App(it.text.toString().trim())
                    }
                }
                return@setOnEditorActionListener false
            }
        }
        contentView?.findViewById<ImageView>(R.id.searchViewSubmitBtn)?.let {
            it.layoutParams.width = App.getInstance().calcPx(1080.0, 83.0)
            it.layoutParams.height = App.getInstance().calcPx(1080.0, 74.0)

            it.setImageResource(
                if (OnccLanguage.isZhHk()) R.drawable.ic_finance_search_submit_tc else R.drawable.ic_finance_search_submit_sc)
        }
        // Unlike the keyboard path, the search button always notifies the observer and passes null
        // when the trimmed input is empty.
        contentView?.findViewById<View>(R.id.loSearch)?.setOnClickListener {
            val isEmptyView = stockNoInput?.text?.toString()?.trim().isNullOrEmpty()
            m18StockEntranceObserver?.willOpenM18App(if (isEmptyView) null else stockNoInput?.text.toString().trim())
        }
    }

    fun setStockName(id: Int, labelText: String) {
        contentView?.findViewById<TextView>(id)?.let {
            it.text = App.getInstance().translate(labelText)
        }
    }

    fun setClickAction(id: Int, stockCode: String) {
        contentView?.findViewById<View>(id)?.setOnClickListener {
            m18StockEntranceObserver?.willOpenM18App(stockCode)
        }
    }

    fun setIndicatorWidth(id: Int, width: Int = App.getInstance().calcPx(1080.0, 30.0)) {
        contentView?.findViewById<View>(id)?.layoutParams?.let {
            it.width = width
        }
    }

    /**
     * A null diff leaves the current image. A diff of exactly 0 is not positive, so it shows the
     * red down arrow.
     */
    fun setIndicatorDrawable(id: Int, diff: Double?) {
        if (diff == null) {
            return
        }
        contentView?.findViewById<ImageView>(id)?.let {
            it.setImageResource(if (diff > 0) R.drawable.ic_stock_index_up_green else R.drawable.ic_stock_index_down_red)
        }
    }

    /**
     * Empty or null text keeps what the view already shows, and a null diff keeps its current
     * colour, so a bad update leaves the previous display.
     */
    fun setStockValue(id: Int, text: String?, diff: Double?) {
        contentView?.findViewById<TextView>(id)?.let {
            if (!TextUtils.isEmpty(text)) {
                it.text = text
            }

            if (diff == null) {
                return
            }

            it.setTextColor(Color.parseColor(if (diff > 0) GREEN_COLOR else RED_COLOR))
        }
    }

    /**
     * Floors the value and then rounds it to a whole number: 17234.8 becomes 17234.0 and then
     * "17234", and -5.2 becomes "-6". A missing key, a non-object entry or a non-numeric field
     * throws, and the result is null.
     */
    fun JsonObject.getStockValueFormat(key: String): String? {
        try {
            return String.format("%s", Math.round(Math.floor(this.getAsJsonObject(key).get("value").asDouble)))
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Returns the difference unrounded. Any missing or malformed part yields null through the
     * caught exception.
     */
    fun JsonObject.getStockDiff(key: String): Double? {
        try {
            return this.getAsJsonObject(key).get("difference").asDouble
        } catch (e: Exception) {
            return null
        }
    }
}
