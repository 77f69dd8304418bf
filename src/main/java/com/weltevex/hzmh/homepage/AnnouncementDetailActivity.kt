/*
 * Fills the title bar, heading, image and detail text from three intent extras.
 */
package com.weltevex.hzmh.homepage

import com.weltevex.hzmh.R
import com.weltevex.hzmh.base.EngineToolbarActivity
import com.weltevex.hzmh.databinding.ActivityAnnouncementDetailBinding

/**
 * Shows the announcement that HomePageFragment puts in the extras: title, image and detail text.
 */
class AnnouncementDetailActivity :
    EngineToolbarActivity<ActivityAnnouncementDetailBinding>(R.layout.activity_announcement_detail) {

    override fun initView() {
        val title = intent.getStringExtra("key_announcement_title")
        setTitle(title)
        binding.tvTitle.text = title
        // A missing image extra gives resource id 0.
        binding.ivImage.setImageResource(intent.getIntExtra("key_announcement_image", 0))
        val detailResId = intent.getIntExtra("key_announcement_detail_res_id", 0)
        // 0 means no detail extra was sent; setText(0) would throw, so the detail text keeps its
        // layout value.
        if (detailResId != 0) {
            binding.tvDetail.setText(detailResId)
        }
    }

    override fun initData() {
    }
}
