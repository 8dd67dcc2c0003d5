/*
 * Shows a bundled HTML page from assets in a WebView. The int extra "type" picks both the page and
 * the screen title: 1 and 2 choose their own pages, and any other value, including a missing extra
 * read as 0, shows privacy.html.
 */
package com.draleto.mortgage

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.lanvatro.mortgage.R

class PrivacyActivity : AppCompatActivity() {
    private val webView by lazy { findViewById<WebView>(R.id.webView) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        val type = intent.getIntExtra("type", 0)
        val url = when(type) {
            1 -> "file:///android_asset/protocol.html"
            2 -> "file:///android_asset/thirdsdk.html"
            else -> "file:///android_asset/privacy.html"
        }
        title = when(type) {
            1 -> "用户协议"
            2 -> "第三方共享清单"
            else -> "隐私政策"
        }
        webView.loadUrl(url)
    }
}
