// Stand-in for the Net library's exceptions (com.drake.net), which no registry here serves.
package com.drake.net.exception

import java.io.IOException
import okhttp3.Response

/** A failed request, with the response that failed. */
open class NetException(val response: Response, message: String? = null) : IOException(message)

/** The response could not be converted to the requested type. */
class ConvertException(response: Response, message: String? = null) : NetException(response, message)

/** HTTP 4xx: the request was wrong. */
class RequestParamsException(response: Response, message: String? = null) : NetException(response, message)

/** HTTP 5xx: the server failed. */
class ServerResponseException(response: Response, message: String? = null) : NetException(response, message)

/** The body reported an error, with its code in [errorCode]. */
class ResponseException(
    response: Response,
    message: String? = null,
    val errorCode: String? = null
) : NetException(response, message)
