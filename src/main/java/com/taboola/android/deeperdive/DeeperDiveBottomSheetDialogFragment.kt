/*
 * Shows an already-built full-screen unit view inside a bottom sheet dialog whose content area is
 * sized to the window height minus the system bars. newInstance hands the unit and a dark-mode
 * flag to the fragment through plain fields, onCreateView inflates the layout into mRootView, and
 * onViewCreated attaches the unit, wires the close, badge-tooltip and explore buttons, and applies
 * one of two color sets. onCreateDialog turns off the window's own inset fitting so that the
 * listener installed by setBottomSheetBehavior receives the insets, resizes the content and pads
 * it above the keyboard or navigation bar. onDestroyView detaches the unit from the layout again.
 */
package com.taboola.android.deeperdive

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Insets
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.taboola.android.R
import com.taboola.android.TBLClassicDeeperDiveFullScreenUnit
import com.taboola.android.global_components.ui.bottomsheet.TBLBottomSheetDialogFragment
import com.taboola.android.utils.TBLLogger
import com.taboola.android.utils.TBLOnClickHelper

import kotlin.math.max

class DeeperDiveBottomSheetDialogFragment : TBLBottomSheetDialogFragment() {

    /**
     * Set only by newInstance and not saved in a Bundle, so a fragment recreated by the system has
     * null here and dismisses itself in onViewCreated.
     */
    private var tblClassicDeeperDiveFullScreenUnit: TBLClassicDeeperDiveFullScreenUnit? = null
    private var isDarkModeEnabled = false
    /**
     * Assigned in onCreateView; setBottomSheetBehavior uses it both to find the main layout and as
     * the view that receives window insets.
     */
    private lateinit var mRootView: View

    private lateinit var deeperDiveContentLayout: LinearLayout
    private lateinit var closeButton: ImageButton
    private lateinit var tooltipCard: FrameLayout
    private lateinit var tooltipDescriptionText: TextView
    private lateinit var tooltipCloseButton: ImageButton

    companion object {
        private val TAG: String = DeeperDiveBottomSheetDialogFragment::class.java.simpleName
        @JvmStatic
        fun newInstance(deeperDiveUnit: TBLClassicDeeperDiveFullScreenUnit, isDarkMode: Boolean): DeeperDiveBottomSheetDialogFragment {
            val fragment = DeeperDiveBottomSheetDialogFragment()
            fragment.apply {
                tblClassicDeeperDiveFullScreenUnit = deeperDiveUnit
                isDarkModeEnabled = isDarkMode
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_fragment_deeper_dive, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val localTblClassicDeeperDiveFullScreenUnit = tblClassicDeeperDiveFullScreenUnit
        // Returning right after dismiss means none of the lateinit views below get assigned on
        // this path.
        if (localTblClassicDeeperDiveFullScreenUnit == null) {
            TBLLogger.d(TAG, "tblClassicDeeperDiveFullScreenUnit has not been initialized")
            dismiss()
            return
        }
        // Uses elapsedRealtime, a monotonic clock since boot, so the stored open time is
        // unaffected by wall-clock changes.
        localTblClassicDeeperDiveFullScreenUnit.pageOpenTime = SystemClock.elapsedRealtime()
        deeperDiveContentLayout = view.findViewById(R.id.deeper_dive_content_lyt)
        closeButton = view.findViewById(R.id.deeper_dive_close_button)
        tooltipCard = view.findViewById(R.id.deeper_dive_tooltip_card)
        tooltipDescriptionText = view.findViewById(R.id.deeper_dive_tooltip_description)
        tooltipCloseButton = view.findViewById(R.id.deeper_dive_tooltip_close_button)

        // MATCH_PARENT in both directions lets the unit fill the main layout, whose height comes
        // from deeperDiveContentLayout.
        localTblClassicDeeperDiveFullScreenUnit.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        view.findViewById<LinearLayout>(R.id.deeper_dive_main_lyt).addView(localTblClassicDeeperDiveFullScreenUnit)

        // The dialog is dismissed first, and the unit then reports the close event.
        closeButton.setOnClickListener {
            dismiss()
            localTblClassicDeeperDiveFullScreenUnit.reportMixpanelCloseEvent()
        }

        // Must run after deeperDiveContentLayout is bound, because it reads and changes that
        // view's layout params.
        setBottomSheetBehavior()

        view.findViewById<TextView>(R.id.deeper_dive_beta_badge).setOnClickListener {
            tooltipCard.visibility = View.VISIBLE
        }

        tooltipCloseButton.setOnClickListener {
            tooltipCard.visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.deeper_dive_explore_more_btn).setOnClickListener {
            TBLOnClickHelper().openClickUrl(requireContext(), "https://discover.cyratra.com/deeperdive-ai/")
        }

        if (isDarkModeEnabled) {
            applyDarkModeUiColors()
        } else {
            applyLightModeUiColors()
        }
    }

    private fun applyDarkModeUiColors() {
        closeButton.setImageResource(R.drawable.tbl_ic_deeper_dive_close_light)
        deeperDiveContentLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.tbl_deeper_dive_bottom_sheet_background_dark)
        tooltipCard.background = ContextCompat.getDrawable(requireContext(), R.drawable.tbl_deeper_dive_tooltip_background_dark)
        tooltipDescriptionText.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
        tooltipCloseButton.setImageResource(R.drawable.tbl_ic_deeper_dive_close_light)
    }

    private fun applyLightModeUiColors() {
        closeButton.setImageResource(R.drawable.tbl_ic_deeper_dive_close_dark)
        deeperDiveContentLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.tbl_deeper_dive_bottom_sheet_background_light)
        tooltipCard.background = ContextCompat.getDrawable(requireContext(), R.drawable.tbl_deeper_dive_tooltip_background_light)
        tooltipDescriptionText.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
        tooltipCloseButton.setImageResource(R.drawable.tbl_ic_deeper_dive_close_dark)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The unit outlives this view, so it is removed from its parent here; it can then be added
        // to the layout inflated for a later view, since a view can have only one parent.
        tblClassicDeeperDiveFullScreenUnit?.let { tblClassicDeeperDiveFullScreenUnit ->
            view?.findViewById<LinearLayout>(R.id.deeper_dive_main_lyt)?.apply {
                removeView(tblClassicDeeperDiveFullScreenUnit)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the content height for the new window size, for example after rotation, and
        // installs the insets listener again.
        setBottomSheetBehavior()
    }

    private fun setBottomSheetBehavior() {
        val layoutParams = (deeperDiveContentLayout.layoutParams as LinearLayout.LayoutParams)
        // Initial height before any insets arrive; the insets listener below adds the navigation
        // bar height later.
        layoutParams.height = getScreenContentSize()

        mRootView.findViewById<LinearLayout>(R.id.deeper_dive_main_lyt)?.let { innerLayout ->
            (innerLayout.parent as? ViewGroup)?.let { parentView ->
                // Resize the content for the navigation bar and pad the container above the IME or navigation bar
                ViewCompat.setOnApplyWindowInsetsListener(mRootView) { dialogParentView, windowInsets ->
                    val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                    val navInsetsSafe = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    (deeperDiveContentLayout.layoutParams as? LinearLayout.LayoutParams)?.let { layoutParams ->
                        val h = getScreenContentSize() + navInsetsSafe.bottom
                        // Layout params are reassigned only when the height actually changes,
                        // which avoids another layout request on every insets pass.
                        if (layoutParams.height != h) {
                            layoutParams.height = h
                            deeperDiveContentLayout.layoutParams = layoutParams
                        }
                    }
                    dialogParentView.updatePadding(
                        left = navInsetsSafe.left,
                        right = navInsetsSafe.right
                    )
                    // The larger of the two bottom insets wins; with a 900 px keyboard and a 120
                    // px navigation bar the padding is 900, which keeps the content above the
                    // keyboard.
                    parentView.setPadding(0, 0, 0, max(imeInsets.bottom, navInsetsSafe.bottom))
                    // CONSUMED stops these insets from being passed to child views, since the
                    // padding above already accounts for them.
                    WindowInsetsCompat.CONSUMED
                }
            }
        }
    }

    /**
     * On API 30 and above, subtracts the top and bottom system bar insets, even hidden ones, from
     * the window bounds. For example, 2400 − (100 + 120) = 2180. Older versions return the raw
     * display height with nothing subtracted.
     */
    fun getScreenContentSize(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = requireActivity().windowManager.currentWindowMetrics
            val windowInsets = windowMetrics.windowInsets
            val insets: Insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            val insetsHeight = insets.top + insets.bottom

            val bounds = windowMetrics.bounds
            bounds.height() - insetsHeight
        } else {
            resources.displayMetrics.heightPixels
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With decor fitting off, the window no longer pads for the system bars itself, so the
        // listener in setBottomSheetBehavior receives the raw insets and handles them.
        dialog.window?.let { dialogWindow ->
            WindowCompat.setDecorFitsSystemWindows(dialogWindow, false)
        }
        return dialog
    }

}
