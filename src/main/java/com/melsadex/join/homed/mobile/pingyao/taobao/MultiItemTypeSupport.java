package com.melsadex.join.homed.mobile.pingyao.taobao;

/**
 * Implement this approach if you have multi item type view in listview
 *
 */
public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
