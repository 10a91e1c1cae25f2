/*
 * Turns a rightward swipe on a list row into a removeItem call on the given ItemRemover. Up and
 * down are declared as drag directions, but onMove refuses every move and long-press dragging is
 * off.
 */
package com.fenrotro.crazypads.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private ItemRemover listener;

    public SwipeToDeleteCallback(ItemRemover il) {

        // directions
        super( ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT);
        listener = il;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        return false;

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        listener.removeItem(viewHolder.getAdapterPosition());

    }

    @Override
    public boolean isLongPressDragEnabled() {

        return false;
    }
}
