/*
 * Turns ViewPager2 swipes into a cube effect. A page within one width of center rotates about the
 * edge it shares with its neighbour. Pages farther out are hidden.
 */
package com.bralalin.fakecalling.huggywuggy.utils;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class CubePageTransformer implements ViewPager2.PageTransformer{


    @Override
    public void transformPage(View view, float position) {

        if (position < -1) {
            view.setAlpha(0f);
        } else if (position <= 0) {
            view.setAlpha(1f);
            // The left page turns about its right edge; at position -0.5 the angle is -45 degrees,
            // and at 0 it is 0.
            view.setPivotX(view.getWidth());
            view.setRotationY(-90f * Math.abs(position));
        } else if (position <= 1) {
            view.setAlpha(1f);
            // The right page turns about its left edge, so the two pages meet along one line, for
            // example 45 degrees at 0.5.
            view.setPivotX(0);
            view.setRotationY(90f * Math.abs(position));
        } else {
            view.setAlpha(0f);
        }
    }
}
