/*
 * Checks SplashActivity's permission handling. With all five permissions already granted, it opens
 * MainActivity after the delay and finishes. When any one is denied, it shows a toast and
 * finishes.
 */
package com.elritra.yuangou

import android.Manifest.permission.*
import android.content.pm.PackageManager
import android.os.Looper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * A set, so the requested permissions are compared without regard to order.
     */
    private val permissions = setOf(READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, CAMERA, ACCESS_COARSE_LOCATION)

    @Test
    fun allGrantedOpensMainAfterDelay() {
        // Granting before the build means the splash finds every permission held when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions.toTypedArray())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 1.5 seconds of main-looper time lets the splash's delayed start of MainActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun deniedToastsAndFinishes() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(permissions, request.requestedPermissions.toSet())
        // Only the fourth result is denied, showing that one denial is enough for the whole
        // request to fail.
        val results = IntArray(5) { if (it == 3) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        assertTrue(ShadowToast.showedCustomToast("请到设置页面允许相应权限再打开应用", android.R.id.message))
        assertTrue(splash.isFinishing)
    }
}
