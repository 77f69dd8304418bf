/*
 * Parcelable response holder with msg, numeric code and text data.
 */
package com.weltevex.hzmh.net.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResponseSplashBean(val msg: String? = null, val code: Int, val data: String? = null) : Parcelable
