/*
 * Lays out a clickable, rounded, horizontal bar with a white "+" followed by a white label that
 * starts hidden; setFabText and setFabTextVisibility change only that label.
 */
package com.aniket.mutativefloatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the MutativeFab library (not served): a round action button with a "+" whose
 * label can be changed and hidden.
 */
public class MutativeFab extends LinearLayout {
    private final TextView label;

    public MutativeFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (14 * density);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding / 2, padding, padding / 2);
        setClickable(true);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF7043"));
        background.setCornerRadius(28 * density);
        setBackground(background);
        TextView plus = new TextView(context);
        plus.setText("+");
        plus.setTextSize(26);
        plus.setTextColor(Color.WHITE);
        addView(plus);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setPadding((int) (8 * density), 0, 0, 0);
        label.setVisibility(GONE);
        addView(label);
    }

    public void setFabText(String text) {
        label.setText(text);
    }

    public void setFabTextVisibility(int visibility) {
        label.setVisibility(visibility);
    }
}
