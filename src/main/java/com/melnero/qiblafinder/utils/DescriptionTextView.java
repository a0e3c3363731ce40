/*
 * A TextView drawn in the helvetica.ttf font from the app's assets. Every constructor calls init,
 * so the font applies whether the view is built in code or inflated from XML.
 */
package com.melnero.qiblafinder.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DescriptionTextView extends TextView {


    public DescriptionTextView(Context context) {
        super(context);
        init();
    }

    public DescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DescriptionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DescriptionTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Each instance loads the font file again; no Typeface is shared between views.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "helvetica.ttf");
        setTypeface(tf);
    }
}
