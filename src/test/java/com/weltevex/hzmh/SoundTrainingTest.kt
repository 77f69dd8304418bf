/*
 * Checks the two training screens with Robolectric's MediaPlayer shadow. Each footstep card plays
 * its own clip and ends the player before it, and back ends the last player and finishes the
 * screen. The gunfire cards create no player at all, and back still finishes that screen.
 */
package com.weltevex.hzmh

import android.media.MediaPlayer
import android.view.View
import com.weltevex.hzmh.sound.FootstepTrainingActivity
import com.weltevex.hzmh.sound.GunfireTrainingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class SoundTrainingTest {

    @Test
    fun footstepCardsPlayTheirOwnClipAndBackStopsAndCloses() {
        // Gives each clip a length of 5000 ms so the shadow players can play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        val players = mutableListOf<MediaPlayer>()
        // Records every player that is created, in order, so the test can check each clip.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val activity = Robolectric.buildActivity(FootstepTrainingActivity::class.java).setup().get()

        activity.tapText("楼上")
        assertEquals(R.raw.ak_back, shadowOf(players.last()).sourceResId)
        assertTrue(players.last().isPlaying)
        activity.tapText("房外")
        assertEquals(R.raw.sks_0m_center, shadowOf(players.last()).sourceResId)
        // Tapping the second card ended the first player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.first()).state)

        activity.findViewById<View>(R.id.iv_back).performClick()
        // Back ends the player that is still going before the screen finishes.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.last()).state)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun gunfireCardsPlayNothingAndBackCloses() {
        // Any player created during this test fails it.
        ShadowMediaPlayer.setCreateListener { _, _ -> throw AssertionError("gunfire training played a clip") }
        val activity = Robolectric.buildActivity(GunfireTrainingActivity::class.java).setup().get()
        listOf("低处开枪", "高处开枪", "正前开枪", "正后开枪", "左后开枪", "右后开枪").forEach { activity.tapText(it) }
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
