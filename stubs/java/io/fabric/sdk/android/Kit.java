// Stand-in for Fabric, written from this app's calls: kits are started and report nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
