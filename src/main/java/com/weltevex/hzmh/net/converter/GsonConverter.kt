/*
 * Converts responses shaped {code, msg, data} with Gson: JSONConvert checks the code against
 * "200", and parseBody parses only the data node, or the whole body if that fails.
 */
package com.weltevex.hzmh.net.converter

import com.drake.net.convert.JSONConvert
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import org.json.JSONObject

// 数据格式: {code:200, msg:'ok', data: {...}}
class GsonConverter : JSONConvert("200", "code", "msg") {

    private val gson: Gson = GsonBuilder()
        .serializeNulls()
        .create()

    override fun <R> String.parseBody(succeed: Type): R? {
        return try {
            gson.fromJson(JSONObject(this).getString("data"), succeed)
        } catch (e: Exception) {
            gson.fromJson(this, succeed)
        }
    }
}
