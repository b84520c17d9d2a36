/*
 * Callback contract for a load, notified when it starts, when it finishes and with a typed result.
 */
package com.briverex.party.pingyao.callback2;

public interface LoadCallback<T> {
    void onLoadStart();

    void onLoadFinish();

    void onLoadResult(T result);
}
