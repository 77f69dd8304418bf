/*
 * Process-wide audio helper with two paths. Short clips load into a lazily built SoundPool and are
 * looked up by resource id in soundMap, while each long clip gets a fresh MediaPlayer that is
 * released on completion or on the next play. getInstance builds the single instance under a lock,
 * and release tears everything down.
 */
package com.weltevex.hzmh.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import com.weltevex.hzmh.R

/**
 * 音频管理类
 */
class SoundManager private constructor(private val context: Context) {

    /**
     * Built on first use: API 21 and above use the builder with game and sonification attributes,
     * older devices use the deprecated constructor on the music stream.
     */
    private val soundPool: SoundPool by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            SoundPool.Builder()
                .setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(audioAttributes)
                .build()
        } else {
            @Suppress("DEPRECATION")
            SoundPool(MAX_STREAMS, android.media.AudioManager.STREAM_MUSIC, 0)
        }
    }

    /**
     * Maps a raw resource id to its SoundPool sound id; a load that throws stores nothing, so
     * playSound tries it again.
     */
    private val soundMap = HashMap<Int, Int>()

    // MediaPlayer for long audio
    private var mediaPlayer: MediaPlayer? = null

    /**
     * 预加载所有音效
     */
    fun preloadSounds() {
        // 预加载脚步声方向音频
        loadSound(R.raw.ak_0m)
        loadSound(R.raw.ak_back)
        loadSound(R.raw.m4_0m_center)
        loadSound(R.raw.m4_50m_back)
        loadSound(R.raw.m16_0m_center)
        loadSound(R.raw.m249_0m_center)
        loadSound(R.raw.p90_0m_center)
        loadSound(R.raw.sks_0m_center)
    }

    private fun loadSound(resId: Int): Int {
        return try {
            val soundId = soundPool.load(context, resId, 1)
            soundMap[resId] = soundId
            soundId
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * 播放短音效 (SoundPool)
     */
    fun playSound(resId: Int) {
        // An id missing from soundMap counts as -1 and is loaded here first; -1 after that means
        // the load threw, and nothing plays.
        var soundId = soundMap[resId] ?: -1
        if (soundId == -1) {
            soundId = loadSound(resId) // 尝试重新加载
        }
        if (soundId != -1) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }

    /**
     * 播放长音频 (MediaPlayer)
     */
    fun playLongAudio(resId: Int) {
        stopAndReleaseMediaPlayer() // 先停止之前的
        try {
            // MediaPlayer.create returns null when the resource can't be prepared, and the safe
            // calls below then do nothing.
            mediaPlayer = MediaPlayer.create(context, resId)
            mediaPlayer?.setOnCompletionListener {
                stopAndReleaseMediaPlayer() // 播放完成后自动释放
            }
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopAndReleaseMediaPlayer() {
        mediaPlayer?.let {
            // stop is called only while playing, but release always runs, and the field is cleared
            // so later calls skip it.
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }
        mediaPlayer = null
    }

    /**
     * 释放资源
     *
     * The released pool can't be used again, so the next getInstance builds a new manager.
     */
    fun release() {
        stopAndReleaseMediaPlayer()
        soundPool.release()
        soundMap.clear()
        instance = null
    }

    companion object {
        private const val MAX_STREAMS = 5

        @Volatile
        private var instance: SoundManager? = null

        fun getInstance(context: Context): SoundManager {
            return instance ?: synchronized(this) {
                // The application context is kept so the singleton holds no activity; the second
                // null check stops two threads that both passed the first from each creating a
                // manager.
                instance ?: SoundManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
