package com.app.adapter;

/**
 * Chooses a row type and layout per item for a BaseListAdapter. Types run from 1 to
 * getViewTypeCount(); 0 is the adapter's loading row.
 */
public interface ViewTypeProvider<T>
{
    int getViewType(int position, T item);

    int getViewTypeCount();

    int getLayoutId(int position, T item);
}
