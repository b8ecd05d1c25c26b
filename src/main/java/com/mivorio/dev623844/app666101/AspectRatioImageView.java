/*
 * Sizes an ImageView from its drawable's intrinsic proportions. The constructor reads flag bits, a
 * reference ancestor id and two fractions from styled attributes. onMeasure first works out the
 * space available inside the padding, then may cap it by a fraction of that ancestor's size, and
 * finally fixes one or both dimensions with EXACTLY specs so the image proportions hold. With no
 * drawable, no flags or no positive intrinsic size, it measures as a plain ImageView.
 */
package com.mivorio.dev623844.app666101;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An ImageView that maintains an aspect ratio based on the image's own width and height.
 */
public class AspectRatioImageView extends ImageView {

    /**
     * Whether or not the width of the view should maintain the image's aspect ratio.
     */
    private final boolean useWidthRatio;

    /**
     * Whether or not the height of the view should maintain the image's aspect ratio.
     */
    private final boolean useHeightRatio;

    /**
     * Fraction of the parent view's width that this view may use.
     */
    private final double widthRatio;

    /**
     * Fraction of the parent view's height that this view may use.
     */
    private final double heightRatio;

    /**
     * The id of the parent view to use as a reference for the dimensions to use if relative
     * dimensions were specified when constructing this view.
     */
    private final int parentViewId;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The array is recycled below, after the last read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView,
                defStyle, 0);
        // The flags integer is treated as a bit set: 0x1 turns on width-driven sizing, 0x2
        // turns on height-driven sizing, and 3 turns on both. When the attribute is absent it
        // reads as 0 and neither applies.
        this.useWidthRatio = (attributes.getInt(R.styleable.AspectRatioImageView_aspectRatioFlags, 0)
                & 0x1) == 0x1;
        this.useHeightRatio = (attributes.getInt(R.styleable.AspectRatioImageView_aspectRatioFlags, 0)
                & 0x2) == 0x2;
        this.parentViewId = attributes.getResourceId(R.styleable.AspectRatioImageView_parentViewId,
                View.NO_ID);
        // Both fractions default to 1, and when both are 1 onMeasure skips the ancestor cap.
        this.widthRatio = attributes.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.f);
        this.heightRatio = attributes.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.f);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int pWidthTotal = getPaddingLeft() + getPaddingRight();
        int pHeightTotal = getPaddingTop() + getPaddingBottom();
        // Space left for the image after padding; it goes negative when the padding exceeds the
        // spec size.
        double wSizeAvail = MeasureSpec.getSize(widthMeasureSpec) - (double)pWidthTotal;
        double hSizeAvail = MeasureSpec.getSize(heightMeasureSpec) - (double)pHeightTotal;
        // The ancestor cap applies only when a reference id is set and at least one fraction
        // differs from 1.
        if(parentViewId != View.NO_ID && !(this.widthRatio == 1.0 && this.heightRatio == 1.0)) {
            // Walks up the hierarchy and uses the first ancestor whose id matches; the break after
            // it ends the walk whether or not that ancestor had layout params.
            for(View parent = (View) this.getParent(); parent != null; parent = (View) parent.getParent()) {
                if(parent.getId() == parentViewId) {
                    ViewGroup.LayoutParams parentLayoutParams = parent.getLayoutParams();
                    if(parentLayoutParams != null) {
                        // A positive layout width is a fixed size, while match_parent and
                        // wrap_content are negative constants, so those fall back to the
                        // ancestor's last measured width. Example: width 1000, fraction 0.5 and
                        // padding 20 give a cap of 480.
                        double parentMaxWidth = parentLayoutParams.width > 0 ?
                                (double)parentLayoutParams.width :
                                (double)parent.getMeasuredWidth();
                        parentMaxWidth *= this.widthRatio;
                        parentMaxWidth -= pWidthTotal;
                        double parentMaxHeight = parentLayoutParams.height > 0 ?
                                (double)parentLayoutParams.height :
                                (double)parent.getMeasuredHeight();
                        parentMaxHeight *= this.heightRatio;
                        parentMaxHeight -= pHeightTotal;

                        // The cap can only shrink the available space, and a non-positive cap,
                        // such as one from an ancestor not yet measured, is ignored.
                        if(parentMaxWidth > 0 && wSizeAvail > parentMaxWidth) {
                            wSizeAvail = parentMaxWidth;
                        }
                        if(parentMaxHeight > 0 && hSizeAvail > parentMaxHeight) {
                            hSizeAvail = parentMaxHeight;
                        }
                    }
                    break;
                }
            }
        }

        Drawable d = getDrawable();
        if(d != null) {
            // With both flags set, the image is scaled by the smaller of the two fit ratios so it
            // fits within both limits. Example: 300x300 available and a 600x400 image give ratios
            // 0.5 and 0.75, so 0.5 is used and the result is 300x200 plus padding.
            if(useWidthRatio && useHeightRatio) {
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();
                if(intrinsicWidth > 0 && intrinsicHeight > 0) {
                    double wRatio = wSizeAvail / intrinsicWidth;
                    double hRatio = hSizeAvail / intrinsicHeight;
                    // abs keeps the scale non-negative when padding has made an available size
                    // negative.
                    double maxRatio = Math.min(Math.abs(wRatio), Math.abs(hRatio));
                    intrinsicWidth *= maxRatio;
                    intrinsicHeight *= maxRatio;
                    // Adding .5 before the int cast rounds non-negative sizes to the nearest
                    // pixel; padding is added back because the spec covers the whole view.
                    int width = (int)(intrinsicWidth + .5) + pWidthTotal;
                    int height = (int)(intrinsicHeight + .5) + pHeightTotal;
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
                else {
                    // A drawable without a positive intrinsic size (colors report -1) gives no
                    // ratio, so normal measuring is used.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if(useWidthRatio) {
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();
                if(intrinsicWidth > 0) {
                    // Width-driven sizing: the height follows the available width. Example: 300
                    // available with a 600x400 image gives 200 plus vertical padding, and the
                    // width is fixed to that available width.
                    double imgHeightAvail = wSizeAvail * intrinsicHeight / intrinsicWidth;
                    int height = (int)(imgHeightAvail + .5) + pHeightTotal;
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int)(wSizeAvail + .5) + pWidthTotal, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
                else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if(useHeightRatio) {
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();
                if(intrinsicHeight > 0) {
                    // Height-driven mirror of the branch above: the width follows the available
                    // height, and the height is fixed to that available height.
                    double imgWidthAvail = hSizeAvail * intrinsicWidth / intrinsicHeight;
                    int width = (int)(imgWidthAvail + .5) + pWidthTotal;
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int)(hSizeAvail + .5) + pHeightTotal, MeasureSpec.EXACTLY));
                }
                else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
