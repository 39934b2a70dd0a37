/* Stand-in for the Amazon in-app purchasing SDK's ProductType. */
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE,
    ENTITLED,
    SUBSCRIPTION
}
