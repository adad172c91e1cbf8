package oncc.packages.epaper.error

import oncc.packages.jsondata.config.MSCodeRevamp

//引入此error handler for ms code 顯示, 很多ErrorCode 會與error handler 一一對應
open class ErrorHandler(
    val code: ErrorCode,
    val message: String,
    val msCodeRevamp: MSCodeRevamp? = null //for server call 有可能有錯誤
)
