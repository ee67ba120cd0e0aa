/*
 * Turns touch events on a view into swipe callbacks. onTouch feeds every event to a
 * GestureDetector, whose inner listener sorts each fling by its dominant axis and calls one of the
 * open onSwipe hooks, which subclasses override.
 */
package com.bralalin.fakecalling.huggywuggy.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

open class SwipeTouchListener(context: Context) : View.OnTouchListener {

    private val gestureDetector: GestureDetector
    /**
     * Minimum travel in pixels and minimum fling speed in pixels per second along the chosen axis.
     */
    private val distanceThreshold = 100
    private val velocityThreshold = 100

    init {
        gestureDetector = GestureDetector(context, SwipeGestureListener())
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Claiming the down event is required, or the view stops receiving the gesture and onFling
         * is never reported.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return try {
                val distanceY = e2.y - e1.y
                val distanceX = e2.x - e1.x
                // The larger displacement picks the axis; e.g. dx 150, dy -40 with velocityX 300
                // passes both 100 thresholds and calls onSwipeRight, while dx 80 returns false
                // with no callback.
                if (abs(distanceX) > abs(distanceY)) {
                    if (abs(distanceX) > distanceThreshold && abs(velocityX) > velocityThreshold) {
                        if (distanceX > 0) onSwipeRight() else onSwipeLeft()
                        true
                    } else {
                        false
                    }
                } else {
                    if (abs(distanceY) > distanceThreshold && abs(velocityY) > velocityThreshold) {
                        if (distanceY > 0) onSwipeDown() else onSwipeUp()
                        true
                    } else {
                        false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Empty by default, so a subclass overrides only the directions it handles.
     */
    open fun onSwipeRight() {}
    open fun onSwipeLeft() {}
    open fun onSwipeUp() {}
    open fun onSwipeDown() {}

}
