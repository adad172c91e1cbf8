package oncc.packages.epaper.error

/**
 * Many codes map one-to-one to an ErrorHandler subclass. Without msCodeRevamp,
 * RetryPurchaseErrorHandler turns four of them into the fixed display codes "-1" to "-4"; every
 * other code gets an empty string there.
 */
enum class ErrorCode {
    ERROR_GENERAL_ERROR,                            //統籌各處的exception error
    ERROR_GOOGLE_PLAY_CONNECTION_ERROR,             //連接google play 發生的錯誤
    ERROR_GOOGLE_PLAY_SERVICE_VERSION_NOT_SUPPORT,  //google play service version 不支援
    ERROR_GOOGLE_PLAY_PRODUCT_ERROR,                //google play 尋找產品發生的錯誤
    ERROR_GOOGLE_PLAY_NO_PRODUCT,                   //google play 尋找產品沒有找到任何產品
    ERROR_GOOGLE_PLAY_PURCHASE_ERROR,               //google play call purchase api 發生的錯誤
    ERROR_GOOGLE_PLAY_NO_PURCHASE_ERROR,            //google play 尋找使用者是否有購買過任何訂閱項目沒有找到任何
    ERROR_SERVER_NO_PRODUCT,
    ERROR_SIGNATURE_NO_PAYMENT_ERROR,               //signature 驗證時沒拿到 播緯
    ERROR_MS_CODE_SERVER_RESPONSE,                  //ms code server 回應
    ERROR_MEMBER_TOKEN_GENERAL_ERROR,
    ERROR_MEMBER_TOKEN_SERVER_ERROR,
    ERROR_MEMBER_ALREADY_LOGOUT,                    //打refresh token利用先前的refresh token
    ERROR_SIGNATURE_TOKEN,
    ERROR_DATA_ERROR,                               //http 200, 但是server 回應的error 在本地端不認識
    ERROR_SERVER_PURCHASE_HTTP_ERROR,               //login dispatch api http level error
    ERROR_SERVER_PURCHASE_NOT_OK,                   //login dispatch api, server 端業務邏輯error
    ERROR_SERVER_PURCHASE_BUY_LIMIT_OVER,             //login dispatch api, buy limit over
}
