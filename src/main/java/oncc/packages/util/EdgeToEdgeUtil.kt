/*
 * On Android API 36 and above, draws opaque bars behind the system bars and display cutout, and
 * pads the activity's content so it stays clear of them. applyEdgeToEdgeInsets adds four overlay
 * views to the decor view, each starting at zero size. It then registers an insets listener on the
 * content view that resizes the overlays and pads the content each time insets are dispatched.
 * isDarkMode chooses the bottom and right bar colours and the navigation icon appearance.
 */
package oncc.packages.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

class EdgeToEdgeUtil {
    companion object {
        
        /**
         * Check if dark mode is enabled
         */
        @JvmStatic
        fun isDarkMode(context: Context): Boolean {
            // Masks uiMode down to its night bits, so only UI_MODE_NIGHT_YES gives true;
            // UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both give false.
            val nightModeFlags = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            return nightModeFlags == Configuration.UI_MODE_NIGHT_YES
        }
        
        /**
         * Apply edge-to-edge inset treatment to an activity (API 36 and above only)
         * @param activity The activity to apply edge-to-edge treatment
         * @param decorViewBackground The background drawable for the decor view
         */
        @JvmStatic
        fun applyEdgeToEdgeInsets(activity: Activity, decorViewBackground: Drawable?) {
            // Exceptions here are dropped without any signal to the caller, and below API 36 the
            // call does nothing.
            runCatching {
                if (Build.VERSION.SDK_INT >= 36) { // Android 16 (API 36)
                    val isDark = isDarkMode(activity)
                    val window = activity.window
                    
                    // Turns off the system scrim behind the navigation bar so the bottom overlay's
                    // colour shows through unchanged.
                    window.setNavigationBarContrastEnforced(false)
                    window.decorView.background = decorViewBackground
                    
                    val contentView = activity.findViewById<View>(android.R.id.content)
                    
                    // Top and left bars are always black, while bottom and right are black in dark
                    // mode and white otherwise; a z of 100 draws each overlay above the content's
                    // views.
                    val topInsetView = View(activity).apply {
                        setBackgroundColor(Color.BLACK)
                        z = 100f
                    }
                    
                    val bottomInsetView = View(activity).apply {
                        setBackgroundColor(if (isDark) Color.BLACK else Color.WHITE)
                        z = 100f
                    }
                    
                    val leftInsetView = View(activity).apply {
                        setBackgroundColor(Color.BLACK)
                        z = 100f
                    }
                    
                    val rightInsetView = View(activity).apply {
                        setBackgroundColor(if (isDark) Color.BLACK else Color.WHITE)
                        z = 100f
                    }
                    
                    // Each call adds another four views here, so calling it twice for one activity
                    // stacks duplicate overlays.
                    val rootView = window.decorView as ViewGroup
                    // Height starts at 0, so the bar stays invisible until the listener supplies
                    // the real inset.
                    val topParams = android.widget.FrameLayout.LayoutParams(
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                        0
                    ).apply {
                        gravity = android.view.Gravity.TOP
                    }
                    rootView.addView(topInsetView, topParams)
                    
                    val bottomParams = android.widget.FrameLayout.LayoutParams(
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                        0
                    ).apply {
                        gravity = android.view.Gravity.BOTTOM
                    }
                    rootView.addView(bottomInsetView, bottomParams)
                    
                    val leftParams = android.widget.FrameLayout.LayoutParams(
                        0,
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        gravity = android.view.Gravity.START
                    }
                    rootView.addView(leftInsetView, leftParams)
                    
                    val rightParams = android.widget.FrameLayout.LayoutParams(
                        0,
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        gravity = android.view.Gravity.END
                    }
                    rootView.addView(rightInsetView, rightParams)
                    
                    // Apply window inset listener
                    ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, insets ->
                        runCatching {
                            // System bars and the display cutout are merged, so each side holds
                            // the larger of the two; the IME is read separately for the bottom
                            // edge.
                            val systemBars = insets.getInsets(
                                WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                            )
                            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                            
                            // Update top inset view with status bar + display cutout height
                            (topInsetView.layoutParams as android.widget.FrameLayout.LayoutParams).apply {
                                height = systemBars.top
                                // Reassigning the params makes the view request a new layout with
                                // the updated size.
                                topInsetView.layoutParams = this
                            }
                            
                            // Update bottom inset view with nav bar + display cutout height
                            // If IME is visible, use max of IME and nav bar height; otherwise use nav bar height
                            (bottomInsetView.layoutParams as android.widget.FrameLayout.LayoutParams).apply {
                                // For example, an IME inset of 900 px with a 48 px navigation bar
                                // gives 900, while a hidden keyboard (0) gives 48.
                                height = if (imeInsets.bottom > 0) {
                                    maxOf(imeInsets.bottom, systemBars.bottom)
                                } else {
                                    systemBars.bottom
                                }
                                bottomInsetView.layoutParams = this
                            }
                            
                            // Update left inset view with system bar + display cutout width
                            (leftInsetView.layoutParams as android.widget.FrameLayout.LayoutParams).apply {
                                width = systemBars.left
                                leftInsetView.layoutParams = this
                            }
                            
                            (rightInsetView.layoutParams as android.widget.FrameLayout.LayoutParams).apply {
                                width = systemBars.right
                                rightInsetView.layoutParams = this
                            }
                            

                            // The padding matches the overlay sizes on every side, including the
                            // same IME rule at the bottom, so the content ends where each bar
                            // begins.
                            view.setPadding(systemBars.left, systemBars.top, systemBars.right, if (imeInsets.bottom > 0) maxOf(imeInsets.bottom, systemBars.bottom) else systemBars.bottom)
                            
                            // Status bar icons are always drawn light against the black top bar;
                            // navigation icons are dark only when the bottom bar is white.
                            WindowCompat.getInsetsController(window, window.decorView).apply {
                                isAppearanceLightStatusBars = false
                                isAppearanceLightNavigationBars = !isDark
                            }
                        }
                        // Returning CONSUMED keeps these insets from reaching the content view's
                        // children, and it is returned even if the block above threw.
                        WindowInsetsCompat.CONSUMED
                    }
                }
            }
        }
    }
}
