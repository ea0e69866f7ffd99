// Small working replacement of the instamag collage library (not served here), written from its callers: what a photo compose needs, its number of photo cells.
package com.instamag.compose;

public class ComposeInfo {

    /** How many photos the compose takes, one per cell. */
    public int itemCount;
}
