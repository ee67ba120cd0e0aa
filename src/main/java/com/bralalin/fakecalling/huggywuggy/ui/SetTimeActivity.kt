/*
 * Lets the user pick a delay for a call. Most choices start MyService with the delay in
 * milliseconds as the "timesec" extra. The two-minute choice instead sets an exact wake-up alarm
 * that sends a broadcast to IncomingCallReceiver. Every choice first sets callTimeType to 1 in
 * CallPrefs. startCallService does nothing while MyService is listed as running, so a choice made
 * during that time is dropped.
 */
package com.bralalin.fakecalling.huggywuggy.ui

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bralalin.fakecalling.huggywuggy.R
import com.bralalin.fakecalling.huggywuggy.utils.AdController
import com.bralalin.fakecalling.huggywuggy.utils.AdPrefs
import com.bralalin.fakecalling.huggywuggy.utils.CallPrefs
import com.bralalin.fakecalling.huggywuggy.utils.IncomingCallReceiver
import com.bralalin.fakecalling.huggywuggy.utils.MyService

class SetTimeActivity : AppCompatActivity() {
    private var settings: CallPrefs? = null
    private var alarmManager: AlarmManager? = null

    /**
     * Created once in onCreate with request code 0, so each two-minute tap reuses the same
     * PendingIntent and AlarmManager replaces the earlier alarm instead of adding another.
     */
    private lateinit var alarmIntent: PendingIntent

    private var adLoader : AdController? = null

    /**
     * API 26 and up needs startForegroundService, while older versions use startService; both
     * calls send action "true" and the delay in "timesec". Any exception is printed, and the tap
     * then leaves no service started.
     */
    fun startCallService(time: Long) {
        try {
            if (!isCallServiceRunning()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(Intent(this,MyService::class.java).putExtra("timesec", time).setAction("true"))
                } else {
                    startService(
                        Intent(
                            this,
                            MyService::class.java
                        ).putExtra("timesec", time).setAction("true")
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_time)
        val nativeView = findViewById<FrameLayout>(R.id.nativeSetTime)
        adLoader = AdController()
        adLoader?.loadNativeAd(this,R.layout.native_ad_unified_new,nativeView,AdPrefs.getNativeAd(applicationContext))
        settings = CallPrefs(this)
        alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        // FLAG_MUTABLE meets the API 31 rule that every PendingIntent declares its mutability.
        alarmIntent = PendingIntent.getBroadcast(this, 0
            , Intent(this, IncomingCallReceiver::class.java), PendingIntent.FLAG_MUTABLE);


        findViewById<ImageView>(R.id.fiveSecondsButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View) {
                settings?.callTimeType = 1
                // Each delay is the labelled time minus 500 ms: 5 seconds becomes 4500, 10 seconds
                // becomes 9500, and so on up to 5 minutes as 299500.
                val time: Long = 4500
                startCallService(time)
                Toast.makeText(
                    this@SetTimeActivity, "Call Set 5 seconds", Toast.LENGTH_SHORT
                ).show()
            }
        })

        findViewById<Button>(R.id.callNowButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View) {
                settings?.callTimeType = 1
                // A zero delay passes through the same running-service check, so it is also
                // dropped while the service runs.
                val time: Long = 0
                startCallService(time)
                Toast.makeText(
                    this@SetTimeActivity, "Call Set Now", Toast.LENGTH_SHORT
                ).show()
            }
        })

        findViewById<ImageView>(R.id.tenSecondsButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View) {
                settings?.callTimeType = 1
                val time: Long = 9500
                startCallService(time)
                Toast.makeText(
                    this@SetTimeActivity, "Call Set 10 seconds", Toast.LENGTH_SHORT
                ).show()
            }
        })
        findViewById<ImageView>(R.id.twentySecondsButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View) {
                settings?.callTimeType = 1
                val time: Long = 19500
                // The toast shows whether or not startCallService actually starts the service.
                Toast.makeText(
                    this@SetTimeActivity, "Call Set 20 seconds", Toast.LENGTH_SHORT
                ).show()
                startCallService(time)
            }
        })

        findViewById<ImageView>(R.id.thirtySecondsButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View) {
                settings?.callTimeType = 1
                val time: Long = 29500
                Toast.makeText(
                    this@SetTimeActivity, "Call Set 30 seconds", Toast.LENGTH_SHORT
                ).show()
                startCallService(time)
            }
        })

        findViewById<ImageView>(R.id.fortyFiveSecondsButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View) {
                settings?.callTimeType = 1
                val time: Long = 44500
                Toast.makeText(
                    this@SetTimeActivity, "Call Set 45 seconds", Toast.LENGTH_SHORT
                ).show()
                startCallService(time)
            }
        })


        findViewById<ImageView>(R.id.oneMinuteButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View) {
                settings?.callTimeType = 1
                val time: Long = 59500
                Toast.makeText(
                    this@SetTimeActivity, "Call Set 1 minute", Toast.LENGTH_SHORT
                ).show()
                startCallService(time)
            }
        })


        // The two minute delay goes through the alarm receiver instead of the service
        findViewById<ImageView>(R.id.twoMinutesButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View) {
                settings?.callTimeType = 1
                // For example, 120000 - 500 = 119500 ms, so with elapsedRealtime at 1,000,000 the
                // alarm fires at 1,119,500. Elapsed time keeps counting during sleep, and the
                // WAKEUP type wakes the device.
                val time: Long = 120000L - 500
                val triggerTime = SystemClock.elapsedRealtime() + time

                // setExactAndAllowWhileIdle, available from API 23, lets the alarm fire during
                // Doze, while older versions use setExact. This path never checks for a running
                // service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager?.setExactAndAllowWhileIdle(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, alarmIntent
                    )
                } else {
                    alarmManager?.setExact(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, alarmIntent
                    )
                }
                Toast.makeText(
                    this@SetTimeActivity,
                    "Call Set  2 minute",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        findViewById<ImageView>(R.id.fiveMinutesButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View) {
                settings?.callTimeType = 1
                val time: Long = 299500
                Toast.makeText(
                    this@SetTimeActivity, "Call Set  5 minute", Toast.LENGTH_SHORT
                ).show()
                startCallService(time)
            }
        })

        findViewById<Button>(R.id.backButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View) {
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        adLoader?.destroy()
    }

    /**
     * Scans up to Int.MAX_VALUE running-service entries for MyService's class name. Any exception
     * is printed and reported as not running, which lets startCallService try to start the
     * service.
     */
    private fun isCallServiceRunning(): Boolean {
        try {
            val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                if (MyService::class.java.name == service.service
                        .className
                ) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }
}
