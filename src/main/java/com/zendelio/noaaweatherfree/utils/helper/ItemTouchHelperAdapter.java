package com.zendelio.noaaweatherfree.utils.helper;

/**
 * Receives the moves, swipes and drops that SimpleItemTouchHelperCallback sees.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /**
     * Called once when a drag ends, with the row's final position.
     */
    void onItemDropped(int position);
}
