/*
 * Supplies list rows for a list of Airport objects, each showing the airport title, its latitude
 * and longitude display names joined by a comma, and its ICAO code on a background that alternates
 * between two grays. getItem and getView read the same list that the constructor also hands to the
 * base adapter, so a change to that list reaches both. A ViewHolder is kept as the row tag so that
 * a recycled row brings back its layout reference. The three text views are looked up again on
 * every bind.
 */
package com.zendelio.noaaweatherfree.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.models.models.Airport;

import java.util.ArrayList;

public class AirportAdapter extends ArrayAdapter {
    private Context mContext;
    private ArrayList<Airport> mAirports;

    // Constructor
    public AirportAdapter(Context context, ArrayList<Airport> objects) {
        // The layout id given to the base class is the same one that getView inflates for new
        // rows.
        super(context, R.layout.item_airport, objects);
        this.mContext = context;
        this.mAirports = objects;
    }

    @Override
    public Airport getItem(int position) {
        // Reads the list passed to the constructor, so position must lie between 0 and size minus
        // one or get throws IndexOutOfBoundsException.
        return this.mAirports.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder = null;

        // Only a new row is inflated and has its layout looked up. A recycled row brings back the
        // holder that an earlier call stored as its tag.
        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_airport, null);

            viewHolder = new ViewHolder();

            viewHolder.airportLayout = rowView.findViewById(R.id.airport_layout);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        rowView.setTag(viewHolder);
        // Even positions get f0f0f0 and odd positions get FAFAFA, so position 0 is f0f0f0 and
        // position 3 is FAFAFA. Both branches set a color, so a recycled row never keeps the shade
        // from its previous position.
        if(position % 2 != 1) {
            viewHolder.airportLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }
        else
            viewHolder.airportLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));

        viewHolder.airportItemName = rowView.findViewById(R.id.airport_item_name);
        viewHolder.airportItemName.setText(this.mAirports.get(position).getTitle());

        viewHolder.airportItemDLatLng = rowView.findViewById(R.id.airport_item_d_lat_lng);
        String latDs = this.mAirports.get(position).getLatDisplayName();
        String lngDs = this.mAirports.get(position).getLngDisplayName();
        // The two display names are joined with a comma and a space, so "A" and "B" show as "A,
        // B".
        viewHolder.airportItemDLatLng.setText(latDs + ", " + lngDs);

        viewHolder.airportItemIcao = rowView.findViewById(R.id.airport_item_icao);
        viewHolder.airportItemIcao.setText(this.mAirports.get(position).getCodeICAO());

        viewHolder.airportItemName.setTag(position);

        return rowView;
    }

    private static class ViewHolder {
        TextView airportItemName;
        TextView airportItemDLatLng;
        TextView airportItemIcao;
        LinearLayout airportLayout;
    }
}
