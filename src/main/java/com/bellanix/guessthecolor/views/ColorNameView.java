package com.bellanix.guessthecolor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import com.bellanix.guessthecolor.settings.ChildrenMenuFragment;

/**
 * Draws one word (a colour's name or a title), measured to its text. The text size follows
 * ChildrenMenuFragment.screenSize, smaller where the word would not fit; the word is drawn in a
 * neutral colour until setColor is called.
 */
public class ColorNameView extends View {

    /** Text sizes in sp for small, normal, large and xlarge screens. */
    private static final float[] TEXT_SIZES = {28, 36, 52, 68};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public ColorNameView(Context context) {
        super(context);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                TEXT_SIZES[ChildrenMenuFragment.screenSize], getResources().getDisplayMetrics()));
    }

    /**
     * Sets the word to draw; it is also the view's content description, for screen readers.
     */
    public void setText(String text) {
        this.text = text;
        setContentDescription(text);
        requestLayout();
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A word wider than the room it is given is drawn smaller, so that it shows whole.
        int room = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && paint.measureText(text) > room) {
            paint.setTextSize(paint.getTextSize() * room / paint.measureText(text));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
    }
}
