/*
 * Turns a spacing in dp into pixels once, then gives every item the same half-spacing inset on all
 * four sides.
 */
package com.mivorio.dev678369.app869679;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces grid items apart: half the spacing on each side of every item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // Two neighbours each add half, so the full spacing lies between them while the outer
        // edges get only half. For example, 8dp at density 2 gives 16px, so 8 on each side; 3dp at
        // density 1.5 gives 4.5px, and half of that rounds to 2.
        halfSpacing = Math.round(px / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
