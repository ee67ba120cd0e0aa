/*
 * Lets the user set the fake caller's name, number and picture, all stored in CallPrefs. The
 * fields start from the saved values. Choosing a character opens CharactersActivty for a result;
 * its name and img extras fill the name field and the avatar, the number field gets a fixed value,
 * and the image URL is saved at once. Saving requires a non-empty name and number. It then shows a
 * preloaded interstitial if there is one and, once that ad is dismissed or fails to show, writes
 * name and number to CallPrefs, shows a toast and finishes; with no ad loaded it does the same at
 * once. A native ad fills ad_view_container and is destroyed with the activity.
 */
package com.bralalin.fakecalling.huggywuggy.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.bralalin.fakecalling.huggywuggy.R
import com.bralalin.fakecalling.huggywuggy.utils.AdController
import com.bralalin.fakecalling.huggywuggy.utils.CallPrefs
import com.bralalin.fakecalling.huggywuggy.utils.AdPrefs

class Champ_CallerInfo : AppCompatActivity(){
    private var prefs: CallPrefs? = null
    private var interstitialAd: InterstitialAd? = null
    private var nativeAd: AdController? = null
    /**
     * These are defaults only; the save button overwrites both from the input fields before they
     * are written.
     */
    private var name = "Huggy Wuggy"
    private var number = "0000-0000-0000"

    private var nameInput: EditText? = null
    private var numberInput: EditText? = null

/**
 * With value 0, onActivityResult treats a result for request code 0 as a picked image and reads
 * its data URI.
 */
private var imagePickRequestCode = 0
    private var avatarView: ImageView? = null
      /**
       * Request code for the character picker started by selectCharacterButton; onActivityResult
       * matches on it.
       */
      private val contactRequestCode = 442



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caller_info)
        val interstitialAdId=AdPrefs.getInterstitialAd(applicationContext)
        loadInterstitial(interstitialAdId)
        // Load the native ad into its container
        val nativeContainer = findViewById<FrameLayout>(R.id.ad_view_container)
        nativeAd = AdController().apply {
            loadNativeAd(
                this@Champ_CallerInfo,
                R.layout.native_ad_splash,
                nativeContainer,
                AdPrefs.getNativeAd(applicationContext)

            )
        }

        prefs = CallPrefs(this)
        prefs!!.adCharacters

         findViewById<Button>(R.id.selectCharacterButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                    val intent = Intent(this@Champ_CallerInfo, CharactersActivty::class.java)
                    startActivityForResult(intent, contactRequestCode)

            }
        })

        avatarView = findViewById(R.id.iv_circular)
        nameInput = findViewById(R.id.edit_enter_name)
        numberInput = findViewById(R.id.edit_enter_contact)

        if (nameInput != null) {
            nameInput!!.setText(prefs!!.callerName)
        }
        numberInput!!.setText(prefs!!.callerNumber)


        // The saved callerImage may be a content URI or an image URL, depending on which branch of
        // onActivityResult stored it.
        Glide.with(this@Champ_CallerInfo)
            .load(prefs!!.callerImage)
            .into(avatarView!!)


        findViewById<Button>(R.id.saveButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The text is copied here, so the later save uses what the fields held when the
                // button was pressed, even if they change while the ad is shown.
                name = nameInput?.text.toString()
                number = numberInput!!.text.toString()

                // The name is checked first, so with both fields empty only the name field shows
                // an error.
                if (name.isEmpty()) {
                    nameInput?.error = "Please enter a name"
                } else if (number.isEmpty()) {
                    numberInput!!.error = "Please enter a number"
                } else {

                    showInterstitialAndSave()
                }
            }
        })
    }

    private fun loadInterstitial(adUnitId: String) {
        InterstitialAd.load(
            this,
            adUnitId,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                     interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }
            }
        )
    }

    private fun showInterstitialAndSave() {
        interstitialAd?.let { ad ->
            ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d("showInterstitial", "Ad was dismissed.")

                     interstitialAd = null
                    // getName and getNumber return the same fields that the no-ad branch writes
                    // directly.
                    prefs!!.callerName = getName()
                    prefs!!.callerNumber = getNumber()
                    Toast.makeText(this@Champ_CallerInfo, "Settings Saved", Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("showInterstitial", "Ad failed to show.")
                    interstitialAd = null
                    prefs!!.callerName = getName()
                    prefs!!.callerNumber = getNumber()
                    Toast.makeText(this@Champ_CallerInfo, "Settings Saved", Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("showInterstitial", "Ad showed fullscreen content.")
                }
            })

            interstitialAd?.show(this)
        } ?: run {

            // No ad is loaded yet or the load failed, so save and close immediately.
            prefs!!.callerName = name
            prefs!!.callerNumber = number
            Toast.makeText(this, "Settings Saved", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    fun getName(): String = name
    fun setName(name: String) {
        this.name = name
    }

    fun getNumber(): String = number
    fun setNumber(number: String) {
        this.number = number
    }

    fun getPrefs(): CallPrefs? = prefs
    override fun onDestroy() {
        super.onDestroy()
        nativeAd?.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // In the image-pick branch, the data URI is loaded into the avatar before the null check
        // and saved only when non-null; resultCode is not checked here.
        if (requestCode == imagePickRequestCode) {

            if (data != null) {
                val contentURI = data.data
                Glide.with(this)
                    .load(contentURI)
                    .into(avatarView!!)

                if (contentURI != null) {

                    prefs?.setCallerImage(contentURI.toString())
                }
            }
        } else if (requestCode == contactRequestCode) {

            // Only a successful pick updates anything; a cancelled character selection leaves the
            // fields and prefs unchanged.
            if (resultCode == RESULT_OK) {
                 val selectedName = data?.getStringExtra("name")
                 val imageUrl = data?.getStringExtra("img")

                 nameInput?.setText(selectedName)
                // After a character pick, the number field always gets this fixed value, replacing
                // whatever was typed.
                numberInput?.setText("555 55555 5555")

                 avatarView?.let {
                    Glide.with(this)
                        .load(imageUrl)
                        .into(it)
                }

                 // The image is stored right away, unlike the name and number, which are saved
                 // only through the save button.
                 prefs?.setCallerImage(imageUrl)
            }
        }
    }

}
