/*
 * Supplies list rows for a list of Country objects, each showing the country title on a background
 * that alternates between two grays by position. The row and its one text view are created only
 * when no recycled row is given. Otherwise the ViewHolder stored as the row tag supplies the text
 * view, which is why the tag is set on every bind.
 */
package com.zendelio.noaaweatherfree.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.models.models.Country;

import java.util.ArrayList;

public class CountryAdapter extends ArrayAdapter {
    private Context mContext;
    private ArrayList<Country> mCountries;

    // Constructor
    public CountryAdapter(Context context, ArrayList<Country> objects) {
        super(context, R.layout.item_country, objects);
        this.mContext = context;
        this.mCountries = objects;
    }

    @Override
    public Country getItem(int position) {
        // Reads the list passed to the constructor, so a position outside 0 to size minus one
        // throws IndexOutOfBoundsException.
        return this.mCountries.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder = null;

        // The text view is looked up only for a new row. A recycled row depends on the holder its
        // tag still carries.
        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_country, null);

            viewHolder = new ViewHolder();

            viewHolder.countryItem = rowView.findViewById(R.id.country_item);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.countryItem.setText(this.mCountries.get(position).getTitle());

        rowView.setTag(viewHolder);
        // Position parity picks the shade of the whole row: positions 0, 2 and 4 get f0f0f0, and
        // positions 1, 3 and 5 get FAFAFA. Because both branches set a color, a recycled row loses
        // its old shade.
        if(position % 2 != 1)
            rowView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        else
            rowView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        viewHolder.countryItem.setTag(position);

        return rowView;
    }

    private static class ViewHolder {
        TextView countryItem;
    }
}
