/*
 * Gives every RecyclerView item the same fixed pixel gap on each side.
 */
package com.bralalin.fakecalling.huggywuggy.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int left,right,top,bottom;

    public SpacingItemDecoration(Context context,int l, int r, int t, int b) {
       this.left = l;
       this.right = r;
       this.top = t;
       this.bottom = b;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
       // outRect.set takes left, top, right, bottom, while the constructor takes l, r, t, b. For
       // example (context, 8, 8, 16, 0) gives 8px on both sides, 16px above and none below.
       outRect.set(left,top,right,bottom);
    }
}
