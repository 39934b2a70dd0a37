/* Stand-in for the MoPub SDK's PersonalInfoManager: keeps the consent dialog state in memory.
 * No dialog is actually displayed and nothing is sent anywhere. */
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

public class PersonalInfoManager {

    private boolean mConsentDialogShown = false;
    private boolean mConsentRevoked = false;

    /**
     * True until the consent dialog has been shown.
     */
    public boolean shouldShowConsentDialog() {
        return !mConsentDialogShown;
    }

    /**
     * Reports the dialog as loaded, on the main thread.
     */
    public void loadConsentDialog(final ConsentDialogListener consentDialogListener) {
        if (consentDialogListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    consentDialogListener.onConsentDialogLoaded();
                }
            });
        }
    }

    /**
     * Marks the consent dialog as shown.
     */
    public boolean showConsentDialog() {
        mConsentDialogShown = true;
        return true;
    }

    public void revokeConsent() {
        mConsentRevoked = true;
    }
}
