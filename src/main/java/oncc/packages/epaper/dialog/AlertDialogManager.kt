/*
 * Builds this app's custom alert dialogs from one inflated layout, always through
 * createAlertdialogInternal, which the public factory methods call with fixed argument patterns.
 * That method fills in the texts, wires the buttons, optionally adds a tappable bottom hint image,
 * shows the dialog and then widens its window. The returned dialog is already showing. The small
 * static helpers after it then change its text, exit button, progress bar or dismiss button by
 * looking up view ids in that shown dialog. DialogBottomHintBundle carries the hint images, its
 * sizing and a selection flag that the dialog flips in place on each tap.
 */
package oncc.packages.epaper.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import oncc.packages.R
import oncc.packages.core.App
import oncc.packages.storage.OnccLanguage

class AlertDialogManager {

    /**
     * Describes the optional hint image under the buttons. isSelected is a var because the
     * dialog's click listener toggles it on this same object, so a caller holding the bundle can
     * read the last state after the dialog closes.
     */
    data class DialogBottomHintBundle(
        @DrawableRes
        val defaultImageRes: Int,
        @DrawableRes
        val selectedImageRes: Int,
        val imageDimensionRatio: String,
        val maxPercentWidth: Float,
        var isSelected: Boolean = false,
        val onSelected: (Boolean) -> Unit
    ) {
        companion object {
            /**
             * Each call returns a new bundle, so isSelected starts false and onSelected does
             * nothing. The images are the TC set when OnccLanguage.isZhHk() is true and the SC set
             * otherwise. The ratio string goes to ConstraintLayout's dimensionRatio and 0.32f to
             * matchConstraintPercentWidth.
             */
            fun default(): DialogBottomHintBundle {
                return DialogBottomHintBundle(
                    defaultImageRes = if (OnccLanguage.isZhHk()) R.drawable.not_show_again_hint_unselect_tc else R.drawable.not_show_again_hint_unselect_sc,
                    selectedImageRes = if (OnccLanguage.isZhHk()) R.drawable.not_show_again_hint_selected_tc else R.drawable.not_show_again_hint_selected_sc,
                    imageDimensionRatio = "307:99",
                    maxPercentWidth = 0.32f,
                    onSelected = {}
                )
            }
        }
    }

    companion object {
        /**
         * Single-button dialog with no callbacks. An empty second title and isSecondBtnShow =
         * false leave the second button as the layout defines it, and a tap on the first button
         * falls through to alertDialog.cancel().
         */
        @JvmStatic
        fun createAlertDialogActionDefault(
            context: Context,
            message: String,
            buttonTitle: String,
            cancelable: Boolean = false,
            enableDismissButton: Boolean = false
        ): AlertDialog {
            return createAlertdialogInternal(
                context,
                message,
                buttonTitle,
                "",
                cancelable,
                false,
                null,
                null,
                null,
                null,
                enableDismissButton,
                null
            )
        }

        /**
         * A non-null action replaces the default cancel, so the dialog stays open after the tap
         * unless action closes it some other way. A null action keeps the cancel-on-tap behaviour.
         */
        @JvmStatic
        fun createAlertDialog(
            context: Context,
            message: String,
            buttonTitle: String,
            cancelable: Boolean = false,
            action: (() -> Unit)?,
            enableDismissButton: Boolean,
            dismissButtonAction: ((AlertDialog) -> Unit)? = null
        ): AlertDialog {
            return createAlertdialogInternal(
                context,
                message,
                buttonTitle,
                "",
                cancelable,
                false,
                action,
                null,
                null,
                null,
                enableDismissButton,
                dismissButtonAction
            )
        }

        /**
         * Like createAlertDialog, but the callback receives the dialog itself, so it can cancel
         * it, update it with the helpers below, or leave it open.
         */
        @JvmStatic
        fun createAlertDialogActionWithDialog(
            context: Context,
            message: String,
            buttonTitle: String,
            cancelable: Boolean = false,
            actionWithDialog: (AlertDialog) -> Unit,
            enableDismissButton: Boolean,
            dismissButtonAction: ((AlertDialog) -> Unit)? = null
        ): AlertDialog {
            return createAlertdialogInternal(
                context,
                message,
                buttonTitle,
                "",
                cancelable,
                false,
                null,
                null,
                actionWithDialog,
                null,
                enableDismissButton,
                dismissButtonAction
            )
        }

        /**
         * For each button, the plain action is checked before the with-dialog action, so when both
         * are given only the plain one runs. If neither is given, that button cancels the dialog.
         */
        @JvmStatic
        fun createAlertDialogActionWithCustomBtn(
            context: Context,
            message: String,
            firstBtnTitle: String,
            secondBtnTitle: String,
            cancelable: Boolean = false,
            isSecondBtnShow: Boolean = true,
            firstBtnAction: (() -> Unit)? = null,
            secondBtnAction: (() -> Unit)? = null,
            firstBtnActionWithDialog: ((AlertDialog) -> Unit)?,
            secondActionWithDialog: ((AlertDialog) -> Unit)?,
            enableDismissButton: Boolean,
            dismissButtonAction: ((AlertDialog) -> Unit)? = null
        ): AlertDialog {
            return createAlertdialogInternal(
                context,
                message,
                firstBtnTitle,
                secondBtnTitle,
                cancelable,
                isSecondBtnShow,
                firstBtnAction,
                secondBtnAction,
                firstBtnActionWithDialog,
                secondActionWithDialog,
                enableDismissButton,
                dismissButtonAction
            )
        }

        @JvmStatic
        @JvmOverloads
        fun createExpireRemindDialog(
            context: Context,
            message: String,
            firstBtnTitle: String,
            secondBtnTitle: String,
            @ColorRes
            firstBtnBackGroundColor:Int = R.color.hkTheme,
            firstBtnActionWithDialog: (AlertDialog) -> Unit = { it.cancel() },
            secondActionWithDialog: (AlertDialog) -> Unit = { it.cancel() },
            dialogBottomHintBundle: DialogBottomHintBundle = DialogBottomHintBundle.default(),
        ) {
            createAlertdialogInternal(
                context = context,
                message = message,
                firstBtnTitle = firstBtnTitle,
                secondBtnTitle = secondBtnTitle,
                cancelable = false,
                isSecondBtnShow = true,
                firstBtnAction = null,
                secondBtnAction = null,
                firstActionWithDialog = firstBtnActionWithDialog,
                secondActionWithDialog = secondActionWithDialog,
                enableDismissButton = false,
                dismissButtonAction = null,
                dialogBottomHintBundle = dialogBottomHintBundle,
                firstButtonBackgroundColor = firstBtnBackGroundColor
            )
        }

        /**
         * Every factory above ends here. Firing order on tap for each button is: plain action,
         * then with-dialog action, then cancel. The dismiss button uses dismissButtonAction or
         * else cancels. The three optional trailing parameters are applied only when non-null.
         */
        @JvmStatic
        fun createAlertdialogInternal(
            context: Context,
            message: String,
            firstBtnTitle: String,
            secondBtnTitle: String,
            cancelable: Boolean,
            isSecondBtnShow: Boolean,
            firstBtnAction: (() -> Unit)?,
            secondBtnAction: (() -> Unit)?,
            firstActionWithDialog: ((AlertDialog) -> Unit)?,
            secondActionWithDialog: ((AlertDialog) -> Unit)?,
            enableDismissButton: Boolean,
            dismissButtonAction: ((AlertDialog) -> Unit)?,
            dialogBottomHintBundle: DialogBottomHintBundle? = null,
            @ColorRes
            firstButtonBackgroundColor:Int?=null,
            @ColorRes
            secondButtonBackgroundColor:Int?=null
        ): AlertDialog {
            val inflater = LayoutInflater.from(context)
            // Inflating with a null root means the layout_ attributes on the layout's root view
            // are not applied, so the window's size comes from the style and the width set after
            // show().
            val dialogView: View = inflater.inflate(R.layout.alert_dialog_custom_view, null)

            val alertDialogWindow = dialogView.findViewById<View>(R.id.alert_dialog_window)
            // Gives the content at least a quarter of the height App reports, so a screenHeight of
            // 2400 gives a minimum of 600 px.
            alertDialogWindow.minimumHeight = App.getInstance().screenHeight / 4

            val alertDialogContent = dialogView.findViewById<TextView>(R.id.alert_dialog_content)
            val exitButton = dialogView.findViewById<Button>(R.id.alert_dialog_exit_button)
            val retryButton = dialogView.findViewById<Button>(R.id.alert_dialog_retry_button)
            val dismissButton =
                dialogView.findViewById<ImageButton>(R.id.alert_dialog_dismiss_button)

            alertDialogContent.text = message
            exitButton.text = firstBtnTitle
            retryButton.text = secondBtnTitle

            // build the dialog around the custom view
            val alertDialogBuilder = AlertDialog.Builder(
                context,
                R.style.GlobalAlertDialog
            )
            alertDialogBuilder.setView(dialogView)

            // creates the dialog
            val alertDialog = alertDialogBuilder.create()
            // With cancelable false, back presses and outside taps don't close the dialog, but the
            // buttons' default alertDialog.cancel() still does.
            alertDialog.setCancelable(cancelable)

            // When false, the second button, its container and the padding view keep the
            // visibility the layout gives them, and no gravity is changed.
            if (isSecondBtnShow) {
                retryButton.visibility = View.VISIBLE
                dialogView.findViewById<ViewGroup>(R.id.retryButtonContainer).visibility =
                    View.VISIBLE
                val padding = dialogView.findViewById<View>(R.id.padding_view)
                padding.visibility = View.VISIBLE
                // Adjust the exitButton
                val exitButtonParams: FrameLayout.LayoutParams =
                    exitButton.layoutParams as FrameLayout.LayoutParams
                // The cast requires the exit button's parent to be a FrameLayout, or it throws
                // ClassCastException. With two buttons shown, the first one is pulled to the end
                // edge of its frame, toward the second.
                exitButtonParams.gravity = Gravity.END
                exitButton.layoutParams = exitButtonParams
            }
            if (enableDismissButton) {
                dismissButton.visibility = View.VISIBLE
            }
            // This listener is set even when the button stays hidden, so a later showDismissButton
            // call gives a working button with the same action.
            dismissButton.setOnClickListener {
                if (dismissButtonAction != null) {
                    dismissButtonAction(alertDialog)
                } else {
                    alertDialog.cancel()
                }
            }
            exitButton.setOnClickListener {
                if (firstBtnAction != null) {
                    firstBtnAction()
                } else if (firstActionWithDialog != null) {
                    firstActionWithDialog(alertDialog)
                } else {
                    alertDialog.cancel()
                }

            }
            retryButton.setOnClickListener {
                if (secondBtnAction != null) {
                    secondBtnAction()
                } else if (secondActionWithDialog != null) {
                    secondActionWithDialog(alertDialog)
                } else {
                    alertDialog.cancel()
                }

            }

            // Each colour is applied only when one was passed, so a null keeps the background from
            // the layout.
            firstButtonBackgroundColor?.let {
                updateBackgroundColor(exitButton,context, firstButtonBackgroundColor)
            }
            secondButtonBackgroundColor?.let {
                updateBackgroundColor(retryButton,context, secondButtonBackgroundColor)
            }
            // Runs only when a bundle is given. The container becomes visible, and the image is
            // sized by the bundle's ratio and percentage width.
            dialogBottomHintBundle?.let {
                val bottomHintContainer = dialogView.findViewById<ViewGroup>(R.id.bottomHintContainer)
                bottomHintContainer.visibility = View.VISIBLE
                val bottomHintImage = dialogView.findViewById<ImageView>(R.id.bottomHintImage)
                val layoutParams = bottomHintImage.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.dimensionRatio = dialogBottomHintBundle.imageDimensionRatio
                layoutParams.matchConstraintPercentWidth = dialogBottomHintBundle.maxPercentWidth
                bottomHintImage.layoutParams = layoutParams
                // The image starts as the one matching what isSelected holds on entry.
                bottomHintImage.setImageResource(if (dialogBottomHintBundle.isSelected) dialogBottomHintBundle.selectedImageRes else dialogBottomHintBundle.defaultImageRes)
                // Each tap flips isSelected on the caller's bundle, swaps the image to match the
                // new state, and then passes that new state to onSelected, so the first tap on a
                // default bundle sends true.
                bottomHintImage.setOnClickListener {
                    dialogBottomHintBundle.isSelected = !dialogBottomHintBundle.isSelected
                    bottomHintImage.setImageResource(if (dialogBottomHintBundle.isSelected) dialogBottomHintBundle.selectedImageRes else dialogBottomHintBundle.defaultImageRes)
                    dialogBottomHintBundle.onSelected(dialogBottomHintBundle.isSelected)
                }
            }
            // The width is set only after show(), and the new attributes are copied from the shown
            // window's current ones, so only the width changes.
            alertDialog.show()
            //change the alert dialog width to 90% of the screen
            setLayoutWidthToPercentage(context, alertDialog, 0.9f)
            return alertDialog
        }

        private fun updateBackgroundColor(button: Button, context: Context, @ColorRes colorResId: Int) {
            // mutate() gives this button its own copy of the drawable's state, so setColor doesn't
            // change the shared drawable that other buttons load. If the resource isn't a
            // GradientDrawable, the safe cast yields null and the button keeps its current
            // background.
            val shapeDrawable = AppCompatResources.getDrawable(context, R.drawable.global_alert_dialog_button)?.mutate() as? GradientDrawable
            shapeDrawable?.let {
                it.setColor(ContextCompat.getColor(context, colorResId))
                button.background = it
            }
        }

        @JvmStatic
        fun updateContentText(alertDialog: AlertDialog, text: String) {
            val alertDialogContent = alertDialog.findViewById<TextView>(R.id.alert_dialog_content)
            alertDialogContent.text = text
        }

        @JvmStatic
        fun updateButtonText(alertDialog: AlertDialog, text: String) {
            val alertDialogContent =
                alertDialog.findViewById<Button>(R.id.alert_dialog_exit_button)
            alertDialogContent.text = text
        }

        @JvmStatic
        fun hideButton(alertDialog: AlertDialog) {
            val alertDialogContent =
                alertDialog.findViewById<View>(R.id.alert_dialog_exit_button)
            alertDialogContent.visibility = View.GONE
        }

        @JvmStatic
        fun showButton(alertDialog: AlertDialog) {
            val alertDialogContent =
                alertDialog.findViewById<View>(R.id.alert_dialog_exit_button)
            alertDialogContent.visibility = View.VISIBLE
        }

        @JvmStatic
        fun disableButton(alertDialog: AlertDialog) {
            val alertDialogContent =
                alertDialog.findViewById<Button>(R.id.alert_dialog_exit_button)
            alertDialogContent.isEnabled = false
        }

        @JvmStatic
        fun enableButton(alertDialog: AlertDialog) {
            val alertDialogContent =
                alertDialog.findViewById<Button>(R.id.alert_dialog_exit_button)
            alertDialogContent.isEnabled = true
        }

        @JvmStatic
        fun hideProgress(alertDialog: AlertDialog) {
            val alertDialogContent =
                alertDialog.findViewById<View>(R.id.alert_dialog_progress_bar)
            alertDialogContent.visibility = View.GONE

        }

        @JvmStatic
        fun showProgress(alertDialog: AlertDialog) {
            val alertDialogContent =
                alertDialog.findViewById<View>(R.id.alert_dialog_progress_bar)
            alertDialogContent.visibility =  View.VISIBLE
        }

        @JvmStatic
        fun showDismissButton(alertDialog: AlertDialog) {
            val alertDialogContent =
                alertDialog.findViewById<View>(R.id.alert_dialog_dismiss_button)
            alertDialogContent.visibility =  View.VISIBLE
        }

        @JvmStatic
        fun hideDismissButton(alertDialog: AlertDialog) {
            val alertDialogContent =
                alertDialog.findViewById<View>(R.id.alert_dialog_dismiss_button)
            alertDialogContent.visibility =  View.GONE
        }
        /**
         * The width is taken from the display metrics' widthPixels, not the parent's size: 1080 px
         * at 0.9f gives (1080 × 0.9).toInt() = 972 px. If the dialog has no window, copyFrom gets
         * null and the final assignment is skipped.
         */
        private fun setLayoutWidthToPercentage(context: Context, alertDialog: AlertDialog, percentage: Float) {
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(alertDialog.window?.attributes)
            lp.width = (context.resources.displayMetrics.widthPixels * percentage).toInt()
            alertDialog.window?.attributes = lp
        }
    }
}
