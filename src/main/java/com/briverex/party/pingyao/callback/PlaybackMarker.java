/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.briverex.party.pingyao.callback;

public interface PlaybackMarker {
}
