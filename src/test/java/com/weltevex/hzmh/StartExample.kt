/*
 * Measures and lays out the decor view by hand at 480 by 800 pixels before drawing it into a
 * bitmap of the same size, then walks the view tree depth first; drawing only has bounds once
 * measure and layout have run.
 */
package com.weltevex.hzmh

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start: launches MainActivity as the launcher would, writes target/start.png of its window
 * and prints the texts it shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main-thread work still queued after setup, so views it adds appear in the
        // capture.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the working directory, and outputStream throws if the
        // target folder does not exist.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/start.png; the screen shows:")
        printTexts(root)
    }

    private fun printTexts(view: View) {
        // A group that is not visible is skipped whole, so none of its descendants print, even
        // ones marked visible.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
