package com.weltevex.hzmh

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Runs what is posted for the next second, which also lets throttleClick take the next click. */
fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

/** The visible view that shows [text], searched depth first. */
fun View.findText(text: String): View? {
    if (!isShown) return null
    if (this is TextView && this.text.toString() == text) return this
    if (this is ViewGroup) (0 until childCount).forEach { getChildAt(it).findText(text)?.let { found -> return found } }
    return null
}

/** Taps the view that shows [text], or its nearest clickable parent, as a user would. */
fun View.tapText(text: String) {
    var view = findText(text) ?: error("No visible \"$text\"")
    while (!view.isClickable) view = view.parent as View
    view.performClick()
    idle()
}

fun Activity.tapText(text: String) = window.decorView.tapText(text)

fun latestDialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

fun latestToast(): String = ShadowToast.getTextOfLatestToast().toString()

/** The activity that [from] started last, asserted to be [expected]. */
fun nextStarted(from: Activity, expected: Class<out Activity>): Intent =
    shadowOf(from).nextStartedActivity.also { assertEquals(expected.name, it.component?.className) }
