/*
 * Image view that always measures square: it lets the base class measure, then overwrites the
 * height with the measured width, and it reports not being in edit mode.
 */
package com.daltelor.kfc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CategoryImageView extends ImageView {

    public CategoryImageView(final Context context) {
        super(context);
    }

    public CategoryImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so getMeasuredWidth holds the resolved width; a 320-pixel width yields 320 by
        // 320 whatever the height spec was.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keep the view square, sized by its width
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    public boolean isInEditMode() {
        return false;
    }
}
