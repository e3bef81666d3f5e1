/*
 * Text view that picks an asset font from the customFont XML attribute and tightens its line
 * spacing, both inside parseAttributes. The one-argument constructor does neither, and
 * isInEditMode reports false, so the two-argument constructor's check never skips parsing.
 */
package com.daltelor.kfc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltelor.kfc.R;

public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            parseAttributes(context, attrs);
        }
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

        // A missing attribute reads as -1 and falls to the default branch, so it gets the regular
        // face, just as 0 does.
        int typefaceVal = values.getInt(R.styleable.CustomTextView_customFont, -1);
        switch (typefaceVal) {
            case 0:
                setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "Brandon_regular.ttf"));
                break;
            case 1:
                setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "Brandon_regular_italic.ttf"));
                break;
            case 2:
                setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "Brandon_medium.ttf"));
                break;
            case 3:
                setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "Brandon_bold.ttf"));
                break;
            default:
                setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "Brandon_regular.ttf"));
                break;
        }
        // No extra spacing and a 0.9 multiplier, so a 20-pixel line height becomes 18; this
        // applies whichever font was chosen.
        setLineSpacing(0, 0.9f);
        // Recycled last, so values must not be read after this point.
        values.recycle();
    }

    @Override
    public boolean isInEditMode() {
        return false;
    }
}
