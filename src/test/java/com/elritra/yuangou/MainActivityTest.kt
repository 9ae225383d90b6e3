/*
 * Checks MainActivity's page setup and its handling of links, picture picking, location prompts
 * and the back key under Robolectric. Each test builds a fresh activity to the resumed state. It
 * then inspects the platform WebView behind the Tencent one, whose shadow reports loaded URLs,
 * goBack calls and the installed clients.
 */
package com.elritra.yuangou

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.webkit.GeolocationPermissions
import com.elritra.yuangou.utils.jsAndAndroid
import com.tencent.smtt.sdk.WebView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboWebSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    /**
     * Robolectric shadows the platform WebView, so the Tencent view is unwrapped through view.
     */
    private val webView = activity.findViewById<WebView>(R.id.mWebView).view as android.webkit.WebView
    private val shadow = shadowOf(webView)

    @Test
    fun showsShopPage() {
        val settings = webView.settings as RoboWebSettings
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled && settings.geolocationEnabled)
        assertTrue(shadow.getJavascriptInterface("android") is jsAndAndroid)
        assertEquals("http://www.mall.example/dist/", shadow.lastLoadedUrl)
    }

    @Test
    fun linksLoadInPlaceOrOpenPaymentApp() {
        val pay = "http://www.mall.example/dist/#/pay"
        // An http link is loaded in the same view and reported as handled, starting no activity.
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(webView, pay))
        assertEquals(pay, shadow.lastLoadedUrl)
        assertNull(shadowOf(activity).nextStartedActivity)

        shadow.setCanGoBack(true) // the pay page is in the history
        val link = "alipays://platformapi/startapp?appId=20000067"
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(webView, link))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to link, intent.action to intent.dataString)
        // Pausing and resuming imitates leaving for the payment app and returning, which must step
        // the page back once.
        controller.pause().resume()
        assertEquals(1, shadow.goBackInvocations)

        // Once startActivity throws for intents no app resolves, a scheme with no installed
        // handler is reported as not handled.
        shadowOf(activity.application).checkActivities(true)
        assertFalse(shadow.webViewClient.shouldOverrideUrlLoading(webView, "upwrp://pay?tn=1"))
    }

    @Test
    fun pictureUploadReturnsPickedUriOrEmpty() {
        val picked = Uri.parse("content://media/1")
        val received = ArrayList<List<Uri>>()
        for (resultCode in intArrayOf(Activity.RESULT_OK, Activity.RESULT_CANCELED)) {
            assertTrue(shadow.webChromeClient.onShowFileChooser(webView, { received.add(it.toList()) }, null))
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(1234, started.requestCode)
            val chooser = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_GET_CONTENT to "image/*", chooser.action to chooser.type)
            // Both passes send the same data, so only the result code decides between the picked
            // Uri and an empty list.
            shadowOf(activity).receiveResult(started.intent, resultCode, Intent().setData(picked))
        }
        assertEquals(listOf(listOf(picked), listOf()), received)
    }

    @Test
    fun locationPromptAllowsAndRetains() {
        val answers = ArrayList<String>()
        for (page in listOf("http://www.mall.example", "http://other.example"))
            shadow.webChromeClient.onGeolocationPermissionsShowPrompt(page,
                GeolocationPermissions.Callback { origin, allow, retain -> answers.add("$origin $allow $retain") })
        // distinct lets the test pass however many times each answer is given; only the shop
        // origin is allowed, but both are retained.
        assertEquals(listOf("http://www.mall.example true true", "http://other.example false true"), answers.distinct())
    }

    @Test
    fun backGoesBackThenAsksTwiceToExit() {
        shadow.setCanGoBack(true)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null))
        assertEquals(1, shadow.goBackInvocations)
        shadow.setCanGoBack(false)
        // With no history the first press only shows the toast, and an immediate second press
        // finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertTrue(ShadowToast.showedCustomToast("再按一次退出程序", android.R.id.message))
        assertFalse(activity.isFinishing)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertTrue(activity.isFinishing)
    }
}
