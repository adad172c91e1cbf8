/*
 * Counts down on an alert dialog's button before a retry is allowed. The button is disabled and
 * its label shows the remaining seconds once a second. It is then enabled again with the plain
 * label. Button state and text changes go through AlertDialogManager.
 */
package oncc.packages.epaper.dialog

import android.app.AlertDialog
import kotlinx.coroutines.delay

class AlertDialogUtil {
    companion object {
        suspend fun launchRetryCountDownFlow(dialog: AlertDialog, btnText: String, retryMillis: Long) = with(dialog) {
            setButtonEnable(false)
            startCountdown (
                retryMillis,
                onTick = { remaining ->
                    updateButtonText(btnText.formatByRemainTime(remaining))
                }
            )
            setButtonEnable(true)
            // Formatting btnText with an empty string removes the countdown suffix from the label.
            updateButtonText(String.format(btnText, ""))
        }

        private suspend fun startCountdown(
            millisInFuture: Long,
            countDownInterval: Long = 1000L,
            onTick: (Long) -> Unit,
        ) {
            var remaining = millisInFuture
            // For 3000 ms the label shows (3), (2), (1) before returning; zero or negative input
            // updates nothing.
            while (remaining > 0) {
                onTick(remaining)
                remaining -= countDownInterval
                delay(countDownInterval)
            }
        }

        private fun AlertDialog.setButtonEnable(enable: Boolean) {
            if (enable) {
                AlertDialogManager.enableButton(this)
            } else {
                AlertDialogManager.disableButton(this)
            }
        }

        private fun AlertDialog.updateButtonText(buttnText: String) {
            AlertDialogManager.updateButtonText(this, buttnText)
        }
        private fun String.formatByRemainTime(remainMills: Long): String {
            val remainSec = (remainMills/1000).coerceAtLeast(0)
            return String.format(this, "($remainSec)")
        }
    }
}
