/*
 * Wraps the e-paper payment and membership server calls as RxJava Observables.
 * signatureWithTokenRefreshObservable chains productSignatureObservable and
 * refreskTokenObservable: if the signature call reports a token error, it refreshes the member
 * token and asks for the signature once more. The signature call stores a valid signature in the
 * shared EPaperPaymentRepo instance and clears it when an error carries a message code. HTTP
 * failures there become EPaperResult values with an ErrorCode rather than Rx errors. The other
 * methods subscribe on the IO scheduler, deliver on the Android main thread and emit the raw
 * response string.
 */
package oncc.packages.epaper.repo

import com.google.gson.Gson
import com.smaato.sdk.core.util.TextUtils

import java.util.Date

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import oncc.packages.core.App
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_API
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper
import oncc.packages.drawerfragment_bkn.memberShip.helper.MemberManager
import oncc.packages.epaper.ServerErrorType
import oncc.packages.epaper.getEPaperPaymentProductId
import oncc.packages.epaper.getEPaperServiceProviderId
import oncc.packages.epaper.error.ErrorCode
import oncc.packages.epaper.getFreePlanId
import oncc.packages.epaper.model.EPaperResult
import oncc.packages.epaper.model.EPaperSignature
import oncc.packages.http_request.RetrofitManager
import oncc.packages.instance.IpConfigIns
import oncc.packages.jsondata.newslist.ServerTime
import oncc.packages.log.CLog
import oncc.packages.retrofit_api.API_Epaper
import oncc.packages.retrofit_api.API_NewsList_DateFolder
import oncc.packages.util.AppUtils
import oncc.packages.util.formatDate
import oncc.packages.util.tryCatchFunction

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class EPaperPaymentObservable {
    /**
     * All members are companion functions, so callers use them without an instance and no state is
     * kept between calls.
     */
    companion object {

        fun signatureWithTokenRefreshObservable(): Observable<EPaperResult> {
            // Local to each call and captured by the lambdas: the second stage sets it so the
            // third stage knows whether it is on the refresh path.
            var hasRefreshToken = false
            // Starting from a dummy item defers building the signature request until subscription,
            // and runs it on the IO scheduler.
            return Observable.just(null)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    productSignatureObservable()

                }
                .flatMap { result ->
                    if (result.isSignatureTokenError()) {
                        CLog.d("testJ", "result productSignatureObservable refreskTokenObservable")
                        hasRefreshToken = true
                        refreskTokenObservable()
                    } else if (result.isSucess) {
                        CLog.d("testJ", "result productSignatureObservable isSuccess")
                        Observable.just(EPaperResult(true))
                    } else {
                        CLog.d("testJ", "result productSignatureObservable isError")
                        Observable.just(result)
                    }

                }
                .flatMap { result ->
                    result.let {
                        // On the refresh path, a successful refresh fires the signature call a
                        // second time and returns that result as is. A second token error is not
                        // refreshed again, so there is at most one retry. A failed refresh passes
                        // on its own member-token error code.
                        if (hasRefreshToken) {
                            if (result.isSucess) {
                                CLog.d("testJ", "result2 hasRefreshToken -> productSignatureObservable")
                                // refresh token成功後 call診業務sign
                                productSignatureObservable()
                            } else {
                                CLog.d("testJ", "result2 hasRefreshToken -> error")
                                Observable.just(result)
                            }
                        } else {
                            when {
                                result.isSucess -> {
                                    CLog.d("testJ", "result2 success")
                                    // A success from the first call is replaced by a new
                                    // EPaperResult(true), which has no msCode.
                                    Observable.just(EPaperResult(true))
                                }

                                else -> Observable.just(result)
                            }

                        }
                    } ?: let {
                        CLog.d("testJ", "result2 error")
                        Observable.just(result)

                    }
                }
        }


        /**
         * call 診業務sign
         */
        fun productSignatureObservable(): Observable<EPaperResult> {
            CLog.d("testJ", "call  productSignatureObservable ")

            // These flags are written in onErrorResumeNext and read in the following flatMap,
            // which is how the error details reach the result mapping.
            var isTokenError = false
            var isLogoutError = false
            var hasMsCode = false
            var msCode: String?= null
            var isNoPaymentError = false



            return RetrofitManager.getRetrofit(IpConfigIns.getConfig().ePaperPaymentDomain)
                .create(API_Epaper::class.java)
                .getProductSignature(AppUtils.getAuthorization(), getEPaperPaymentProductId())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext { e ->
                    val errorBodyString = ServerErrorType.getErrorBodyString(e)

                    isTokenError = ServerErrorType.isTokenError(errorBodyString)
                    isLogoutError = ServerErrorType.isUserAlreadyLogoutError(errorBodyString)

                    // A message code is only recorded when the error body contains one. The code
                    // is also stored on whichever result is returned.
                    ServerErrorType.getMsCodeRevamp(errorBodyString)?.let {
                        hasMsCode = true
                        msCode = it.msgCode
                        // A msgCode equal to M0342, ignoring case, maps to
                        // ERROR_SIGNATURE_NO_PAYMENT_ERROR below, unless a token or logout error
                        // takes priority.
                        isNoPaymentError = msCode.equals("M0342", ignoreCase = true)


                    }

                    CLog.d("testJ", "productSignatureObservable isTokenError $isTokenError isLogoutError $isLogoutError msCode $msCode")

                    // The error is swapped for an empty string so the flatMap always runs. There,
                    // an empty response marks the error path.
                    Observable.just("")

                }
                .flatMap { response ->
                    var signature: EPaperSignature? = null
                    var isValidSignature = false

                    tryCatchFunction {
                        when {
                            TextUtils.isEmpty(response) -> {
                                // 清空舊signature
                                if (hasMsCode) {
                                    // The stored signature is cleared only when the failure
                                    // carried a message code. Token or network errors with no code
                                    // keep the old signature.
                                    EPaperPaymentRepo.getInstance().ePaperSignature = null
                                }
                            }
                            else -> {
                                // If parsing throws here, isValidSignature is never set to true
                                // and the result falls to one of the error branches.
                                signature = Gson().fromJson(
                                    response,
                                    EPaperSignature::class.java
                                )!!
                                isValidSignature =
                                    signature?.let { !TextUtils.isEmpty(it.signature) } ?: false
                                // A parsed body whose signature field is empty is not stored. With
                                // no error flags set, it yields ERROR_GENERAL_ERROR.
                                if (isValidSignature) {
                                    EPaperPaymentRepo.getInstance().ePaperSignature = signature
                                }
                            }

                        }
                    }

                    CLog.d("testJ", "productSignatureObservable (signature!=null) $isValidSignature")

                    // Branch order sets priority: valid signature, token error, logout, no
                    // payment, any message code, then general error. For example, an error body
                    // that is both a token error and code M0342 yields ERROR_SIGNATURE_TOKEN,
                    // which makes the caller refresh. The apply block copies msCode onto every
                    // result, and it is null when no code was found.
                    val result =
                        when {
                            isValidSignature -> {
                                EPaperResult(true)
                            }
                            isTokenError -> {
                                EPaperResult(false, ErrorCode.ERROR_SIGNATURE_TOKEN)
                            }

                            isLogoutError -> {
                                EPaperResult(
                                    false,
                                    ErrorCode.ERROR_MEMBER_ALREADY_LOGOUT
                                )
                            }


                            isNoPaymentError -> EPaperResult(
                                false,
                                ErrorCode.ERROR_SIGNATURE_NO_PAYMENT_ERROR
                            )

                            hasMsCode -> EPaperResult(
                                false,
                                ErrorCode.ERROR_MS_CODE_SERVER_RESPONSE
                            )
                            else -> {
                                EPaperResult(false, ErrorCode.ERROR_GENERAL_ERROR)
                            }
                        }.apply { this.msCode = msCode }

                    Observable.just(result)

                }

        }


        /**
         * 刷新診業務token
         */

        fun refreskTokenObservable(): Observable<EPaperResult> {
            // If there is no stored token or no refresh token, no request is made and a failure
            // with ERROR_MEMBER_TOKEN_SERVER_ERROR is emitted.
            val storageToken = MEM_Helper.getStorageTokenRevamp()
            return storageToken?.refreshToken?.let {
                var error = false
                MemberManager.refreshToken(it)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext {
                        // Records whether the failure counts as a refresh server error. The empty
                        // string then lets handleValidMemberToken judge a missing response.
                        error = AppUtils.isRefreshTokenServerError(it)
                        Observable.just("")

                    }
                    .flatMap { response ->

                        when (val refreshSuccess = AppUtils.handleValidMemberToken(response)) {
                            // When handleValidMemberToken returns true, success is emitted.
                            // Otherwise the error flag chooses between the server and the general
                            // member-token code.
                            true -> Observable.just(EPaperResult(refreshSuccess))
                            else -> Observable.just(
                                EPaperResult(
                                    false,
                                    when (error) {
                                        true -> ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR
                                        else -> ErrorCode.ERROR_MEMBER_TOKEN_GENERAL_ERROR
                                    }
                                )
                            )
                        }

                    }


            } ?: let {
                CLog.d("testJ", "refreskTokenObservable storageToken == null return")
                Observable.just(
                    EPaperResult(
                        false,
                        ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR
                    )
                )
                    .subscribeOn(Schedulers.io())
            }

        }



        /**
         * Fetches the plans for the e-paper service provider id and emits the raw response string
         * on the main thread.
         */
        fun getEPaperPlanObservable(): Observable<String> {
            return RetrofitManager.getRetrofit(IpConfigIns.getConfig().ePaperPaymentDomain)
                .create(API_Epaper::class.java)
                .getEPaperPlans(AppUtils.getAuthorization(), getEPaperServiceProviderId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * The sort, limit and page values are passed to getOrderPlans exactly as given, including
         * null, together with the e-paper product id.
         */
        fun getEPaperOrderPlanObservable(
            sort: String?=null,
            limit: String?=null,
            page: String? = null
        ): Observable<String> {
            return RetrofitManager.getRetrofit(IpConfigIns.getConfig().ePaperPaymentDomain)
                .create(API_Epaper::class.java)
                .getOrderPlans(AppUtils.getAuthorization(), getEPaperPaymentProductId(), sort, limit, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }


        /**
         * Sends the purchase JSON as an application/json request body, with the same content type
         * also passed as a separate argument.
         */
        fun consumeOnServerObservable(purchaseJson: String): Observable<String> {
            CLog.d("testJ", "purchaseJson " + purchaseJson)

            return RetrofitManager.getRetrofit(IpConfigIns.getConfig().ePaperPaymentDomain)
                .create(API_Epaper::class.java)
                .consumeOnServer(
                    AppUtils.getAuthorization(),
                    "application/json",
                    purchaseJson.toRequestBody("application/json".toMediaTypeOrNull())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }


        /**
         * Asks the server whether the free plan id has already been purchased, using the current
         * authorization.
         */
        fun checkPurchasedFreePlanObservable(): Observable<String> {
            return RetrofitManager.getRetrofit(IpConfigIns.getConfig().ePaperPaymentDomain)
                .create(API_Epaper::class.java)
                .checkPurchasedPlan(AppUtils.getAuthorization(), getFreePlanId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Posts the caller-built JSON body to freeOnServer with the same content-type handling as
         * consumeOnServerObservable.
         */
        fun freePlanObservable(requestBody: String): Observable<String> {
            return RetrofitManager.getRetrofit(IpConfigIns.getConfig().ePaperPaymentDomain)
                .create(API_Epaper::class.java)
                .freeOnServer(
                    AppUtils.getAuthorization(),
                    "application/json",
                    requestBody.toRequestBody("application/json".toMediaTypeOrNull())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }



        /**
         * Uses the news server-time domain rather than the payment domain, and sends
         * App.instance.timeStampSecond with the request.
         */
        fun getServerTimeObservable(): Observable<Date> {
            return RetrofitManager.getRetrofit(IpConfigIns.getConfig().newsServerTimeDomain)
                .create(API_NewsList_DateFolder::class.java)
                .getServerTime(App.instance.timeStampSecond)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { json ->
                    val serverTime = Gson().fromJson(json, ServerTime::class.java)

                    // The server time string is read with the pattern yyyyMMddHHmmss, so
                    // 20240101123000 becomes 1 January 2024 at 12:30:00.
                    val date = serverTime.serverTime.formatDate("yyyyMMddHHmmss")


                    Observable.just(date)
                }

        }


        /**
         * Calls the membership domain and emits the raw profile JSON on the main thread.
         */
        fun getUserProfileObservable(): Observable<String> {
            return RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                .create(MEM_API::class.java)
                .readUserProfile(AppUtils.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Posts the caller-built profile JSON as an application/json body to the membership
         * server.
         */
        fun editUserProfileObservable(requestBody: String): Observable<String> {
            return RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                .create(MEM_API::class.java)
                .editUserProfile(
                    AppUtils.getAuthorization(),
                    "application/json",
                    requestBody.toRequestBody("application/json".toMediaTypeOrNull())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    }

}
