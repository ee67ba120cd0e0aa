/*
 * Runs the home screen. On creation it loads an interstitial and a native ad, asks for the overlay
 * permission and, on some devices, for relief from battery restrictions, then wires four menu
 * entries. Two of those entries go through showInterstitial, which opens its target only after the
 * ad is dismissed or fails to show, or at once when no ad is loaded. The overlay request returns
 * through onActivityResult under overlayRequestCode and may then lead to the battery dialog, while
 * request code 1 stores a picked ringtone. Once the battery dialog is accepted, the
 * isPowerRestricted flag in CallPrefs keeps it from appearing again.
 */
package com.bralalin.fakecalling.huggywuggy.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.bralalin.fakecalling.huggywuggy.R
import com.bralalin.fakecalling.huggywuggy.utils.AdController
import com.bralalin.fakecalling.huggywuggy.utils.AdPrefs
import com.bralalin.fakecalling.huggywuggy.utils.CallPrefs
import com.bralalin.fakecalling.huggywuggy.utils.OverlayPermissionHelper

import device.autostart.helper.AutoStartHelper

class MainActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; the dialogs and the result handler read it through safe calls.
     */
    private var settings: CallPrefs? = null
    /**
     * Holds the last loaded interstitial; it is null before loading ends or after a failed load,
     * and showInterstitial then navigates at once.
     */
    private var interstitialAd : InterstitialAd? = null
    private var adLoader : AdController? = null
    /**
     * Set from Build.MANUFACTURER in onCreate and compared with one manufacturer string so that
     * the battery dialog is skipped on those devices.
     */
    private var manufacturer: String? = null

    /**
     * Differs from request code 1, which carries ringtone results, so onActivityResult can tell
     * the return from overlay settings apart.
     */
    val overlayRequestCode = 1234

    /**
     * Loading is asynchronous and the callback writes the field later, so a tap made before
     * loading ends finds it null and skips the ad.
     */
    private fun loadInterstitial(id: String) {
        InterstitialAd.load(this, id, AdRequest.Builder().build(), object :
            InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                interstitialAd = null
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
            }
        })

    }

    /**
     * onCreate shows this dialog only on API 28 and up while overlays are not allowed. OK opens
     * the settings, while cancel only shows a warning, and the dialog returns only on a later
     * onCreate.
     */
    private fun createOverlayDialog(): Dialog {
        return AlertDialog.Builder(this,R.style.MyAlertDialogStyle)
            .setMessage("We need Appear on top permission to make fake call work and it is critical you grant this permission for app to work. Please grant this permission for app to function.")
            .setPositiveButton(android.R.string.ok,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        requestOverlayPermission(overlayRequestCode)
                    }
                })
            .setNegativeButton(
                android.R.string.cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        Toast.makeText(
                            this@MainActivity,
                            "Warning:  App will not work properly without overlay permission",
                            Toast.LENGTH_SHORT,
                        )
                            .show()
                    }
                })
            .create()
    }

    private fun requestOverlayPermission(requestCode: Int) {
        val helper = OverlayPermissionHelper()
        // When isHuawei() returns true, both the helper's screen and the overlay settings are
        // started, with the overlay settings launched second.
        if (helper.isHuawei()) {
            helper.launchHuaweiProtectedApps(this)
        }
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.data = Uri.parse("package:" + packageName);
        startActivityForResult(intent, requestCode)
    }

    /**
     * The screen value picks the target: 1, 3 and 4 map to three activities, and any other value
     * opens nothing. When an ad exists, the target opens from its callback, so navigation waits
     * until the ad closes or fails.
     */
    private fun showInterstitial(screen: Int) {
        if(interstitialAd!=null){

            interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d("showInterstitial", "Ad was dismissed.")
                    // Loading the next interstitial right after dismissal lets a later tap show an
                    // ad again.
                    loadInterstitial(AdPrefs.getInterstitialAd(applicationContext))
                    when(screen){
                        1->{
                            val i  = Intent(this@MainActivity, Champ_CallerInfo::class.java)
                            startActivity(i)
                        }
                        3->{
                            val i  = Intent(this@MainActivity, Champ_SettingsActivity::class.java)
                            startActivity(i)
                        }
                        4->{
                            val i  = Intent(this@MainActivity, SetTimeActivity::class.java)
                            startActivity(i)
                        }
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("showInterstitial", "Ad failed to show.")
                    when(screen){
                        1->{
                            val i  = Intent(this@MainActivity, Champ_CallerInfo::class.java)
                            startActivity(i)
                        }
                        3->{
                            val i  = Intent(this@MainActivity, Champ_SettingsActivity::class.java)
                            startActivity(i)
                        }
                        4->{
                            val i  = Intent(this@MainActivity, SetTimeActivity::class.java)
                            startActivity(i)
                        }
                    }
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("showInterstitial", "Ad showed fullscreen content.")
                }
            })

            interstitialAd?.show(this)
        }
        else{
            when(screen){
                1->{
                    val i  = Intent(this, Champ_CallerInfo::class.java)
                    startActivity(i)
                }
                3->{
                    val i  = Intent(this, Champ_SettingsActivity::class.java)
                    startActivity(i)
                }
                4->{
                    val i  = Intent(this, SetTimeActivity::class.java)
                    startActivity(i)
                }
            }
        }
    }

    /**
     * Falls back to the general applications list when the details screen for this package cannot
     * be opened.
     */
    private fun openAppSettings() {
        try {
            val i = Intent()
            i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            i.data = Uri.parse("package:$packageName")
            startActivity(i)
        } catch (e: Exception) {
            startActivity(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 returns the picked ringtone
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                val uri = data!!.data
                settings?.setCallTune(uri.toString())
                Toast.makeText(this, "Ringtone selected", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == overlayRequestCode) {
            // Runs on return from overlay settings whatever the result code, so on API 28 and up
            // this is where the battery dialog can appear.
            if (manufacturer!="samsung"){
                // A missing settings object counts as restricted, so no dialog appears; the dialog
                // shows only while the stored flag is false.
                val restriction = settings?.isPowerRestricted?:true
                if (!restriction) {
                    AlertDialog.Builder(this)
                        .setMessage("We need power running autostart permission to make this app function. Kindly remove this app from battery optimization restrictions and enable autostart.")
                        .setPositiveButton(android.R.string.ok,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    openAppSettings()
                                    AutoStartHelper.getInstance().openAutoStartSettings(this@MainActivity)
                                    // Setting the flag after OK keeps the dialog away in later
                                    // launches; cancelling leaves it false, so the dialog comes
                                    // back.
                                    settings?.isPowerRestricted = true
                                }
                            })
                        .setNegativeButton(
                            android.R.string.cancel,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    Toast.makeText(
                                        this@MainActivity,
                                        "Warning:  App will not work properly without battery optimization disabled",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            })
                        .create()
                        .show()
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is not called, so this screen stays in the back stack beneath ExitActivity.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, ExitActivity::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        adLoader?.destroy()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        settings = CallPrefs(this)
        loadInterstitial(AdPrefs.getInterstitialAd(applicationContext))
        val nativeView = findViewById<FrameLayout>(R.id.nativeSetTime)
        adLoader = AdController()
        adLoader?.loadNativeAd(this,R.layout.native_ad_splash,nativeView,AdPrefs.getNativeAd(applicationContext))

        manufacturer = Build.MANUFACTURER
        // On API 28 and up the battery dialog does not appear here but follows the return from
        // overlay settings; below API 28 only the battery check runs. If overlays are already
        // allowed on API 28 and up, neither dialog appears.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            if (!(Settings.canDrawOverlays(this))) {
                val dialog = createOverlayDialog()
                dialog.show()
            }
        }
        else if (manufacturer!="samsung"){
            val restriction = settings?.isPowerRestricted?:true
            if (!restriction) {
                AlertDialog.Builder(this,R.style.MyAlertDialogTheme)
                    .setMessage("We need power running autostart permission to make this app function. Kindly remove this app from battery optimization restrictions and enable autostart.")
                    .setPositiveButton(android.R.string.ok,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                openAppSettings()
                                AutoStartHelper.getInstance().openAutoStartSettings(this@MainActivity)
                                settings?.isPowerRestricted = true
                            }
                        })
                    .setNegativeButton(
                        android.R.string.cancel,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                Toast.makeText(
                                    this@MainActivity,
                                    "Warning:  App will not work properly without battery optimization disabled",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        })
                    .create()
                    .show()
            }
        }

        // Entries 1 and 4 may show an interstitial first, while the caller screens and settings
        // entries open their screens directly.
        findViewById<LinearLayout>(R.id.callerInfoLayout).setOnClickListener {
            showInterstitial(1)
        }
        findViewById<LinearLayout>(R.id.callerScreensLayout).setOnClickListener {
            startActivity(Intent(this, Champ_CallerScreens::class.java));
        }

        findViewById<LinearLayout>(R.id.setTimeLayout).setOnClickListener {
            showInterstitial(4)
        }

        findViewById<LinearLayout>(R.id.settingsLayout).setOnClickListener {
            startActivity(Intent(this, Champ_SettingsActivity::class.java));
        }
    }
}
