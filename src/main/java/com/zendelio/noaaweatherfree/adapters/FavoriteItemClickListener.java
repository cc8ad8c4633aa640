/*
 * Callbacks that FavoriteAdapter fires for a confirmed removal, a row tap and the end of a drag.
 */
package com.zendelio.noaaweatherfree.adapters;

import com.zendelio.noaaweatherfree.models.models.Airport;

public interface FavoriteItemClickListener {

    void onRemove(int pos, Airport airport);

    void itemClick(int pos, Airport airport);

    void onPositionChanged(int pos, Airport airport);
}
