// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): a failed load.
package com.facebook.ads;

/**
 * Carries no code or message in this stub, unlike the Audience Network AdError, which has
 * getErrorCode and getErrorMessage.
 */
public class AdError {
}
