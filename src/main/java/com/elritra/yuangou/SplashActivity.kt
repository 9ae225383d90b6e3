/*
 * Splash screen that asks for storage, location and camera permissions with RxPermissions as soon
 * as it is created. If all are granted, it waits 1500 ms, opens MainActivity and finishes.
 * Otherwise it shows a toast asking the user to allow them in settings and closes.
 */
package com.elritra.yuangou

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.tbruyelle.rxpermissions3.RxPermissions

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false).init()
        setContentView(R.layout.activity_splash)
        applyPermissions()
    }

    fun applyPermissions() {
        val rxPermissions = RxPermissions(this) // where this is an Activity or Fragment instance
        rxPermissions.setLogging(true)
        // With several permissions, request emits a single Boolean that is true only when every
        // listed permission is granted.
        rxPermissions
            .request(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe { each ->
                if (each) {
                    Handler().postDelayed({
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        startActivity(intent)
                        // Finishing removes the splash from the back stack, so back from
                        // MainActivity does not return here.
                        finish()
                    }, 1500)
                } else {
                    LogUtils.d("=====", "$each")
                    ToastUtils.showShort("请到设置页面允许相应权限再打开应用")
                    finish()
                }

            }
    }
}
