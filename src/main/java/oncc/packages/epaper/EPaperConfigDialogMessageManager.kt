/*
 * Supplies the message and button text for e-paper dialogs by string id, preferring valid entries
 * from the e-paper config and otherwise falling back to app string resources or built-in text. A
 * lazily created shared instance keeps a map of config entries filled by initMap.
 * getEPaperDialogMessage and isContain rebuild that map whenever it is null or empty, so callers
 * never need to initialise it first. Lookups try the config entry, then a fallback for four
 * specific ids, and finally a generic message whose id is ID_DEFAULT.
 */
package oncc.packages.epaper

import oncc.packages.R
import oncc.packages.core.App
import oncc.packages.epaper.model.EPaperDialogMessage
import oncc.packages.instance.BasicConfigIns

class EPaperConfigDialogMessageManager {
    companion object {
        val ID_FREE_PLAN_SUCCESS = "FREE_PLAN_SUCCESS"
        val ID_FREE_PLAN_FAIL = "FREE_PLAN_FAIL"
        val ID_DAY_OVER = "DAY_OVER"
        val ID_MEMBER_TOKEN_EXPIRED = "MEMBER_TOKEN_EXPIRED"
        val ID_MEMBER_ALREADY_LOGOUT = "MEMBER_ALREADY_LOGOUT"
        val ID_GOOGLE_PLAY_SERVICE_NOT_SUPPORT = "GOOGLE_PLAY_SERVICE_NOT_SUPPORT"
        val ID_GOOGLE_PLAY_NO_PURCHASE = "GOOGLE_PLAY_NO_PURCHASE"
        val ID_GOOGLE_PLAY_HAS_NON_CONSUME_PURCHASE = "GOOGLE_PLAY_HAS_NON_CONSUME_PURCHASE"
        val ID_DOWNLOAD_NOT_ENOUGH_STORAGE = "DOWNLOAD_NOT_ENOUGH_STORAGE"
        val ID_SIGNATURE_NO_PAYMENT = "SIGNATURE_NO_PAYMENT"
        val ID_DEFAULT = "DEFAULT"
        val ID_REFRESH_TOKEN_RETRY = "REFRESH_TOKEN_RETRY"
        val ID_PURCHASE_EXPIRE_DIALOG = "PURCHASE_EXPIRE_DIALOG"

        private var instance: EPaperConfigDialogMessageManager? = null

        /**
         * The second null check inside the lock stops two threads that both saw null from each
         * creating an instance.
         */
        fun getInstance(): EPaperConfigDialogMessageManager {
            if (instance != null) {
                return instance!!
            } else {
                synchronized(this) {
                    if (instance == null) {
                        instance = EPaperConfigDialogMessageManager()
                    }
                    return instance!!
                }
            }
        }
    }

    /**
     * Holds config entries keyed by id; it is null before first use and empty when the config
     * yields no valid entry.
     */
    var map: HashMap<String, EPaperDialogMessage>? = null

    fun initMap() {
        // Replaces the whole map, so ids dropped from the config disappear; a missing config
        // leaves the map empty.
        map = HashMap()
        BasicConfigIns.getConfig()
            ?.epaperConfig
            ?.ePaperDialogMessage
            ?.forEach {
                // Entries without an id, message or button text are skipped; a later entry with
                // the same id overwrites an earlier one.
                if (it != null &&
                    !it.id.isNullOrEmpty() &&
                    !it.message.isNullOrEmpty() &&
                    !it.buttonText.isNullOrEmpty()
                ) {
                    map?.put(it.id!!, it)
                }
            }
    }

    fun getEPaperDialogMessage(id: String): EPaperDialogMessage {
        // Because an empty map counts as uninitialised, the config is read again on every call
        // until it yields at least one entry.
        if (map == null || map!!.isEmpty()) {
            initMap()
        }
        // Message and button text are checked again because the public map can hold entries that
        // initMap did not put there.
        map?.get(id)?.let {
            if (!it.message.isNullOrEmpty() &&
                !it.buttonText.isNullOrEmpty()
            ) {
                return@getEPaperDialogMessage it
            }
        }
        // Only these four ids have built-in fallbacks; any other id without a config entry, such
        // as ID_DAY_OVER, gets the generic message.
        when (id) {
            ID_GOOGLE_PLAY_HAS_NON_CONSUME_PURCHASE -> {
                return EPaperDialogMessage(
                    id = id,
                    message = getString(R.string.epaper_non_consume_purchase_message),
                    buttonText = getString(R.string.epaper_non_consume_purchase_button_text)
                )
            }
            ID_FREE_PLAN_SUCCESS -> {
                return EPaperDialogMessage(
                    id = id,
                    message = getString(R.string.epaper_free_plan_dialog_success_message),
                    buttonText = getString(R.string.epaper_button_close)
                )
            }
            ID_FREE_PLAN_FAIL -> {
                return EPaperDialogMessage(
                    id = id,
                    message = getString(R.string.epaper_free_plan_dialog_error_message),
                    buttonText = getString(R.string.epaper_free_plan_dialog_error_btn)
                )
            }
            // This is the only fallback with a second button, and its message contains a %s
            // placeholder that is filled by formatting.
            ID_PURCHASE_EXPIRE_DIALOG -> {
                return EPaperDialogMessage(
                    id = id,
                    message = "您的電子報計劃\n將於%s到期",
                    buttonText = "立即購買",
                    buttonText2 = "關閉"
                )
            }
        }
        return EPaperDialogMessage(
            id = ID_DEFAULT,
            message = getString(R.string.epaper_error_default_msg),
            buttonText = App.getInstance().getString(R.string.btn_confirm)
        )
    }

    /**
     * Checks config-provided ids only, so it returns false for ID_FREE_PLAN_SUCCESS unless the
     * config defines that id.
     */
    fun isContain(id: String): Boolean {
        if (map == null || map!!.isEmpty()) {
            initMap()
        }
        return map?.containsKey(id) == true
    }

    fun getString(id: Int): String {
        return App.getInstance().getString(id)
    }
}
