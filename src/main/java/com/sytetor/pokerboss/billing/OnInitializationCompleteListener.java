/*
 * Receives whether a backend's startup queries all succeeded.
 */
package com.sytetor.pokerboss.billing;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(boolean success);
}
