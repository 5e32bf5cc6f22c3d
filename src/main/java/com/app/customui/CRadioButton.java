/*
 * Radio button showing its label in the regular Century Gothic asset font; grouping and checked
 * state stay with AppCompatRadioButton.
 */
package com.app.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class CRadioButton extends AppCompatRadioButton {
    private Context c;
    public CRadioButton(Context c) {
        super(c);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/century_gothic.ttf"));
    }

    /**
     * Setting the typeface last means a fontFamily or typeface given in attrs or the default style
     * is replaced by the asset font.
     */
    public CRadioButton(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic.ttf"));
    }

    public CRadioButton(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic.ttf"));
    }
}
