/*
 * Applies the default bold typeface and the violet colour resource to a view's text. Buttons and
 * check boxes are TextView subclasses, so their two styles hand straight to styleTextView, and a
 * change there restyles all three kinds of view.
 */
package com.bellanix.guessthecolor;

import android.graphics.Typeface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Gives the app's texts, buttons and check boxes one common look.
 */
public final class App {

    private App() {
    }

    public static void styleTextView(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(textView.getResources().getColor(R.color.violet));
    }

    public static void styleButton(Button button) {
        styleTextView(button);
    }

    public static void styleCheckBox(CheckBox checkBox) {
        styleTextView(checkBox);
    }
}
