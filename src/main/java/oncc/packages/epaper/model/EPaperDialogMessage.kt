/*
 * Keeps a dialog's raw texts, and each translated getter translates again on every read, so
 * changes to the var texts show through.
 */
package oncc.packages.epaper.model

import oncc.packages.core.App

data class EPaperDialogMessage(val id: String, var message: String, var buttonText: String, var buttonText2: String? = "") {
    val translatedMessage: String
        get() = App.getInstance().translate(message)
    val translatedButtonText: String
        get() = App.getInstance().translate(buttonText)
    val translatedButtonText2: String?
        get() = App.getInstance().translate(buttonText2)
}
