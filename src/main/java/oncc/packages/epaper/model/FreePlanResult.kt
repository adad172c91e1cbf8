/*
 * Defines a closed set of free plan outcomes, so a when over FreePlanResult can cover every case
 * without an else branch.
 */
package oncc.packages.epaper.model

import oncc.packages.epaper.error.ReLoginDialogErrorHandler

sealed class FreePlanResult() {

    class Success(val message: String, val text: String) : FreePlanResult()

    class Fail(val message: String, val text: String) : FreePlanResult()

    class FreeAlready(val message: String, val text: String) : FreePlanResult()

    /**
     * Unlike the text-carrying outcomes, this case carries only an error handler.
     */
    class ReLogin(val errorHandler: ReLoginDialogErrorHandler) : FreePlanResult()

    class Skip : FreePlanResult()

}
