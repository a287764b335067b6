/*
 * Runs a round where one fish image is tinted with the answer color and six text options name
 * candidate colors. onCreateView loads the color table, reads the answer index from the activity
 * preferences and draws five more distinct indices. It shuffles the six, saves the five draws in
 * preferences and binds each shuffled index to a text option. onClick compares the tapped name
 * with the answer: a hit colors the text and notifies the host activity, while a miss strikes the
 * text through and colors it. Index draws depend on the static GameState.colorCount set in
 * onCreateView.
 */
package com.bellanix.guessthecolor.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellanix.guessthecolor.App;
import com.bellanix.guessthecolor.GameState;
import com.bellanix.guessthecolor.R;
import com.bellanix.guessthecolor.listener.OnFishGuessedListener;
import com.bellanix.guessthecolor.model.ColorEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FishGameFragment extends BaseGameFragment implements View.OnClickListener {

    private List<ColorEntry> colors;
    private List<ColorEntry> chosenColors;
    private String answer;
    private OnFishGuessedListener listener;
    private List<Integer> fishIds;

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // The host activity must implement OnFishGuessedListener, or attaching fails with a
        // ClassCastException.
        try {
            listener = (OnFishGuessedListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString()
                    + " must implement onSomeEventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.color_using_fish_fragment, container, false);
        chosenColors = new ArrayList<>();
        colors = loadColors();
        // Set before the draws below, which read it through pickUnusedIndex.
        GameState.colorCount = colors.size();
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // When nothing is stored, the answer index defaults to 15, so the list then needs at least
        // 16 colors for the lookups below to succeed.
        Integer fishId = prefs.getInt("current_fish", 15);
        fishIds = new ArrayList<Integer>();
        // The answer plus five distinct draws. Draws come only from 1..colorCount-1, so that range
        // needs five free values besides the answer, or pickUnusedIndex keeps looping.
        fishIds.add(fishId);
        int secondFish = pickUnusedIndex(fishIds);
        fishIds.add(secondFish);
        int thirdFish = pickUnusedIndex(fishIds);
        fishIds.add(thirdFish);
        int fouthFish = pickUnusedIndex(fishIds);
        fishIds.add(fouthFish);
        int fifthFish = pickUnusedIndex(fishIds);
        fishIds.add(fifthFish);
        int sixthFish = pickUnusedIndex(fishIds);
        fishIds.add(sixthFish);
        long seed = System.nanoTime();
        Collections.shuffle(fishIds, new Random(seed));
        // The draws are saved in draw order, not shuffled order, and under shifted keys: thirdFish
        // goes under second_fish and so on, through secondFish under sixth_fish. commit writes
        // synchronously before the view is built.
        prefs.edit().putInt("second_fish", thirdFish).putInt("third_fish", fouthFish).putInt("fourth_fish", fifthFish)
                .putInt("fifth_fish", sixthFish).putInt("sixth_fish", secondFish).commit();
        // chosenColors starts with the answer and then receives all six shuffled options, so the
        // answer appears twice; onClick returns at its first match, so the hit branch runs once
        // per tap.
        chosenColors.add(colors.get(fishId));
        answer = colors.get(fishId).getName();
        ImageView imageView = (ImageView) view.findViewById(R.id.fishImageView);
        tintFish(imageView, colors.get(fishId).getColor());

        TextView textFirst1 = (TextView) view.findViewById(R.id.textFirst1);
        textFirst1.setText(colors.get(fishIds.get(0)).getName());
        chosenColors.add(colors.get(fishIds.get(0)));
        App.styleTextView(textFirst1);
        textFirst1.setOnClickListener(this);
        TextView textFirst2 = (TextView) view.findViewById(R.id.textFirst2);
        textFirst2.setText(colors.get(fishIds.get(1)).getName());
        chosenColors.add(colors.get(fishIds.get(1)));
        App.styleTextView(textFirst2);
        textFirst2.setOnClickListener(this);
        TextView textSecond1 = (TextView) view.findViewById(R.id.textSecond1);
        textSecond1.setText(colors.get(fishIds.get(2)).getName());
        chosenColors.add(colors.get(fishIds.get(2)));
        App.styleTextView(textSecond1);
        textSecond1.setOnClickListener(this);
        TextView textSecond2 = (TextView) view.findViewById(R.id.textSecond2);
        textSecond2.setText(colors.get(fishIds.get(3)).getName());
        chosenColors.add(colors.get(fishIds.get(3)));
        App.styleTextView(textSecond2);
        textSecond2.setOnClickListener(this);
        TextView textThird1 = (TextView) view.findViewById(R.id.textThird1);
        textThird1.setText(colors.get(fishIds.get(4)).getName());
        chosenColors.add(colors.get(fishIds.get(4)));
        App.styleTextView(textThird1);
        textThird1.setOnClickListener(this);
        TextView textThird2 = (TextView) view.findViewById(R.id.textThird2);
        textThird2.setText(colors.get(fishIds.get(5)).getName());
        chosenColors.add(colors.get(fishIds.get(5)));
        App.styleTextView(textThird2);
        textThird2.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the six option TextViews register this listener, so the cast holds.
        TextView tv = (TextView) v;
        String nameOfColor = tv.getText().toString();
        for (int j = 0; j < chosenColors.size(); j++) {
            if (nameOfColor.equals(chosenColors.get(j).getName())) {
                // A correct tap takes the answer's color and returns at once, so no later entry is
                // checked.
                if (nameOfColor.equals(answer)) {
                    tv.setTextColor(chosenColors.get(j).getColor());
                    listener.onFishGuessed();
                    return;
                } else {
                    // OR-ing keeps the existing paint flags, so repeated taps on a wrong name
                    // leave the text as it is.
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    tv.setTextColor(chosenColors.get(j).getColor());
                }
            }
        }
    }

    /**
     * Same pairing as in ColorWordGameFragment: the names set the length, and a code entry that is
     * not a color reads as 0.
     */
    List<ColorEntry> loadColors() {
        String[] names = getResources().getStringArray(R.array.names_of_colors_array);
        TypedArray colors = getResources().obtainTypedArray(R.array.code_of_colors_array);
        int[] codes = new int[colors.length()];
        for (int i = 0; i < colors.length(); i++) {
            codes[i] = colors.getColor(i, 0);
        }
        colors.recycle();
        List<ColorEntry> colorsList = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            ColorEntry color = new ColorEntry(names[i], codes[i]);
            colorsList.add(color);
        }
        return colorsList;
    }

    void tintFish(ImageView imageView, int color) {
        Drawable originalDrawable;
        originalDrawable = getResources().getDrawable(R.drawable.rib_zalivka);
        if (originalDrawable != null) {
            // SRC_ATOP paints the color only where the drawable already has pixels, so its shape
            // is kept; the tinted drawable then becomes the view background.
            originalDrawable.setColorFilter(color,
                    PorterDuff.Mode.SRC_ATOP);
        }
        imageView.setBackgroundDrawable(originalDrawable);
    }

    /**
     * Returns 1..count, because Math.random() * count + 1 lies in [1, count + 1) and the cast
     * truncates; for count 9 that gives 1..9, so pickUnusedIndex never draws index 0 here.
     */
    public static int randomInt(int count) {
        return (int) (Math.random() * count + 1);
    }

    // Picks random color indices until one is found that is not in the list yet.
    int pickUnusedIndex(List<Integer> usedIndices) {
        // The same rejection loop as in the word game, but over this class's 1-based randomInt
        // range.
        boolean goodGuess = false;
        while (!goodGuess) {
            int guess = randomInt(GameState.colorCount - 1);
            goodGuess = true;
            for (int i = 0; i < usedIndices.size(); i++) {
                if (usedIndices.get(i) == guess)
                    goodGuess = false;
            }
            if (goodGuess)
                return guess;
        }
        return 0;
    }
}
