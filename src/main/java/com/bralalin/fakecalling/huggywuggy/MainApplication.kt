package com.bralalin.fakecalling.huggywuggy

import android.app.Application
import com.google.android.gms.ads.MobileAds

class MainApplication : Application() {
    override fun onCreate() {


        super.onCreate()
        // The ads SDK is initialised before the app-open manager is created. Its completion
        // listener does nothing.
        MobileAds.initialize(this) {}
        AppOpenManager(this)
    }
}
