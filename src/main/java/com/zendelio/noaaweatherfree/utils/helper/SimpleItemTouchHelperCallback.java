/*
 * Connects RecyclerView's ItemTouchHelper to an ItemTouchHelperAdapter, turning each move step,
 * swipe and finished drag into adapter calls. A flag set when a drag starts marks which clearView
 * calls belong to a drag.
 */
package com.zendelio.noaaweatherfree.utils.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long press drags rows up and down; a swipe either way dismisses one. clearView also runs after
 * a swipe, so only the end of a drag reports onItemDropped.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;
    /**
     * True from the start of a drag until its clearView. A swipe never sets it.
     */
    private boolean mDragging;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Called for each step past a neighbouring row, so one long drag can call onItemMove many
        // times. The return value tells ItemTouchHelper whether the move happened.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            mDragging = true;
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (mDragging) {
            // Reset before the adapter call, so that a later swipe's clearView is not reported as
            // a drop.
            mDragging = false;
            mAdapter.onItemDropped(viewHolder.getAdapterPosition());
        }
    }
}
