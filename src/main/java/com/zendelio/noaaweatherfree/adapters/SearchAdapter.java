/*
 * Supplies search-result rows for Airport objects, each showing the title, the coordinate display
 * names, the ICAO code and a star that reflects the favorite flag. Only the row layout reference
 * is carried across recycling through the ViewHolder tag; every other view is looked up again on
 * each bind. The background shade of the result layout alternates with position parity.
 */
package com.zendelio.noaaweatherfree.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.models.models.Airport;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter {
    private Context mContext;
    /**
     * The same list the constructor passes to the base adapter, so both index the same airports.
     */
    private ArrayList<Airport> mResults;

    // Constructor
    public SearchAdapter(Context context, ArrayList<Airport> objects) {
        super(context, R.layout.item_search_result, objects);
        this.mContext = context;
        this.mResults = objects;
    }

    @Override
    public Airport getItem(int position) {
        // A position outside 0 to size minus one throws IndexOutOfBoundsException.
        return this.mResults.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder = null;

        // Only a new row is inflated and has its layout looked up. A recycled row brings back the
        // holder stored in its tag.
        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_search_result, null);

            viewHolder = new ViewHolder();

            viewHolder.searchLayout = rowView.findViewById(R.id.result_layout);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        rowView.setTag(viewHolder);
        // Even positions get f0f0f0 and odd positions get FAFAFA. Both branches set a shade, so a
        // recycled row never keeps the one from its previous position.
        if(position % 2 != 1) {
            viewHolder.searchLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }
        else {
            viewHolder.searchLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
        }

        viewHolder.searchItemName = rowView.findViewById(R.id.result_item_name);
        viewHolder.searchItemName.setText(this.mResults.get(position).getTitle());

        viewHolder.searchItemDLatLng = rowView.findViewById(R.id.result_item_d_lat_lng);
        String latDs = this.mResults.get(position).getLatDisplayName();
        String lngDs = this.mResults.get(position).getLngDisplayName();
        // A null latitude clears the coordinate text, so a recycled row does not keep the
        // coordinates of its previous airport.
        if(latDs != null)
            viewHolder.searchItemDLatLng.setText(latDs + ", " + lngDs);
        else
            viewHolder.searchItemDLatLng.setText("");

        viewHolder.searchItemIcao = rowView.findViewById(R.id.result_item_icao);
        viewHolder.searchItemIcao.setText(this.mResults.get(position).getCodeICAO());

        viewHolder.searchItemFav = rowView.findViewById(R.id.result_is_favorite);
        // A value of 0 sets the plain star tinted white and 1 the highlighted star untinted, so a
        // recycled row keeps neither. Any other value leaves the image and tint as they were.
        if(this.mResults.get(position).getIsFavorite() == 0) {
            viewHolder.searchItemFav.setImageResource(R.drawable.star);
            viewHolder.searchItemFav.setColorFilter(Color.parseColor("#FFFFFF"));
        } else if(this.mResults.get(position).getIsFavorite() == 1) {
            viewHolder.searchItemFav.setImageResource(R.drawable.star_hl);
            viewHolder.searchItemFav.clearColorFilter();
        }

        viewHolder.searchItemCountryID = rowView.findViewById(R.id.result_item_country_id);
        viewHolder.searchItemName.setTag(position);

        return rowView;
    }

    private static class ViewHolder {
        RelativeLayout searchLayout;
        TextView searchItemName;
        TextView searchItemDLatLng;
        TextView searchItemIcao;
        TextView searchItemCountryID;
        ImageView searchItemFav;
    }
}
