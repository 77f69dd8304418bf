// Stand-in for the Net library's converter interface (com.drake.net), which no registry here serves.
package com.drake.net.convert

import com.drake.net.exception.ConvertException
import java.lang.reflect.Type
import okhttp3.Response

interface NetConverter {

    /** Turns the response into an instance of [succeed], or throws. */
    @Throws(Throwable::class)
    fun <R> onConvert(succeed: Type, response: Response): R?

    companion object {
        /** Converts to String and to the Response itself; any other type throws ConvertException. */
        val DEFAULT_2: NetConverter = object : NetConverter {
            @Suppress("UNCHECKED_CAST")
            override fun <R> onConvert(succeed: Type, response: Response): R? = when (succeed) {
                String::class.java -> response.body?.string() as R?
                Response::class.java -> response as R
                else -> throw ConvertException(response, "No default conversion to $succeed")
            }
        }
    }
}
