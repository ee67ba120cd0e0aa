/*
 * Runs the settings screen: it loads `CallPrefs`, sets the vibration switch from the stored flag
 * and writes each toggle back to the same preference. Three rows open outside apps: the privacy
 * page from a string resource, this package's Play Store listing, and a share sheet with a
 * recommendation text. `onActivityResult` saves a returned URI as the call tune when the request
 * code is 1 and the result is OK. `prefs` is set in `onCreate` before `initSwitch` runs, and both
 * the switch code and the result handler read and write through it.
 */
package com.bralalin.fakecalling.huggywuggy.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.kyleduo.switchbutton.SwitchButton
import com.bralalin.fakecalling.huggywuggy.R
import com.bralalin.fakecalling.huggywuggy.utils.AdController
import com.bralalin.fakecalling.huggywuggy.utils.CallPrefs

class Champ_SettingsActivity : AppCompatActivity() {
    /**
     * The getter is public and the setter private. `initSwitch` dereferences this with `!!`, so it
     * must only run after `onCreate` has assigned it.
     */
    var prefs:CallPrefs?= null
        private set
    private var adController: AdController? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // This must come before `initSwitch` on the next lines, which reads `isVibrating` from it.
        prefs = CallPrefs(this)
        AlertDialog.Builder(this)

        val vibrateButton = findViewById<SwitchButton>(R.id.vibrateSwitch)
        initSwitch(vibrateButton)

        // If no app handles `ACTION_VIEW` for the privacy URL, `startActivity` throws. The catch
        // prints the exception and the screen stays open.
        findViewById<RelativeLayout>(R.id.privacyLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(resources.getString(R.string.priv_link))
                    )
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        findViewById<RelativeLayout>(R.id.rateLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    // The listing URL is built from the runtime `packageName`, so it follows
                    // whatever application id the build uses.
                    val url = "https://play.google.com/store/apps/details?id=$packageName"
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)
                    startActivity(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })


        findViewById<RelativeLayout>(R.id.shareLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        resources.getString(R.string.app_name)
                    )
                    // The text reads: a blank line, the recommendation sentence, the app name,
                    // then the store link. The subject extra carries the app name on its own.
                    var shareMessage =
                        "\nLet me recommend you this application\n\n${resources.getString(R.string.app_name)} \n\n"
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + packageName + " \n\n"
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                    // `createChooser` shows the app picker on every tap instead of using a default
                    // share target. Any exception here is dropped without logging.
                    startActivity(Intent.createChooser(intent, "Share app"))
                } catch (e: Exception) {
                }
            }
        })


    }


    /**
     * Applies the colours for the current state: when on, the track uses the primary colour and
     * the thumb is white; when off, the track is grey and the thumb colour is left unchanged.
     */
    @SuppressLint("UseCompatLoadingForColorStateLists")
    fun initSwitch(vibrateButton: SwitchButton) {
        val vibrationEnabled = prefs!!.isVibrating
        // The initial state is set with `setCheckedImmediately` before the listener is attached,
        // so loading the stored value does not write it back.
        if(vibrationEnabled){
            vibrateButton.setCheckedImmediately(true)
            vibrateButton.backColor = ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
            vibrateButton.thumbColor = ColorStateList.valueOf(resources.getColor(R.color.white))
        }else{
            vibrateButton.setCheckedImmediately(false)
            vibrateButton.backColor = ColorStateList.valueOf(resources.getColor(R.color.grey))
        }

        // Each toggle saves the new value at once and repeats the same colour choices as the
        // initial setup.
        vibrateButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                prefs?.isVibrating = true
                vibrateButton.backColor = ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                vibrateButton.thumbColor = ColorStateList.valueOf(resources.getColor(R.color.white))
            } else {
                prefs?.isVibrating = false
                vibrateButton.backColor = ColorStateList.valueOf(resources.getColor(R.color.grey))
            }
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only request code 1 with `RESULT_OK` is handled. The returned data URI is stored as a
        // string in `callTune`.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                val ringtoneUri = data!!.getData()
                prefs?.callTune = ringtoneUri.toString()
                Toast.makeText(this, "Ringtone selected", Toast.LENGTH_SHORT).show()
            }
        }
        // `super` is called for every result, including the handled one.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad controller only if one was assigned.
        adController?.destroy()
    }
}
