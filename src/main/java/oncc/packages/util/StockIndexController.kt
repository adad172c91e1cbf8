/*
 * Polls a stock index endpoint on a repeating timer and passes each parsed result to a
 * StockIndexBar. start posts the runnable to the main-thread handler. Each load, once it completes
 * or fails, calls repeat, which schedules the next load after the configured frequency unless stop
 * has set isStop. Only one load is queued at a time because every scheduling step first removes
 * pending callbacks.
 */
package oncc.packages.util

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import oncc.packages.custom_view.StockIndexBar
import oncc.packages.http_request.RetrofitManager
import oncc.packages.instance.IpConfigIns
import oncc.packages.retrofit_api.API_NewsList_DateFolder
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Locale

class StockIndexController {
    val handler = Handler(Looper.getMainLooper())
    var stockIndexBar: StockIndexBar? = null
    val runnable: Runnable = Runnable {
        loadM18StockIndex()
    }
    var isStop: Boolean = true
    private fun loadM18StockIndex() {
        RetrofitManager.getRetrofit(IpConfigIns.getConfig().getM18StockIndexDomain())
            .create(API_NewsList_DateFolder::class.java)
            .getM18StockIndex()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Subscriber<String>() {
                override fun onCompleted() {
                    repeat()
                }

                override fun onError(e: Throwable) {
                    repeat()
                }

                override fun onNext(t: String?) {
                    // The whole response is lowercased before parsing, so JSON keys and string
                    // values reach the bar in lower case.
                    val stockObj = Gson().fromJson(t!!.lowercase(Locale.ROOT), JsonObject::class.java)
                    stockIndexBar?.update(stockObj)
                }
            })
    }
    private fun repeat() {
        tryCatch {
            handler.removeCallbacks(runnable)
            var frequencyMilis: Long = AppUtils.getNewsStockRequestFrequencyMilis()
            // A frequency of 0 or less ends polling after this load while isStop stays false, so a
            // later start returns early.
            if (!isStop && frequencyMilis > 0) {
                handler.postDelayed(runnable, frequencyMilis)
            }
        }
    }

    fun start () {
        if (!isStop) return
        isStop = false
        tryCatch {
            handler.removeCallbacks(runnable)
            handler.post(runnable)
        }
    }

    fun stop () {
        // A request already in flight still finishes and calls repeat, which then sees isStop and
        // does not reschedule.
        isStop = true
        tryCatch {
            handler.removeCallbacks(runnable)
        }
    }

    fun tryCatch (work: () -> Unit) {
        try {
            work()
        } catch (e: Exception) {

        }
    }
}
