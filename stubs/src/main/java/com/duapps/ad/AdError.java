// Stand-in for the DU Ad Platform SDK (ad service, not rebuilt here): a failed load.
package com.duapps.ad;

public class AdError {
}
