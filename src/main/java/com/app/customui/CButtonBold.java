/*
 * Bold counterpart of the plain font button: the same three constructors, but each loads
 * fonts/century_gothic_bold.ttf.
 */
package com.app.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CButtonBold extends AppCompatButton {
    private Context c;
    /**
     * createFromAsset throws a RuntimeException when the asset path is not found, so a renamed
     * font file fails as soon as the view is constructed.
     */
    public CButtonBold(Context c) {
        super(c);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }

    public CButtonBold(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }

    public CButtonBold(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }
}
