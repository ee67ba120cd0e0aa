/*
 * Shows the in-call screen of a fake call: it plays a bundled sound through its own MediaPlayer,
 * loads the caller's name and image from CallPrefs, starts a call timer and wires the end-call and
 * speaker buttons. The speaker button works with the hosting Champ_IncomingCallActivity,
 * restarting that activity's playback with its ringtone URI and the new speaker state. Ending the
 * call stops both players and finishes the activity. Every button casts activity to
 * Champ_IncomingCallActivity, so the fragment must be hosted there, and the player is only created
 * in onCreateView, so endCall and onDestroyView need the view to exist first.
 */
package com.bralalin.fakecalling.huggywuggy.ui

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bralalin.fakecalling.huggywuggy.R
import com.bralalin.fakecalling.huggywuggy.utils.CallPrefs
import kotlin.io.NoSuchFileException

class CallEndFragment : Fragment() {

    /**
     * Built from the activity in onCreateView and read through getCallData by the speaker
     * listener; it stays null until the view is created.
     */
    private var callData: CallPrefs? = null
    /**
     * Holds the speaker state last passed to the activity, flipped on each speaker press while
     * recording is enabled.
     */
    private var speakerOn: Boolean = false
    private var callerImage: ImageView? = null
    /**
     * Assigned only in playRingtone, so touching it before onCreateView throws for an
     * uninitialized lateinit.
     */
    private lateinit var mediaPlayer: MediaPlayer

    @SuppressLint("WrongConstant")
    private fun playRingtone() {
        try {
            mediaPlayer = MediaPlayer.create(context,  R.raw.huggy_wuggy)
            mediaPlayer.start()
        } catch (e: NoSuchFileException) {
            e.printStackTrace()
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            it.getInt("tempVal")
        }
    }


    @SuppressLint("WrongConstant")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        callData = CallPrefs(activity)

        val rootView = inflater.inflate(
            R.layout.attend_frag, container, false)

        callerImage = rootView.findViewById(R.id.img_caller_end_screen)

        playRingtone()

        try {
            Glide.with(this)
                .load(callData?.getCallerImage())
                .into(callerImage!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val chronometer = rootView.findViewById<Chronometer>(R.id.callTimer)
        chronometer.start()

        rootView.findViewById<ImageView>(R.id.endCallButton).setOnClickListener {
            // The timer is stopped before endCall finishes the activity, so the shown duration
            // freezes at the moment of the tap.
            rootView.findViewById<Chronometer>(R.id.callTimer).stop()
            endCall()
        }

        rootView.findViewById<LinearLayout>(R.id.speakerButton).setOnClickListener {
            // Taps do nothing unless CallPrefs reports recording enabled; the activity's playback
            // is stopped before it is restarted, so the old stream ends before the new one begins.
            if (getCallData()?.isRecordingEnabled()!!) {
                if (!speakerOn) {
                    (activity as Champ_IncomingCallActivity).stopPlaying()
                    (activity as Champ_IncomingCallActivity).startPlaying((activity as Champ_IncomingCallActivity).getRingtoneUri(), true)
                    speakerOn = true
                    requireView().findViewById<ImageView>(R.id.speakerIcon).setImageDrawable(
                        resources.getDrawable(
                            R.drawable.speaker_active))
                } else {
                    (activity as Champ_IncomingCallActivity).stopPlaying()
                    (activity as Champ_IncomingCallActivity).startPlaying((activity as Champ_IncomingCallActivity).getRingtoneUri(), false)
                    speakerOn = false
                    requireView().findViewById<ImageView>(R.id.speakerIcon)
                        .setImageDrawable(resources.getDrawable(
                            R.drawable.callscreen_speaker))
                }
            }
        }

        // The default placeholder image is not loaded into the caller photo
        if (callData?.getCallerImage() != activity?.let { CallPrefs.getResourceUri(it, R.drawable.pink_1) }) {
            Glide.with(this)
                .load(callData?.getCallerImage())
                .into(rootView.findViewById<ImageView>(R.id.callerPhoto))
        }

        rootView.findViewById<TextView>(R.id.callerNameInside).text =
            callData?.getCallerName()

        return rootView
    }

    fun getCallData() = callData

    fun endCall() {

        // stop is only called while the player is playing, but release always runs to free the
        // player.
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        mediaPlayer.release()

        (activity as Champ_IncomingCallActivity).stopPlaying()

        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving the call any other way than End call still stops its audio.
        mediaPlayer.release()
    }

    companion object {

        /**
         * screenNumber is stored under tempVal, the same key onCreate reads back.
         */
        fun newInstance(screenNumber: Int) =
            CallEndFragment().apply {
                arguments = Bundle().apply {
                    putInt("tempVal", screenNumber)
                }
            }
    }
}
