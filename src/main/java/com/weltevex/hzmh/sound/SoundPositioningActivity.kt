/*
 * Shows two cards that open footstep and gunfire training.
 */
package com.weltevex.hzmh.sound

import android.content.Intent
import com.weltevex.hzmh.R
import com.weltevex.hzmh.base.EngineToolbarActivity
import com.weltevex.hzmh.base.throttleClick
import com.weltevex.hzmh.databinding.ActivitySoundPositioningBinding

/**
 * 听声辨位: the entries to footstep and gunfire training.
 */
class SoundPositioningActivity :
    EngineToolbarActivity<ActivitySoundPositioningBinding>(R.layout.activity_sound_positioning) {

    override fun initView() {
        setTitle(getString(R.string.sound_practice))
        // throttleClick drops taps within 500 ms of the last one it ran, so a double tap opens the
        // training only once.
        binding.cardFootstep.throttleClick {
            startActivity(Intent(this, FootstepTrainingActivity::class.java))
        }
        binding.cardGunfire.throttleClick {
            startActivity(Intent(this, GunfireTrainingActivity::class.java))
        }
    }

    override fun initData() {
    }
}
