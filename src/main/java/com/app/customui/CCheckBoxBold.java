/*
 * Bold check box: each of the three constructors loads fonts/century_gothic_bold.ttf after the
 * superclass has read its attributes.
 */
package com.app.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class CCheckBoxBold extends AppCompatCheckBox {
    private Context c;
    public CCheckBoxBold(Context c) {
        super(c);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }

    public CCheckBoxBold(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }

    /**
     * This two-argument form is the one LayoutInflater calls when the check box is declared in a
     * layout XML file, so inflated check boxes take this path.
     */
    public CCheckBoxBold(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.c=c;
        this.setTypeface(Typeface.createFromAsset(this.c.getAssets(), "fonts/century_gothic_bold.ttf"));
    }
}
