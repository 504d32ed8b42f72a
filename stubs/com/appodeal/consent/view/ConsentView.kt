// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.consent.view

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.appodeal.consent.Consent
import org.json.JSONObject

/** The consent page; it hands back its closing JSON through consent.close(json). */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class ConsentView(
    context: Context,
    listener: Listener,
    url: String,
    consent: Consent,
    customVendors: List<String>
) : WebView(context) {

    interface Listener {
        fun handleLoaded()
        fun handleClose(json: JSONObject?)
        fun handleError(message: String?)
    }

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                listener.handleLoaded()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                listener.handleError(error.description?.toString())
            }
        }
        addJavascriptInterface(object {
            @JavascriptInterface
            fun close(json: String?) {
                listener.handleClose(json?.let { JSONObject(it) })
            }
        }, "consent")
    }
}
