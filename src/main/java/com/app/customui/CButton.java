/*
 * Button whose text is always set in the regular Century Gothic font from the app's assets/fonts
 * folder. Each of the three constructors lets the superclass apply its attributes first and then
 * swaps in the font, so the button looks the same whether it is built in code or from XML.
 */
package com.app.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CButton extends AppCompatButton {
    private Context c;
    public CButton(Context c) {
        super(c);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/century_gothic.ttf"));
    }

    public CButton(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic.ttf"));
    }

    public CButton(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic.ttf"));
    }
}
