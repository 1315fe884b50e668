/*
 * Base for screens that show one web page. Subclasses supply the URL and the title, and callers
 * may add request headers. onViewCreated loads the page with JavaScript on and a plain
 * WebViewClient, so links open inside the view.
 */
package com.cydenix.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.cydenix.activities.BasicActivity
import com.cydenix.wms.mobile.clientapp.R
import timber.log.Timber

/**
 * Shows the page at [getURL] in a WebView, sending the headers added with [addHeader].
 */
abstract class WebViewFragment : Fragment() {

    /**
     * Keeps insertion order; headers must be added before the view is created, since they are read
     * only when the page loads.
     */
    private val headers = LinkedHashMap<String, String>()

    fun addHeader(name: String, value: String?) {
        // A null value is sent as an empty header value.
        headers[name] = value ?: ""
    }

    abstract fun getURL(): String

    abstract fun getTitle(): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.web_view_fragment, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.idWebView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        val url = getURL()
        Timber.d("loading %s", url)
        webView.loadUrl(url, headers)
    }

    override fun onResume() {
        // Asks the hosting activity to rebuild its toolbar on each resume; hosts that are not a
        // BasicActivity are skipped.
        super.onResume()
        (activity as? BasicActivity)?.invalidateToolbar()
    }
}
