/*
 * Radio button labelled in bold Century Gothic; each constructor loads
 * fonts/century_gothic_bold.ttf from assets right after the superclass constructor returns.
 */
package com.app.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class CRadioButtonBold extends AppCompatRadioButton {
    private Context c;
    public CRadioButtonBold(Context c) {
        super(c);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }

    public CRadioButtonBold(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }

    /**
     * Reached when the radio button is inflated from XML; the asset font then overrides whatever
     * typeface the XML attributes set.
     */
    public CRadioButtonBold(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }
}
