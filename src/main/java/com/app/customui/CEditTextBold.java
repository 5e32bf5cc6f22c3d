/*
 * Edit text field using the bold Century Gothic asset font, built the same way as the regular one
 * through three constructors.
 */
package com.app.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CEditTextBold extends AppCompatEditText {
    /**
     * Saved from the constructor and used only to reach getAssets when each constructor loads the
     * font.
     */
    private Context c;
    public CEditTextBold(Context c) {
        super(c);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }

    public CEditTextBold(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }

    public CEditTextBold(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }
}
