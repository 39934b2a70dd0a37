/* Stand-in for the Fabric SDK's Kit: the base class of the kits handed to Fabric.with. */
package io.fabric.sdk.android;

/**
 * Unlike the real Kit, this declares no abstract methods for subclasses to implement.
 */
public abstract class Kit {
}
