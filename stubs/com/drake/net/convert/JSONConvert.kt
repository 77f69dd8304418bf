// Stand-in for the Net library's envelope converter (com.drake.net), which no registry here serves.
package com.drake.net.convert

import com.drake.net.exception.ConvertException
import com.drake.net.exception.RequestParamsException
import com.drake.net.exception.ResponseException
import com.drake.net.exception.ServerResponseException
import java.lang.reflect.Type
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Converts a {code, msg, data} body: the [code] field equal to [success] hands the body to
 * parseBody, another code throws ResponseException with the [message] field. A body that is not a
 * JSON object goes to parseBody whole; HTTP 4xx and 5xx throw.
 */
abstract class JSONConvert(
    val success: String = "0",
    val code: String = "code",
    val message: String = "msg"
) : NetConverter {

    override fun <R> onConvert(succeed: Type, response: Response): R? {
        try {
            return NetConverter.DEFAULT_2.onConvert(succeed, response)
        } catch (e: ConvertException) {
            when (response.code) {
                in 200..299 -> {
                    val text = response.body?.string() ?: return null
                    val json = try {
                        JSONObject(text)
                    } catch (e: JSONException) {
                        return text.parseBody(succeed)
                    }
                    val bodyCode = json.optString(code)
                    if (bodyCode == success) return text.parseBody(succeed)
                    throw ResponseException(response, json.optString(message), errorCode = bodyCode)
                }
                in 400..499 -> throw RequestParamsException(response, response.code.toString())
                in 500..Int.MAX_VALUE -> throw ServerResponseException(response, response.code.toString())
                else -> throw ConvertException(response)
            }
        }
    }

    /** Parses the body text into [succeed]. */
    abstract fun <R> String.parseBody(succeed: Type): R?
}
