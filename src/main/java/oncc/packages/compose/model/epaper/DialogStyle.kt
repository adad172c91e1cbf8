/*
 * The two dialog styles a DialogEventBundle can use; EPaper is its default.
 */
package oncc.packages.compose.model.epaper

enum class DialogStyle {
    Native,
    EPaper
}
