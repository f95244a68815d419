// Stand-in for the Facebook Android SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.facebook;

public enum HttpMethod {
    GET,
    POST
}
