/*
 * Callback through which a swipe handler asks an adapter to delete a row.
 */
package com.fenrotro.crazypads.adapters;

public interface ItemRemover {

    public void removeItem(int position);
}
