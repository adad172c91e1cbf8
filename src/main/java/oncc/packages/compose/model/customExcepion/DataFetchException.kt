/*
 * Unchecked exception that can carry an ErrorHandler, which defaults to null.
 */
package oncc.packages.compose.model.customExcepion

import oncc.packages.epaper.error.ErrorHandler

class DataFetchException(val errorHandler: ErrorHandler? = null) : RuntimeException()
