/*
 * Loads the member's e-paper order plans as JSON and returns the plan with the latest active
 * effective end date to onSuccess. onSuccess may receive null if no plan has an end date. Errors
 * go to EPaperErrorFlow, and its retry callback calls getMaxOrderPlan again with refreshing
 * disabled.
 */
package oncc.packages.epaper

import android.app.Activity
import com.google.gson.Gson
import java.util.Date
import oncc.packages.epaper.error.ErrorHandler
import oncc.packages.epaper.model.EPaperOrderPlan
import oncc.packages.epaper.repo.EPaperPaymentObservable
import oncc.packages.util.tryCatchFunction
import rx.Observer

class EPaperMaxOrderPlanRepo(var activity: Activity?) {

    fun getMaxOrderPlan(
        onSuccess: (maxPlan: EPaperOrderPlan?) -> Unit,
        onError: (errorHandler: ErrorHandler) -> Unit,
        isAllowRefreshToken: Boolean = true
    ) {
        EPaperPaymentObservable.getEPaperOrderPlanObservable()
            .subscribe(object : Observer<String> {
                override fun onNext(json: String?) {
                    // Both values start as null, so a null or empty JSON array passes null to
                    // onSuccess.
                    var maxOrderPlan: EPaperOrderPlan? = null
                    var maxEndDate: Date? = null
                    tryCatchFunction {
                        val ePaperOrderPlans = Gson().fromJson(
                            json,
                            Array<EPaperOrderPlan>::class.java
                        )

                        // keep the plan with the latest active effective end date
                        ePaperOrderPlans?.forEach {
                            val activeEffectiveEndDate = it.activeEffectiveEndDate
                            if (activeEffectiveEndDate != null) {
                                // Plans without an end date are skipped. The strict comparison
                                // keeps the first of several plans with equal end dates.
                                if (maxEndDate == null || maxEndDate!!.time < activeEffectiveEndDate.time) {
                                    maxEndDate = activeEffectiveEndDate
                                    maxOrderPlan = it
                                }
                            }
                        }
                    }

                    onSuccess.invoke(maxOrderPlan)
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    val errorHandler = EPaperErrorFlow(activity)
                    errorHandler.handleError(
                        e,
                        isAllowRefreshToken,
                        {
                            // The retry passes false for isAllowRefreshToken, so this retry cannot
                            // start another refresh-and-retry through the flag.
                            getMaxOrderPlan(onSuccess, onError, false)
                        },
                        onError
                    )
                }
            })
    }
}
