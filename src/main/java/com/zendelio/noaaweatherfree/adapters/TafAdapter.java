/*
 * Binds a list of TafData rows to an ArrayAdapter and inflates a fresh row view on every getView
 * call. Each row shows a display name as its key and display data as its value. Rows whose name
 * contains "TAF" become one line with a colored prefix and no key, and a divider separates the
 * groups. The list given to the constructor is kept in mTafs and also handed to ArrayAdapter, so
 * getItem and the base class read the same entries.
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
import com.zendelio.noaaweatherfree.models.models.TafData;

import java.util.ArrayList;
import java.util.List;

public class TafAdapter  extends ArrayAdapter<TafData> {

    private List<TafData> mTafs;
    private Context mContext;
    private boolean mEmpty;

    /**
     * The taf list is both stored and passed to super, so the adapter's own lookups and
     * ArrayAdapter work on one list; isEmpty is only kept in mEmpty.
     */
    public TafAdapter(Context context, ArrayList<TafData> taf, boolean isEmpty) {
        super(context, R.layout.item_station_details_taf_item, taf);
        mEmpty = isEmpty;
        mContext = context;
        mTafs = taf;
    }

    @Override
    public TafData getItem(int i)
    {
        return mTafs.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_station_details_taf_item, null);
        ViewHolder holder = new ViewHolder();
        holder.tafLayout = convertView.findViewById(R.id.taf_layout);
        convertView.setTag(holder);


        TafData tafData = mTafs.get(position);
        holder.divider = convertView.findViewById(R.id.tafCustomDivider);
        holder.tafItemKey = convertView.findViewById(R.id.taf_key);
        holder.tafItemKey.setText(tafData.getDisplayName());

        holder.tafItemVal = convertView.findViewById(R.id.taf_val);


        // A divider shows above each "TAF" row except the first one, and above any "time from"
        // row; for example, a "TAF" row at position 0 gets none, while one at position 3 gets one.
        if ((mTafs.get(position).getDisplayName().contains("TAF") && position != 0) || mTafs.get(position).getDisplayName().contains("time from"))
            holder.divider.setVisibility(View.VISIBLE);
        else
            holder.divider.setVisibility(View.GONE);
        if (tafData.getDisplayName().contains("TAF")) {
            holder.tafItemKey.setVisibility(View.GONE);
            // For a "TAF" row the name plus ": " is colored and every "TAF" in the data is
            // stripped, so name "TAF" with data "TAF ABC 1" reads "TAF: " followed by " ABC 1".
            String str = tafData.getDisplayName()+": ";
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString nameSpannable= new SpannableString(str);
            nameSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#619CCB")), 0, str.length(), 0);
            builder.append(nameSpannable).append(mTafs.get(position).getDisplayData().replace("TAF",""));
            holder.tafItemVal.setText(builder, TextView.BufferType.SPANNABLE);
        } else holder.tafItemVal.setText(tafData.getDisplayData());

        // The key view carries its row position as a tag, even when the key is hidden.
        holder.tafItemKey.setTag(position);

        return convertView;
    }

    private static class ViewHolder
    {
        LinearLayout wr;
        View divider;
        TextView tafItemKey;
        TextView tafItemVal;
        TextView noData;
        LinearLayout tafLayout;
    }

}
