/* Stand-in for the Amazon in-app purchasing SDK's UserDataResponse (the app reads nothing from it). */
package com.amazon.device.iap.model;

public class UserDataResponse {
}
