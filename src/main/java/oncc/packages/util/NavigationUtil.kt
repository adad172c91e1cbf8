/*
 * Opens app sections and the membership login screen. The two section helpers pass a drawer
 * section and a subsection string through navigateToPage to App.toFrontPage. navigateToLogin
 * builds an explicit intent for MemberShipActivity with optional extras.
 */
package oncc.packages.util

import android.app.Activity
import android.content.Intent
import oncc.packages.core.App
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity

class NavigationUtil {
    companion object {
        const val INTENT_KEY_BACK_ACTION = "INTENT_KEY_BACK_ACTION"
        const val ACTION_BACK_TO_HK_NEWS = "ACTION_BACK_TO_HK_NEWS"
        const val ACTION_BACK_TO_EPAPER = "ACTION_BACK_TO_EPAPER"

        @JvmStatic
        private fun navigateToPage(
            activity: Activity?,
            drawerSection: String,
            subSection: String,
            fragmentAction: String = ""
        ) {
            App.getInstance().toFrontPage(activity, drawerSection, subSection, fragmentAction)
        }
        
        @JvmStatic
        fun navigateToEPaper(activity: Activity?) {
            navigateToPage(activity, "onepp", "EPaperMainFragment::0")
        }
        
        @JvmStatic
        fun navigateToHKNews(activity: Activity?) {
            navigateToPage(activity, "onbkn_news", "BknPagerFragment::0")
        }

        @JvmStatic
        @JvmOverloads
        fun navigateToLogin(
            activity: Activity?,
            loginPageBackAction: String? = "",
            isGoToProfileWhenLoginSuccess: Boolean = false
        ) {
            // A null activity makes the call a no-op.
            activity?.let {
                val intent = Intent()
                intent.setClass(it, MemberShipActivity::class.java)
                // The default is an empty string, so the back-action extra is added unless a
                // caller passes null explicitly.
                if (loginPageBackAction != null) {
                    intent.putExtra(INTENT_KEY_BACK_ACTION, loginPageBackAction)
                }
                if (isGoToProfileWhenLoginSuccess) {
                    intent.putExtra("INTENT_KEY_PROFILE", true)
                }
                // CLEAR_TOP finishes any activities above an existing MemberShipActivity in the
                // task instead of stacking another copy on top.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                it.startActivity(intent)
            }
        }
    }
}
