/* Stand-in for the Amazon mobile ads SDK's AdRegistration: remembers the app key. */
package com.amazon.device.ads;

public class AdRegistration {

    private static String sAppKey;

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    static String getAppKey() {
        return sAppKey;
    }
}
