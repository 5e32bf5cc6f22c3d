/*
 * Text view rendered in bold Century Gothic from assets; its three constructors match the ones
 * Android uses for creation in code and for XML inflation, and each sets the font after super.
 */
package com.app.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CTextViewBold extends AppCompatTextView {
    /**
     * Only read during construction; the font path is relative to the assets folder root, and a
     * missing file makes createFromAsset throw.
     */
    private Context c;
    public CTextViewBold(Context c) {
        super(c);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }

    public CTextViewBold(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }

    public CTextViewBold(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }
}
