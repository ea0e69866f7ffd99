/*
 * Plain data holder: two public fields and no behaviour.
 */
package com.brinedor.locker.custom;

/**
 * A password style cell: styleId is the password type it stands for (0 number, 1 pattern, 2
 * custom), icon its thumbnail.
 */
public class PasswordStyleModel {

    public int styleId;
    public String icon;
}
