/*
 * Button that sets its typeface from a font file in the app assets, chosen by the customFont XML
 * attribute. Both attribute-taking constructors read the attribute and load the font, while the
 * one-argument constructor keeps the default typeface. isInEditMode is overridden to report false.
 */
package com.daltelor.kfc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.daltelor.kfc.R;

public class CustomFontButton extends Button {
    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // isInEditMode on this class always returns false, so this check never skips parsing.
        if (!isInEditMode()) {
            parseAttributes(context, attrs);
        }
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    /**
     * The customFont attribute picks the face: 0 regular, 1 regular italic, 2 medium, 3 bold. A
     * missing attribute reads as 0, and any other value also gives regular.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        // Only the CustomFontButton styleable is read; the array is recycled once the font is set,
        // so values must not be read after that.
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.CustomFontButton);

        int typefaceVal = values.getInt(R.styleable.CustomFontButton_customFont, 0);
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
        }
        values.recycle();
    }

    /**
     * Every caller, including the constructor check above, sees false.
     */
    @Override
    public boolean isInEditMode() {
        return false;
    }
}
