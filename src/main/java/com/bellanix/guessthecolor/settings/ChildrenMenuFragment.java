/*
 * Builds the start menu and hands every button tap to the host activity, which must implement
 * ChildrenMenuListener and tells the buttons apart by view id. onCreateView records the screen
 * size class in a static field and restores the sound checkbox and the no-ads icon from the
 * activity's private preferences. Toggling the checkbox writes the "disableSound" flag back to
 * those preferences, and EducationFragment reads a flag under the same key. onResume reapplies a
 * saved "curr_language" choice to the activity's resources each time the menu comes back into
 * view.
 */
package com.bellanix.guessthecolor.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellanix.guessthecolor.App;
import com.bellanix.guessthecolor.R;
import com.bellanix.guessthecolor.views.ColorNameView;

import java.util.Locale;

public class ChildrenMenuFragment extends BaseGameFragment implements View.OnClickListener {

    /**
     * Size class of the screen: 0 small, 1 normal, 2 large, 3 xlarge; if none of the four match,
     * the previous value stays. Being static, it is shared by every instance and can be read
     * without a fragment reference.
     */
    public static int screenSize;
    public ColorNameView colorNameView;
    com.bellanix.guessthecolor.listeners.ChildrenMenuListener listener;
    LinearLayout textLayout;
    Button mixColorButton;
    ImageView noAdsIcon;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement ChildrenMenuListener fails here at attach time, with
            // the activity named in the message, rather than later at the first click.
            listener = (com.bellanix.guessthecolor.listeners.ChildrenMenuListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.children_menu_fragment, container, false);

        final SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);

        // screenLayout packs several settings into one int, so the size bits are masked out before
        // each comparison.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {

            screenSize = 0;
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

            screenSize = 1;
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {

            screenSize = 2;
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            screenSize = 3;
        }

        Button EducationButton = (Button) view.findViewById(R.id.educationBtn);
        final CheckBox soundCheckBox = (CheckBox) view.findViewById(R.id.soundButton);
        // The checkbox is inverted: checked means sound is off, so a stored true shows it ticked.
        final boolean soundDisabled = prefs.getBoolean("disableSound", false);
        if (soundDisabled) {
            soundCheckBox.setChecked(true);
        }
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Reads the box's own state, which equals isChecked here; commit writes
                // synchronously, so the flag is on disk before the next screen reads it.
                if (soundCheckBox.isChecked()) {
                    prefs.edit().putBoolean("disableSound", true).commit();
                } else {
                    prefs.edit().putBoolean("disableSound", false).commit();
                }
            }
        });
        Button ColorUsingWordButton = (Button) view
                .findViewById(R.id.colorUsingWordBtn);
        Button ColorUsingFishButton = (Button) view
                .findViewById(R.id.colorUsingFishBtn);
        noAdsIcon = (ImageView) view
                .findViewById(R.id.ivNoAds);

        // The no-ads icon is hidden only when "purchased" is stored as true; hideNoAds covers a
        // purchase made while this view is showing.
        if (prefs.getBoolean("purchased", false)) {
            noAdsIcon.setVisibility(View.GONE);
        }

        Button settingsButton = (Button) view.findViewById(R.id.settingsBtn);
        settingsButton.setOnClickListener(this);

        mixColorButton = (Button) view.findViewById(R.id.mixColorBtn);
        mixColorButton.setOnClickListener(this);

        App.styleButton(EducationButton);
        App.styleButton(ColorUsingWordButton);
        App.styleButton(ColorUsingFishButton);

        EducationButton.setOnClickListener(this);
        ColorUsingWordButton.setOnClickListener(this);
        ColorUsingFishButton.setOnClickListener(this);
        noAdsIcon.setOnClickListener(this);

        textLayout = (LinearLayout) view.findViewById(R.id.textLayout);
        // The title is drawn by a ColorNameView built in code and added to textLayout, not
        // declared in the layout.
        colorNameView = new ColorNameView(getActivity());
        colorNameView.setText(getResources().getString(R.string.study_and_game));
        colorNameView.invalidate();
        textLayout.addView(colorNameView);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every listened view lands here, so the listener must switch on ids such as
        // R.id.settingsBtn or R.id.mixColorBtn.
        listener.onButtonClicked(id);
    }

    /**
     * Only valid after onCreateView has run, because noAdsIcon is assigned there.
     */
    public void hideNoAds() {
        noAdsIcon.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Get selected language code
        final SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        final String lang = prefs.getString("curr_language", "default");

        // "default" means follow the system locale, so nothing is changed; otherwise both the JVM
        // default locale and the activity's resource configuration are switched, e.g. a stored
        // "ru" makes later string lookups use Russian resources.
        if (!lang.equals("default")) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getActivity().getResources().updateConfiguration(
                    config,
                    getActivity().getResources().getDisplayMetrics()
            );
        }
    }
}
