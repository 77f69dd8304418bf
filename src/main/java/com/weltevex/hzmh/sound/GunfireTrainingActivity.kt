/*
 * Full-screen gunfire training screen with a back button that finishes the activity and six
 * direction cards, each given a click listener by setupDirectionButton.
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
 * 枪声定位训练界面
 */
class GunfireTrainingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gunfire_training)
        // 设置全屏显示
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // LAYOUT_STABLE combined with LAYOUT_FULLSCREEN lets the layout extend beneath the status
        // bar.
        window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        darkMode(true)
        // initViews looks up views from the layout set above, so it must follow setContentView.
        initViews()
    }

    private fun initViews() {
        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // No audio is started on this screen, so going back only closes it.
            finish()
        }

        // 设置各方向按钮
        setupDirectionButton(R.id.btn_low, "低处开枪")
        setupDirectionButton(R.id.btn_high, "高处开枪")
        setupDirectionButton(R.id.btn_forward, "正前开枪")
        setupDirectionButton(R.id.btn_backward, "正后开枪")
        setupDirectionButton(R.id.btn_left, "左后开枪")
        setupDirectionButton(R.id.btn_right, "右后开枪")
    }

    private fun setupDirectionButton(buttonId: Int, directionName: String) {
        findViewById<CardView>(buttonId).setOnClickListener {
        }
    }
}
