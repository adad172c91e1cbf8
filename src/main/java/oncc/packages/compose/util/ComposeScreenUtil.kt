/*
 * Provides shared Compose helpers: string lookup by resource id through the application instance,
 * sizes as a fraction of the screen, Dp-to-sp conversion, adaptive downscaling for small or dense
 * screens, and a click modifier with no visual feedback. The adaptive font path runs
 * asAdaptiveFontSize into asAdaptiveDp and then into asFontSize. The Dp extension overloads
 * forward to these with the default thresholds. The JvmName annotations give the same-named
 * extension and plain functions distinct JVM names.
 */
package oncc.packages.compose.util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import oncc.packages.core.App

class ComposeScreenUtil {

    companion object {
        /**
         * Returns an empty string when resources is null or the lookup throws, for example on an
         * unknown id.
         */
        fun Int.asStringResources(): String {
            try {
                return App.getInstance().resources?.getString(this) ?: ""
            } catch (e: Exception) {
                // empty
            }
            return ""
        }

        @JvmName("asStringResourcesOf")
        fun asStringResources(resId: Int): String = resId.asStringResources()

        @Composable
        fun getScreenWidthWithPercent(percent: Float): Dp {
            // Example: with a 360 dp wide screen and percent 0.5, the result is 180 dp.
            return LocalConfiguration.current.screenWidthDp.dp.times(percent)
        }

        @Composable
        fun getScreenHeightWithPercent(percent: Float): Dp {
            return LocalConfiguration.current.screenHeightDp.dp.times(percent)
        }

        @Composable
        fun asFontSize(value: Dp): TextUnit {
            val density = LocalDensity.current
            with(density) {
                // toSp divides out the user's font scale, so the text keeps the given dp size: at
                // font scale 1.25, 20 dp becomes 16 sp.
                return value.toSp()
            }
        }

        @Composable
        fun asAdaptiveFontSize(
            value: Dp,
            baseScreenWidth: Int = 1080,
            densityThreshold: Float = 2.7f,
            scaleFactor: Float = 0.85f,
        ): TextUnit = asFontSize(asAdaptiveDp(value, baseScreenWidth, densityThreshold, scaleFactor))

        // Scales the value down on screens narrower than the base width,
        // or as wide as it with a density above the threshold.
        @Composable
        fun asAdaptiveDp(
            dpValue: Dp,
            baseScreenWidth: Int = 1080,
            densityThreshold: Float = 2.7f,
            scaleFactor: Float = 0.85f,
        ): Dp {
            val density = LocalDensity.current.density
            val width = oncc.packages.core.App.getInstance().screenWidth
            // Example: width 1080 and density 3.0 scale 16 dp to 13.6 dp; width 1080 and density
            // 2.5 leave it at 16 dp; width 720 scales at any density.
            return if ((width <= baseScreenWidth && density > densityThreshold) || width < baseScreenWidth) dpValue * scaleFactor else dpValue
        }

        @Composable
        @JvmName("asFontSizeOf")
        fun Dp.asFontSize(): TextUnit = asFontSize(this)

        @Composable
        @JvmName("asAdaptiveFontSizeOf")
        fun Dp.asAdaptiveFontSize(): TextUnit = asAdaptiveFontSize(this)

        @Composable
        @JvmName("asAdaptiveDpOf")
        fun Dp.asAdaptiveDp(): Dp = asAdaptiveDp(this)

        @Composable
        fun Modifier.clickableWithoutRipper(onClickAction: () -> Unit = {}): Modifier {
            // remember keeps one interaction source across recompositions, and indication null
            // turns off the ripple.
            val interactionSource = remember {
                MutableInteractionSource()
            }
            return this.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClickAction
            )
        }
    }
}
