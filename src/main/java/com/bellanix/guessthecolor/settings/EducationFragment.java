/*
 * Shows one colour: the entry at index "current_count" of the name and colour resource arrays is
 * drawn as a name over a background tinted with its colour. The name is spoken from recorded raw
 * clips when the language is English or Russian; for any other language the button is hidden and
 * TextToSpeech is set up instead, and onInit may show it again and speak the name once. Next and
 * previous taps are passed to the host's EducationListener; both arrows start disabled, are
 * enabled 2 seconds after the view is created, and are disabled again as soon as either is tapped.
 * The "disableSound" preference suppresses all speech and keeps the microphone hidden.
 */
package com.bellanix.guessthecolor.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellanix.guessthecolor.GameState;
import com.bellanix.guessthecolor.R;
import com.bellanix.guessthecolor.model.ColorEntry;
import com.bellanix.guessthecolor.views.ColorNameView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EducationFragment extends BaseGameFragment implements TextToSpeech.OnInitListener {

    com.bellanix.guessthecolor.listeners.EducationListener listener;
    private TextToSpeech tts;
    View rootView;
    /**
     * The name of the entry being shown; set in onCreateView and spoken by both the clip and the
     * speech paths.
     */
    String currentColorName = "";
    ImageView nextButton;
    ImageView previousButton;
    ImageView microphoneButton;
    /**
     * Copy of the "disableSound" preference, taken in onCreateView; checked again in
     * playColorSound and onInit.
     */
    boolean soundDisabled;
    // Set when the language has no recorded sounds, so text-to-speech is used instead
    boolean useTts;
    // Each clip's player is released once it has played, so players don't pile up
    private final MediaPlayer.OnCompletionListener releasePlayer =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            };

    /**
     * API 21 and later take the four-argument speak; older versions only have the three-argument
     * form. QUEUE_ADD lets repeated taps queue up rather than cut each other off. tts is only
     * created when useTts is set, so this must not be called otherwise.
     */
    private void speakCurrentColor() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(currentColorName, TextToSpeech.QUEUE_ADD, null, null);
        } else {
            tts.speak(currentColorName, TextToSpeech.QUEUE_ADD, null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement EducationListener; otherwise attaching fails at once with
            // the activity named in the message.
            listener = (com.bellanix.guessthecolor.listeners.EducationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.education_fragment, container, false);
        List<ColorEntry> colorItems = buildColorItems();
        // Publishes how many colour entries exist in a static field.
        GameState.totalColors = colorItems.size();
        final SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        int currentCount = prefs.getInt("current_count", 0);
        Log.d("EducationFragment", "" + currentCount);

        microphoneButton = (ImageView) rootView.findViewById(R.id.microphone);
        // current_count must lie between 0 and the number of entries minus one, or get throws
        // IndexOutOfBoundsException; a missing value selects the first entry.
        currentColorName = colorItems.get(currentCount).getName();
        soundDisabled = prefs.getBoolean("disableSound", false);
        if (soundDisabled) {
            microphoneButton.setVisibility(View.GONE);
        }

        microphoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // useTts is read at tap time, so the choice made further down in onCreateView
                // applies to every tap.
                if (useTts) {
                    speakCurrentColor();
                } else {
                    playColorSound(prefs, currentColorName, microphoneButton);
                }
            }
        });

        // useTts is still false here. playColorSound works out the language by itself and
        // hides the button when there are no recordings.
        playColorSound(prefs, currentColorName, microphoneButton);

        final String lang = prefs.getString("curr_language", "default");
        // Uses the same language test as playColorSound: only "en" and "ru" have recordings. For
        // example a stored "de" hides the button and sets useTts, while "default" on a Russian
        // system keeps the clips.
        if (!lang.equals("default")) {
            if (!lang.equals("en") && !lang.equals("ru")) {
                microphoneButton.setVisibility(View.GONE);
                useTts = true;
            }
        } else {
            final String defLang = Locale.getDefault().getLanguage();
            if (!defLang.equals("en") && !defLang.equals("ru")) {
                microphoneButton.setVisibility(View.GONE);
                useTts = true;
            }
        }

        if (useTts && soundDisabled) {
            microphoneButton.setVisibility(View.GONE);
        }

        LinearLayout textLayout = (LinearLayout) rootView.findViewById(R.id.textLayout);
        ColorNameView colorNameView = new ColorNameView(getActivity());
        colorNameView.setText(currentColorName);

        final ImageView imageBackground = (ImageView) rootView.findViewById(R.id.colorImageView);
        tintBackground(imageBackground, colorItems.get(currentCount).getColor());

        nextButton = (ImageView) rootView.findViewById(R.id.nextBtn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrows are disabled before notifying the host so a second tap cannot
                // request another move; nothing in this class enables them again except the
                // delayed task posted below.
                nextButton.setEnabled(false);
                previousButton.setEnabled(false);
                listener.onNextClicked();
            }
        });
        nextButton.setEnabled(false);

        previousButton = (ImageView) rootView.findViewById(R.id.previousBtn);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButton.setEnabled(false);
                previousButton.setEnabled(false);
                listener.onPreviousClicked();
            }
        });
        previousButton.setEnabled(false);

        textLayout.removeAllViews();
        textLayout.refreshDrawableState();
        textLayout.addView(colorNameView);
        // onCreateView already runs on the UI thread, so this runs at once; the Handler binds to
        // the main looper and enables both arrows after 2000 ms.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        nextButton.setEnabled(true);
                        previousButton.setEnabled(true);
                    }
                };
                handler.postDelayed(runnable, 2000);
            }
        });


        if (useTts) {
            // Created only on the speech path; start-up is asynchronous and ends in onInit, so
            // speaking must wait until then.
            tts = new TextToSpeech(getActivity(), this);
            tts.setPitch(1f);
            tts.setSpeechRate(0.8f);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // tts stays null when recorded clips are used, hence the check before stop and shutdown.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Only an exact LANG_AVAILABLE result for the default locale's language counts. In
            // that case the button is shown again, unless sound is disabled, and the name is
            // spoken once; otherwise speech falls back to US English and the button stays hidden.
            if (tts.isLanguageAvailable(new Locale(Locale.getDefault().getLanguage()))
                    == TextToSpeech.LANG_AVAILABLE) {
                tts.setLanguage(new Locale(Locale.getDefault().getLanguage()));
                if (!soundDisabled) {
                    microphoneButton.setVisibility(View.VISIBLE);
                    if (useTts) {
                        speakCurrentColor();
                    }
                }

            } else {
                tts.setLanguage(Locale.US);
            }
        }
    }

    /**
     * Pairs the two resource arrays by index: entry i gets names[i] and colour i. The colour array
     * must be at least as long as the names array, and any extra colours are ignored.
     */
    List<ColorEntry> buildColorItems() {
        String[] namesArray = getResources().getStringArray(R.array.names_of_colors_array);

        TypedArray codeArray = getResources()
                .obtainTypedArray(R.array.code_of_colors_array);

        int[] codeInt = new int[codeArray.length()];
        for (int i = 0; i < codeArray.length(); i++) {
            // An item that is not a colour reads as 0; the TypedArray is recycled only after every
            // value has been copied out.
            codeInt[i] = codeArray.getColor(i, 0);
        }
        codeArray.recycle();

        List<ColorEntry> colorItems = new ArrayList<ColorEntry>();

        for (int i = 0; i < namesArray.length; i++) {
            final String name = namesArray[i];
            final int color = codeInt[i];
            colorItems.add(new ColorEntry(name, color));
        }
        return colorItems;
    }

    void tintBackground(ImageView view, int color) {
        Drawable drawable = getResources().getDrawable(R.drawable.klyaksa_fon);
        if (drawable != null) {
            // SRC_ATOP keeps the drawable's alpha shape and paints the given colour over its
            // opaque pixels; if the drawable is null, the background is cleared.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        view.setBackgroundDrawable(drawable);
    }

    void playColorSound(SharedPreferences prefs, String currentColorName,
                        ImageView microphoneButton) {
        // Returns before any language work, so with sound disabled the microphone button's
        // visibility is left to the caller.
        if (soundDisabled) {
            return;
        }

        String lang = "";
        final String languagePreference = prefs.getString("curr_language", "default");
        // lang stays empty for any language other than English or Russian, which leads to the
        // final branch hiding the button.
        if (!languagePreference.equals("default")) {
            if (languagePreference.equals("en")) {
                lang = "en";
            }
            if (languagePreference.equals("ru")) {
                lang = "ru";
            }
        } else {
            String defaultLang = Locale.getDefault().getLanguage();
            if (defaultLang.equals("en")) {
                lang = "en";
            }
            if (defaultLang.equals("ru")) {
                lang = "ru";
            }
        }

        // Keys are the lowercase Russian colour names; each value is the name of a raw sound
        // resource.
        final Map<String, String> colorToSoundRus = new HashMap<String, String>();
        colorToSoundRus.put("красный", "ru_red");
        colorToSoundRus.put("оранжевый", "ru_orange");
        colorToSoundRus.put("жёлтый", "ru_yellow");
        colorToSoundRus.put("зелёный", "ru_green");
        colorToSoundRus.put("синий", "ru_blue");
        colorToSoundRus.put("сиреневый", "ru_violet");
        colorToSoundRus.put("розовый", "ru_rose");
        colorToSoundRus.put("бордовый", "ru_maroon");
        colorToSoundRus.put("шоколадный", "ru_chocolate");
        colorToSoundRus.put("оливковый", "ru_olive");
        colorToSoundRus.put("циан", "ru_cyan");
        colorToSoundRus.put("фиолетовый", "ru_purple");
        colorToSoundRus.put("коричневый", "ru_brown");
        colorToSoundRus.put("хаки", "ru_khaki");
        colorToSoundRus.put("салатовый", "ru_light_green");
        colorToSoundRus.put("голубой", "ru_aqua");
        colorToSoundRus.put("индиго", "ru_indigo");
        colorToSoundRus.put("ярко-розовый", "ru_pink");
        colorToSoundRus.put("чёрный", "ru_black");
        colorToSoundRus.put("серый", "ru_gray");
        colorToSoundRus.put("серебряный", "ru_silver");
        colorToSoundRus.put("белый", "ru_white");
        colorToSoundRus.put("золотой", "ru_gold");
        colorToSoundRus.put("лавандовый", "ru_lavender");
        colorToSoundRus.put("лиловый", "ru_lilac");
        colorToSoundRus.put("малиновый", "ru_magenta");
        colorToSoundRus.put("охра", "ru_ochre");
        colorToSoundRus.put("персиковый", "ru_peach");
        colorToSoundRus.put("болотный", "ru_swamp_green");
        colorToSoundRus.put("томатный", "ru_tomato");
        colorToSoundRus.put("кукурузный", "ru_corn");
        colorToSoundRus.put("лазурный", "ru_cerulean");
        colorToSoundRus.put("морковный", "ru_carrot");
        colorToSoundRus.put("бежевый", "ru_beige");
        colorToSoundRus.put("аметистовый", "ru_amethyst");
        colorToSoundRus.put("амарантовый", "ru_amaranth");
        colorToSoundRus.put("мандариновый", "ru_mandarin");
        colorToSoundRus.put("лайм", "ru_lime");
        colorToSoundRus.put("лимонный", "ru_lemon");
        colorToSoundRus.put("терракотовый", "ru_terracotta");
        colorToSoundRus.put("коралловый", "ru_coral");

        if (lang.equals("en")) {

            int soundId;
            // The two-word names map to underscore resource names; any other name is simply
            // lowercased, e.g. "BLUE" looks up a raw resource named blue.
            if (currentColorName.equals("LIGHT GREEN")) {
                soundId = getResources().getIdentifier("light_green", "raw",
                        getActivity().getPackageName());
            } else if (currentColorName.equals("SWAMP GREEN")) {
                soundId = getResources().getIdentifier("swamp_green", "raw",
                        getActivity().getPackageName());
            } else {
                soundId = getResources()
                        .getIdentifier(currentColorName.toLowerCase(Locale.ROOT), "raw",
                                getActivity().getPackageName());
            }
            // getIdentifier yields 0 when no resource matches, and MediaPlayer.create returns null
            // on failure, so a colour without a clip plays nothing instead of crashing.
            MediaPlayer player = MediaPlayer.create(getActivity(), soundId);
            if (player != null) {
                player.setOnCompletionListener(releasePlayer);
                player.start();
            }

        } else if (lang.equals("ru")) {
            // The lowercased name must be a key of the map above for a resource name to be found.
            String soundName = colorToSoundRus.get(currentColorName.toLowerCase(Locale.ROOT));
            int soundId = getResources().getIdentifier(soundName, "raw",
                    getActivity().getPackageName());
            MediaPlayer player = MediaPlayer.create(getActivity(), soundId);
            if (player != null) {
                player.setOnCompletionListener(releasePlayer);
                player.start();
            }
        } else {
            // No recordings exist for this language, so the button is hidden here; onInit may show
            // it again once speech is ready.
            microphoneButton.setVisibility(View.GONE);
        }
    }

}
