/*
 * Turns on DOM storage and geolocation in the given Tencent SDK WebView's settings, leaving other
 * settings as they are.
 */
package com.elritra.yuangou

import com.tencent.smtt.sdk.WebView

object WebviewUtils {
    fun initWebviewSetting(webView: WebView) {
        val settings = webView.getSettings()
        settings.setDomStorageEnabled(true) // 商城页面是单页应用
        settings.setGeolocationEnabled(true) // 页面定位才会走到 onGeolocationPermissionsShowPrompt
    }
}
