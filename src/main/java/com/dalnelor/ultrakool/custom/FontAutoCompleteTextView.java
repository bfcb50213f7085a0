/*
 * An AppCompatAutoCompleteTextView subclass that adds no behaviour and hands each constructor
 * straight to its superclass, so it takes the same XML attributes.
 */
package com.dalnelor.ultrakool.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

public class FontAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public FontAutoCompleteTextView(Context context) {
        super(context);
    }

    public FontAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
