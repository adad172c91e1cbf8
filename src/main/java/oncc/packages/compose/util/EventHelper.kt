/*
 * Collects SharedFlow events only while an Activity's or Fragment's lifecycle is at or above a
 * given state, RESUMED by default. Each event goes to a callback, or for dialog bundles to a
 * native AlertDialog or an EPaper-style dialog chosen by the bundle's style. Collection stops when
 * the lifecycle falls below that state and starts again when it returns. A SharedFlow keeps no
 * value for a collector that is not active, so events emitted in between reach it only through
 * replay. In both dialog paths the bundle's dismiss action runs in a coroutine, and any exception
 * it throws is printed rather than passed on.
 */
package oncc.packages.compose.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import oncc.packages.R
import oncc.packages.compose.model.epaper.DialogEventBundle
import oncc.packages.compose.model.epaper.DialogStyle
import oncc.packages.compose.model.epaper.DismissAction
import oncc.packages.core.App
import oncc.packages.epaper.dialog.AlertDialogManager
import oncc.packages.log.CLog

class EventHelper {
    companion object {
        private const val TAG = "EventHelper"
        /**
         * 监听事件
         * @param event 事件，可以理解为一个SharedFlow
         * @param onEvent 事件处理函数，可以理解为一个回调
         * @param lifecycleState 生命周期状态
         * @method startCollectEvent
         */
        fun <T>AppCompatActivity.startCollectEvent(
            event: SharedFlow<T>,
            onEvent: (T) -> Unit,
            lifecycleState: Lifecycle.State = Lifecycle.State.RESUMED
        ) {
            // The Activity's lifecycleScope is cancelled when the Activity is destroyed, and that
            // ends the repeatOnLifecycle loop too.
            lifecycleScope.launch {
                // This suspends until the scope is cancelled, and restarts the block each time the
                // lifecycle reaches lifecycleState again, so onEvent runs only while the owner is
                // in that state.
                repeatOnLifecycle(lifecycleState) {
                    event.collect {
                        CLog.d(TAG, "event collected -> $it")
                        onEvent(it)
                    }
                }
            }
        }

        /**
         * 监听事件
         * @param event 事件，可以理解为一个SharedFlow
         * @param onEvent 事件处理函数，可以理解为一个回调
         * @param lifecycleState 生命周期状态
         * @method startCollectEvent
         */
        fun <T>Fragment.startCollectEvent(
            event: SharedFlow<T>,
            onEvent: (T) -> Unit,
            lifecycleState: Lifecycle.State = Lifecycle.State.RESUMED
        ) {
            // viewLifecycleOwner throws if it is read when the Fragment has no view, so call this
            // between onCreateView and onDestroyView.
            viewLifecycleOwner.lifecycleScope.launch {
                repeatOnLifecycle(lifecycleState) {
                    event.collect {
                        CLog.d(TAG, "event collected -> $it")
                        onEvent(it)
                    }
                }
            }
        }

        /**
         * 启动对话框事件监听
         */
        fun Fragment.startCollectDialogEvent(
            event: SharedFlow<DialogEventBundle>,
            lifecycleState: Lifecycle.State = Lifecycle.State.RESUMED
        ) {
            viewLifecycleOwner.lifecycleScope.launch {
                repeatOnLifecycle(lifecycleState) {
                    event.collect {
                        CLog.d(TAG, "dialog event collected -> $it")
                        when(it.style){
                            // Here lifecycleScope resolves to the Fragment's own scope, through
                            // the Fragment receiver. A dismiss action started from the dialog is
                            // therefore tied to the Fragment's lifecycle.
                            DialogStyle.EPaper -> showEPaperStyleDialog(it, requireContext(), lifecycleScope)
                            DialogStyle.Native -> showNativeStyleDialog(it, requireContext(), lifecycleScope)
                        }
                    }
                }
            }
        }

        /**
         * The title, message and button label pass through App translation. The confirm button has
         * a null listener, so tapping it only dismisses the dialog.
         */
        private fun showNativeStyleDialog(bundle: DialogEventBundle, context: Context, lifecycleScope: LifecycleCoroutineScope) {
            AlertDialog.Builder(context)
                .setTitle(App.getInstance().translate(bundle.title))
                .setMessage(App.getInstance().translate(bundle.message))
                .setPositiveButton(
                    App.getInstance().translate(context.getString(R.string.alert_confirm))
                , null)
                .apply {
                    // The dismiss listener fires on any dismissal, such as the button, back or a
                    // touch outside the dialog. Each of these runs the dismiss action once.
                    setOnDismissListener {
                        lifecycleScope.launch {
                            try {
                                when (val action = bundle.onDismissAction) {
                                    is DismissAction.ContextRequire -> action.invoke(context)
                                    is DismissAction.Normal -> action.invoke()
                                }
                            }catch (e: Exception){
                                // A failing action is logged here, and the dialog is already
                                // closed by then.
                                e.printStackTrace()
                            }
                        }
                    }
                }
                .setIcon(android.R.drawable.ic_dialog_info)
                .show()
        }

        /**
         * Unlike the native path, this one passes message and btnText without translation and
         * shows no title.
         */
        private fun showEPaperStyleDialog(bundle: DialogEventBundle, context: Context, lifecycleScope: LifecycleCoroutineScope) {
            AlertDialogManager.createAlertDialogActionWithDialog(
                context,
                bundle.message,
                bundle.btnText,
                false,
                { dialog ->
                    lifecycleScope.launch {
                        try{
                            // The dialog shows progress while the action runs, which may take time
                            // inside the coroutine.
                            AlertDialogManager.showProgress(dialog)
                            when (val action = bundle.onDismissAction) {
                                is DismissAction.ContextRequire -> action.invoke(context)
                                is DismissAction.Normal -> action.invoke()
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }finally {
                            // The dialog is cancelled in finally, so it closes whether the action
                            // succeeds or throws.
                            dialog.cancel()
                        }
                    }
                },
                false
            ).show()
        }

    }
}
