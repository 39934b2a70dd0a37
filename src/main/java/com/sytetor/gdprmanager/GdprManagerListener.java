/*
 * Callback interface that GdprManager calls when its country lookup has finished.
 */
package com.sytetor.gdprmanager;

/**
 * Told by GdprManager once the user's country is known.
 */
public interface GdprManagerListener {
    void onInitializationComplete();
}
