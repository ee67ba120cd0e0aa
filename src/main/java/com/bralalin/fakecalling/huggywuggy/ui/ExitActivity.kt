/*
 * Runs the exit screen. When the screen is created, a native ad is loaded into a frame, and the
 * same controller releases it in onDestroy. Four tappable views either close the task, open this
 * app's store listing, open a share chooser with a recommendation text, or open the link stored in
 * the priv_link string resource. Each link action runs inside try/catch, so a device with no
 * matching handler does not crash the screen.
 */
package com.bralalin.fakecalling.huggywuggy.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.bralalin.fakecalling.huggywuggy.R
import com.bralalin.fakecalling.huggywuggy.utils.AdController
import com.bralalin.fakecalling.huggywuggy.utils.AdPrefs

class ExitActivity : AppCompatActivity() {

    private var adLoader : AdController? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)
        val nativeView = findViewById<FrameLayout>(R.id.nativeExit)
        adLoader = AdController()
        adLoader?.loadNativeAd(this,R.layout.native_ad_unified_exit,nativeView,AdPrefs.getNativeAd(applicationContext))


        findViewById<Button>(R.id.exitButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, so the main screen underneath closes as well.
                finishAffinity()
            }
        })

        findViewById<LinearLayout>(R.id.rateLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    // Building the link from packageName makes it point at this app's own listing
                    // whatever the application id is.
                    val appLink = "https://play.google.com/store/apps/details?id=" + packageName
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(appLink)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        findViewById<LinearLayout>(R.id.shareLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View) {
                try {
                    val sendIntent = Intent(Intent.ACTION_SEND)
                    sendIntent.type = "text/plain"
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
                    // For example, with app_name "X" the sent text is a newline, the
                    // recommendation line, a blank line, "X", a blank line, then the store link.
                    val shareBody =
                        "\n" + "Let me recommend you this application" + "\n\n" + resources.getString(R.string.app_name) + " \n\n"
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + packageName + " \n\n")
                    // If the chooser cannot start, the exception is dropped without any log,
                    // unlike in the other two handlers.
                    startActivity(Intent.createChooser(sendIntent, "Share app"))
                } catch (e1: Exception) {
                }
            }
        })

        findViewById<LinearLayout>(R.id.privacyLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View) {
                try {
                    val browserIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(resources.getString(R.string.priv_link))
                    )
                    startActivity(browserIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        adLoader?.destroy()
    }
}
