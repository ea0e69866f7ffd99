// Small working replacement of the instamag geocoder (not served here), written from its caller: the app keeps one in a static field and calls none of its members.
package com.instamag.geocoder;

public class LocationGeocoder {
}
