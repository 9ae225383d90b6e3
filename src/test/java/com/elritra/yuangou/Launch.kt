/*
 * Drives the app from its launch intent through the permission prompt, then prints the screen,
 * toast and loaded page that result. The splash activity is built from the package's launch
 * intent. The permission request it made is answered all granted or all denied, per the deny
 * property. The main looper is then advanced 1.5 seconds so delayed work runs. If the splash
 * started an activity with a component, that activity is built too; otherwise the splash itself is
 * reported.
 */
package com.elritra.yuangou

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.widget.TextView
import com.tencent.smtt.sdk.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The app's start in its host, Robolectric: mvn -B test -Dtest=Launch (-Ddeny=true to tap Deny). */
@RunWith(RobolectricTestRunner::class)
class Launch {
    /**
     * Builds the activity class named by the intent's component up to the resumed state; an intent
     * with no component throws here.
     */
    private fun open(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val asked = shadowOf(splash).lastRequestedPermission
        // With no deny property, toBoolean of null gives false, so the default is to grant.
        val answer = if (System.getProperty("deny").toBoolean()) PERMISSION_DENIED else PERMISSION_GRANTED
        // Granting in the shadow app too means later permission checks see the same answer as the
        // callback.
        if (answer == PERMISSION_GRANTED) shadowOf(app).grantPermissions(*asked.requestedPermissions)
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { answer })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // takeIf drops a started intent that has no component, which open could not build.
        val screen = shadowOf(splash).nextStartedActivity?.takeIf { it.component != null }?.let(::open) ?: splash
        println("screen: ${screen.javaClass.simpleName}" + if (screen.isFinishing) " (finished)" else "")
        println("toast: ${ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text}")
        // The shadow of the wrapped platform WebView records the last URL; a screen without
        // mWebView prints null.
        println("page: ${screen.findViewById<WebView>(R.id.mWebView)?.let { shadowOf(it.view as android.webkit.WebView).lastLoadedUrl }}")
    }
}
