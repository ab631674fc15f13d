// Stand-in for Cordova's CallbackContext: the reply channel of one bridge call. The first result
// is kept (readable by a run), printed as what the web layer receives; later ones are dropped.
package org.apache.cordova;

public class CallbackContext {

    private final String callbackId;
    private boolean finished;
    private boolean success;
    private String message;

    public CallbackContext(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSuccess() {
        return finished && success;
    }

    /** The message sent with the result; null for success() without one or before any result. */
    public String getMessage() {
        return message;
    }

    public void success() {
        send(true, null);
    }

    public void success(String message) {
        send(true, message);
    }

    public void error(String message) {
        send(false, message);
    }

    private synchronized void send(boolean ok, String msg) {
        if (finished) {
            System.out.println("cordova: Attempted to send a second callback for ID: " + callbackId);
            return;
        }
        finished = true;
        success = ok;
        message = msg;
        System.out.println("web layer <- " + (ok ? "success" : "error") + (msg == null ? "" : ": " + msg)
                + " (" + callbackId + ")");
    }
}
