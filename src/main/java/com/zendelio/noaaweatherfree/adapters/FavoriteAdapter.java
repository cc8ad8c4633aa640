/*
 * Shows favorite airports in a RecyclerView and turns item-touch callbacks, row taps and
 * remove-button taps into calls on a FavoriteItemClickListener. The list given to the constructor
 * is changed in place: addAll replaces its contents, remove and onItemDismiss drop one entry, and
 * onItemMove reorders it during a drag. onItemDropped then reports where the dragged item ended.
 * Removal through the button only goes as far as a confirmation dialog and a call to the
 * listener's onRemove; the adapter does not drop that row itself. The listener must be set before
 * any of these callbacks fire.
 */
package com.zendelio.noaaweatherfree.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.models.models.Airport;
import com.zendelio.noaaweatherfree.utils.DBHelper;
import com.zendelio.noaaweatherfree.utils.helper.ItemTouchHelperAdapter;

import java.util.Collections;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder>
implements ItemTouchHelperAdapter {
    private Context mContext;
    private List<Airport> mFavorites;

    private FavoriteItemClickListener mFavoriteItemClickListener;
    
    DBHelper mDBHelper;
    private Airport mAirport;

    /**
     * Required before any row tap, remove confirmation or onItemDropped, since each of these calls
     * the listener directly.
     */
    public void setFavoriteItemClickListener(FavoriteItemClickListener favoriteItemClickListener) {
        this.mFavoriteItemClickListener = favoriteItemClickListener;
    }

    // Constructor
    public FavoriteAdapter(Context context, List<Airport> objects) {
        this.mContext = context;
        this.mFavorites = objects;
    }

    /**
     * Replaces the contents of the existing list instead of swapping the reference, so the list
     * the caller gave the constructor sees the change. A full refresh is signaled because any row
     * may differ.
     */
    public void addAll(List<Airport> airports) {
        mFavorites.clear();
        mFavorites.addAll(airports);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An out-of-range position, such as -1 from a holder no longer in the adapter, is ignored,
        // so no IndexOutOfBoundsException reaches the caller.
        if (position < 0 || position >= mFavorites.size()) {
            return;
        }
        mFavorites.remove(position);
        // notifyItemRemoved lets later rows shift without being bound again. This is why the click
        // handlers look up the position at tap time.
        notifyItemRemoved(position);
    }

    @Override
    public void onItemDismiss(int position) {
        // A dismissed row is only removed from this list. No listener or storage call is made
        // here.
        remove(position);
    }

    @Override
    public void onItemDropped(int position) {
        // Passes the position where the dragged item came to rest and the airport now held there.
        mFavoriteItemClickListener.onPositionChanged(position, this.mFavorites.get(position));
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves the dragged item one step at a time with adjacent swaps, so the items in between
        // shift by one. Moving from 1 to 3 in [A,B,C,D] swaps 1 with 2 and then 2 with 3, giving
        // [A,C,D,B], which matches what notifyItemMoved(1, 3) describes.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mFavorites, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mFavorites, i, i - 1);
            }
        }
        Log.e("Drag", "From : " + fromPosition + " To : " + toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Returning true tells the caller that the move was accepted.
        return true;
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the parent's layout params apply
        // while the RecyclerView attaches the row itself.
        View rowView = LayoutInflater.from(this.mContext).inflate(R.layout.old_item_favorite, parent, false);
        return new FavoriteViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        // A bind for a position the list no longer holds is skipped.
        if (position < 0 || position >= mFavorites.size()) {
            return;
        }
        holder.bind(this.mFavorites.get(position));
        // The position is read from the holder at click time: rows moved by a drag or shifted by a
        // removal are not bound again, so the tag set at bind time can be stale.
        holder.unFavoriteButton.setOnClickListener(view -> {
            int pos = holder.getAdapterPosition();
            if (pos < 0 || pos >= mFavorites.size()) {
                return;
            }
            Airport airport = this.mFavorites.get(pos);
            // pos and airport are captured when the button is tapped. The dialog hands these same
            // values to onRemove, even if the list changes while the dialog is open.
            showFavRemoveDialog(pos, airport);
        });

        // The row and its button get the same shade so that the button matches its row: f0f0f0 for
        // even positions and FAFAFA for odd ones.
        if(position % 2 != 1) {
            holder.favoriteLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
            holder.unFavoriteButton.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }
        else {
            holder.favoriteLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
            holder.unFavoriteButton.setBackgroundColor(Color.parseColor("#FAFAFA"));
        }
    }

    /**
     * Builds and shows a confirmation dialog on mContext. "No" only closes the dialog. "Yes"
     * closes it and then reports the removal to the listener, which is left to carry out the
     * deletion.
     */
    private void showFavRemoveDialog(int pos, Airport airport) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("Are you sure you want to delete this Favorite?");

        alertDialog.setNeutralButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();  // Just close the dialog box
            }
        });

        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mFavoriteItemClickListener.onRemove(pos, airport);
            }
        });

        AlertDialog unFavoriteAlert = alertDialog.create();
        unFavoriteAlert.show();
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so every change to that list must be paired
        // with a notify call.
        return this.mFavorites.size();
    }

    /**
     * This is an inner class, not a static one, so that its click lambda can read mFavorites and
     * the listener of the enclosing adapter.
     */
    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        TextView favoriteItemName;
        TextView favoriteItemDLatLng;
        TextView favoriteItemIcao;
        ImageButton unFavoriteButton;
        RelativeLayout favoriteLayout;

        public FavoriteViewHolder(View cellView) {
            super(cellView);

            favoriteLayout = cellView.findViewById(R.id.favorite_layout);
            favoriteItemName = cellView.findViewById(R.id.favorite_item_name);
            favoriteItemDLatLng = cellView.findViewById(R.id.favorite_item_d_lat_lng);
            favoriteItemIcao = cellView.findViewById(R.id.favorite_item_icao);
            unFavoriteButton = cellView.findViewById(R.id.unfavorite_button);

            // The tap listener is set once per holder and looks up the position at tap time. It
            // ignores a holder whose position is -1 or beyond the end of the list.
            cellView.setOnClickListener(view -> {
                final int position = getAdapterPosition();
                if (position >= 0 && position < mFavorites.size()) {
                    Airport airport = mFavorites.get(position);
                    mFavoriteItemClickListener.itemClick(position, airport);
                }
            });
        }

        /**
         * Fills only the three text views. The background shading and the remove button's listener
         * are set in onBindViewHolder.
         */
        void bind(Airport airport) {
            favoriteItemName.setText(airport.getTitle());

            String latDs = airport.getLatDisplayName();
            String lngDs = airport.getLngDisplayName();
            favoriteItemDLatLng.setText(latDs + ", " + lngDs);
            favoriteItemIcao.setText(airport.getCodeICAO());
        }
    }
}
