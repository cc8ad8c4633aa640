/*
 * Supplies list rows for Region objects, each showing the region title passed through
 * StringParser.capitalize, on a background that alternates between two grays by position. A
 * recycled row brings back its ViewHolder from its tag. The text view is still looked up on every
 * call, and the holder is stored back as the tag.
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
import com.zendelio.noaaweatherfree.models.models.Region;
import com.zendelio.noaaweatherfree.utils.StringParser;

import java.util.ArrayList;

public class RegionAdapter extends ArrayAdapter {
    private Context mContext;
    private ArrayList<Region> mRegions;

    // Constructor
    public RegionAdapter(Context context, ArrayList<Region> objects) {
        super(context, R.layout.item_region, objects);
        this.mContext = context;
        this.mRegions = objects;
    }

    @Override
    public Region getItem(int position) {
        // Reads the list passed to the constructor, so a position outside 0 to size minus one
        // throws IndexOutOfBoundsException.
        return this.mRegions.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder = null;

        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_region, null);

            viewHolder = new ViewHolder();

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.regionItem = rowView.findViewById(R.id.region_item);
        // The title is capitalized only for display; the Region object itself is left as it was.
        viewHolder.regionItem.setText(StringParser.capitalize(this.mRegions.get(position).getTitle()));
        rowView.setTag(viewHolder);
        // Even positions get f0f0f0 and odd positions get FAFAFA, so position 2 is f0f0f0 and
        // position 5 is FAFAFA. Both branches set a shade, so a recycled row drops its old one.
        if(position % 2 != 1)
            rowView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        else
            rowView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        viewHolder.regionItem.setTag(position);

        return rowView;
    }

    private static class ViewHolder {
        TextView regionItem;
    }
}
