/* Stand-in for the Amazon mobile ads SDK's Ad interface: any Amazon ad. */
package com.amazon.device.ads;

public interface Ad {
}
