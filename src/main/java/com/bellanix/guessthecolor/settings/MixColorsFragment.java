/*
 * Runs one color-mixing round: a saved task index picks a target color, eight paint swatches are
 * shown, and the player must tap the two paints that mix into the target. onCreateView loads the
 * colors, builds the fixed task table, fills the swatches with the two correct paints plus six
 * random distinct ones, and routes every swatch tap to onClick. onClick tints the result view
 * through tintView, whose shared pendingColor cycle shows the first paint alone and then a halfway
 * blend of both. It also tracks whether the two taps matched the task; a match paints the target
 * color and notifies the attached activity. A one-time info dialog appears unless the user chose
 * to skip it.
 */
package com.bellanix.guessthecolor.settings;

import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellanix.guessthecolor.App;
import com.bellanix.guessthecolor.GameState;
import com.bellanix.guessthecolor.R;
import com.bellanix.guessthecolor.listener.MixSolvedListener;
import com.bellanix.guessthecolor.model.ColorEntry;
import com.bellanix.guessthecolor.mix.MixTask;
import com.bellanix.guessthecolor.views.ColorNameView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements the click listener itself so all eight swatches share one onClick; the host activity
 * must implement MixSolvedListener, which onAttach checks.
 */
public class MixColorsFragment extends BaseGameFragment implements View.OnClickListener{

    /**
     * Filled by loadColors in resource order; these positions are the indices used by the task
     * table, the saved task index and the swatch numbers.
     */
    private List<ColorEntry> colors;
    /**
     * Maps each swatch background view to the companion view with the same number, filled in
     * onCreateView.
     */
    Map<ImageView, ImageView> pairedViews;
    /**
     * Keyed by swatch view id, so onClick can find the tapped paint from v.getId() without knowing
     * which swatch it was.
     */
    Map<Integer, ColorEntry> colorById;
    /**
     * Uses the same view ids as colorById, each pointing to its swatch background view.
     */
    Map<Integer, ImageView> viewById;
    /**
     * Task i has colors entry i as its target, so the saved task index also picks the target
     * color.
     */
    ArrayList<MixTask> mixTasks;
    /**
     * Receives the tint on every swatch tap and the target color once the mix is solved.
     */
    private ImageView mixResultView;
    // tintView's sentinels: fully transparent values, which no paint (all opaque) can equal; -1
    // and -2 could, since white is 0xFFFFFFFF.
    static final int FIRST_TINT = 1;
    static final int NO_PENDING = 2;
    /**
     * Holds either a sentinel or the opaque color waiting to be blended; one value is shared by
     * every tintView call, whatever view it targets.
     */
    int pendingColor = FIRST_TINT;
    /**
     * Created only when the dialog is actually shown; the OK button dismisses it.
     */
    AlertDialog infoDialog;
    /**
     * Read from preferences with a default of 0; it indexes both colors and mixTasks, so it must
     * stay below the task count.
     */
    int currentColorIndex;
    MixSolvedListener listener;
    /**
     * Counts swatch taps in the current attempt; a failed pair resets it to 0, a solved pair
     * leaves it as it is.
     */
    int clickCount;
    /**
     * Set when the first tap of an attempt hits the task's first paint.
     */
    boolean firstClickMatched;
    boolean secondClickMatched;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (MixSolvedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onSomeEventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mix_colors_fragment, container, false);
        // Per-activity private preferences hold both the saved task index and the skip-dialog
        // choice.
        final SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        TextView task = (TextView) v.findViewById(R.id.textTask);
        App.styleTextView(task);


        pairedViews = new HashMap<>();
        colorById = new HashMap<>();
        viewById = new HashMap<>();
        List<Integer> numbers = new ArrayList<>();

        colors = loadColors();
        // This must be set before any pickUnusedIndex call, because that method draws its random
        // range from GameState.colorCount.
        GameState.colorCount = colors.size();
        currentColorIndex = prefs.getInt("current_name_of_color_for_mix", 0);

        ImageView taskFish = (ImageView) v.findViewById(R.id.taskFish);
        Drawable drawable = getResources().getDrawable(R.drawable.ribi_mix_down);
        // As the very first tintView call of the fragment, this one only moves pendingColor out of
        // its starting state.
        tintView(taskFish, colors.get(currentColorIndex).getColor(), drawable);

        mixTasks = new ArrayList<>();


        // each task: target color, then the two colors (name and index) that mix into it
        mixTasks.add(new MixTask(colors.get(0).getName(), colors.get(0).getColor(),
                colors.get(27).getName(), 27,
                colors.get(28).getName(), 28));
        mixTasks.add(new MixTask(colors.get(1).getName(), colors.get(1).getColor(),
                colors.get(29).getName(), 29,
                colors.get(28).getName(), 28));
        mixTasks.add(new MixTask(colors.get(2).getName(), colors.get(2).getColor(),
                colors.get(30).getName(), 30,
                colors.get(28).getName(), 28));
        mixTasks.add(new MixTask(colors.get(3).getName(), colors.get(3).getColor(),
                colors.get(29).getName(), 29,
                colors.get(31).getName(), 31));
        mixTasks.add(new MixTask(colors.get(4).getName(), colors.get(4).getColor(),
                colors.get(30).getName(), 30,
                colors.get(32).getName(), 32));
        mixTasks.add(new MixTask(colors.get(5).getName(), colors.get(5).getColor(),
                colors.get(7).getName(), 7,
                colors.get(32).getName(), 32));
        mixTasks.add(new MixTask(colors.get(6).getName(), colors.get(6).getColor(),
                colors.get(0).getName(), 0,
                colors.get(27).getName(), 27));
        mixTasks.add(new MixTask(colors.get(7).getName(), colors.get(7).getColor(),
                colors.get(26).getName(), 26,
                colors.get(32).getName(), 32));
        mixTasks.add(new MixTask(colors.get(8).getName(), colors.get(8).getColor(),
                colors.get(6).getName(), 6,
                colors.get(7).getName(), 7));
        mixTasks.add(new MixTask(colors.get(9).getName(), colors.get(9).getColor(),
                colors.get(0).getName(), 0,
                colors.get(31).getName(), 31));
        mixTasks.add(new MixTask(colors.get(10).getName(), colors.get(10).getColor(),
                colors.get(28).getName(), 28,
                colors.get(31).getName(), 31));
        mixTasks.add(new MixTask(colors.get(11).getName(), colors.get(11).getColor(),
                colors.get(31).getName(), 31,
                colors.get(32).getName(), 32));
        mixTasks.add(new MixTask(colors.get(12).getName(), colors.get(12).getColor(),
                colors.get(31).getName(), 31,
                colors.get(11).getName(), 11));
        mixTasks.add(new MixTask(colors.get(13).getName(), colors.get(13).getColor(),
                colors.get(2).getName(), 2,
                colors.get(31).getName(), 31));
        mixTasks.add(new MixTask(colors.get(14).getName(), colors.get(14).getColor(),
                colors.get(3).getName(), 3,
                colors.get(13).getName(), 13));
        mixTasks.add(new MixTask(colors.get(15).getName(), colors.get(15).getColor(),
                colors.get(30).getName(), 30,
                colors.get(29).getName(), 29));
        mixTasks.add(new MixTask(colors.get(16).getName(), colors.get(16).getColor(),
                colors.get(27).getName(), 27,
                colors.get(32).getName(), 32));
        mixTasks.add(new MixTask(colors.get(17).getName(), colors.get(17).getColor(),
                colors.get(22).getName(), 22,
                colors.get(3).getName(), 3));
        mixTasks.add(new MixTask(colors.get(18).getName(), colors.get(18).getColor(),
                colors.get(32).getName(), 32,
                colors.get(0).getName(), 0));
        mixTasks.add(new MixTask(colors.get(19).getName(), colors.get(19).getColor(),
                colors.get(7).getName(), 7,
                colors.get(30).getName(), 30));
        mixTasks.add(new MixTask(colors.get(20).getName(), colors.get(20).getColor(),
                colors.get(10).getName(), 10,
                colors.get(28).getName(), 28));
        mixTasks.add(new MixTask(colors.get(21).getName(), colors.get(21).getColor(),
                colors.get(26).getName(), 26,
                colors.get(27).getName(), 27));
        mixTasks.add(new MixTask(colors.get(22).getName(), colors.get(22).getColor(),
                colors.get(26).getName(), 26,
                colors.get(31).getName(), 31));
        mixTasks.add(new MixTask(colors.get(23).getName(), colors.get(23).getColor(),
                colors.get(1).getName(), 1,
                colors.get(31).getName(), 31));
        mixTasks.add(new MixTask(colors.get(24).getName(), colors.get(24).getColor(),
                colors.get(9).getName(), 9,
                colors.get(27).getName(), 27));
        mixTasks.add(new MixTask(colors.get(25).getName(), colors.get(25).getColor(),
                colors.get(30).getName(), 30,
                colors.get(31).getName(), 31));
        mixTasks.add(new MixTask(colors.get(26).getName(), colors.get(26).getColor(),
                colors.get(30).getName(), 30,
                colors.get(27).getName(), 27));
        // The table holds 27 tasks for targets 0 to 26, and it references colors up to index 32,
        // so the color arrays need at least 33 entries.
        GameState.taskCount = mixTasks.size();

        ColorNameView colorName = new ColorNameView(getActivity());
        LinearLayout textLayout = (LinearLayout) v.findViewById(R.id.textLayout);
        colorName.setText(colors.get(currentColorIndex).getName());
        // Clearing the layout first keeps exactly one name view in it when the view is created
        // again.
        textLayout.removeAllViews();
        textLayout.refreshDrawableState();
        textLayout.addView(colorName);

        // Seeding the list with the target and its two paints makes pickUnusedIndex avoid them, so
        // the six random picks are distinct from them and from each other, nine entries in all.
        numbers.add(currentColorIndex);
        numbers.add(mixTasks.get(currentColorIndex).getFirstColorIndex());
        numbers.add(mixTasks.get(currentColorIndex).getSecondColorIndex());
        numbers.add(pickUnusedIndex(numbers));
        numbers.add(pickUnusedIndex(numbers));
        numbers.add(pickUnusedIndex(numbers));
        numbers.add(pickUnusedIndex(numbers));
        numbers.add(pickUnusedIndex(numbers));
        numbers.add(pickUnusedIndex(numbers));


        // the target color itself is not offered as a choice
        numbers.remove(0);
        // numbers.remove(0) above removes by position, leaving eight indices: the two correct
        // paints and six others. The nanoTime-seeded shuffle then spreads the correct paints over
        // random swatch slots.
        long seed = System.nanoTime();
        Collections.shuffle(numbers, new Random(seed));

        final ImageView kraska1_fon = (ImageView) v.findViewById(R.id.kraska1_fon);
        final int kraska1ResId = R.id.kraska1_fon;
        final ImageView kraska2_fon = (ImageView) v.findViewById(R.id.kraska2_fon);
        final int kraska2ResId = R.id.kraska2_fon;
        final ImageView kraska3_fon = (ImageView) v.findViewById(R.id.kraska3_fon);
        final int kraska3ResId = R.id.kraska3_fon;
        final ImageView kraska4_fon = (ImageView) v.findViewById(R.id.kraska4_fon);
        final int kraska4ResId = R.id.kraska4_fon;
        final ImageView kraska5_fon = (ImageView) v.findViewById(R.id.kraska5_fon);
        final int kraska5ResId = R.id.kraska5_fon;
        final ImageView kraska6_fon = (ImageView) v.findViewById(R.id.kraska6_fon);
        final int kraska6ResId = R.id.kraska6_fon;
        final ImageView kraska7_fon = (ImageView) v.findViewById(R.id.kraska7_fon);
        final int kraska7ResId = R.id.kraska7_fon;
        final ImageView kraska8_fon = (ImageView) v.findViewById(R.id.kraska8_fon);
        final int kraska8ResId = R.id.kraska8_fon;
        ImageView kraska1_ten = (ImageView) v.findViewById(R.id.kraska1_ten);
        ImageView kraska2_ten = (ImageView) v.findViewById(R.id.kraska2_ten);
        ImageView kraska3_ten = (ImageView) v.findViewById(R.id.kraska3_ten);
        ImageView kraska4_ten = (ImageView) v.findViewById(R.id.kraska4_ten);
        ImageView kraska5_ten = (ImageView) v.findViewById(R.id.kraska5_ten);
        ImageView kraska6_ten = (ImageView) v.findViewById(R.id.kraska6_ten);
        ImageView kraska7_ten = (ImageView) v.findViewById(R.id.kraska7_ten);
        ImageView kraska8_ten = (ImageView) v.findViewById(R.id.kraska8_ten);

        // Swatch k shows numbers[k-1], and colorById below takes the same element, so a swatch's
        // color and the entry onClick looks up for it always agree.
        kraska1_fon.setColorFilter(colors.get(numbers.get(0)).getColor());
        kraska2_fon.setColorFilter(colors.get(numbers.get(1)).getColor());
        kraska3_fon.setColorFilter(colors.get(numbers.get(2)).getColor());
        kraska4_fon.setColorFilter(colors.get(numbers.get(3)).getColor());
        kraska5_fon.setColorFilter(colors.get(numbers.get(4)).getColor());
        kraska6_fon.setColorFilter(colors.get(numbers.get(5)).getColor());
        kraska7_fon.setColorFilter(colors.get(numbers.get(6)).getColor());
        kraska8_fon.setColorFilter(colors.get(numbers.get(7)).getColor());
        kraska1_fon.setOnClickListener(this);
        kraska2_fon.setOnClickListener(this);
        kraska3_fon.setOnClickListener(this);
        kraska4_fon.setOnClickListener(this);
        kraska5_fon.setOnClickListener(this);
        kraska6_fon.setOnClickListener(this);
        kraska7_fon.setOnClickListener(this);
        kraska8_fon.setOnClickListener(this);

        pairedViews.put(kraska1_fon, kraska1_ten);
        pairedViews.put(kraska2_fon, kraska2_ten);
        pairedViews.put(kraska3_fon, kraska3_ten);
        pairedViews.put(kraska4_fon, kraska4_ten);
        pairedViews.put(kraska5_fon, kraska5_ten);
        pairedViews.put(kraska6_fon, kraska6_ten);
        pairedViews.put(kraska7_fon, kraska7_ten);
        pairedViews.put(kraska8_fon, kraska8_ten);

        // Keying by resource id rather than by view lets onClick go from the tapped view's getId()
        // straight to its ColorEntry.
        colorById.put(kraska1ResId, colors.get((numbers.get(0))));
        colorById.put(kraska2ResId, colors.get((numbers.get(1))));
        colorById.put(kraska3ResId, colors.get((numbers.get(2))));
        colorById.put(kraska4ResId, colors.get((numbers.get(3))));
        colorById.put(kraska5ResId, colors.get((numbers.get(4))));
        colorById.put(kraska6ResId, colors.get((numbers.get(5))));
        colorById.put(kraska7ResId, colors.get((numbers.get(6))));
        colorById.put(kraska8ResId, colors.get((numbers.get(7))));

        viewById.put(kraska1ResId, kraska1_fon);
        viewById.put(kraska2ResId, kraska2_fon);
        viewById.put(kraska3ResId, kraska3_fon);
        viewById.put(kraska4ResId, kraska4_fon);
        viewById.put(kraska5ResId, kraska5_fon);
        viewById.put(kraska6ResId, kraska6_fon);
        viewById.put(kraska7ResId, kraska7_fon);
        viewById.put(kraska8ResId, kraska8_fon);

        mixResultView = (ImageView) v.findViewById(R.id.transparentFish);
        // The result view starts with a transparent image, so only the background set by tintView
        // is visible.
        mixResultView.setImageResource(android.R.color.transparent);


        // Tapping the result view replaces its background with plain transparency. It does not go
        // through tintView, so pendingColor and the click counters keep their state.
        mixResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = getResources().getDrawable(R.drawable.ribi_mix_up);
                drawable.setColorFilter(android.R.color.transparent, PorterDuff.Mode.SRC_ATOP);
                Drawable background = new ColorDrawable(Color.TRANSPARENT);
                setViewBackground(mixResultView, background);

            }
        });

        // info dialog with a "don't show again" checkbox

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater2 = LayoutInflater.from(getActivity());
        // Inflated without a parent because the builder attaches it as the dialog's content.
        final View dialogView = inflater2.inflate(R.layout.dialog_checkbox, null);
        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.skip);
        dialogBuilder.setView(dialogView);

        Button okButton = (Button) dialogView.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked box stores an empty string, so the dialog keeps appearing until the
                // user saves a checked box; commit writes synchronously before dismissing.
                String checkBoxResult = "";
                if (checkBox.isChecked()) checkBoxResult = "checked";
                prefs.edit().putString("skipMessage", checkBoxResult).commit();
                infoDialog.dismiss();
            }
        });
        // Any stored value other than "checked", including the missing-key default, shows the
        // dialog.
        if (!prefs.getString("skipMessage", "").equals("checked")) {
            dialogBuilder.setInverseBackgroundForced(true);
            infoDialog = dialogBuilder.create();
            infoDialog.show();
            // Hides the built-in positive button, leaving the layout's own OK button to save the
            // choice.
            infoDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
        }



        return v;
    }


    /**
     * Returns a whole number from 1 to n: Math.random() is in [0,1), so for n = 5 a value of 0.99
     * gives 5.95, which truncates to 5, and 0.0 gives 1.
     */
    public static int randomUpTo(int n) {
        return (int)(Math.random() * n + 1.0);
    }


    @Override
    public void onClick(View v) {


        clickCount++;
        int vId = v.getId();
        ColorEntry ce = colorById.get(vId);
        // A fresh drawable each time, so the filter set by tintView does not build up on one
        // shared instance.
        Drawable drawable = getResources().getDrawable(R.drawable.ribi_mix_up);
        // Tinting comes before the match check, so every tap changes the result view: a first tap
        // shows its own paint, a second tap shows the blend.
        tintView(mixResultView, ce.getColor(), drawable);

        // Paints are matched by name against the task, not by index or by swatch.
        if(mixTasks.get(currentColorIndex).getFirstColorName().equals(ce.getName())){
            if(clickCount==1) firstClickMatched = true;
            else if (clickCount==2&&secondClickMatched) {
                tintView(mixResultView, colors.get(currentColorIndex).getColor(), drawable);
                listener.onMixSolved();
            } else {
                // A first-paint hit on tap 2 without a prior second-paint hit, or on a later tap,
                // starts the attempt over.
                clickCount=0;
                firstClickMatched=false;
                secondClickMatched=false;
            }
        } else if(mixTasks.get(currentColorIndex).getSecondColorName().equals(ce.getName())){
            if(clickCount==1) secondClickMatched = true;
            else if (clickCount==2&&firstClickMatched) {
                tintView(mixResultView, colors.get(currentColorIndex).getColor(), drawable);
                listener.onMixSolved();
            } else {
                clickCount=0;
                firstClickMatched=false;
                secondClickMatched=false;
            }
        } else {
            // A wrong first tap leaves clickCount at 1, so the attempt resets only after its
            // second tap.
            if(clickCount==2){
                firstClickMatched=false;
                secondClickMatched=false;
                clickCount = 0;
            }
        }

    }



    /**
     * Pairs the name array with the color array by position; each returned entry keeps the order
     * of the resources.
     */
    List<ColorEntry> loadColors(){
        String[] colorNameList = getResources().getStringArray(R.array.mix_colors_array);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.code_mix_colors_array);
        final int[] colorList = new int[typedArray.length()];


        for(int i=0; i<typedArray.length(); i++){
            // A position that does not resolve to a color falls back to 0.
            colorList[i] = typedArray.getColor(i, 0);
        }

        typedArray.recycle();
        List<ColorEntry> l = new ArrayList<>();

        // The loop follows the name array, so the color array must have at least as many entries
        // as names.
        for(int i=0; i<colorNameList.length; i++){
            l.add(new ColorEntry(colorNameList[i], colorList[i]));
        }

        return l;

    }


    /**
     * Draws from randomUpTo(colorCount - 1), that is 1 to colorCount - 1, so index 0 is never
     * picked. It keeps drawing until it finds an index absent from l, so it returns only while
     * such an index exists.
     */
    int pickUnusedIndex(List<Integer> l){
        while (true){
            int index = randomUpTo(GameState.colorCount-1);
            boolean unique = true;

            for(int i=0; i<l.size(); i++){
                // The Integer from the list is unboxed before comparing, so this compares values,
                // not object identity.
                if(l.get(i)==index){
                    unique = false;
                    break;
                }
            }
            if(unique){
                return index;
            }
        }
    }

    /**
     * setBackground exists from Jelly Bean on; older releases use setBackgroundDrawable.
     */
    void setViewBackground(ImageView v, Drawable d) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(d);
        } else {
            v.setBackground(d);
        }
    }

    // every second tint is blended half-and-half with the previously chosen color
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void tintView(ImageView v, int color, Drawable d) {
        // The sentinels drive a two-step cycle. The first call ever only moves to NO_PENDING and
        // tints with the given color unchanged. After that, calls alternate: one stores its color
        // and tints with it as is, the next tints with a halfway blend of the stored color and its
        // own, then resets to NO_PENDING. Because onCreateView tints the task view first, the first paint
        // click stores and the second click shows the blend.
        if (pendingColor == FIRST_TINT) {
            pendingColor = NO_PENDING;
        } else if (pendingColor == NO_PENDING) {
            // Stores this color for the next call and leaves it unblended for now.
            pendingColor = color;
        } else {
            ArgbEvaluator eval = new ArgbEvaluator();
            // ArgbEvaluator at 0.5 gives the halfway point between the stored color and this one,
            // alpha included; with opaque paints the result is opaque, and it is a midpoint of the
            // two colors.
            color = (Integer) eval.evaluate(0.5f, pendingColor, color);
            // Returning to NO_PENDING makes the next call store again, so blends come in pairs.
            pendingColor = NO_PENDING;
        }
        if (d!=null) {
            // SRC_ATOP paints the color only over the drawable's non-transparent pixels, which
            // keeps its shape.
            d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        // With a null drawable the view's background is cleared.
        setViewBackground(v, d);
    }


}
