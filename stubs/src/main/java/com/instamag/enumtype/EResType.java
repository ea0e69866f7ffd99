// Small working replacement of the instamag collage library (not served here), written from its callers: where a template's mask and frame images are read from.
package com.instamag.enumtype;

public enum EResType {
    /** From the app's assets folder. */
    ASSET
}
