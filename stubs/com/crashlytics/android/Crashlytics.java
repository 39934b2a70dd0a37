/* Stand-in for the Crashlytics SDK's Crashlytics kit: does nothing; no crash reports are sent. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
