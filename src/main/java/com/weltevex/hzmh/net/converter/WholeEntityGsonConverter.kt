/*
 * Turns OkHttp responses into typed objects. The library's default converter is tried first, and
 * the JSON path runs only when it throws ConvertException. The HTTP status picks a branch, then
 * the body's code field decides between parsing, throwing ResponseException, or showing a toast
 * and parsing. parseBody reads either the data node or the whole body, as isReturnWholeEntity
 * says.
 */
package com.weltevex.hzmh.net.converter

import com.drake.net.NetConfig
import com.drake.net.convert.NetConverter
import com.drake.net.exception.ConvertException
import com.drake.net.exception.RequestParamsException
import com.drake.net.exception.ResponseException
import com.drake.net.exception.ServerResponseException
import com.drake.tooltip.toast
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.weltevex.hzmh.R
import com.weltevex.hzmh.SerialConfig
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class WholeEntityGsonConverter(
    val success: String = "200",
    val code: String = "code",
    val message: String = "msg",
    val isReturnWholeEntity: Boolean = false
) : NetConverter {

    private val gson: Gson = GsonBuilder()
        .serializeNulls()
        .create()

    @Throws(IOException::class)
    override fun <R : Any?> onConvert(succeed: Type, response: Response): R? {
        try {
            // Types the default converter handles return here; for other types it throws
            // ConvertException and control moves to the JSON handling below.
            return NetConverter.DEFAULT_2.onConvert(succeed, response)
        } catch (e: ConvertException) {
            when (response.code) { // 根据响应码进行判断
                in 200..299 -> { // 请求已被成功接收、理解、接受
                    val text = response.body?.string() ?: return null
                    return try { // 尝试获取json中的data节点, 作为Json解析的数据
                        val json = JSONObject(text)
                        // getString also returns numbers as text, so both {"code":200} and
                        // {"code":"200"} give "200" and match success. A missing field throws
                        // JSONException, and the whole body is parsed instead.
                        val code = json.getString(this.code)
                        when (code) {
                            success -> { // 成功, 进行解析
                                SerialConfig.tokenExpired = false
                                parseBody(text, succeed, isReturnWholeEntity)
                            }
                            "401"->{
                                // With whole-entity results the caller gets the body carrying its
                                // 401 code instead of an exception.
                                if (isReturnWholeEntity){
                                    parseBody(text, succeed, isReturnWholeEntity)
                                }else{
                                    val error = json.optString(message, NetConfig.app.getString(R.string.network_error))
                                    throw ResponseException(response, error, errorCode = code)
                                }
                            }
                            "500"->{
                                // If msg is absent, getString throws JSONException, so no toast is
                                // shown and the outer catch parses the body.
                                toast(json.getString(message))
                               return parseBody(text, succeed, isReturnWholeEntity)
                            }
                            else -> {
                                val error = json.optString(message, NetConfig.app.getString(R.string.network_error))
                                throw ResponseException(response, error, errorCode = code)
                            }
                        }
                    } catch (e: JSONException) {
                        // 服务器可能返回一个完整的Json
                        parseBody(text, succeed, isReturnWholeEntity)
                    }
                }
                in 400..499 -> { // 请求包含不正确的语法或不能被实现
                    // The status code, e.g. "404", is the only message, and the body is not read.
                    throw RequestParamsException(response, response.code.toString())
                }
                in 500..Int.MAX_VALUE -> { // 服务器未能实现合法的请求
                    throw ServerResponseException(response, response.code.toString())
                }
                else -> throw ConvertException(response)
            }
        }
    }

    private fun <R> parseBody(text: String, succeed: Type, isReturnWholeEntity: Boolean): R? {
        return try {
            if (isReturnWholeEntity){
                gson.fromJson(text, succeed)
            }else{
                // getString returns a nested object as its JSON text, so {"data":{"id":1}} is
                // parsed from {"id":1}.
                gson.fromJson(JSONObject(text).getString("data"), succeed)
            }
        } catch (e: Exception) {
            // Any failure above, such as a missing data field, falls back to the whole body; if
            // that also fails, Gson's exception propagates.
            gson.fromJson(text, succeed)
        }
    }
}
