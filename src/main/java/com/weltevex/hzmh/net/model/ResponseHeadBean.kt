/*
 * Parcelable holder for a response's msg and numeric code only.
 */
package com.weltevex.hzmh.net.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResponseHeadBean(val msg: String? = null, val code: Int) : Parcelable
