/*
 * Mutable dialog settings that default to empty texts, a Normal dismiss action that does nothing,
 * and EPaper style.
 */
package oncc.packages.compose.model.epaper

data class DialogEventBundle(
    var title: String = "",
    var message: String = "",
    var btnText: String = "",
    var onDismissAction: DismissAction = DismissAction.Normal { suspend {} },
    var style: DialogStyle = DialogStyle.EPaper
)
