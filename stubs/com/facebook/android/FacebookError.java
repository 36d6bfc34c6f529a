// Stand-in for the old Facebook Android SDK (com.facebook.android; served only as an aar whose own
// dependencies are not served). Facebook is a sign-in service: see Facebook.java. This class: an error
// that the Graph host answered.
package com.facebook.android;

public class FacebookError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookError(String message) {
        super(message);
    }
}
