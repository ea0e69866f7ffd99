/*
 * Plain data holder with public fields and no behaviour of its own.
 */
package com.brinedor.locker.custom;

/**
 * A built-in number password style: its id, list icon, and the mask and frame images of its cells.
 */
public class NumberStyleModel {

    public int numberStyleId;
    public String icon;
    public String maskUrl;
    public String foreUrl;
}
