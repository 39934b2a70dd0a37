/* Stand-in for the MoPub SDK's ConsentDialogListener: told whether the consent dialog loaded. */
package com.mopub.common.privacy;

import android.support.annotation.NonNull;

import com.mopub.mobileads.MoPubErrorCode;

public interface ConsentDialogListener {
    void onConsentDialogLoaded();

    void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode);
}
