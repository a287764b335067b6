/*
 * Runs a round where a color name is shown and six tinted card images offer candidate colors, one
 * of which matches the name. onCreateView loads the name and color tables and takes the answer
 * index from the activity preferences. It then draws five more distinct indices, shuffles all six
 * and binds them to the cards through parallel lists and maps keyed by view id. onClick looks up
 * the tapped card's color: a match reveals every card and notifies the host activity, while a miss
 * reveals only the tapped card. pickUnusedIndex reads the static GameState.colorCount, which
 * onCreateView sets before any draw.
 */
package com.bellanix.guessthecolor.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellanix.guessthecolor.GameState;
import com.bellanix.guessthecolor.R;
import com.bellanix.guessthecolor.listener.OnColorGuessedListener;
import com.bellanix.guessthecolor.model.ColorEntry;
import com.bellanix.guessthecolor.views.ColorNameView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ColorWordGameFragment extends BaseGameFragment implements View.OnClickListener {

    private List<ColorEntry> colors;
    private String answer;
    private ColorNameView colorNameView;
    private OnColorGuessedListener listener;
    private List<ColorEntry> choices;
    private List<ImageView> backViews;
    private List<ImageView> frontViews;
    private List<Integer> indices;
    Map<ImageView, ImageView> frontToBack;
    Map<Integer, ColorEntry> idToColor;
    Map<Integer, ImageView> idToView;

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // The host activity must implement OnColorGuessedListener; if it does not, attaching fails
        // with a ClassCastException that names the activity.
        try {
            listener = (OnColorGuessedListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString()
                    + " must implement onSomeEventListener");
        }
    }

    /**
     * Returns a value from 0 to count inclusive, because nextInt excludes its bound and the bound
     * here is count + 1; for count 9 the result lies in 0..9.
     */
    public static int randomInt(int count) {
        Random rnd = new Random();
        return rnd.nextInt(count + 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.color_using_word_fragment, container, false);
        choices = new ArrayList<ColorEntry>();
        backViews = new ArrayList<ImageView>();
        frontViews = new ArrayList<ImageView>();
        colors = loadColors();
        // pickUnusedIndex draws from 0..colorCount-1 through this shared value, so it must be set
        // before the draws below.
        GameState.colorCount = colors.size();
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // When nothing is stored, the answer index defaults to the last color; a stored index
        // outside the loaded list makes the get below throw.
        Integer currentNameOfColorId = prefs.getInt("current_name_of_color", GameState.colorCount - 1);
        answer = colors.get(currentNameOfColorId).getName();
        colorNameView = new ColorNameView(getActivity());
        LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.textLayout);
        colorNameView.setText(colors.get(currentNameOfColorId).getName());
        textLayout.addView(colorNameView);
        frontToBack = new HashMap<ImageView, ImageView>();
        idToColor = new HashMap<>();
        idToView = new HashMap<>();
        indices = new ArrayList<Integer>();
        // indices starts with the answer and gains five distinct draws, so at least six colors are
        // needed; with fewer, pickUnusedIndex never finds a free index and keeps looping.
        indices.add(currentNameOfColorId);
        int secondNameOfColorId = pickUnusedIndex(indices);
        indices.add(secondNameOfColorId);
        int thirdNameOfColorId = pickUnusedIndex(indices);
        indices.add(thirdNameOfColorId);
        int forthNameOfColorId = pickUnusedIndex(indices);
        indices.add(forthNameOfColorId);
        int fifthNameOfColorId = pickUnusedIndex(indices);
        indices.add(fifthNameOfColorId);
        int sixthNameOfColorId = pickUnusedIndex(indices);
        indices.add(sixthNameOfColorId);

        long seed = System.nanoTime();
        // Shuffling moves the answer to a random slot. From here on, slot i means indices.get(i),
        // frontViews.get(i) and backViews.get(i), and onClick relies on that alignment.
        Collections.shuffle(indices, new Random(seed));
        Integer firstViewId = R.id.fishImageView1;
        ImageView firstView = (ImageView) view.findViewById(R.id.fishImageView1);
        Integer secondViewId = R.id.fishImageView2;
        ImageView secondView = (ImageView) view.findViewById(R.id.fishImageView2);
        Integer thirdViewId = R.id.fishImageView3;
        ImageView thirdView = (ImageView) view.findViewById(R.id.fishImageView3);
        Integer fourthViewId = R.id.fishImageView4;
        ImageView fourthView = (ImageView) view.findViewById(R.id.fishImageView4);
        Integer fifthViewId = R.id.fishImageView5;
        ImageView fifthView = (ImageView) view.findViewById(R.id.fishImageView5);
        Integer sixthViewId = R.id.fishImageView6;
        ImageView sixthView = (ImageView) view.findViewById(R.id.fishImageView6);
        ImageView firstBackView = (ImageView) view.findViewById(R.id.fishBackImageView1);
        ImageView secondBackView = (ImageView) view.findViewById(R.id.fishBackImageView2);
        ImageView thirdBackView = (ImageView) view.findViewById(R.id.fishBackImageView3);
        ImageView fourthBackView = (ImageView) view.findViewById(R.id.fishBackImageView4);
        ImageView fifthBackView = (ImageView) view.findViewById(R.id.fishBackImageView5);
        ImageView sixthBackView = (ImageView) view.findViewById(R.id.fishBackImageView6);
        firstView.setColorFilter(colors.get(indices.get(0)).getColor());
        secondView.setColorFilter(colors.get(indices.get(1)).getColor());
        thirdView.setColorFilter(colors.get(indices.get(2)).getColor());
        fourthView.setColorFilter(colors.get(indices.get(3)).getColor());
        fifthView.setColorFilter(colors.get(indices.get(4)).getColor());
        sixthView.setColorFilter(colors.get(indices.get(5)).getColor());
        firstView.setOnClickListener(this);
        secondView.setOnClickListener(this);
        thirdView.setOnClickListener(this);
        fourthView.setOnClickListener(this);
        fifthView.setOnClickListener(this);
        sixthView.setOnClickListener(this);
        // Each front card is paired with its back image, so a wrong tap can switch both.
        frontToBack.put(firstView, firstBackView);
        frontToBack.put(secondView, secondBackView);
        frontToBack.put(thirdView, thirdBackView);
        frontToBack.put(fourthView, fourthBackView);
        frontToBack.put(fifthView, fifthBackView);
        frontToBack.put(sixthView, sixthBackView);
        backViews.add(firstBackView);
        backViews.add(secondBackView);
        backViews.add(thirdBackView);
        backViews.add(fourthBackView);
        backViews.add(fifthBackView);
        backViews.add(sixthBackView);
        frontViews.add(firstView);
        frontViews.add(secondView);
        frontViews.add(thirdView);
        frontViews.add(fourthView);
        frontViews.add(fifthView);
        frontViews.add(sixthView);
        // The map is keyed by layout id so that onClick can go from the tapped view to its color
        // without searching.
        idToColor.put(firstViewId, colors.get(indices.get(0)));
        idToColor.put(secondViewId, colors.get(indices.get(1)));
        idToColor.put(thirdViewId,colors.get(indices.get(2)));
        idToColor.put(fourthViewId, colors.get(indices.get(3)));
        idToColor.put(fifthViewId, colors.get(indices.get(4)));
        idToColor.put(sixthViewId, colors.get(indices.get(5)));
        choices.add(colors.get(indices.get(0)));
        choices.add(colors.get(indices.get(1)));
        choices.add(colors.get(indices.get(2)));
        choices.add(colors.get(indices.get(3)));
        choices.add(colors.get(indices.get(4)));
        choices.add(colors.get(indices.get(5)));
        idToView.put(firstViewId, firstView);
        idToView.put(secondViewId, secondView);
        idToView.put(thirdViewId, thirdView);
        idToView.put(fourthViewId, fourthView);
        idToView.put(fifthViewId, fifthView);
        idToView.put(sixthViewId, sixthView);
        return view;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the six front cards register this listener, so idToColor has an entry for every id
        // that arrives here.
        ColorEntry cl = idToColor.get(viewId);
        // Matching is by name, not by index, so any other entry with the answer's name would also
        // count as correct.
        if (answer.equals(cl.getName())) {
            for (int i = 0; i < backViews.size(); i++) {
                // Every card except the tapped one gets the front image, its back view gets the
                // back image, and it is tinted with its own color; the tapped card instead gives
                // its color to the name text.
                if (viewId != frontViews.get(i).getId()) {
                    setCardImage(frontViews.get(i), false);
                    setCardImage(backViews.get(i), true);
                    frontViews.get(i).setColorFilter(colors.get(indices.get(i)).getColor());
                } else colorNameView.setColor(colors.get(indices.get(i)).getColor());
            }
            listener.onColorGuessed();
        } else {
            ImageView iv = idToView.get(viewId);
            ImageView backView = frontToBack.get(iv);
            // A miss reveals only the tapped card, tinting it and swapping its front and back
            // images the same way a hit does for the other cards.
            iv.setColorFilter(cl.getColor());
            setCardImage(iv, false);
            setCardImage(backView, true);
        }
    }

    /**
     * Pairs names_of_colors_array with code_of_colors_array by position. The names array sets the
     * list length, so the codes array must be at least as long, and a code entry that is not a
     * color reads as 0.
     */
    List<ColorEntry> loadColors() {
        String[] names = getResources().getStringArray(R.array.names_of_colors_array);
        TypedArray colors = getResources().obtainTypedArray(R.array.code_of_colors_array);
        int[] codes = new int[colors.length()];
        for (int i = 0; i < colors.length(); i++) {
            codes[i] = colors.getColor(i, 0);
        }
        // The TypedArray is released right after the codes are copied out, since it must not be
        // read once recycled.
        colors.recycle();
        List<ColorEntry> colorsList = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            ColorEntry color = new ColorEntry(names[i], codes[i]);
            colorsList.add(color);
        }
        return colorsList;
    }

    void setCardImage(ImageView imageView, boolean isBackSet) {
        // onClick passes true for back views and false for front views.
        if (isBackSet)
            imageView.setImageResource(R.drawable.skelet_kontur);
        else
            imageView.setImageResource(R.drawable.skelet_zalivka);
    }

    // Picks random color indices until one is found that is not in the list yet.
    int pickUnusedIndex(List<Integer> usedIndices) {
        // Retries until a guess is absent from usedIndices. The list holds Integer objects, but ==
        // compares by value here because guess is an int and the other side is unboxed.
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
