/* Stand-in for Google Play services' AdvertisingIdClient: answers with a random advertising id
 * made once per process. No Play services are contacted. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static final String sAdvertisingId = UUID.randomUUID().toString();

    /**
     * This stub allows calls on the main thread, where Play services throws IllegalStateException.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return new Info(sAdvertisingId);
    }

    public static final class Info {

        private final String mId;

        private Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
