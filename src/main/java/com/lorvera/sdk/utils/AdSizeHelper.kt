/*
 * Turns an ad's nominal size and its container's pixel width into a pixel size according to a mode
 * number sc. Mode 3 fills the container width with a fixed dip height. Mode 1 fills the width and
 * keeps the aspect ratio. Mode 2 takes the whole screen, and any other mode converts both dip
 * dimensions to pixels. getScaledAdSize rejects unusable containers first and, for mode 1 only,
 * can shrink the result to fit inside the container.
 */
package com.lorvera.sdk.utils

import android.content.Context
import com.lorvera.sdk.ad.LorveraBanner
import com.lorvera.sdk.model.LorveraAd

internal class AdSizeHelper {
    internal companion object {
        private fun calculateSize(context: Context, adContainerWidth: Int, ad: Size, sc: Int): Size {
            // The screen size is only used by mode 2 and ignores the container width.
            val adContainer = getScreenSize(context)
            return when (sc) {
                3 -> Size(adContainerWidth, getPixelByDip(context, ad.height))
                // Aspect-preserving height example: container 1080 and ad 320x50 give 1080/320*50
                // = 168.75, truncated to 168.
                1 -> Size(adContainerWidth, (adContainerWidth.toDouble() / ad.width.toDouble() * ad.height).toInt())
                2 -> Size(adContainer.width, adContainer.height)
                else -> {
                    Size(getPixelByDip(context, ad.width), getPixelByDip(context, ad.height))
                }
            }
        }

        fun getRequiredHeightForAd(context: Context, adContainerWidth: Int, acceptedAdSize: LorveraBanner.AdSize): Int {
            // Always uses mode 1, so the answer is the aspect-ratio height for the given width.
            val size = calculateSize(context, adContainerWidth, Size(acceptedAdSize.width, acceptedAdSize.height), 1)
            return size.height
        }

        fun getScaledAdSize(context: Context, adContainer: Size, ad: Size, sc: Int, centerInsideContainer: Boolean): Size {
            if (adContainer.width == 0) {
                warningLog(this, "Ad container width is 0.")
                return Size(0, 0)
            }
            // Centering needs a height to fit into; without one both cases return 0x0 instead of a
            // size.
            if (centerInsideContainer && adContainer.height == 0) {
                warningLog(this, "Center inside container with ad container height 0.")
                return Size(0, 0)
            }
            val size = calculateSize(context, adContainer.width, ad, sc)
            if (centerInsideContainer && sc == 1) {
                clampToContainer(adContainer, size)
            }
            return size
        }

        /**
         * Takes width, height and mode from the LorveraAd and delegates to the Size overload.
         */
        fun getScaledAdSize(context: Context, adContainer: Size, ad: LorveraAd, centerInsideContainer: Boolean): Size {
            return getScaledAdSize(context, adContainer, Size(ad.width, ad.height), ad.sc, centerInsideContainer)
        }

        /**
         * Mutates ad in place, scaling width first and then height, keeping the ratio. For
         * example, container 1080x100 and size 1080x168 pass the width check, then become
         * 1080*(100/168) = 642 wide and 100 high.
         */
        private fun clampToContainer(adContainer: Size, ad: Size) {
            if (ad.width > adContainer.width) {
                ad.height = (ad.height * (adContainer.width.toDouble() / ad.width.toDouble())).toInt()
                ad.width = adContainer.width
            }
            if (ad.height > adContainer.height) {
                ad.width = (ad.width * (adContainer.height.toDouble() / ad.height.toDouble())).toInt()
                ad.height = adContainer.height
            }
        }
    }
}
