/*
 * Simulates an incoming phone call. On creation it reads the caller's settings from CallPrefs,
 * saves a CallRecord with the current time to the history database, starts the chosen ringtone and
 * optional vibration, and inflates one of four layouts picked by the stored screen number. Each
 * layout maps taps, swipes or a slide button to acceptCall or declineCall, which share the
 * Ringtone created in onCreate. Accepting stops ringing and vibration, swaps in CallEndFragment
 * and, if recording is enabled, plays the stored recording through the earpiece. The mediaPlayer
 * field links startPlaying and stopPlaying, and onDestroy calls stopPlaying and then
 * stopCallService.
 */
package com.bralalin.fakecalling.huggywuggy.ui

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.mikhaellopez.circularimageview.CircularImageView
import com.bralalin.fakecalling.huggywuggy.R
import com.bralalin.fakecalling.huggywuggy.database.DatabaseMainHistory
import com.bralalin.fakecalling.huggywuggy.model.CallRecord
import com.bralalin.fakecalling.huggywuggy.utils.CallPrefs
import com.bralalin.fakecalling.huggywuggy.utils.MyService
import com.bralalin.fakecalling.huggywuggy.utils.SwipeTouchListener
import com.bralalin.fakecalling.huggywuggy.utils.slidetoact.StuButton
import com.skyfishjy.library.RippleBackground

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Champ_IncomingCallActivity : AppCompatActivity() {
    /**
     * Obtained in onCreate. It is cancelled only on paths that first check that vibration is
     * enabled in CallPrefs.
     */
    private var vibrator:Vibrator? = null
    /**
     * Despite its name, this holds the recording name from CallPrefs, set in onCreate. acceptCall
     * passes it to startPlaying as the MediaPlayer data source; the ringing sound itself comes
     * from callTune.
     */
    private var ringtoneUri:String? = null
    private var callData: CallPrefs? = null
    /**
     * Set by startPlaying and cleared by stopPlaying. A non-null value is what tells stopPlaying
     * to restore the normal audio mode.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var historyDatabase: DatabaseMainHistory? = null
    /**
     * Filled with toString() on a nullable value, so a missing name in CallPrefs shows up as the
     * text "null", not as an empty string.
     */
    private var callerName = ""
    private var callerNumber = ""

    private fun hideSystemUi() {
        // Immersive sticky mode hides both system bars; an edge swipe shows them only briefly.
        // onCreate calls this after applySystemBarStyle, so these flags replace the visibility
        // flags that method set.
        window.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    private fun isCallServiceRunning(): Boolean {
        try {
            // Compares the class name of every running service with MyService. Any exception here
            // is printed and the method returns false, so stopCallService then does nothing.
            for (runningServiceInfo in (getSystemService(ACTIVITY_SERVICE) as ActivityManager).getRunningServices(Int.MAX_VALUE)) {
                if (MyService::class.java.name == runningServiceInfo.service.className) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * When on is true the bits are added to the window flags, otherwise they are cleared;
     * writing the attributes back applies the change.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        val attributes = window.attributes
        // Worked example: flags 0b0110 with bits 0b0100 and on=false gives 0b0110 and 0b1011 =
        // 0b0010. Only the requested bits change; every other flag keeps its value.
        attributes.flags = if (on) {
            bits or attributes.flags
        } else {
            bits.inv() and attributes.flags
        }
        window.attributes = attributes
    }

    private fun applySystemBarStyle() {
        // These flags are applied only on SDK 19 and 20.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout draw behind the status bar while the bar stays visible. In onCreate,
            // hideSystemUi overwrites this right afterwards.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // On SDK 21 and later the status flag is cleared again and both bars are made fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
    }



    /**
     * Every CallPrefs read here uses !!, so this must run after onCreate has set callData.
     * Replacing android.R.id.content removes the ringing layout. Passing false to startPlaying
     * routes the recording to the earpiece as a voice call.
     */
    fun acceptCall(ringtone: Ringtone) {
        if (callData?.isVibrating!!) {
            vibrator?.cancel()
        }
        ringtone.stop()
        replaceFragment(CallEndFragment.newInstance(callData?.screenNumber!!))
            if (callData?.isRecordingEnabled!!) {
                startPlaying(ringtoneUri,false)
            }
    }

    /**
     * stopPlaying also cancels vibration when it is enabled. finish() then leads to onDestroy,
     * which calls stopPlaying again; that second call finds mediaPlayer null and leaves the audio
     * mode alone.
     */
    fun declineCall(ringtone: Ringtone) {
        stopPlaying()
        ringtone.stop()
        finish()
    }


    fun getRingtoneUri(): String? {
        return ringtoneUri
    }

    fun getResourceUri(context: Context, resId: Int): String {
        return Uri.parse("android.resource://" + context.getResources().getResourcePackageName(resId) + "/" + context.getResources().getResourceTypeName(resId) + "/" + context.getResources().getResourceEntryName(resId)).toString()
    }

    // Function to replace fragment in a container
    protected fun replaceFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The fragment takes the whole content area, in place of whatever setContentView inflated.
        // commit() is asynchronous, so the swap happens after the current call returns.
        fragmentTransaction.replace(android.R.id.content, fragment)
        fragmentTransaction.commit()
    }
    fun startPlaying(ringtoneUrl: String?, onSpeaker: Boolean) {
        val mAudioManager: AudioManager =
            getSystemService(AUDIO_SERVICE) as AudioManager
        // Communication mode is set first. The speaker branch keeps it, while the earpiece branch
        // switches to MODE_IN_CALL and turns the speakerphone off.
        mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        val mediaPlayer = MediaPlayer()
        try {
            // prepare() below is synchronous, so a slow or unreadable source blocks the UI thread.
            // Only IOException is caught, and it is just logged.
            mediaPlayer.setDataSource(ringtoneUrl)
            if (onSpeaker) {
                Log.d("mAudioManagerasd", "startPlaying:         $onSpeaker")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mediaPlayer.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                } else {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                    mediaPlayer.reset()
                    mediaPlayer.prepare()
                    mediaPlayer.start()
                } else {
                    mediaPlayer.prepare()
                    mediaPlayer.start()
                }
            } else {
                Log.d("mAudioManagerasd", "startPlaying222222:         $onSpeaker")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mediaPlayer.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                            .build()
                    )
                    mAudioManager.mode = AudioManager.MODE_IN_CALL
                    mAudioManager.isSpeakerphoneOn = false
                } else {
                    mAudioManager.mode = AudioManager.MODE_IN_CALL
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                }
                mediaPlayer.prepare()
                mediaPlayer.start()
            }
        } catch (e: IOException) {
            Log.e("Loagasd", "prepare() failed")
        }
        // The player is stored even when preparation failed, so stopPlaying still stops, resets
        // and releases it.
        this.mediaPlayer = mediaPlayer
    }

    fun stopPlaying() {
        // Checked before the player is cleared below; if the check came after, the audio mode
        // would never be reset.
        if (mediaPlayer != null) {
            // startPlaying switched the audio mode for the call; the phone gets its normal mode back.
            (getSystemService(AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_NORMAL
        }
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
        // Uses !! on callData, so this throws if called before onCreate has run.
        if (callData?.isVibrating!!){
            vibrator?.cancel()
        }

    }



    fun stopCallService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O on, the service is told to stop itself through an action
                if (isCallServiceRunning()) {
                    // The service must be running before either request is sent. From Android O
                    // on, it gets the "Turn Off" action through startService instead of a
                    // stopService call. Any exception is printed and ignored.
                    startService(Intent(this,
                        MyService::class.java).setAction("Turn Off"))
                }
            } else if (isCallServiceRunning()) {
                stopService(Intent(this, MyService::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Back is disabled on the incoming call screen
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Lets the call screen appear over the lock screen, wakes the display and keeps it on
        // while this window is attached.
        window.addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

    }
    override fun onDestroy() {
        stopPlaying()
        stopCallService()
        super.onDestroy()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnimationUtils.loadAnimation(this, R.anim.bounce)



        // Everything below depends on callData and the history database being created first; the
        // call handlers use callData with !!.
        callData = CallPrefs(this)
        historyDatabase = DatabaseMainHistory.getDatabase(this)
        callerName = callData?.callerName.toString()
        callerNumber = callData?.callerNumber.toString()

        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        applySystemBarStyle()
        hideSystemUi()
        // The ringtone starts before any layout is chosen. Every screen variant and the
        // CallEndFragment shortcut below stop this same instance.
        val ringtone = RingtoneManager.getRingtone(applicationContext, Uri.parse(callData?.callTune))
        ringtone.play()
        // Produces the day, the full English month name, the year, four spaces, then the time on a
        // 12-hour clock with no AM/PM marker.
        val dtfm = SimpleDateFormat("dd MMMM yyyy    hh:mm:ss",Locale.US)
        val date = Date()
        val callDate = dtfm.format(date)


        val callRecord = CallRecord()
        callRecord.callName = callerName
        callRecord.callNumber = callerNumber


        callRecord.callDate = callDate

        // The record is saved as soon as the screen opens, so a call counts in history whether it
        // is accepted or declined.
        if (historyDatabase!=null){
            val callHistoryDao = historyDatabase!!.getCallHistoryDao()
            callHistoryDao?.insert(callRecord)
        }

        ringtoneUri = callData?.getRecordingName()
        if (callData?.isVibrating!!) {
            // Waits 0 ms, vibrates for 1000 ms, then pauses for 1000 ms. A repeat index of 0 loops
            // the whole pattern until cancel() is called.
            val pattern = longArrayOf(0, 1000, 1000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26
                vibrator?.vibrate(
                    VibrationEffect.createWaveform(
                        pattern,
                        0
                    )
                )
            } else {
                vibrator?.vibrate(pattern, 0)
            }
        }

        if (intent.extras != null){
            // A screenNum extra of 0 skips the ringing UI and goes straight to CallEndFragment.
            // The default of 5 keeps a missing key from matching. Unlike acceptCall, this path
            // does not play the recording.
            if (intent.getIntExtra("screenNum", 5) == 0) {
                ringtone.stop()
                if (callData?.isVibrating!!){
                    vibrator?.cancel()
                }
                replaceFragment(CallEndFragment.newInstance(callData?.screenNumber!!))
            }
        }else{

            // screenNumber values 0 to 3 choose a layout; any other value leaves no layout set.
            if (callData?.screenNumber == 0) {
                setContentView(R.layout.activity_call_screen)
                val rippleBackground: RippleBackground? = findViewById(R.id.ripple_bg)
                rippleBackground?.startRippleAnimation()


                val btnAccept: ImageView = findViewById(R.id.acceptt)
                btnAccept.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View){
                        acceptCall(ringtone)
                    }
                })



                val name = findViewById<TextView>(R.id.caller_name)
                name?.setText(callerName)
            val number = findViewById<TextView>(R.id.caller_number)
                number?.setText(callerNumber)

                // Compared against the pink default drawable. Only a different image is loaded
                // with Glide, and the photo view is made visible first.
                if(callData?.callerImage!=getResourceUri(this, R.drawable.pink)){
                    val photo = findViewById<CircularImageView>(R.id.img_caller)
                    photo.setVisibility(View.VISIBLE)
                    Glide.with(this)
                        .load(callData?.callerImage)
                        .into(photo)
                }




                val btnDecline: ImageView = findViewById(R.id.declinee)
                btnDecline.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View){
                        declineCall(ringtone)
                    }
                })
            }else
                if (callData?.screenNumber == 1){
                    setContentView(R.layout.activity_call_screen_2)
                    val rippleBackground: RippleBackground = findViewById(R.id.bb_rippleBackgrounds)
                    rippleBackground?.startRippleAnimation()

                    val btnAccept: ImageView = findViewById(R.id.bb_acceptt)

                    try {
                        // A right swipe on the accept icon accepts. Any exception while attaching
                        // the swipe listeners is printed, and setup carries on.
                        btnAccept.setOnTouchListener(object : SwipeTouchListener(this){
                            override fun onSwipeRight() {
                                acceptCall(ringtone)
                                super.onSwipeRight()
                            }
                        })
                        val btnDecline: ImageView = findViewById(R.id.bb_imgDecline)
                        btnDecline.setOnTouchListener(object : SwipeTouchListener(this){
                            override fun onSwipeLeft() {
                                declineCall(ringtone)
                                super.onSwipeLeft()
                            }
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The same accept icon also accepts on a plain tap, in addition to the swipe.
                    btnAccept.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View){
                            acceptCall(ringtone)
                        }
                    })


                    val name = findViewById<TextView>(R.id.caller_name_2)
                    name?.setText(callerName)
                    val number = findViewById<TextView>(R.id.caller_number_2)
                    number?.setText(callerNumber)

                    if(callData?.callerImage!=getResourceUri(this, R.drawable.pink)){
                        val photo = findViewById<CircularImageView>(R.id.bb_contactPicturee)
                        Glide.with(this)
                            .load(callData?.callerImage)
                            .into(photo)

                    }


                    // This is the same view that received the left-swipe listener above, so a tap
                    // on it also declines.
                    val btnDecline: ImageView = findViewById(R.id.bb_imgDecline)
                    btnDecline.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View){
                            declineCall(ringtone)
                        }
                    })
                    // Starts the animated arrows next to the two swipe targets.
                    val rightToLeft = AnimationUtils.loadAnimation(this,R.anim.right_to_left)
                    val leftToRight = AnimationUtils.loadAnimation(this,R.anim.left_to_right)
                    val openArrow = findViewById<ImageView>(R.id.llOpenAnimations)
                    val closeArrow = findViewById<ImageView>(R.id.llCloseAnimations)
                    openArrow.startAnimation(leftToRight)
                    closeArrow.startAnimation(rightToLeft)
                }else
                    if (callData?.screenNumber == 2){
                        setContentView(R.layout.activity_call_screen_3)

                        val photo = findViewById<CircularImageView>(R.id.s3_contactPicture)
                        // In this layout the photo is loaded without the default-image check, and
                        // loaded again below when the image is not the default.
                        Glide.with(this)
                            .load(callData?.callerImage)
                            .into(photo)

                        val rightToLeft=AnimationUtils.loadAnimation(this,R.anim.right_to_left)
                        val leftToRight=AnimationUtils.loadAnimation(this,R.anim.left_to_right)
                        val openAnim: ImageView = findViewById<ImageView>(R.id.spinToOpenCallAnim);
                        val spinToCloseCallAnim: ImageView = findViewById<ImageView>(R.id.spinToCloseCallAnim)
                        openAnim.startAnimation(rightToLeft);
                        spinToCloseCallAnim.startAnimation(leftToRight)
                        try {
                            val flCardContainer: ImageView = findViewById<ImageView>(R.id.cardContainer)
                            // The swipe directions are the reverse of screen 1: a left swipe on
                            // the card accepts and a right swipe declines. Errors while attaching
                            // the listener are ignored silently.
                            flCardContainer.setOnTouchListener(object :
                                SwipeTouchListener(this) {
                                override fun onSwipeLeft() {
                                    acceptCall(ringtone)
                                    super.onSwipeLeft()
                                }
                                override fun onSwipeRight() {
                                    declineCall(ringtone)
                                    super.onSwipeRight()
                                }
                            })
                        } catch (e: Exception) {
                        }



                        val btnAccept: ImageView = findViewById(R.id.s3_acceptt)

                        btnAccept.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(view: View){
                                acceptCall(ringtone)
                            }
                        })


                        val name = findViewById<TextView>(R.id.caller_name_3)
                        name?.setText(callerName)
                        val number = findViewById<TextView>(R.id.caller_number_3)
                        number?.setText(callerNumber)

                        if(callData?.callerImage!=getResourceUri(this, R.drawable.pink)){
                            val photo = findViewById<CircularImageView>(R.id.s3_contactPicture)
                            Glide.with(this)
                                .load(callData?.callerImage)
                                .into(photo)

                        }
                    }else
                        if (callData?.screenNumber == 3){



                            setContentView(R.layout.activity_call_screen_4)
                            val rippleBackground: RippleBackground = findViewById(R.id.rx_bg_r_4)
                            rippleBackground?.startRippleAnimation()

                            // This layout checks against the img drawable rather than pink, so it
                            // treats a different default image as "no photo".
                            if(callData?.callerImage!=getResourceUri(this, R.drawable.img)){
                                val photo = findViewById<CircularImageView>(R.id.rx_contact_pic_b4)
                                Glide.with(this).load(callData?.callerImage).into(photo)
                            }

                            val name = findViewById<TextView>(R.id.caller_name_4)
                            name?.setText(callerName)
                            val number = findViewById<TextView>(R.id.caller_number_4)
                            number?.setText(callerNumber)


                            try {

                                // Completing the slide button's unlock accepts the call, and its
                                // reject gesture declines. Any setup exception is swallowed.
                                val customSwipeButton2 = findViewById<StuButton>(R.id.customSwipeButton2)
                                customSwipeButton2.setOnUnlockListener(object : StuButton.OnUnlockListener{
                                    override fun onUnlock(){
                                        acceptCall(ringtone)
                                    }
                                })


                                // reject call by sliding
                                customSwipeButton2.setOnRejectListener(object : StuButton.OnRejectListener{
                                    override fun onReject(){
                                        declineCall(ringtone)
                                    }
                                })



                            } catch (e: Exception) {
                            }

                        }



    }

    }
}
