/*
 * Shows one web shop page in the smtt WebView and bridges it to the device. Payment links using
 * the alipays or upwrp schemes are handed to an external app, and isRequest makes onResume step
 * the page back once the user returns. When the page asks for a file, its callback is parked in
 * one of two fields, takePhoto opens an image picker, and onActivityResult hands the picked Uri to
 * whichever callback is waiting and then clears it. The back key walks WebView history first, then
 * needs a second press within 2 seconds to close.
 */
package com.elritra.yuangou

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.elritra.yuangou.utils.jsAndAndroid
import com.gyf.immersionbar.ImmersionBar
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class MainActivity :AppCompatActivity(){
    /**
     * onResume reads this flag once, resets it and calls goBack.
     */
    var isRequest = false//是否已跳转外部应用支付
    private lateinit var register:ActivityResultLauncher<Intent>
    /**
     * Callback from the single-Uri openFileChooser hook; onActivityResult nulls it after
     * delivering.
     */
    private var mUploadMessage: ValueCallback<Uri?>? = null
    /**
     * Callback from onShowFileChooser that takes an array of Uris; it is cleared after every
     * request-1234 result.
     */
    private var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Time in ms of the back press that showed the exit toast. Its start value of 0 makes the
     * first press with no history always show the toast.
     */
    private var mExitTime = 0L
    val TAG = "MainActivitysss"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).autoStatusBarDarkModeEnable(true, 0.2f).statusBarColor(R.color.white).fitsSystemWindows(true).init()
        setContentView(R.layout.activity_main)
        val  mWebView = findViewById<WebView>(R.id.mWebView)
        WebviewUtils.initWebviewSetting(mWebView)
        // 添加js交互接口
        mWebView.addJavascriptInterface(jsAndAndroid(this), "android")
        // 设置WebSettingView
        val settings: WebSettings = mWebView.getSettings()
        settings.setJavaScriptEnabled(true)
        mWebView.setWebViewClient(object :WebViewClient(){
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            // The matching uses contains, so a scheme text anywhere in the URL counts. If
            // startActivity throws, for example when no app handles the link, false lets the
            // WebView try the URL itself. Any other URL is loaded in this same WebView, and true
            // marks it as handled here.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                LogUtils.d(TAG,"shouldOverrideUrlLoading:" + url)
                if (url.contains("alipays://platformapi/startapp")) {
                    try {
                        // Set before launching so that, on return from the payment app, onResume
                        // moves the page back off the payment link.
                        isRequest = true
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        return false
                    }
                } else if (url.contains("upwrp://")) {
                    try {
                        isRequest = true
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        return false
                    }
                }
                view.loadUrl(url)
                return true
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

        })
        mWebView.setWebChromeClient(object :WebChromeClient(){
            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissionsCallback?,
            ) {
                // 设置地理位置的权限
                val allow = Uri.parse("$origin").host == "www.mall.example"
                callback!!.invoke(origin, allow, true);
                if (allow) super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                LogUtils.d("====", "onShowFileChooser:" + filePathCallback+"    p0:"+ webView)
                // A new request replaces any callback still pending. Returning true tells the
                // WebView the app will answer through this callback.
                mUploadCallbackAboveL = filePathCallback
                takePhoto()
                return true
            }

            override fun openFileChooser(uploadFile: ValueCallback<Uri?>, acceptType: String, captureType: String) {
                mUploadMessage = uploadFile
                takePhoto()
                LogUtils.d("====", "onShowFileChooser:" + uploadFile+"    acceptType:"+ acceptType+"    captureType:"+captureType)
            }

        })
        mWebView.loadUrl("http://www.mall.example/dist/");
    }

    private fun takePhoto(){
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.setType("image/*") //选择图片
        this.startActivityForResult(
            Intent.createChooser(i, "File Browser"),
            1234
        )
    }

    /**
     * Example: with no history, a press at t=10000 stores mExitTime and shows the toast. A press
     * at 11500 (gap 1500 ≤ 2000) finishes, while one at 12500 only restarts the timer.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val mWebView = findViewById<WebView>(R.id.mWebView)
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                ToastUtils.showShort("再按一次退出程序")
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        if (isRequest) {
            isRequest = false
            findViewById<WebView>(R.id.mWebView).goBack()
        }
    }

    /**
     * For code 1234, result is null unless the picker returned RESULT_OK with data. The legacy
     * callback gets that Uri or null. The array callback gets a one-element array, or an empty one
     * on cancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234) {
            LogUtils.d(TAG, "onActivityResult:RESULT_OK:" + GsonUtils.toJson(data?.getData()))
            val result = if (resultCode != Activity.RESULT_OK) null else data?.getData()

            LogUtils.d(TAG, "onActivityResult:RESULT_OK:" + GsonUtils.toJson(result))
            if (mUploadMessage != null) {
                mUploadMessage!!.onReceiveValue(result)
                mUploadMessage = null
            }
            if (mUploadCallbackAboveL != null) {
                val uriList = ArrayList<Uri>()
                // 取消选择时回传空数组
                if (result != null) uriList.add(result)
                mUploadCallbackAboveL!!.onReceiveValue(uriList.toTypedArray())
            }
            mUploadCallbackAboveL = null
        } else {
            if (resultCode == Activity.RESULT_CANCELED) {
                LogUtils.d(TAG, "onActivityResult:RESULT_CANCELED")
                return
            }
        }
    }

}
