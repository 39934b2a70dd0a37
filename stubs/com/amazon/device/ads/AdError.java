/* Stand-in for the Amazon mobile ads SDK's AdError: handed to listeners when an ad fails to load. */
package com.amazon.device.ads;

public class AdError {
}
