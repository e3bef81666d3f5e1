/*
 * Pager tab strip that, after each layout pass, gives every TextView child the bold font from the
 * app assets.
 */
package com.daltelor.kfc.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.viewpager.widget.PagerTabStrip;

public class CustomPagerTabstrip extends PagerTabStrip {
    public CustomPagerTabstrip(Context context) {
        super(context);
    }

    public CustomPagerTabstrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the base layout, so the title views it has set up are covered; the font file
        // is loaded again on every pass, and other children are skipped.
        Typeface typeface = Typeface.createFromAsset(getContext().getResources().getAssets(), "Brandon_bold.ttf");
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTypeface(typeface);
            }
        }
    }

    @Override
    public boolean isInEditMode() {
        return false;
    }
}
