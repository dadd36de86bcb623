/*
 * An in-app browser for the URL extra. It turns on JavaScript and DOM storage, fits pages to the
 * screen, shows loading progress, and replaces the screen title with the page title. Back steps
 * through web history before closing, and the WebView is detached and destroyed when the activity
 * is destroyed.
 */
package com.cytevia.just.activity

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.cytevia.just.R
import com.cytevia.just.base.BaseJustActivity

/**
 * 网页：打开 [URL]（没有协议时加 http://），标题为网页标题，返回键先后退网页
 */
class WebViewActivity : BaseJustActivity() {

    private lateinit var webView: WebView

    override fun setContentViewRes(): Int = R.layout.just_activity_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        val progress = findViewById<ProgressBar>(R.id.just_web_progress)
        webView = findViewById(R.id.just_web)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.webViewClient = object : WebViewClient() {
            // Returning true for non-http(s) schemes stops the WebView from loading them itself,
            // while http and https links stay inside the view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                    !(url.startsWith("http://") || url.startsWith("https://"))
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.progress = newProgress
                // The bar hides once progress reaches 100 and shows again for any later value
                // below 100.
                progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                if (!title.isNullOrEmpty()) this@WebViewActivity.title = title
            }
        }
        val url = intent.getStringExtra(URL)?.trim() ?: ""
        if (url.isEmpty()) {
            showToast("链接为空")
            finish()
            return
        }
        webView.loadUrl(if (url.contains("://")) url else "http://$url")
    }

    override fun onBackPressed() {
        // The isInitialized check keeps back and destroy from touching webView if initView never
        // assigned it.
        if (::webView.isInitialized && webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        if (::webView.isInitialized) {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }

    companion object {
        const val URL = "url"
    }
}
