/*
 * Builds its message and button text from the translated config mapping for the given code, so
 * callers supply only the code and an optional MSCodeRevamp.
 */
package oncc.packages.epaper.error

import oncc.packages.core.App
import oncc.packages.epaper.geErrorCodeToConfigMapping
import oncc.packages.jsondata.config.MSCodeRevamp

class ReLoginDialogErrorHandler(
    code: ErrorCode,
    msCodeRevamp: MSCodeRevamp? = null,
):ErrorHandler(code, message = App.getInstance().translate(geErrorCodeToConfigMapping(code).translatedMessage)
    , msCodeRevamp = msCodeRevamp){
    val buttonText = App.getInstance()
        .translate(geErrorCodeToConfigMapping(code).translatedButtonText)
}
