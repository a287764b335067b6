/*
 * Backs a list whose rows show names[i] as styled text and icons[i] as an icon background. Both
 * arrays are read at the same position, so icons needs at least as many entries as names.
 */
package com.bellanix.guessthecolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellanix.guessthecolor.App;
import com.bellanix.guessthecolor.R;

public class OtherAppsAdapter extends ArrayAdapter<CharSequence> {

    Context context;
    String[] names = null;
    int[] icons;

    public OtherAppsAdapter(Context context, String[] names, int[] icons) {
        super(context, R.layout.row_other_apps, names);
        this.context = context;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The row count comes from names alone, so if icons is shorter than names, getView fails
        // with an index error at the first missing position.
        return names.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a fresh row on every call, leaving convertView unused, then fills its text and
        // icon from the same position.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.row_other_apps, parent, false);
        TextView mainDescription = (TextView) row.findViewById(R.id.descriptionTextView);
        mainDescription.setText(names[position]);
        App.styleTextView(mainDescription);
        ImageView iconImageView = (ImageView) row.findViewById(R.id.iconAppImageView);
        iconImageView.setBackgroundResource(icons[position]);
        return row;
    }
}
