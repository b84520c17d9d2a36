/*
 * Callback that hands a single string result back to its caller.
 */
package com.briverex.party.pingyao.callback;

public interface ResultCallback {
    void onResult(String result);
}
