/* Stand-in for the MoPub SDK's MoPub class: marks the SDK initialised and hands out the
 * personal information manager. No network. */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    private static boolean sSdkInitialized = false;
    private static PersonalInfoManager sPersonalInfoManager;

    public static boolean isSdkInitialized() {
        return sSdkInitialized;
    }

    /**
     * Marks the SDK initialised, then reports it to the listener on the main thread.
     */
    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     final SdkInitializationListener sdkInitializationListener) {
        // The real SDK starts up asynchronously and uses the configuration's ad unit id; this stub
        // ignores context and sdkConfiguration and counts as initialised at once.
        sSdkInitialized = true;
        if (sPersonalInfoManager == null) {
            sPersonalInfoManager = new PersonalInfoManager();
        }
        if (sdkInitializationListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sdkInitializationListener.onInitializationFinished();
                }
            });
        }
    }

    /**
     * Returns the personal information manager, or null while the SDK is not initialised.
     */
    public static PersonalInfoManager getPersonalInformationManager() {
        return sPersonalInfoManager;
    }
}
