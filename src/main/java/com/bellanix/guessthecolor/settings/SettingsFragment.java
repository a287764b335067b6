/*
 * Builds a settings screen with thirteen language check boxes, a rate-app button and an other-apps
 * button. onCreateView inflates the layout, stores and styles the views, checks the box for the
 * saved language (or the device language), and installs the click listeners. Each language click
 * saves its code under "curr_language" in the activity's private preferences, clears every box
 * with uncheckAllLanguages, re-checks the clicked one, then calls applyLocale, which changes the
 * default Locale and the resource configuration and refreshes the captions through
 * updateButtonTexts. The view fields are filled only in onCreateView, so the helper methods depend
 * on it having run first.
 */
package com.bellanix.guessthecolor.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bellanix.guessthecolor.App;
import com.bellanix.guessthecolor.R;
import com.bellanix.guessthecolor.adapter.OtherAppsAdapter;
import com.bellanix.guessthecolor.util.LocaleHelper;

import java.util.Locale;

public class SettingsFragment extends BaseGameFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * The thirteen boxes behave as a single-choice group kept by hand: every language listener
     * clears them all and then checks one.
     */
    CheckBox englishCheckBox;
    CheckBox russianCheckBox;
    CheckBox portugueseCheckBox;
    CheckBox frenchCheckBox;
    CheckBox bulgarianCheckBox;
    CheckBox germanCheckBox;
    CheckBox czechCheckBox;
    CheckBox spanishCheckBox;
    CheckBox italianCheckBox;
    CheckBox indonesianCheckBox;
    CheckBox vietnameseCheckBox;
    CheckBox ukrainianCheckBox;
    CheckBox swedishCheckBox;
    Button anotherAppButton;
    Button rateAppButton;
    /**
     * Reassigned from a freshly inflated dialog layout each time the rate dialog opens, before the
     * dialog is shown.
     */
    RatingBar ratingBar;
    /**
     * Holds the other-apps dialog returned by builder.show(); each click on that button replaces
     * it.
     */
    private AlertDialog dialog;

    /**
     * The framework recreates fragments through a public no-argument constructor, so one must
     * exist.
     */
    public SettingsFragment() { }

    // Button captions are taken from resources localized to the given language
    private void updateButtonTexts(String language) {
        // Called from both selectLanguage and applyLocale, so the captions match the language on
        // first display and after every switch.
        Context c = LocaleHelper.localizedContext(getActivity(), language);
        Resources resources = c.getResources();
        anotherAppButton.setText(resources.getString(R.string.other_apps));
        rateAppButton.setText(resources.getString(R.string.rate_btn));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.settings_fragment,
                container, false);

        // The same activity-level preferences are read here and written by every language
        // listener, so a saved choice is found again on the next onCreateView.
        final SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // "default" is a marker for "nothing saved yet" and sends control to the device-language
        // branch below.
        String currLanguage = prefs.getString("curr_language", "default");

        TextView langTextView = (TextView)v.findViewById(R.id.langTextView);
        englishCheckBox = (CheckBox) v.findViewById(R.id.engCB);
        russianCheckBox = (CheckBox) v.findViewById(R.id.ruCB);
        portugueseCheckBox = (CheckBox) v.findViewById(R.id.portugCB);
        frenchCheckBox = (CheckBox) v.findViewById(R.id.franceCB);
        bulgarianCheckBox = (CheckBox) v.findViewById(R.id.bulgarCB);
        germanCheckBox = (CheckBox) v.findViewById(R.id.germanCB);
        czechCheckBox = (CheckBox) v.findViewById(R.id.czechCB);
        spanishCheckBox = (CheckBox) v.findViewById(R.id.spainCB);
        italianCheckBox = (CheckBox) v.findViewById(R.id.italCB);
        indonesianCheckBox = (CheckBox) v.findViewById(R.id.indonesianCB);
        vietnameseCheckBox = (CheckBox) v.findViewById(R.id.vietnameCB);
        ukrainianCheckBox = (CheckBox) v.findViewById(R.id.ukraineCB);
        swedishCheckBox = (CheckBox) v.findViewById(R.id.swedishCB);
        anotherAppButton = (Button) v.findViewById(R.id.anotherAppBtn);
        rateAppButton = (Button) v.findViewById(R.id.rateAppBtn);

        App.styleCheckBox(englishCheckBox);
        App.styleCheckBox(russianCheckBox);
        App.styleCheckBox(portugueseCheckBox);
        App.styleCheckBox(frenchCheckBox);
        App.styleCheckBox(bulgarianCheckBox);
        App.styleCheckBox(germanCheckBox);
        App.styleCheckBox(czechCheckBox);
        App.styleCheckBox(spanishCheckBox);
        App.styleCheckBox(italianCheckBox);
        App.styleCheckBox(indonesianCheckBox);
        App.styleCheckBox(vietnameseCheckBox);
        App.styleCheckBox(ukrainianCheckBox);
        App.styleCheckBox(swedishCheckBox);
        App.styleTextView(langTextView);

        // Example: with nothing saved and the device set to German,
        // Locale.getDefault().getLanguage() gives "de" and germanCheckBox is checked; a language
        // outside the thirteen, such as "ja", checks no box but still updates the captions for
        // "ja".
        if (!currLanguage.equals("default")) {
            selectLanguage(currLanguage);
        } else {
            selectLanguage(Locale.getDefault().getLanguage());
        }

        englishCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // commit() writes synchronously and its boolean result is ignored; the code is
                // stored before the locale is switched.
                prefs.edit().putString("curr_language", "en").commit();

                // A CheckBox toggles itself before its click listener runs, so tapping an already
                // checked box first unchecks it; clearing everything and re-checking it here keeps
                // exactly the tapped language checked.
                uncheckAllLanguages();
                englishCheckBox.setChecked(true);

                // Only resources read after this call use the new language; of the texts already
                // shown, only the two button captions follow it.
                applyLocale("en");
            }
        });

        russianCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.edit().putString("curr_language", "ru").commit();

                uncheckAllLanguages();
                russianCheckBox.setChecked(true);

                applyLocale("ru");
            }
        });

        portugueseCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.edit().putString("curr_language", "pt").commit();

                uncheckAllLanguages();
                portugueseCheckBox.setChecked(true);

                applyLocale("pt");
            }
        });

        frenchCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.edit().putString("curr_language", "fr").commit();

                uncheckAllLanguages();
                frenchCheckBox.setChecked(true);

                applyLocale("fr");
            }
        });

        bulgarianCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.edit().putString("curr_language", "bg").commit();

                uncheckAllLanguages();
                bulgarianCheckBox.setChecked(true);

                applyLocale("bg");
            }
        });

        germanCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.edit().putString("curr_language", "de").commit();

                uncheckAllLanguages();
                germanCheckBox.setChecked(true);

                applyLocale("de");
            }
        });

        czechCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.edit().putString("curr_language", "cs").commit();

                uncheckAllLanguages();
                czechCheckBox.setChecked(true);

                applyLocale("cs");
            }
        });

        spanishCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.edit().putString("curr_language", "es").commit();

                uncheckAllLanguages();
                spanishCheckBox.setChecked(true);

                applyLocale("es");
            }
        });

        // Java's Locale reports Indonesian with the legacy code "in", so saving "in" here matches
        // the same selectLanguage case that the device-language fallback reaches.
        indonesianCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.edit().putString("curr_language", "in").commit();

                uncheckAllLanguages();
                indonesianCheckBox.setChecked(true);

                applyLocale("in");
            }
        });

        italianCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.edit().putString("curr_language", "it").commit();

                uncheckAllLanguages();
                italianCheckBox.setChecked(true);

                applyLocale("it");
            }
        });

        swedishCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.edit().putString("curr_language", "sv").commit();

                uncheckAllLanguages();
                swedishCheckBox.setChecked(true);

                applyLocale("sv");
            }
        });

        ukrainianCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.edit().putString("curr_language", "uk").commit();

                uncheckAllLanguages();
                ukrainianCheckBox.setChecked(true);

                applyLocale("uk");
            }
        });

        vietnameseCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.edit().putString("curr_language", "vi").commit();

                uncheckAllLanguages();
                vietnameseCheckBox.setChecked(true);

                applyLocale("vi");
            }
        });

        App.styleButton(rateAppButton);
        // The rate dialog, its title view and its rating layout are built anew on each click.
        rateAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // setPadding takes pixels and setTextSize(float) takes scaled pixels, so the
                // title's spacing does not scale with screen density but its text does.
                TextView titleTextView = new TextView(getActivity());
                App.styleTextView(titleTextView);
                titleTextView.setText(getActivity().getResources().getText(R.string.rating_app));
                titleTextView.setPadding(20, 20, 10, 20);
                titleTextView.setTextSize(20);
                titleTextView.setTextColor(getActivity().getResources().getColor(R.color.violet));
                builder.setCustomTitle(titleTextView);

                builder.setPositiveButton(getActivity().getResources().getString(R.string.yes),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog, int which) {

                                // ratingBar is assigned below before the dialog is shown, so by
                                // the time this button is pressed it refers to the current
                                // dialog's bar.
                                if (ratingBar != null) {
                                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                                    android.content.Intent goToMarket = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
                                    try {
                                        // Throws ActivityNotFoundException when no installed app
                                        // handles the market scheme; the catch turns that into a
                                        // long toast instead of a crash.
                                        startActivity(goToMarket);
                                    }
                                    catch (android.content.ActivityNotFoundException e) {
                                        Toast.makeText(getActivity(), "Internet disabled", Toast.LENGTH_LONG).show();
                                    }
                                    dialog.cancel();
                                }
                            }
                        });
                builder.setNegativeButton(getActivity().getResources().getString(R.string.no),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                // Inflating with a null root drops the layout's root parameters, which is
                // acceptable because the dialog lays out the view itself.
                final View rlView = getActivity().getLayoutInflater().inflate(R.layout.rating_dialog, null);
                ratingBar = (RatingBar)rlView.findViewById(R.id.ratingbar);
                // Sets the maximum before the rating so that the bar starts showing all five
                // stars.
                ratingBar.setMax(5);
                ratingBar.setRating(5);
                TextView contentTextView = (TextView)rlView.findViewById(R.id.contentTv);
                App.styleTextView(contentTextView);
                builder.setView(rlView);
                // Unlike the other-apps dialog, this one is not kept in a field.
                builder.create().show();
            }
        });

        App.styleButton(anotherAppButton);
        anotherAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                final View adapter_view = getActivity().getLayoutInflater().inflate(R.layout.custom_list_view, null);

                builder.setView(adapter_view);
                TextView titleTextView = new TextView(getActivity());
                App.styleTextView(titleTextView);
                titleTextView.setText(getActivity().getResources().getText(R.string.other_apps));
                titleTextView.setPadding(20, 20, 10, 20);
                titleTextView.setTextSize(20);
                titleTextView.setTextColor(getActivity().getResources().getColor(R.color.violet));
                builder.setCustomTitle(titleTextView);

                // descriptions, packageNames and imgs are parallel arrays read by list position:
                // tapping the second row uses packageNames[1]. Adding an app means adding an entry
                // at the same index in all three.
                final String[] descriptions = { getResources().getString(R.string.blue_egg_descr), getResources().getString(R.string.fd_descr) } ;
                final String[] packageNames = {"bellanix.com.blueegg", "com.bellanix.facedetector"};
                int[] imgs = {R.drawable.egg_pictogramma, R.drawable.face_pictogramma};

                OtherAppsAdapter adapter = new OtherAppsAdapter(getActivity(), descriptions, imgs);


                ListView listView = (ListView) adapter_view.findViewById(R.id.list);
                builder.setCancelable(true);

                listView.setAdapter(adapter);
                // Tapping a row starts the store intent without dismissing the dialog, so it stays
                // open when the user comes back.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Uri uri = Uri.parse("market://details?id=" + packageNames[position]);
                        android.content.Intent goToMarket = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        }
                        catch (android.content.ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "Internet disabled", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // show() both creates and displays the dialog; the returned instance is kept in
                // the dialog field.
                dialog = builder.show();
            }
        });
        return v;
    }


    /**
     * Only logs; language selection is handled entirely by the click listeners set in
     * onCreateView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
        Log.d("SettingsFragment", "onCheckedChanged");
    }

    /**
     * Clears all thirteen boxes; callers check one box right after, so at most one stays checked.
     */
    void uncheckAllLanguages() {
        englishCheckBox.setChecked(false);
        russianCheckBox.setChecked(false);
        portugueseCheckBox.setChecked(false);
        frenchCheckBox.setChecked(false);
        bulgarianCheckBox.setChecked(false);
        germanCheckBox.setChecked(false);
        czechCheckBox.setChecked(false);
        spanishCheckBox.setChecked(false);
        italianCheckBox.setChecked(false);
        indonesianCheckBox.setChecked(false);
        vietnameseCheckBox.setChecked(false);
        ukrainianCheckBox.setChecked(false);
        swedishCheckBox.setChecked(false);
    }


    /**
     * Checks the matching box without clearing the others, relying on being called right after the
     * views are inflated. Unknown codes fall to the default case and check nothing. This path only
     * updates the captions and does not call applyLocale, so the resource configuration is not
     * changed at startup.
     */
    void selectLanguage(String lang) {
        switch (lang) {
            case "en":
                englishCheckBox.setChecked(true);
                break;
            case "ru":
                russianCheckBox.setChecked(true);
                break;
            case "pt":
                portugueseCheckBox.setChecked(true);
                break;
            case "fr":
                frenchCheckBox.setChecked(true);
                break;
            case "bg":
                bulgarianCheckBox.setChecked(true);
                break;
            case "de":
                germanCheckBox.setChecked(true);
                break;
            case "cs":
                czechCheckBox.setChecked(true);
                break;
            case "es":
                spanishCheckBox.setChecked(true);
                break;
            case "it":
                italianCheckBox.setChecked(true);
                break;
            case "in":
                indonesianCheckBox.setChecked(true);
                break;
            case "vi":
                vietnameseCheckBox.setChecked(true);
                break;
            case "uk":
                ukrainianCheckBox.setChecked(true);
                break;
            case "sv":
                swedishCheckBox.setChecked(true);
                break;
            default:
                break;
        }

        updateButtonTexts(lang);
    }

    // Switches the activity's resources to the given language
    void applyLocale(String lang) {
        // A language-only Locale with no country, e.g. "pt" gives Locale "pt" and not a regional
        // variant.
        Locale locale = new Locale(lang);
        // Changes the process-wide default, which also affects later Locale.getDefault() calls,
        // including the fallback in onCreateView and default formatting.
        Locale.setDefault(locale);
        // A fresh Configuration with only its locale set is passed on, so the language is the only
        // value deliberately supplied.
        Configuration config = new Configuration();
        config.locale = locale;
        // The change applies to the activity's Resources object: strings read afterwards resolve
        // in the new language, while views already inflated keep their text.
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
        // The captions are therefore reloaded explicitly; the other labels on screen stay
        // unchanged until they are recreated.
        updateButtonTexts(lang);
    }
}
