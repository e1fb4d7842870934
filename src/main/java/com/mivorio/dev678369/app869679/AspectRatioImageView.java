package com.mivorio.dev678369.app869679;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView subclass that maintains the aspect ratio of the drawable
 */
public class AspectRatioImageView extends ImageView {
    private final boolean adjustWidth;
    private final boolean adjustHeight;

    private final int parentId;
    private final double heightRatio;
    private final double widthRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // The adjust attribute is a bit field: bit 1 adjusts height and bit 2 adjusts width, so a
        // value of 3 adjusts both.
        adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;

        parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, View.NO_ID);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalHorizontalPadding = getPaddingLeft() + getPaddingRight();
        int totalVerticalPadding = getPaddingTop() + getPaddingBottom();

        // Initially set our measured dimensions to the ones reported
        double measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - totalHorizontalPadding;
        double measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - totalVerticalPadding;

        // The ancestor cap applies only when a parent id is set and at least one ratio differs
        // from 1.0.
        if (parentId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
            View parentView = (View) getParent();
            while (parentView != null) {
                if (parentView.getId() == parentId) {
                    double parentWidth = 0.0;
                    double parentHeight = 0.0;
                    ViewGroup.LayoutParams lp = parentView.getLayoutParams();
                    if (lp != null) {
                        // A fixed positive layout size on the ancestor wins. MATCH_PARENT,
                        // WRAP_CONTENT and 0 fall back to its last measured size, which is 0
                        // before it is measured, and then no cap applies. Example: a 400px
                        // ancestor, widthRatio 0.5 and 20px padding give a cap of 180.
                        if (lp.width > 0) {
                            parentWidth = lp.width * widthRatio - totalHorizontalPadding;
                        } else {
                            parentWidth = parentView.getMeasuredWidth() * widthRatio - totalHorizontalPadding;
                        }
                        if (lp.height > 0) {
                            parentHeight = lp.height * heightRatio - totalVerticalPadding;
                        } else {
                            parentHeight = parentView.getMeasuredHeight() * heightRatio - totalVerticalPadding;
                        }
                        // The cap can only shrink the available size, never grow it.
                        if (parentWidth > 0 && measuredWidth > parentWidth) {
                            measuredWidth = parentWidth;
                        }
                        if (parentHeight > 0 && measuredHeight > parentHeight) {
                            measuredHeight = parentHeight;
                        }
                    }
                    // The search stops at the first ancestor with a matching id. If no ancestor
                    // matches, nothing is capped.
                    break;
                }
                parentView = (View) parentView.getParent();
            }
        }

        // Check to see if we have a drawable
        Drawable d = this.getDrawable();
        // Drawables without an intrinsic size (zero or negative) fall through to the unchanged
        // measure specs.
        if (d != null) {
            // We do, check if we have to scale both dimensions
            if (this.adjustHeight && this.adjustWidth) {
                // Retrieve the intrinsic dimensions of the drawable
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();

                // Check to make sure they are valid
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    // Calculate scaling ratio
                    double scale = Math.min((Math.abs(measuredWidth / intrinsicWidth)), Math.abs(measuredHeight / intrinsicHeight));

                    // Set the dimensions, taking into account padding
                    measuredWidth = (int) (intrinsicWidth * scale + 0.5) + totalHorizontalPadding;
                    measuredHeight = (int) (intrinsicHeight * scale + 0.5) + totalVerticalPadding;
                    // Call super with the new dimensions
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) measuredWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int) measuredHeight, MeasureSpec.EXACTLY));
                    return;
                }
            }
            // We are only scaling the height. This means that we are adjusting
            // the height based on the width available
            else if (adjustHeight) {
                // Retrieve the intrinsic width of the drawable
                double intrinsicWidth = d.getIntrinsicWidth();

                // Check to make sure it is a valid dimension
                if (intrinsicWidth > 0) {
                    double intrinsicHeight = d.getIntrinsicHeight();

                    // Set the height based on the available width and the intrinsic aspect ratio
                    // of the drawable, then add the padding
                    int newHeightInt = (int) (measuredWidth * intrinsicHeight / intrinsicWidth + 0.5) + totalVerticalPadding;
                    int heightSpecInt = MeasureSpec.makeMeasureSpec(newHeightInt, MeasureSpec.EXACTLY);

                    // Call super with new dimensions
                    super.onMeasure(widthMeasureSpec, heightSpecInt);
                    return;
                }
            }
            // The last case is when we're scaling the width. This means that we are basing the width
            // off the maximum-available height and the intrinsic dimensions of the drawable
            else if (adjustWidth) {
                // Retrieve the intrinsic height of the drawable
                double intrinsicHeight = d.getIntrinsicHeight();

                // Check for validity
                if (intrinsicHeight > 0) {
                    double intrinsicWidth = d.getIntrinsicWidth();

                    // Our target width is the height available to us scaled by the intrinsic
                    // aspect ratio of the drawable, plus the padding
                    int newWidthInt = (int) (measuredHeight * intrinsicWidth / intrinsicHeight + 0.5) + totalHorizontalPadding;
                    int widthSpecInt = MeasureSpec.makeMeasureSpec(newWidthInt, MeasureSpec.EXACTLY);

                    // And call super with the new dimensions
                    super.onMeasure(widthSpecInt, heightMeasureSpec);
                    return;
                }
            }

            // If we get here, we didn't have to scale anything, so we'll call super
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // We do not have a drawable, so we'll just call super and be done
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
