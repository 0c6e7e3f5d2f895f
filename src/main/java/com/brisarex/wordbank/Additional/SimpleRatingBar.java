/*
 * Draws five stars side by side, each in a 24 dp square box, and colours each star below the
 * rating with the "on" colour. Lifting a finger over the bar sets the rating to the star under it
 * and reports it to the listener as fromUser. The public setRating reports the change as not
 * fromUser.
 */
package com.brisarex.wordbank.Additional;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brisarex.wordbank.R;

/**
 * A row of five stars showing a word's learning level; a tap or drag on it sets the level.
 */
public class SimpleRatingBar extends View {
    static final int NUM_STARS = 5;

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final float starSize;
    private float rating;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 24 dp to pixels. At density 2 each box is 48 px, so onMeasure asks for 240 by
        // 48.
        starSize = 24 * getResources().getDisplayMetrics().density;
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        // Clamps the value to 0..5 before storing it and before notifying the listener, so a lift
        // to the right of the last star gives 5.
        this.rating = Math.max(0, Math.min(NUM_STARS, rating));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (starSize * NUM_STARS), widthMeasureSpec),
                resolveSize((int) starSize, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Stops the parent from taking over the drag, so the gesture reaches ACTION_UP here.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            // Rounds up to a whole star. At 48 px per star, a lift at x=100 gives ceil(2.08) = 3,
            // and a lift at x=0 gives 0.
            setRating((float) Math.ceil(event.getX() / starSize), true);
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = starSize / 2;
        for (int i = 0; i < NUM_STARS; i++) {
            star.reset();
            // Ten points alternate between the outer radius (0.9 r) and the inner radius (0.4 r)
            // in 36-degree steps, starting straight up. This traces a five-pointed star centred in
            // box i.
            for (int k = 0; k < 10; k++) {
                double angle = Math.PI / 5 * k - Math.PI / 2;
                float radius = k % 2 == 0 ? r * 0.9f : r * 0.4f;
                float x = r + i * starSize + (float) (radius * Math.cos(angle));
                float y = r + (float) (radius * Math.sin(angle));
                if (k == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            // A fractional rating lights the star it falls in: 2.5 colours stars 0, 1 and 2.
            paint.setColor(ContextCompat.getColor(getContext(), i < rating ? R.color.star_on : R.color.star_off));
            canvas.drawPath(star, paint);
        }
    }
}
