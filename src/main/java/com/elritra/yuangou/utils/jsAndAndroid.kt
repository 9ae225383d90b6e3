/*
 * Object that MainActivity exposes to page JavaScript under the name android. Its
 * @JavascriptInterface methods can be called from the page by these names.
 */
package com.elritra.yuangou.utils

import android.app.Activity
import android.webkit.JavascriptInterface
import com.elritra.yuangou.MainActivity

class jsAndAndroid constructor( webviewActivity: MainActivity){

    lateinit var mContext: Activity

    init {
        mContext = webviewActivity
    }
    /**
     * This is an ordinary method, not a constructor; it swaps mContext for another activity.
     */
    fun JsAndAndroid (context: Activity){
        mContext = context
    }

    @JavascriptInterface
    fun openWebview() {

    }

    @JavascriptInterface
    fun scanQRCode() {

    }

    @JavascriptInterface
    fun takePhoto() {

    }
}
