/* Stand-in for the Fabric SDK's Fabric class: only keeps the kits it was started with. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {

    private static Fabric sInstance;

    private final Map<Class<? extends Kit>, Kit> mKits = new HashMap<>();

    private Fabric() {
    }

    /**
     * Kits are only stored, never started, whereas the real Fabric initialises each kit it is
     * given.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        for (Kit kit : kits) {
            sInstance.mKits.put(kit.getClass(), kit);
        }
        return sInstance;
    }

    /**
     * Returns the kept kit of the given class, or null.
     */
    public static synchronized <T extends Kit> T getKit(Class<T> kitClass) {
        if (sInstance == null) {
            return null;
        }
        return kitClass.cast(sInstance.mKits.get(kitClass));
    }
}
