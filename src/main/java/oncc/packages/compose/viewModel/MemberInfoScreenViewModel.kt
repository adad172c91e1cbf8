/*
 * Backs a member-profile screen by loading the member record from EPaperMemberRepo when created,
 * letting the user change gender and birth year, and submitting the edited record back. Both repo
 * calls are callback-based and are turned into suspend functions with suspendCancellableCoroutine,
 * run on Dispatchers.IO inside executeScopedTask with the processing flag set. The raw MemUserInfo
 * and the screen's MemberInfoScreenUserData are kept side by side: each edit writes into the raw
 * record and into a copy of the UI data. Saving sends the raw record, so it only works after the
 * initial fetch has assigned it.
 */
package oncc.packages.compose.viewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import oncc.packages.R
import oncc.packages.compose.model.CommonScreenStage
import oncc.packages.compose.model.InfoScreenUiEvent
import oncc.packages.compose.model.InfoScreenUiState
import oncc.packages.compose.model.customExcepion.DataFetchException
import oncc.packages.compose.model.customExcepion.ResponseDataNotCompletedException
import oncc.packages.compose.model.epaper.DialogEventBundle
import oncc.packages.compose.model.epaper.DialogStyle
import oncc.packages.compose.model.membership.DropDownMenuState
import oncc.packages.compose.model.membership.MemberInfoScreenUserData
import oncc.packages.compose.model.membership.MembershipPlan
import oncc.packages.compose.model.membership.UserGender
import oncc.packages.compose.util.ComposeScreenUtil.Companion.asStringResources
import oncc.packages.drawerfragment_bkn.memberShip.bean.MemUserInfo
import oncc.packages.epaper.model.EPaperMemberInfo
import oncc.packages.epaper.repo.EPaperMemberRepo

class MemberInfoScreenViewModel : BaseComposeScreenViewModel<InfoScreenUiState, InfoScreenUiEvent>(
    InfoScreenUiState()
) {
    /**
     * Shared repo instance, used for both the fetch and the save.
     */
    private val repo = EPaperMemberRepo.getInstance()
    /**
     * Assigned only in the fetch callback; edits change its userInfo in place, and this same
     * object is what gets submitted.
     */
    lateinit var memUserInfo: MemUserInfo
    init {
        // Runs once on creation; a fetch or mapping failure moves the screen to INIT_ERROR, and
        // the finally block always clears the processing flag.
        executeScopedTask {
            try {
                setIsProcessing(true)
                try {
                    setUserData(getUserData())
                    setScreenStage(CommonScreenStage.FINISH_LOADING)
                } catch (e: Exception) {
                    handleException(e)
                    setScreenStage(CommonScreenStage.INIT_ERROR)
                }
            } catch (e: Exception) {
                handleException(e)
            } finally {
                setIsProcessing(false)
            }
        }
    }

    /**
     * Any exception thrown by a handler goes to handleException rather than to the caller.
     */
    override fun handleEvent(event: InfoScreenUiEvent) {
        try {
            when(event) {
                is InfoScreenUiEvent.GenderChange -> {
                    updateSelectedGender(event.gender)
                }
                is InfoScreenUiEvent.Navigate -> {
                    // Navigation is not handled by this view model
                }
                is InfoScreenUiEvent.OpenDropDownMenu -> {
                    openDropDownMenu()
                }
                is InfoScreenUiEvent.SaveUserData -> {
                    handleUserDataSaveRequest()
                }
            }
        } catch (e:Exception) {
            handleException(e)
        }
    }

    fun setDropDownMenuItemList(list:List<String>) {
        updateUiState { copy(dropDownMenuItemList = list) }
    }

    private fun setUserData(userData: MemberInfoScreenUserData) {
        updateUiState {
            copy(userData = userData)
        }
    }
    /**
     * Emits the dialog request right away and also returns the bundle it built.
     */
    private fun showAsNativeDialog(text:String) : DialogEventBundle {
        return DialogEventBundle(
            style = DialogStyle.Native,
            message = text
        )
            .also {
                emitDialogRequest(it)
            }
    }

    private fun emptyIfNull(v: String?): String {
        return v ?: ""
    }

    /**
     * Before resuming, the success callback fills the year list and memUserInfo, so both are set
     * by the time setUserData runs in init. A null response fails with
     * ResponseDataNotCompletedException, and the error callback fails with DataFetchException.
     */
    private suspend fun getUserData() : MemberInfoScreenUserData {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<MemberInfoScreenUserData> { continuation ->
                val activity = weakActivity?.get()
                repo.getMemberInfo(activity, {
                    if(it == null) {
                        continuation.resumeFailureIfActive(ResponseDataNotCompletedException())
                        return@getMemberInfo
                    }
                    // For example, min 1950 and max 1952 give [hint, "1950", "1951", "1952"].
                    val dropDownList = createDropDownMenuItemList(
                        min = it.minDoBYear,
                        max = it.maxDoBYear
                    )
                    setDropDownMenuItemList(dropDownList)
                    val info = it.memUserInfo
                    memUserInfo = info
                    continuation.resumeSuccessIfActive(
                        mapToScreenUserData(
                            memUserInfo = info,
                            ePaperMemberInfo = it
                        )
                    )
                }, {
                    continuation.resumeFailureIfActive(
                        DataFetchException(it)
                    )
                })
            }
        }
    }

    private fun handleUserDataSaveRequest() {
        // Nothing is saved if no user data has been loaded yet.
        val userData = _uiState.value.userData ?: return
        if(userData.gender == UserGender.NOT_DEFINED) {
            showAsNativeDialog(R.string.alert_am_sex.asStringResources())
            return
        }
        // Index 0 of the year list is the hint entry, so picking it counts the same as having no
        // year.
        if(
            userData.userBirthYear == _uiState.value.dropDownMenuItemList[0] || userData.userBirthYear.isEmpty()
        ) {
            showAsNativeDialog(R.string.alert_am_year_of_birth.asStringResources())
            return
        }
        executeScopedTask {
            try {
                setIsProcessing(true)
                try {
                    // Skips the save when the fetch never assigned the record.
                    if (!::memUserInfo.isInitialized) return@executeScopedTask
                    // The record already holds the gender and year edits; failures are passed to
                    // handleException, and only a success shows the confirmation dialog.
                    val isSuccess = submitUserData(memUserInfo)
                    if(isSuccess) {
                        showAsNativeDialog(R.string.alert_am_success.asStringResources())
                    }
                } catch(e:Exception) {
                    handleException(e)
                }
            } catch(e:Exception) {
               handleException(e)
            } finally {
                setIsProcessing(false)
            }
        }
    }

    /**
     * Resumes with true on the success callback; the error callback resumes with a
     * DataFetchException instead of false.
     */
    private suspend fun submitUserData(userInfo: MemUserInfo) : Boolean {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<Boolean> { continuation ->
                val activity = weakActivity?.get()
                repo.editMemberInfo(
                    activity,
                    userInfo,
                    {
                        continuation.resumeSuccessIfActive(true)
                    },
                    { errHandler ->
                        continuation.resumeFailureIfActive(
                            DataFetchException(errHandler)
                        )
                    }
                )
            }
        }
    }

    /**
     * The raw record stores the enum's toString() value, while the UI data keeps the enum. The UI
     * is left unchanged if no user data is loaded.
     */
    private fun updateSelectedGender(userGender: UserGender) {
        memUserInfo.userInfo?.gender = userGender.toString()
        _uiState.value.userData?.let { info ->
            val userData = info.copy(
                gender = userGender
            )
            setUserData(userData)
        }
    }

    /**
     * Opens with the loaded year list, or with just the hint item if that list is empty. Selecting
     * an item does not close the menu; only onDismissRequest sets it back to Close.
     */
    private fun openDropDownMenu() {
        updateUiState { copy(
            dropDownMenuState = DropDownMenuState.Open(
                list = dropDownMenuItemList.ifEmpty {
                    listOf(
                        R.string.member_setting_dob_hint.asStringResources()
                    )
                },
                onSelect = { selectedYear ->
                    memUserInfo.userInfo?.dateOfBirth = String.format("%s-01-01", selectedYear)
                    _uiState.value.userData?.let { info ->
                        val userData = info.copy(
                            userBirthYear = selectedYear
                        )
                        setUserData(userData)
                    }
                },
                onDismissRequest = {
                    _uiState.update { state ->
                        state.copy(
                            dropDownMenuState = DropDownMenuState.Close
                        )
                    }
                }
            )
        ) }
    }

    /**
     * Puts the hint first and then the years in ascending order. If min > max the range is empty
     * and only the hint remains, and any exception also falls back to the hint alone.
     */
    fun createDropDownMenuItemList(min: Int, max: Int) : List<String> {
        try {
            val tempList = ArrayList<String>()
            tempList.add(
                R.string.member_setting_dob_hint.asStringResources()
            )
            tempList.addAll(
                (min..max).map {
                    it.toString()
                }
            )
            return tempList
        } catch (e: Exception) {
            return listOf(
                R.string.member_setting_dob_hint.asStringResources()
            )
        }
    }

    /**
     * Null strings become "" before mapping, so the birth year and gender fall back to "" and
     * NOT_DEFINED.
     */
    fun mapToScreenUserData(memUserInfo: MemUserInfo, ePaperMemberInfo: EPaperMemberInfo) : MemberInfoScreenUserData {
        return MemberInfoScreenUserData(
            userEmail = emptyIfNull(memUserInfo.email),
            userBirthYear = getBirthYearOrEmpty(
                emptyIfNull(
                    memUserInfo.userInfo?.dateOfBirth
                )
            ),
            gender = mapToGender(
                emptyIfNull(memUserInfo.userInfo?.gender)
            ),
            membershipPlan = mapToMemberShipPlan(
                isPaid = ePaperMemberInfo.isPaidMember
            ),
            expireDate = ePaperMemberInfo.expiryDate
        )
    }

    /**
     * Trims and lowercases before matching, so " Male " becomes MALE; any other text, including
     * "", gives NOT_DEFINED.
     */
    private fun mapToGender(gender: String): UserGender {
        return try {
            with(gender.trim().lowercase()) {
                when(this) {
                    "male" -> UserGender.MALE
                    "female" -> UserGender.FEMALE
                    else -> UserGender.NOT_DEFINED
                }
            }
        } catch (e: Exception) {
            UserGender.NOT_DEFINED
        }
    }

    private fun mapToMemberShipPlan(isPaid:Boolean) : MembershipPlan {
        // Paid members show as VIP and everyone else as FREE.
        return if(isPaid)MembershipPlan.VIP else MembershipPlan.FREE
    }

    // Takes the leading four-digit year of a date string, or "" if there is none
    private fun getBirthYearOrEmpty(v : String) : String {
        // "1985-03-02" gives "1985"; "85-3-2" gives "85-3", which fails the regex and returns "".
        // Input shorter than four characters makes substring throw, and the catch also returns "".
        try {
            return v.substring(0, 4)
                .takeIf { it.matches("^[0-9]{4}.*$".toRegex()) } ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }


}
