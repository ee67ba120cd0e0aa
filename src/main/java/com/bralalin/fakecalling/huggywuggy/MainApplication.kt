/*
 * Application subclass that, at process start, initializes Firebase and the Mobile Ads SDK, then
 * constructs an AppOpenManager with this application.
 */
package com.bralalin.fakecalling.huggywuggy

import android.app.Application
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp

class MainApplication : Application() {
    override fun onCreate() {


        super.onCreate()
        FirebaseApp.initializeApp(this)
        MobileAds.initialize(this) {}
        AppOpenManager(this)
    }
}
