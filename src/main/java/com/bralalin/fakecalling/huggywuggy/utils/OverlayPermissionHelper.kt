/*
 * Detects a Huawei device from the manufacturer name with case ignored, so "HUAWEI" and "Huawei"
 * both match, and opens that maker's protected-apps screen.
 */
package com.bralalin.fakecalling.huggywuggy.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Build

class OverlayPermissionHelper {

    fun isHuawei(): Boolean = Build.MANUFACTURER.equals("huawei", ignoreCase = true)

    /**
     * Opens Huawei's protected-apps screen; where that screen does not exist nothing happens.
     */
    fun launchHuaweiProtectedApps(activity: Activity) {
        val intent = Intent().setComponent(ComponentName("com.huawei.systemmanager",
            "com.huawei.systemmanager.optimize.process.ProtectActivity"))
        // Checking resolution first avoids the exception that startActivity throws for an intent
        // no activity handles.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}
