/*
 * Editable text field set in the regular Century Gothic asset font; input and cursor handling come
 * unchanged from AppCompatEditText.
 */
package com.app.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CEditText extends AppCompatEditText {
    private Context c;
    /**
     * Code-only constructor: with no attributes, the font is the only styling applied beyond the
     * superclass defaults.
     */
    public CEditText(Context c) {
        super(c);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/century_gothic.ttf"));
    }

    public CEditText(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic.ttf"));
    }

    public CEditText(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic.ttf"));
    }
}
