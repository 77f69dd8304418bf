/*
 * Feeds GsonConverter and WholeEntityGsonConverter hand-built OkHttp responses and pins how they
 * treat the code/msg/data envelope. Success parses data, or the whole body when
 * isReturnWholeEntity is set, and clears SerialConfig.tokenExpired. Code 401 and other codes throw
 * ResponseException with the message and code, while 500 toasts its message and still parses.
 * Bodies without an envelope parse whole, HTTP errors throw by status, and String targets get the
 * raw body.
 */
package com.weltevex.hzmh

import com.drake.net.convert.NetConverter
import com.drake.net.exception.ConvertException
import com.drake.net.exception.RequestParamsException
import com.drake.net.exception.ResponseException
import com.drake.net.exception.ServerResponseException
import com.google.gson.JsonSyntaxException
import com.weltevex.hzmh.net.converter.GsonConverter
import com.weltevex.hzmh.net.converter.WholeEntityGsonConverter
import com.weltevex.hzmh.net.model.ResponseHeadBean
import com.weltevex.hzmh.net.model.ResponseSplashBean
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConvertersTest {

    private val converter = WholeEntityGsonConverter()
    private val wholeEntity = WholeEntityGsonConverter(isReturnWholeEntity = true)

    /**
     * Only the body and the status code vary; the URL, protocol and message just fill the fields
     * that Response.Builder requires.
     */
    private fun response(body: String, http: Int) = Response.Builder()
        .request(Request.Builder().url("http://localhost/").build())
        .protocol(Protocol.HTTP_1_1).code(http).message("")
        .body(body.toResponseBody()).build()

    /**
     * The reified T gives onConvert the target class, so each call names only the bean type.
     */
    private inline fun <reified T> NetConverter.convert(body: String, http: Int = 200): T? =
        onConvert<T>(T::class.java, response(body, http))

    @Test
    fun gsonConverterParsesDataOrElseTheWholeBody() {
        assertEquals(ResponseHeadBean("hi", 7), GsonConverter().convert<ResponseHeadBean>("""{"code":200,"msg":"ok","data":{"code":7,"msg":"hi"}}"""))
        // The string "200" also counts as success, and with no data field the outer msg and code
        // fill the bean.
        assertEquals(ResponseHeadBean("ok", 200), GsonConverter().convert<ResponseHeadBean>("""{"code":"200","msg":"ok"}"""))
    }

    @Test
    fun successParsesDataOrTheWholeEntityAndClearsTokenExpired() {
        SerialConfig.tokenExpired = true
        val body = """{"code":200,"msg":"ok","data":{"code":1,"data":"splash"}}"""
        // ResponseSplashBean(null, 1, "splash") comes from the inner data object alone.
        assertEquals(ResponseSplashBean(null, 1, "splash"), converter.convert<ResponseSplashBean>(body))
        assertFalse(SerialConfig.tokenExpired)
        // The same body gives the outer envelope when the whole entity is wanted: msg "ok", code
        // 200.
        assertEquals(ResponseHeadBean("ok", 200), wholeEntity.convert<ResponseHeadBean>(body))
    }

    @Test
    fun code401ThrowsWithItsMessageUnlessTheWholeEntityIsWanted() {
        val error = assertThrows(ResponseException::class.java) { converter.convert<ResponseHeadBean>("""{"code":401,"msg":"请登录"}""") }
        assertEquals("请登录" to "401", error.message to error.errorCode)
        // With no msg, the message falls back to the network_error string, and the code may be the
        // string "401".
        val noMessage = assertThrows(ResponseException::class.java) { converter.convert<ResponseHeadBean>("""{"code":"401"}""") }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), noMessage.message)
        assertEquals(ResponseHeadBean("请登录", 401), wholeEntity.convert<ResponseHeadBean>("""{"code":401,"msg":"请登录"}"""))
    }

    @Test
    fun code500ToastsItsMessageAndStillParses() {
        // The data's code 3 with no msg gives ResponseHeadBean(null, 3), and the outer msg goes to
        // a toast.
        assertEquals(ResponseHeadBean(null, 3), converter.convert<ResponseHeadBean>("""{"code":500,"msg":"服务繁忙","data":{"code":3}}"""))
        // The toast is posted, so the test idles before reading it.
        idle()
        assertEquals("服务繁忙", latestToast())
    }

    @Test
    fun otherCodesThrowWithTheirMessage() {
        val error = assertThrows(ResponseException::class.java) { converter.convert<ResponseHeadBean>("""{"code":300,"msg":"参数错误"}""") }
        assertEquals("参数错误" to "300", error.message to error.errorCode)
    }

    @Test
    fun bodiesWithoutAnEnvelopeAreParsedWhole() {
        // With no code field the body is not treated as an envelope, so msg goes into the bean and
        // code defaults to 0.
        assertEquals(ResponseHeadBean("plain", 0), converter.convert<ResponseHeadBean>("""{"msg":"plain"}"""))
        assertThrows(JsonSyntaxException::class.java) { converter.convert<ResponseHeadBean>("not json") }
    }

    @Test
    fun httpErrorsThrowByStatusAndStringsComeFromTheDefaultConverter() {
        // 404 maps to RequestParamsException and 503 to ServerResponseException, each with the
        // status as its message.
        assertEquals("404", assertThrows(RequestParamsException::class.java) { converter.convert<ResponseHeadBean>("", 404) }.message)
        assertEquals("503", assertThrows(ServerResponseException::class.java) { converter.convert<ResponseHeadBean>("", 503) }.message)
        // A 302 fits neither error range and ends in ConvertException.
        assertThrows(ConvertException::class.java) { converter.convert<ResponseHeadBean>("", 302) }
        // A String target gets the raw body, even one whose code is 401.
        assertEquals("""{"code":401}""", converter.convert<String>("""{"code":401}"""))
    }
}
