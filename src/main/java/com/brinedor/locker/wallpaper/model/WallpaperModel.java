/*
 * Plain data holder filled by WallpaperCache.parseWallpapers and read by the gallery and its
 * cells; fields are public and set directly, with no checks.
 */
package com.brinedor.locker.wallpaper.model;

import java.io.Serializable;

/**
 * One wallpaper of the content server's list: the thumbnail and full picture URLs, and the
 * category the gallery files it under. Serializable, so it travels as an intent extra.
 */
public class WallpaperModel implements Serializable {

    /**
     * Fixed so the serialized form stays readable between sender and receiver.
     */
    private static final long serialVersionUID = 1L;

    public String thumb_url;
    public String pic_url;
    public String category;
}
