/*
 * Holds four coefficients and evaluates the cubic they define.
 */
package com.brinedor.locker.weather;

/**
 * One piece of a cubic spline: a + b*t + c*t^2 + d*t^3 for t from 0 to 1.
 */
public class SplineSegment {

    private final float a, b, c, d;

    public SplineSegment(float a, float b, float c, float d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public float evaluate(float t) {
        // Horner's form: at t=0.5 with a=1, b=2, c=0, d=1 this gives 2.125.
        return ((d * t + c) * t + b) * t + a;
    }
}
