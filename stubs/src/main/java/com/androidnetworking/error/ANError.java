// Stand-in for Fast Android Networking: why a request failed (a connection error, or an error
// status from the server). toString tells the cause.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
