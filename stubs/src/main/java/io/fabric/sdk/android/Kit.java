// Stand-in for the Fabric SDK (crash-reporting service, not rebuilt here): what Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
