/*
 * Runs a foreground service that schedules the fake incoming call. Each start command either
 * cancels pending work and stops the service, or posts a delayed launch of
 * Champ_IncomingCallActivity on its Handler. After handling the intent, every start on Android O
 * and later also posts a low-importance notification and calls startForeground. The Handler is the
 * only state shared between starts, so a Turn Off action clears calls posted by any earlier start.
 */
package com.bralalin.fakecalling.huggywuggy.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.bralalin.fakecalling.huggywuggy.R
import com.bralalin.fakecalling.huggywuggy.ui.Champ_IncomingCallActivity

class MyService : Service() {
    /**
     * With no looper argument it runs callbacks on the thread that constructs the service, which
     * for a service is the main thread.
     */
    private val handler = Handler()

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }


    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundNotification() {
        try {
            // The package name serves as the channel id; re-creating an existing channel leaves it
            // unchanged, so this can run on every start.
            val CHANNEL_ID: String = applicationContext.packageName
            val channel = NotificationChannel(CHANNEL_ID, "Fake call prank scheduled", NotificationManager.IMPORTANCE_LOW)

            val manager = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            manager.createNotificationChannel(channel)

            val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            val notification = notificationBuilder.setAutoCancel(false)
                .setSmallIcon(R.drawable.mic_on)
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setContentText("msg")
                .build()

            startForeground(3, notification)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent arrives when the system restarts the sticky service; it schedules nothing
        // but still reaches the notification code below.
        if (intent!=null && intent.action!=null) {
            try {
                if (intent.action == "Turn Off") {
                    try {
                        // A call still waiting for its delay is dropped with the service.
                        handler.removeCallbacksAndMessages(null)
                        stopSelf()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A missing extra falls back to 3000 ms.
                    val delayMillis = intent.getLongExtra("timesec", 3000)

                    // A delay of 222 schedules no call
                    if (222L != delayMillis) {
                        handler.postDelayed({
                            val callIntent = Intent(this, Champ_IncomingCallActivity::class.java)
                            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            callIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            callIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            startActivity(callIntent)
                        }, delayMillis - 500)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundNotification()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }


}
