/*
 * Extends SeekBar, so ordinary dragging updates progress and the decision waits until release.
 * onTouchEvent lets the superclass handle the touch first, then reads the final progress. Both
 * listeners are optional; setting one again replaces the previous listener.
 */
package com.bralalin.fakecalling.huggywuggy.utils.slidetoact

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

/**
 * Slide control whose thumb rests in the middle: let go at the right end it unlocks, at the left
 * end it rejects, anywhere else it goes back to the middle.
 */
class StuButton(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {

    interface OnUnlockListener {
        fun onUnlock()
    }

    interface OnRejectListener {
        fun onReject()
    }

    private var unlockListener: OnUnlockListener? = null
    private var rejectListener: OnRejectListener? = null

    init {
        // With max 100 the middle is 50; the reset and the end checks are all written against max,
        // so they stay consistent if it changes.
        max = 100
        progress = max / 2
    }

    fun setOnUnlockListener(listener: OnUnlockListener) {
        unlockListener = listener
    }

    fun setOnRejectListener(listener: OnRejectListener) {
        rejectListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The superclass runs first, so progress already reflects this event, and its handled flag
        // is returned unchanged.
        val handled = super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            // Only the exact ends count: a release at 99 or at 1 snaps back to 50.
            when (progress) {
                max -> unlockListener?.onUnlock()
                0 -> rejectListener?.onReject()
                else -> progress = max / 2
            }
        }
        return handled
    }
}
