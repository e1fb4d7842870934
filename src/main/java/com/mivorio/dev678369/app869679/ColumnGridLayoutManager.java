/*
 * Grid layout manager that can raise its span count to suit the RecyclerView's width. The caller's
 * count is kept in requestedSpanCount. computeSpanCount turns it into the count that is applied,
 * both on attach and, if the view had no width yet, after its first global layout. When
 * DeviceUtils enables adaptive columns, the applied count is the one, starting from the requested
 * count and going up, whose column width is closest to a reference column width; otherwise it
 * equals the requested count.
 */
package com.mivorio.dev678369.app869679;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak, so the manager does not keep the RecyclerView alive. While detached it holds null, and
     * computeSpanCount then returns the desired count unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    protected int requestedSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A caller's count is the desired one. The adjusted counts set on attach and on layout go
        // to super.setSpanCount, so they leave it alone.
        requestedSpanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        // Goes through super so that requestedSpanCount keeps the caller's value rather than the
        // adjusted one.
        super.setSpanCount(computeSpanCount(requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // After detach, any later computeSpanCount call skips adaptation until the manager is
        // attached again.
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    /**
     * One-shot listener. On the first global layout it removes itself and then recomputes the
     * count. If the width is still zero, computeSpanCount registers a fresh listener.
     */
    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView view) {
            this.recyclerView = view;
        }

        @Override
        public final void onGlobalLayout() {
            // removeOnGlobalLayoutListener exists only from Jelly Bean, so older releases need the
            // deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
        }
    }

    /**
     * Returns the desired count unless adaptation applies. The result is never below the desired
     * count and at most eight above it. Example: a reference width of 720 with a desired count of
     * 2 gives a reference column width of 360. With an available width of 1080, 2 columns gives
     * 540 (delta 180), 3 gives 360 (delta 0) and 4 gives 270 (delta 90), so the delta grows and
     * the loop stops with 3.
     */
    protected final int computeSpanCount(int desiredSpanCount) {
        int spanCount = desiredSpanCount;
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        }
        if (recyclerView.getWidth() == 0) {
            // Not laid out yet; recompute once the width is known
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new SpanCountUpdater(recyclerView));
            return spanCount;
        }
        Context context = recyclerView.getContext();
        if (DeviceUtils.useAdaptiveColumns(context)) {
            int availableWidth = recyclerView.getWidth();
            int referenceColumnWidth = DeviceUtils.getReferenceWidth(context) / spanCount;
            int bestSpanCount = spanCount;
            int lastDelta = Integer.MAX_VALUE;

            // Pick the span count whose column width is closest to the reference column width
            for (int i = 0; i < 9; i++) {
                int current = spanCount + i;
                int columnWidth = availableWidth / current;
                int delta = Math.abs(columnWidth - referenceColumnWidth);

                // An equal delta neither replaces the best count nor ends the search. Only a
                // growing delta stops the loop.
                if (delta < lastDelta) {
                    lastDelta = delta;
                    bestSpanCount = current;
                } else if (delta > lastDelta) {
                    break;
                }
            }
            spanCount = bestSpanCount;
        }
        return spanCount;
    }
}
