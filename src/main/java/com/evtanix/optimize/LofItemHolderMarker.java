package com.evtanix.optimize;

/**
 * Marker type of LofItemHolder's public constructor: callers pass null, so no instance exists.
 */
public final class LofItemHolderMarker {

    private LofItemHolderMarker() {
    }
}
