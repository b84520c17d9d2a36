/*
 * Callback told when a year and month pair of indexes changes.
 */
package com.dalrero.kindergarten.listener;

public interface OnIndexesChangedListener {
    void onIndexesChanged(int[] yearMonth);
}
