/*
 * An AppCompatButton subclass that adds no behaviour of its own; its three constructors only pass
 * through to the superclass, so the button can be built in code or inflated from XML, with or
 * without a default style attribute.
 */
package com.codemybrainsout.travelguide.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The full-width action button at the bottom of a form; styled by the layouts that use it.
 */
public class BottomButton extends AppCompatButton {

    public BottomButton(Context context) {
        super(context);
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
