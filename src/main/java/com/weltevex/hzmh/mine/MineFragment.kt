/*
 * Builds the "mine" page, where each row opens another screen through throttleClick, and a feed ad
 * is loaded into feedContainer only when SerialConfig.adFlag equals 1.
 */
package com.weltevex.hzmh.mine

import com.weltevex.hzmh.SerialConfig
import com.weltevex.hzmh.WebViewActivity
import com.weltevex.hzmh.ad.AdUtil
import com.weltevex.hzmh.base.EngineFragment
import com.weltevex.hzmh.base.throttleClick
import com.weltevex.hzmh.databinding.FragmentMineBinding
import com.weltevex.hzmh.R

class MineFragment : EngineFragment<FragmentMineBinding>(R.layout.fragment_mine) {

  override fun initView() {
      binding.rlAbout.throttleClick {
          AboutUsActivity.start(requireContext())
      }
      binding.rlMessage.throttleClick {
          ContactActivity.start(requireContext())
      }
      binding.rlPermission.throttleClick {
          MyPermissionActivity.start(requireContext())
      }

      binding.rlPrivacy.throttleClick {
          WebViewActivity.start(requireContext(), "https://app.example/privacy.html")
      }
      binding.rlClean.throttleClick {
          WebViewActivity.start(requireContext(), "https://app.example/user.html")
      }

      // Cleared first so that a repeated initView does not stack a second feed on top of the
      // previous one.
      binding.feedContainer.removeAllViews()
      // Any other adFlag value, including 0, leaves the container empty.
      if (SerialConfig.adFlag == 1) {
          AdUtil.requestFeedsAd(requireActivity(), binding.feedContainer)
      }
}

    override fun initData() {
    }


}
