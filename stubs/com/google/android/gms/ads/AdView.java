// Stand-in for Google Mobile Ads / AdMob (an ad service we can't have here): a banner view that
// shows a plain placeholder (a light grey box saying "Ad") instead of a fetched ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Banner placeholder, inflatable from layout XML (no custom attributes). It is a light grey box,
 * at least 50dp high; {@link #loadAd(AdRequest)} puts the text "Ad" in it at once and
 * {@link #destroy()} takes it away for good.
 */
public class AdView extends FrameLayout {

    private final TextView label;
    private boolean destroyed;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics()));
        label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(INVISIBLE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    /** "Loads" the placeholder ad: the text "Ad" shows right away. Ignored after destroy(). */
    public void loadAd(AdRequest adRequest) {
        // The library throws here unless an ad size and ad unit id are set; this stub has neither.
        if (!destroyed) {
            label.setVisibility(VISIBLE);
        }
    }

    /** Removes the placeholder ad; later loads are ignored. */
    public void destroy() {
        destroyed = true;
        label.setVisibility(INVISIBLE);
    }
}
