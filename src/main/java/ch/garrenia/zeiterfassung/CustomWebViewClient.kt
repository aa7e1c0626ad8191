package ch.garrenia.zeiterfassung

import android.webkit.WebViewClient

/**
 * The web-view modules' client: pages, and the links in them, open inside the module's WebView.
 */
class CustomWebViewClient : WebViewClient()
