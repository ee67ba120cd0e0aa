/*
 * Opens Champ_IncomingCallActivity in a new task whenever a broadcast arrives, since a receiver's
 * context has no activity task of its own.
 */
package com.bralalin.fakecalling.huggywuggy.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bralalin.fakecalling.huggywuggy.ui.Champ_IncomingCallActivity

class IncomingCallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.startActivity(
            Intent(context, Champ_IncomingCallActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

}
