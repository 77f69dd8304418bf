/*
 * Full-screen training screen where each direction card stops any playing clip and plays its raw
 * audio through the shared SoundManager's MediaPlayer. Sounds are preloaded in onCreate. The back
 * button and onDestroy both stop and release the player, so no clip outlives the screen.
 */
package com.weltevex.hzmh.sound

import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.drake.statusbar.darkMode
import com.weltevex.hzmh.R

/**
 * 脚步声定位训练界面
 */
class FootstepTrainingActivity : AppCompatActivity() {

    private lateinit var soundManager: SoundManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_footstep_training)
        
        // 设置全屏显示
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        darkMode(true)

        // 初始化声音管理器并预加载
        soundManager = SoundManager.getInstance(this)
        soundManager.preloadSounds()

        // initViews runs after soundManager is assigned, because the click handlers read the
        // lateinit field.
        initViews()
    }

    private fun initViews() {
        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            soundManager.stopAndReleaseMediaPlayer()
            finish()
        }

        // 设置各方向按钮
        setupDirectionButton(R.id.btn_upstairs, "楼上", R.raw.ak_back)
        setupDirectionButton(R.id.btn_downstairs, "楼下", R.raw.ak_0m)
        setupDirectionButton(R.id.btn_forward, "前方", R.raw.m4_50m_back)
        setupDirectionButton(R.id.btn_backward, "后方", R.raw.m4_0m_center)
        setupDirectionButton(R.id.btn_left, "左边", R.raw.m249_0m_center)
        setupDirectionButton(R.id.btn_right, "右边", R.raw.m16_0m_center)
        setupDirectionButton(R.id.btn_outside, "房内", R.raw.p90_0m_center)
        setupDirectionButton(R.id.btn_inside, "房外", R.raw.sks_0m_center)
    }

    private fun setupDirectionButton(buttonId: Int, directionName: String, soundResId: Int = 0) {
        findViewById<CardView>(buttonId).setOnClickListener {
            // Stopping first keeps only one clip audible; with the default soundResId of 0, a tap
            // only silences the current clip.
            soundManager.stopAndReleaseMediaPlayer()
            if (soundResId != 0) {
                soundManager.playLongAudio(soundResId)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The singleton lives beyond this activity, so its MediaPlayer would keep playing unless
        // it is released here.
        soundManager.stopAndReleaseMediaPlayer()
    }
}
