package com.dravivia.sdk.data.jackson.mobilelist;

/**
 * Channel through which an item can be ordered.
 */
public enum OrderingChannel {
    /**
     * Jackson matches JSON values to these names, so renaming one changes parsing.
     */
    MOBILE,
    WEB
}
