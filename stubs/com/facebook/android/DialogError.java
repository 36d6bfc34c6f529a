// Stand-in for the old Facebook Android SDK (see Facebook.java). This class: the sign-in could not reach
// the Graph host.
package com.facebook.android;

public class DialogError extends Throwable {

    private static final long serialVersionUID = 1L;

    public DialogError(String message) {
        super(message);
    }
}
