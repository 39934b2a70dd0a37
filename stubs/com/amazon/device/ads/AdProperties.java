/* Stand-in for the Amazon mobile ads SDK's AdProperties: handed to listeners with a loaded ad. */
package com.amazon.device.ads;

public class AdProperties {
}
