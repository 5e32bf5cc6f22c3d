/*
 * Text view that renders in the regular Century Gothic asset font. Every constructor calls super
 * first and then loads the font, so the font replaces any typeface coming from XML attributes or
 * styles.
 */
package com.app.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CTextView extends AppCompatTextView {
    /**
     * Only read during construction, to open the asset font.
     */
    private Context c;
    public CTextView(Context c) {
        super(c);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/century_gothic.ttf"));
    }

    public CTextView(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic.ttf"));
    }

    public CTextView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic.ttf"));
    }
}
