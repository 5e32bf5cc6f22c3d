/*
 * Check box drawn in the regular Century Gothic asset font, keeping all of AppCompatCheckBox's
 * checking behaviour.
 */
package com.app.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class CCheckBox extends AppCompatCheckBox {
    private Context c;
    public CCheckBox(Context c) {
        super(c);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/century_gothic.ttf"));
    }

    /**
     * Used when a default style attribute is passed; because setTypeface runs after super, it
     * overrides any typeface that style sets.
     */
    public CCheckBox(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic.ttf"));
    }

    public CCheckBox(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic.ttf"));
    }
}
