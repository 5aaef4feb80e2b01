/*
 * Deprecated text view that sets the bundled Noto Sans KR font in each of its constructors through
 * init. Because init runs after the superclass constructor, this font replaces any typeface set by
 * XML attributes or style.
 */
package com.velvetia.android.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.velvetia.android.R;

@Deprecated
public class ODKTextView extends AppCompatTextView {
    public ODKTextView(Context context) {
        super(context);

        init();
    }

    public ODKTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ODKTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    void init() {
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.noto_sans_kr));
    }
}
