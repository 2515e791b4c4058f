/*
 * Displays one analytics URL in a WebView, loading it only once the page is shown.
 * setUserVisibleHint and onViewCreated share firstTimeFetch, so the URL is loaded once by
 * whichever path sees a visible page first. Position 0 loads when its view is created. Later
 * positions wait for a visibility hint, or load in onViewCreated if the hint already arrived. A
 * custom WebViewClient hides the progress spinner when a page finishes, logs page starts and
 * ignores downloads.
 */
package com.eltabex.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.eltabex.R
import com.eltabex.utils.Log

class AnalyticsWebViewFragment : Fragment() {

    var url = ""
    private val ARG_URL = "url"
    /**
     * Cleared by whichever path loads the URL, so both paths fetch the page at most once per
     * fragment instance.
     */
    internal var firstTimeFetch = true
    /**
     * Stays 0 until onCreate reads the arguments.
     */
    internal var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString(ARG_URL, "")
            position = it.getInt("position", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        // A hint that arrives before onCreate still sees position 0 and does nothing here.
        // onViewCreated later catches that case through userVisibleHint.
        if (visible && position>0 && firstTimeFetch) {
            firstTimeFetch = false
            loadUrl(url)
        }
    }

    private fun loadUrl(url: String) {
        requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // The spinner is shown up front and is hidden only by onPageFinished below.
        requireView().findViewById<ProgressBar>(R.id.pbWebPageLoader).visibility = View.VISIBLE
        // This plain client is replaced before the method returns. Loading continues after that,
        // so the client below receives the page callbacks.
        requireView().findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
        // Position 0 is the page visible first, so it loads here instead of waiting for a
        // visibility hint; so does a later page already marked visible before its onCreate read
        // its position.
        if (position==0 || (userVisibleHint && firstTimeFetch)){
            // if first item open automatically
            firstTimeFetch = false
            requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
        }
        requireView().findViewById<WebView>(R.id.webView).setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String,
                userAgent: String,
                contentDisposition: String,
                mimeType: String,
                contentLength: Long
            ) {
                // downloads are ignored
            }
        })

        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                try {
                    // INVISIBLE keeps the spinner's space in the layout. Any exception, such as
                    // requireView failing once the view is gone, is swallowed.
                    if (requireView().findViewById<ProgressBar>(R.id.pbWebPageLoader) != null) requireView().findViewById<ProgressBar>(R.id.pbWebPageLoader).visibility = View.INVISIBLE
                } catch (e: Exception) {
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // This only logs the URL and does not show the spinner again for later
                // navigations.
                Log.i("url", "url = $url")
            }
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
