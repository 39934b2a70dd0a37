/* Stand-in for the Amazon in-app purchasing SDK's RequestId: identifies one request. */
package com.amazon.device.iap.model;

import java.util.UUID;

public class RequestId {

    private final String mId = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return mId;
    }
}
