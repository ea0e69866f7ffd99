/*
 * Plain value pair set by the constructor; its public fields can still be changed afterwards.
 */
package com.brinedor.locker.location;

/**
 * A location fix in degrees.
 */
public class CLLocation {

    public double latitude;
    public double longitude;

    public CLLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
