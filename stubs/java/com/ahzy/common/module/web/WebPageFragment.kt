// Stand-in for the maker's SDK web page: a title over a WebView that loads the url.
package com.ahzy.common.module.web

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melbevo.ykqzxb.util.IntentBuilder

class WebPageFragment : Fragment() {

    lateinit var titleView: TextView
    lateinit var webView: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val context = inflater.context
        titleView = TextView(context).apply {
            text = args.getString(TITLE)
            textSize = 18f
            gravity = Gravity.CENTER
            setPadding(0, 32, 0, 32)
            visibility = if (args.getBoolean(SHOW_TITLE, true)) View.VISIBLE else View.GONE
        }
        webView = WebView(context).apply {
            settings.javaScriptEnabled = args.getBoolean(JAVASCRIPT, true)
            webViewClient = WebViewClient()
            loadUrl(args.getString(URL)!!)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    companion object {
        private const val URL = "web_url"
        private const val TITLE = "web_title"
        private const val SHOW_TITLE = "web_show_title"
        private const val JAVASCRIPT = "web_javascript"

        /** Opens url under title; darkBar and extra are taken as the SDK takes them and have no effect here. */
        fun start(any: Any, url: String, title: String, darkBar: Boolean = false, extra: Any? = null,
                  showTitle: Boolean = true, javaScript: Boolean = true) {
            IntentBuilder.with(any).putExtra(URL, url).putExtra(TITLE, title)
                .putExtra(SHOW_TITLE, showTitle).putExtra(JAVASCRIPT, javaScript)
                .startFragment(WebPageFragment::class.java)
        }
    }
}
