/*
 * An AppCompatButton subclass that adds no behaviour; every constructor passes its arguments
 * straight to the superclass, so XML attributes work unchanged.
 */
package com.dalnelor.ultrakool.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class FontButton extends AppCompatButton {

    public FontButton(Context context) {
        super(context);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
