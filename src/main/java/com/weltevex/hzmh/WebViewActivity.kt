/*
 * Loads the URL that start puts in the intent into a WebView under the toolbar.
 */
package com.weltevex.hzmh

import android.content.Context
import android.content.Intent
import android.webkit.WebViewClient
import com.weltevex.hzmh.base.EngineToolbarActivity
import com.weltevex.hzmh.databinding.ActivityWebViewBinding

class WebViewActivity : EngineToolbarActivity<ActivityWebViewBinding>(R.layout.activity_web_view) {

    override fun initView() {
        // Links open in this WebView rather than in a browser.
        binding.webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        // With no URL extra, initData returns early and the page stays blank.
        binding.webView.loadUrl(intent.getStringExtra(KEY_URL) ?: return)
    }

    companion object {
        private const val KEY_URL = "key_url"

        @JvmStatic
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(KEY_URL, url))
        }
    }
}
