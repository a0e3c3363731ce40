/*
 * A TextView that uses the titillium-semibold.otf asset font, set by init from each of the four
 * constructors, including the XML inflation ones.
 */
package com.melnero.qiblafinder.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HeadingTextView extends TextView {


    public HeadingTextView(Context context) {
        super(context);
        init();
    }

    public HeadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument constructor exists only on API 21 and later.
     */
    public HeadingTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "titillium-semibold.otf");
        setTypeface(tf);
    }
}
