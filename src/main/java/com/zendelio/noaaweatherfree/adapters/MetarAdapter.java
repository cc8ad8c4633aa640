/*
 * Renders rows of METAR data as name and value pairs, inflating a fresh row for every position.
 * When the adapter is built as empty, each row only hides its metar_wr view and shows no data.
 * Rows whose name contains "METAR" hide the name view and show the name as a colored prefix before
 * the data in the value view, with a divider above every such row except the first. Rows whose
 * name contains "Flight category" show the category's display name and color from Utils. All other
 * rows show the data as plain text in dark gray.
 */
package com.zendelio.noaaweatherfree.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.models.models.MetarData;
import com.zendelio.noaaweatherfree.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MetarAdapter extends ArrayAdapter<MetarData> {
    private Context mContext;
    private List<MetarData> mMetars;
    /**
     * Set once in the constructor. When true, getView returns rows that ignore the data entirely.
     */
    private boolean mEmpty;

    // Constructor
    public MetarAdapter(Context context, ArrayList<MetarData> objects, boolean empty) {
        super(context, R.layout.item_station_details_metar_item, objects);
        this.mEmpty = empty;
        this.mContext = context;
        this.mMetars = objects;
    }

    @Override
    public MetarData getItem(int position) {
        return this.mMetars.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused
        LayoutInflater inflater = (LayoutInflater)
                this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_station_details_metar_item, null);

        MetarAdapter.ViewHolder viewHolder = new MetarAdapter.ViewHolder();
        viewHolder.metarLayout = rowView.findViewById(R.id.metar_layout);
        // This branch returns before position is used, so the data list is never read in empty
        // mode.
        if(mEmpty) {
            viewHolder.wr = rowView.findViewById(R.id.metar_wr);
            viewHolder.wr.setVisibility(View.GONE);
            return rowView;
        }

        MetarData metar = this.mMetars.get(position);
        rowView.setTag(viewHolder);
        viewHolder.divider = rowView.findViewById(R.id.metarCustomDivider);

        viewHolder.metarItemKey = rowView.findViewById(R.id.metar_key);
        viewHolder.metarItemKey.setText(metar.getDisplayName());

        viewHolder.metarItemVal = rowView.findViewById(R.id.metar_val);
        // The divider separates METAR groups. Position 0 never gets one, so a leading METAR row
        // has no line above it.
        if(metar.getDisplayName().contains("METAR") && position != 0) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }
        if(metar.getDisplayName().contains("METAR")) {
            viewHolder.metarItemKey.setVisibility(View.GONE);
            // A name "METAR" with data "X" produces "METAR: X". Only the "METAR: " part, from
            // index 0 to its length, gets the color span.
            String metarWeatherDisplay = metar.getDisplayName() + ": ";
            SpannableStringBuilder metarWeatherStyle = new SpannableStringBuilder();
            SpannableString nameSpannable = new SpannableString(metarWeatherDisplay);
            nameSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#619CCB")), 0, metarWeatherDisplay.length(), 0);
            metarWeatherStyle.append(nameSpannable).append(metar.getDisplayData());
            viewHolder.metarItemVal.setText(metarWeatherStyle, TextView.BufferType.SPANNABLE);
        } else {
            viewHolder.metarItemVal.setText(metar.getDisplayData());
        }
        // This check runs after the value text has been set above. For flight-category rows it
        // replaces the raw data with the display name from Utils and colors it by category, while
        // every other row is reset to dark gray.
        if(metar.getDisplayName().contains("Flight category")) {
            viewHolder.metarItemVal.setTextColor(Utils.getFlightCategoryColor(metar.getDisplayData()));
            viewHolder.metarItemVal.setText(Utils.getFlightCategoryDisplayName(metar.getDisplayData()));
        } else {
            viewHolder.metarItemVal.setTextColor(Color.parseColor("#202020"));
        }

        viewHolder.metarItemKey.setTag(position);

        return rowView;
    }

    private static class ViewHolder {
        LinearLayout metarLayout;
        View divider;
        TextView metarItemKey;
        TextView metarItemVal;
        LinearLayout wr;
        TextView noData;
    }
}
